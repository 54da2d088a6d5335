/*
 * Response carrying a list of programs. The list stays null until a parser or caller sets it, and
 * the getter returns the stored list itself.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

import java.util.List;

public class CollectionRspEntity extends ResponseEntity{
	
	protected List<ProgramEntity> mCollections;

	public List<ProgramEntity> getmCollections() {
    	return mCollections;
    }

	public void setmCollections(List<ProgramEntity> mCollections) {
    	this.mCollections = mCollections;
    }
}
