/*
 * Store table contract that also receives banner clicks through onBannerClicked.
 */
package com.eltevel.videostore.ui;

public interface IRecommendComponent extends IStoreTableComponent{
	
	public void onBannerClicked();
}
