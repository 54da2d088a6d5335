/*
 * Holds a category's program table, its paging info and total count. It builds the cid query for
 * requesting that table from the category id and page.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.List;

/**
 * 解析table数据
 * toString 生成查询参数：?cid=分类id[&pageNo=页码&pageSize=每页条数]
 */
public class StoreTableResEntity extends ResponseEntity{
	/**
	 * 分类信息的实体对象
	 */
	private StoreCategoryEntity category;
	/**
	 * 节目列表(一个分类对应多个节目(table中的节目))
	 */
	private List<ProgramEntity> mTable;
	/**
	 * 分页信息的实体对象
	 */
	private PageInfo page;
	
	/**
	 * 所得结果总数
	 */
	private int totalCount;
	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public StoreCategoryEntity getCategory() {
		return category;
	}

	public void setCategory(StoreCategoryEntity category) {
		this.category = category;
	}

	public List<ProgramEntity> getTable() {
		return mTable;
	}

	public void setTable(List<ProgramEntity> mTable) {
		this.mTable = mTable;
	}

	public PageInfo getPage() {
		return page;
	}

	public void setPage(PageInfo page) {
		this.page = page;
	}
	
	@Override
	public String toString() {	
		// Without a category the result is an empty string, even if a page is set.
		String param = "";
		if (this.getCategory() != null) {
			int id = this.getCategory().getmId();
			if (this.getPage() != null) {
				PageInfo p = this.getPage();
				// For category id 22 and a page with index 1 and item size 20, this gives
				// ?cid=22&pageNo=1&pageSize=20.
				param += "?cid=" + id + "&pageNo=" + p.pageIndex
						+ "&pageSize=" + p.pageItemSize;
			}else{
				// With no page set, only the category id is sent, e.g. ?cid=22.
				param += "?cid=" + id;
			}
		}
		return param;
	}
}
