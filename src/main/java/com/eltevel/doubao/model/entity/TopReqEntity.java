/*
 * Builds the query string for a ranked-list request. Year, area and genre fall back to DEFAULT_STR
 * when passed null, while category and paging are stored as given.
 */
package com.eltevel.doubao.model.entity;

public class TopReqEntity {
	private static final String DEFAULT_STR="全部";
	
	private String category=null;
	private String year=DEFAULT_STR;
	private String area=DEFAULT_STR;
	private String genre=DEFAULT_STR;
	private int pageIndex=-1;
	private int pageItemCount=-1;
	
	/**
	 * year,area,genre为null时使用默认值
	 * @param category 分类
	 * @param year 年份
	 * @param area 地区
	 * @param genre 类型
	 * @param pageIndex 页码
	 * @param pageItemCount 每页个数
	 */
	public TopReqEntity(String category,String year,String area,String genre,int pageIndex,int pageItemCount){
		this.category=category;
		if (year!=null) {
			this.year=year;
		}
		if (area!=null) {
			this.area=area;
		}
		if (genre!=null) {
			this.genre=genre;
		}
		
		this.pageIndex=pageIndex;
		this.pageItemCount=pageItemCount;
	}
	/**
	 * Every parameter is always emitted in a fixed order, including paging values of -1. Example:
	 * category "movie", page 1, size 20 and the other filters null gives
	 * category=movie&pageNo=1&pageSize=20&year=全部&area=全部&genre=全部.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("category=").append(category);
		sb.append("&pageNo=").append(pageIndex);
		sb.append("&pageSize=").append(pageItemCount);
		sb.append("&year=").append(year);
		sb.append("&area=").append(area);
		sb.append("&genre=").append(genre);
		String str=sb.toString();
		return str;
	}
}
