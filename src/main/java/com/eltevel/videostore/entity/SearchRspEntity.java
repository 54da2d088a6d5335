/*
 * Holds a search keyword with optional paging and turns them into a search query string. It
 * replaces the cid-based toString of the table entity it extends.
 */
package com.eltevel.videostore.entity;

/**
 * 搜索接口url实体类
 * toString 生成查询参数：kw=关键字[&pageNo=页码][&pageSize=每页条数]
 */
public class SearchRspEntity extends StoreTableResEntity{
	/**
	 * A value of -1 means "not set", and toString then leaves out pageNo or pageSize. The no-arg
	 * constructor therefore yields just "kw=null".
	 */
	private int pageIndex = -1;
	private int pageSize = -1;
	private String keyword;
	
	public SearchRspEntity() {
		
	}
	
	public SearchRspEntity(String keyword, int pageIndex, int pageSize) {
		this.keyword = keyword;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
	
	@Override
	public String toString() {
		String ret = "kw=" + keyword;
		if (pageIndex != -1) {
			ret += "&pageNo=" + pageIndex;
		}
		if (pageSize != -1) {
			ret += "&pageSize=" + pageSize;
		}
		return ret;
	}
}
