/*
 * Key handling, URL display and URL reading shared by browser overlay views.
 */
package com.eltevel.doubao.ui.widget;

import android.view.KeyEvent;

/**
 * @description 浏览器子类交互接口
 */
interface WebviewInteractive {
	public boolean onKeyEvent(KeyEvent event);

	public void showUrlText(String url);
	
	public String getUrl();
}
