/*
 * Contract for a loading-capable view of store categories. Callers replace or append
 * StoreCategoryEntity lists, ask for a refresh and read the list back, while category clicks go to
 * onStoreClick and a registered OnStoreClickListener.
 */
package com.eltevel.videostore.ui;

import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.entity.StoreCategoryEntity;

import java.util.List;

public interface IStoreCategoryComponent extends ILoadingComp {
	
	/**
	 * 默认的页码的开始值。
	 */
	public static final int PAGE_DEFAULT_INDEX = 1;
	
	/**
	 * 设置数据
	 * 
	 * @param stores 要设置的数据
	 */
	public void setStores(List<StoreCategoryEntity> stores);
	
	public void addStores(List<StoreCategoryEntity> stores);

	public void notifyDataChange();
	
	public List<StoreCategoryEntity> getStores();
	
	public void onStoreClick(StoreCategoryEntity store);
	
	public void setOnStoreClickListener(OnStoreClickListener listener);
	
	public interface OnStoreClickListener {
		public void onStoreClick(StoreCategoryEntity store);
	}

}
