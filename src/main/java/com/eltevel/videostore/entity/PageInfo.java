/*
 * Mutable paging counters, each starting at 1.
 */
package com.eltevel.videostore.entity;

public class PageInfo {
	public int pageItemSize = 1;
	public int pageIndex = 1; //分页显示时，当前第几页
	public int pageCount = 1;
	public int totalCount = 1;
}
