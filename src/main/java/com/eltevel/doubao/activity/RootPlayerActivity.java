/*
 * Serves as the base for player screens and owns the static entry point, play, that launches them.
 * play stores the program in a shared static field and seeds CommonPreferredPlayUrls with a single
 * candidate built from the video id and URL. It then picks a player class from the source label,
 * which a debug property can force to the web view player. When requested, it counts the play and
 * logs an analytics event, and it always records the program in the history table before starting
 * the player. Subclasses inherit a landscape default orientation that debug builds can override
 * through a property.
 */
package com.eltevel.doubao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.ui.page.ProgramDetailThumbnail;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class RootPlayerActivity extends PageActivity {

	private static final String TAG = RootPlayerActivity.class.getSimpleName();
	public static final String EXTRA_SOURCE_TYPE = "com.eltevel.doubao.EXTRA_SOURCE_TYPE";
	public static final String EXTRA_ID = "com.eltevel.doubao.EXTRA_ID";
	public static final String EXTRA_URL = "com.eltevel.doubao.EXTRA_URL";
	public static final String ACTION_PLAY = "com.eltevel.doubao.ACTION_PLAY";

	
	/**
	 * This is shared static state, overwritten on every play call, through which the chosen player
	 * screen can reach the program being played.
	 */
	public static ProgramEntity mProgramEntity;

	public static void play(Context context, String source, String videoId,
			String url, ProgramEntity entity,
			boolean shouldReportFlurry) {
		TudouLog.d(TAG, "source: " + source + " videoId: " + videoId + " url: "
				+ url);
		mProgramEntity = entity;
		// setup common preferred play url.
		PlayUrlEntity candidatePlayUrl = new PlayUrlEntity();
		candidatePlayUrl.setItemCode(videoId);
		candidatePlayUrl.setUrl(url);
		CommonPreferredPlayUrls.setUrl(candidatePlayUrl);
		
		Intent player = new Intent();
		player.putExtra(EXTRA_SOURCE_TYPE, source);
		player.putExtra(EXTRA_ID, videoId);
		player.putExtra(EXTRA_URL, url);
		// The web view player is the default. The two source labels below use their native player
		// classes only when a non-empty video id is present.
		player.setClass(context, WebViewPlayActivity.class);

		if ("优酷".equals(source)
				&& !TextUtils.isEmpty(videoId)) {
			// 优酷
			player.setClass(context, YoukuPlayerActivity.class);
		} else if ("土豆".equals(source)
				&& !TextUtils.isEmpty(videoId)) {
			player.setClass(context, TudouPlayerActivity.class);
		} else {
			player.setClass(context, WebViewPlayActivity.class);
		}
		
		// 是否强制使用webview播放(测试用)
		if (!App.getInstance().isReleaseMode() && "1".equals(PropertiesActivity.getDefaultProperties(App.getInstance()).getProperty("play.withwebonly"))) {
			player.setClass(context, WebViewPlayActivity.class);
			TudouLog.w(TAG,"force webview playing.");
		}
		
		if (shouldReportFlurry) {
			// 播放次数累加
			ProgramDetailThumbnail.addPlayCount();
				
			// 发送视频点击(播放)统计信息
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("KEY_SOURCE_SITE",source);
			parameters.put("KEY_ITEM_CODE", videoId);
			parameters.put("KEY_URL",url);
			FlurryUtil.logEvent("VIDEO_CLICKED",parameters);
		}
		

		// 添加到历史界面列表
		ProviderImplEx.getInstance("tbl_history").insertProgram(entity);
		context.startActivity(player);
	}

	@Override
	protected int onGetScreenOrientation() {
		// 默认横屏
		int orientation = 0;
		// The values follow Android's ActivityInfo constants: 0 is landscape, 1 is portrait and -1
		// is unspecified. Only non-release builds read the override. Matching is case-insensitive,
		// and an unrecognised value keeps 0. The warning is logged whenever the property exists.
		if (!App.getInstance().isReleaseMode()) {
			Properties p = PropertiesActivity.getDefaultProperties(this);
			if (p.containsKey("rootplayeractivity.orientation")) {
				String text = "U have change activity orientation, MUST re-luanch app to work.";
				String o = p.getProperty("rootplayeractivity.orientation");
				if ("rootplayeractivity.orientation".equalsIgnoreCase(o)) {
					orientation = 0;
				} else if ("SCREEN_ORIENTATION_PORTRAIT".equalsIgnoreCase(o)) {
					orientation = 1;
				} else if ("SCREEN_ORIENTATION_UNSPECIFIED".equalsIgnoreCase(o)) {
					orientation = -1;
				}
				TudouLog.w(TAG, text);
			}
		}
		return orientation;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for any player screen.
		return false;
	}

}
