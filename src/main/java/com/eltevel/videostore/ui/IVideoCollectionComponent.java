/*
 * Contract for an editable collection list of ProgramEntity items. It has methods to set, merge,
 * append or remove programs, add an empty program at the end and refresh, and it reports clicks
 * and edit requests to an OnCollectionClickListener.
 */
package com.eltevel.videostore.ui;

import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public interface IVideoCollectionComponent {
	
	void setCollections(List<ProgramEntity> programs);
	
	void mergeCollection(List<ProgramEntity> programs);
	
	void addCollections(List<ProgramEntity> programs);
	
	void addEmptyProgramAtEnd();
	
	void removeProgram(ProgramEntity program);
	
	void notifyDataChange();
	
	List<ProgramEntity> getPrograms();
	
	void onCollectionClick(ProgramEntity program);
	
	void onCollectionEdit(ProgramEntity program);
	
	void setOnCollectionClickListener(OnCollectionClickListener listener);
	
	public interface OnCollectionClickListener {
		void onCollectionClick(ProgramEntity program);
		
		void onCollectionEdit(ProgramEntity program);
	}
}
