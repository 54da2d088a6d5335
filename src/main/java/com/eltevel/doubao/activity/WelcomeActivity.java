/*
 * Splash screen that checks connectivity, then either waits a second or fetches a media player
 * user agent before calling gotoNextActivity. sStarted is static, so only the first creation in
 * the process shows the normal theme and waits for onResume. Later creations switch to a
 * no-display theme and start the work directly in onCreate, and mStartedInCreate tells the
 * following onResume not to repeat it. onResume routes by network: no network and a mobile network
 * each show a dialog, and confirming the mobile one starts the work.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.ui.page.PlayUAGetThread;
import com.eltevel.doubao.ui.page.TudouPlayerPage;
import com.eltevel.doubao.util.CPUFeature;
import com.eltevel.videostore.R;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends PageActivity {

	private static final String TAG = WelcomeActivity.class.getSimpleName();

	private static boolean sStarted = false;
	private String mSouceCode, mSouceName;
	private int mSourceType, mSourceId;
	private boolean mLogLaunch;
	private boolean mStartedInCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mSourceType = intent.getIntExtra("sourceType", -1);
		mSourceId = intent.getIntExtra("sourceId", -1);
		mSouceCode = intent.getStringExtra("sourceCode");
		mSouceName = intent.getStringExtra("sourceName");
		mLogLaunch = intent.getBooleanExtra("com.eltevel.doubao.EXTRA_LOG_LAUNCH", false);
		if (!sStarted) {
			// First creation only flips sStarted to true; the work then starts from onResume.
			sStarted = sStarted ? false : true;
		} else {
			// setTheme has to come before super.onCreate, which is why the parent call is placed
			// last.
			setTheme(android.R.style.Theme_NoDisplay);
			mStartedInCreate = true;
			doStuff();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read and cleared, so only the onResume right after such a creation skips
		// doStuff; later resumes run it again.
		boolean startedInCreate = mStartedInCreate;
		mStartedInCreate = false;
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connMan.getActiveNetworkInfo();
		if (net == null) {
			showDialog(100002);
		} else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
			showDialog(100004);
		} else if (!startedInCreate) {
			doStuff();
		}
	}

	void doStuff() {
		// When getNeonSupprted returns 1, the user agent fetch is skipped and a background thread
		// sleeps 1000 ms before moving on; otherwise initUA does the fetch.
		boolean neonSupport = new CPUFeature().getNeonSupprted() == 1;
		if (neonSupport) {
			Thread neon = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						TudouLog.e(TAG, "InterruptedException", e);
					}
					gotoNextActivity();
				}
			});
			neon.start();
			return;
		}
		initUA();
	}

	private void initUA() {
		// Both timeouts are 2000, lowered to 1000 when a user agent is already stored under
		// "key_media_player_ua" in the "pref" preferences.
		int connectTimeOut = 2000;
		int socketTimeOut = 2000;
		final String persistenceUA = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("key_media_player_ua", null);
		if (persistenceUA != null) {
			connectTimeOut = 1000;
			socketTimeOut = 1000;
		}
		PlayUAGetThread playUAGetThread = new PlayUAGetThread(new PlayUAGetThread.Callback() {
			final boolean DEBUG_UA = true;

			@Override
			public void onUAResult(String ua) {
				// The stored value, if any, is published to sPersistenceUA and the fetched one to
				// sCachedUA; the fetched value is saved only when it differs. The flow continues
				// to gotoNextActivity on success and on error alike.
				if (persistenceUA != null) {
					TudouPlayerPage.sPersistenceUA = persistenceUA;
					if (DEBUG_UA)
						TudouLog.d(TAG, "sPersistenceUA: " + persistenceUA);
				}
				TudouPlayerPage.sCachedUA = ua;
				if (TudouPlayerPage.sPersistenceUA != null && TudouPlayerPage.sPersistenceUA.equals(TudouPlayerPage.sCachedUA)) {
					if (DEBUG_UA)
						TudouLog.d(TAG, "fetched ua is same as saved. ignore.");
				} else {
					getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("key_media_player_ua", ua).commit();
					TudouPlayerPage.sPersistenceUA = ua;
					if (DEBUG_UA)
						TudouLog.d(TAG, "save ua: " + ua);
					if (TudouPlayerPage.sPersistenceUA != null && !TudouPlayerPage.sPersistenceUA.equals(TudouPlayerPage.sCachedUA)) {
						Map<String, String> para = new HashMap<String, String>();
						para.put("KEY_OLD_UA", TudouPlayerPage.sPersistenceUA);
						para.put("KEY_NEW_UA", TudouPlayerPage.sCachedUA);
						FlurryUtil.logEvent("UA_UPDATE", para);
					}
				}
				gotoNextActivity();
			}

			@Override
			public void onUAError(int errorId, String desc) {
				TudouLog.e(TAG, "onUAError(errorId: " + errorId + "\tdesc: " + desc + ")");
				gotoNextActivity();
			}
		}, connectTimeOut, socketTimeOut);
		playUAGetThread.start();
	}

	protected void gotoNextActivity() {
		Intent intents = new Intent();
		throw new IllegalArgumentException("unHandled sourceType: " + DouBaoApplication.SOURCE_TYPE);
	}

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator) {
		return layoutInflator.inflate(R.layout.welcome, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs the launch-begin event on every start, including restarts.
		FlurryUtil.logEvent("APP_LAUNCH_BEGIN");
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 100004 builds a dialog that cannot be cancelled: confirm runs doStuff and cancel
		// calls closeApplication. Every other id, including 100002, goes to the parent.
		Dialog dialog = null;
		switch (id) {
		case 100004:
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
					.setTitle(R.string.dia_use_mobile_network_title).setMessage(R.string.dia_use_mobile_network_message);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					doStuff();

				}
			})

			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeApplication();
				}
			});
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

}
