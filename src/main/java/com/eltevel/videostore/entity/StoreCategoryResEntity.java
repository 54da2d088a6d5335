/*
 * A response wrapper holding the list of store categories. The list is null until setCategory is
 * called.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.List;

public class StoreCategoryResEntity extends ResponseEntity {
	private List<StoreCategoryEntity> mCategory;

	public List<StoreCategoryEntity> getCategory() {
		return mCategory;
	}

	public void setCategory(List<StoreCategoryEntity> mCategory) {
		this.mCategory = mCategory;
	}
}
