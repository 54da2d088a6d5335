/*
 * Builds a diagnostic About page as a single block of text. The text covers the installed
 * package's name and version, the self-player setting, whether a flash player package is
 * installed, the configured app, source and channel strings, a masked analytics key with its type,
 * and an optional build fingerprint. An analytics session is opened in onStart and closed in
 * onStop, and a page view is logged on each resume. In release mode a custom CrazyClicker replaces
 * the default, and its trigger opens the developer screen.
 */
package com.eltevel.doubao.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.activity.CrazyClicker;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.page.layout.RootLinearLayout;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.videostore.R;

public class AboutActivity extends PageActivity {

	private static final String TAG = AboutActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FlurryUtil.KEY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator) {

		ViewGroup content = new RootLinearLayout(this);
		View container = layoutInflator.inflate(R.layout.about, content);

		TextView aboutV = (TextView) container.findViewById(R.id.about);
		// These placeholders are what is shown if looking up this app's own package fails, because
		// the catch block only logs.
		String versionName = "not found.";
		String versionCode = "not found.";
		String packageName = "not found.";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
			// Concatenating with an empty string turns the int version code into text.
			versionCode = packageInfo.versionCode + "";
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			TudouLog.e(TAG, "NameNotFoundException", e);
		}

		String text = "packageName: " + packageName + "\nversionName: "
				+ versionName + "\nversionCode: " + versionCode;
		/* 播放器情况 */
		text += "\n\nuse self player: " + DouBaoApplication.USE_SELF_PLAYER;
		// flash player installed?
		PackageManager pm = getPackageManager();
		try {
			// When the package is not installed, getPackageInfo throws NameNotFoundException
			// instead of returning null. The catch then skips the whole "has flash player" line,
			// so the text omits it rather than showing false.
			PackageInfo pInfo = pm.getPackageInfo("com.adobe.flashplayer", 0);

			boolean hasAdobeFlashPlabyer = pInfo != null ? true : false;
			text += "\nhas flash player: " + String.valueOf(hasAdobeFlashPlabyer);
			if (pInfo != null) {
				text += " " +pInfo.versionName + "(" + pInfo.versionCode + ")";
			}
		} catch (PackageManager.NameNotFoundException e) {
			TudouLog.e(TAG, "NameNotFoundException", e);
		}

		// app name
		text += "\n\napp name: " + getString(R.string.app_name);
		text += "\nsourceType:" + getString(R.string.conf_source_type);
		text += "\nsourceId:" + getString(R.string.conf_source_id);
		text += "\nchannel: " + getString(R.string.conf_channel);

		/* 流量统计key情况 */
		String key = FlurryUtil.KEY;
		// Only the key from index 5 onward is shown, so the first five characters stay hidden. A
		// key shorter than five characters would make substring throw.
		text += "\n\nkey: ..." + key.substring(5);
		String keyType = "unknown type";
		// A key not registered in sKeyMap is labelled "unknown type" rather than failing.
		if (FlurryUtil.sKeyMap.containsKey(key)) {
			keyType = FlurryUtil.sKeyMap.get(key);
		}
		text += "\nkeyType: " + keyType;

		// dailybuild key
		String fingerPrint = getString(R.string.dailybuild);
		// The fingerprint line is added only when the resource is non-empty and is not the literal
		// "place holder" text, compared case-insensitively.
		if (!TextUtils.isEmpty(fingerPrint)
				&& !"place holder".equalsIgnoreCase(fingerPrint)) {
			text += "\n\nfingerprint: " + fingerPrint;
		}

		aboutV.setText(text);
		return content;
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected CrazyClicker onCreateCrazyClicker() {
		CrazyClicker c = super.onCreateCrazyClicker();
		// Only in release mode is the inherited clicker replaced with one built from these fixed
		// arguments.
		if (App.getInstance().isReleaseMode()) {
			c = new CrazyClicker(200 * 1000, 477);
		}
		return c;
	}

	@Override
	protected void onFireInTheHole() {
		// developeractivity入口
		gotoDeveloperActivity();
	}
}
