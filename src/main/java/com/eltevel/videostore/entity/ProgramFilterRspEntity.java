/*
 * Response for a program filter request: it carries a category, which toString renders as
 * "category=<value>", and holds the filter options in the public entity field.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

public class ProgramFilterRspEntity extends ResponseEntity {

	private String category;
	public ProgramListFilterEntity entity;
	
	public String getCategory() {
		return category;
	}

	public ProgramFilterRspEntity() {
		super();
	}

	public ProgramFilterRspEntity(String category) {
		super();
		this.category = category;
	}
	
	@Override
	public String toString() {
		return "category=" + category;
	}
}
