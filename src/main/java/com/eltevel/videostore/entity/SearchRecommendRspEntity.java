/*
 * Builds the recommendation query by putting fixed recom and sort parameters in front of the
 * search query that the parent class builds.
 */
package com.eltevel.videostore.entity;

/**
 * 推荐接口url实体类
 * 在搜索参数前加上 recom=latest&sort=d
 */
public class SearchRecommendRspEntity extends SearchRspEntity {

	public SearchRecommendRspEntity(String keyword, int pageIndex,
			int pageSize) {
		super(keyword, pageIndex, pageSize);
	}
	
	public SearchRecommendRspEntity() {
		super();
	}
	
	@Override
	public String toString() {
		String ret = super.toString();
		// For keyword "a", page 2 and size 10, this returns
		// recom=latest&sort=d&kw=a&pageNo=2&pageSize=10.
		return "recom=latest" + "&sort=d" + "&" + ret;
	}
	
}
