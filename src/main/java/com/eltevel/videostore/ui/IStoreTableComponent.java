/*
 * Contract for a paged, loading-capable list of ProgramEntity items. A caller supplies the
 * ArrayAdapter, sets or appends data, manages header views and a notice view, and calls
 * notifyDataChange to refresh. Clicks and long clicks on an item reach onTableClick and
 * onTableLongClick, which OnTableClickListener mirrors; OnPlusCollectionClick also receives an
 * anchor view.
 */
package com.eltevel.videostore.ui;

import android.view.View;
import android.widget.ArrayAdapter;

import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPager;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public interface IStoreTableComponent extends ILoadingComp, IPager {
	
	/**
	 * 默认的页码的开始值。
	 */
	public static final int PAGE_DEFAULT_INDEX = 1;
	
	/**
	 * 设置数据
	 * 
	 * @param tables 要设置的数据
	 */
	public void setTables(List<ProgramEntity> tables);
	
	public void addTables(List<ProgramEntity> tables);
	
	/*
	 * 设置该Store的adapter
	 * 
	 */
	public void setAdapter(ArrayAdapter<ProgramEntity> adapter);
	
	public void addHeaderView(View ...views);
	
	public void removeHeaderView(View view);
	
	public void setNoticeView(String str,String firstLine,String secondLine,String rssId);

	public void notifyDataChange();	
	
	public List<ProgramEntity> getTables();
	
	/**
	 * 专辑被点击
	 * 
	 * @param program
	 */
	public void onTableClick(ProgramEntity program);
	
	public boolean onTableLongClick(ProgramEntity program);
	
	public void OnPlusCollectionClick(ProgramEntity program,View anchor);
	
	/**
	 * 设置专辑点击监听器
	 * 
	 * @param listener
	 */
	public void setOnTableClickListener(OnTableClickListener listener);
	
	/**
	 * Callback pair matching onTableClick and onTableLongClick.
	 */
	public interface OnTableClickListener {
		public void onTableClick(ProgramEntity program);
		
		public boolean onTableLongClick(ProgramEntity program);
	}
}
