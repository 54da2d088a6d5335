/*
 * Contract for a detail view of one ProgramEntity. addDetail supplies the program, and the
 * contract declares view, install, tab and collection button events. The view button, tabs by
 * index and the collection button each have their own listener interface.
 */
package com.eltevel.videostore.ui;

import com.eltevel.videostore.entity.ProgramEntity;

public interface ITableDetailComponent {
	
	void addDetail(ProgramEntity program);
	
	void setOnViewButtonClickListener(OnViewButtonClickListener listener);
	
	void onViewButtonClick(ProgramEntity program);
	
	void onInstallButtonClick(ProgramEntity program);
	
	void onTabClick(int index);
	
	void setOnTabBtnClickListener(OnTabBtnClickListener listener);
	
	void setOnCollectionButtonCilckListener(OnCollectionButtonCilckListener listener);
	
	public interface OnViewButtonClickListener {
		void onViewButtonClick(ProgramEntity program);		
	}
	
	public interface OnTabBtnClickListener{
		void onTabClick(int index);
	}
	
	public interface OnCollectionButtonCilckListener{
		void onCollectionButtonCilck(ProgramEntity program);
	}
}
