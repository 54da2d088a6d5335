/*
 * Serves as the launch entry and routes to the next screen. It resolves the source type, id, code
 * and name from intent extras, falling back to conf resource strings, and publishes the id and
 * type into static DouBaoApplication fields. On the first launch in a process it forwards the
 * resolved values to WelcomeActivity. On later launches it calls startNextActivity directly. In
 * both cases it finishes itself.
 */
package com.eltevel.doubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.android.fw.page.layout.RootLinearLayout;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.videostore.R;

public class RootActivity extends PageActivity {

	public static final String SOURCE_TYPE = "sourceType";
	public static final String SOURCE_ID = "sourceId";
	public static final String SOURCE_CODE = "sourceCode";
	public static final String SOURCE_NAME = "sourceName";
	private int mSourceType;
	private int mSourceId;
	private String mSouceCode;
	private String mSouceName;
	private boolean mLogLaunch;
	private static final String TAG = RootActivity.class.getSimpleName();
	/**
	 * This is static, so only the first RootActivity created in a process goes through the welcome
	 * screen.
	 */
	private static boolean sStarted = false;

	public static final String EXTRA_LOG_LAUNCH = "com.eltevel.doubao.EXTRA_LOG_LAUNCH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get source type.
		Intent intent = getIntent();
		// -1 is the "not supplied" marker that triggers the configuration fallbacks below.
		mSourceType = intent.getIntExtra(SOURCE_TYPE, -1);
		mSourceId = intent.getIntExtra(SOURCE_ID, -1);
		mSouceCode = intent.getStringExtra(SOURCE_CODE);
		mSouceName = intent.getStringExtra(SOURCE_NAME);
		mLogLaunch = intent.getBooleanExtra(EXTRA_LOG_LAUNCH, false);

		// 为空,用配置文件
		if (-1 == mSourceType) {
			TudouLog.w(TAG, "no sourceType, use source type in conf.xml");
			mSourceType = SourceTypeUtill.sourceType2Id(getString(R.string.conf_source_type));
		}
		// 为空,用配置文件
		if (-1 == mSourceId) {
			TudouLog.w(TAG, "no sourceId, use source type in conf.xml");
			// A numeric configured id becomes the source id. Any other value is kept as the source
			// code instead, and mSourceId stays -1. For example, a configured "abc" gives a
			// sourceId of -1 and a sourceCode of "abc", and SOURCE_ID is then published as "-1".
			try {
				mSourceId = Integer.valueOf(getString(R.string.conf_source_id));
			} catch(NumberFormatException e) {
				TudouLog.w(TAG,"parse is as palylistCode.");
				mSouceCode = getString(R.string.conf_source_id);
			}
		}

		TudouLog.i(TAG, "resolved sourceType: " + mSourceType + "("
				+ SourceTypeUtill.sourceId2Type(mSourceType)
				+ ")\tresolved sourceId: " + mSourceId
				+ "\tresolved sourceCode: " + mSouceCode);

		// These static fields are set on every launch, before either branch, so later screens read
		// the values resolved here.
		DouBaoApplication.SOURCE_ID = "" + mSourceId;
		DouBaoApplication.SOURCE_TYPE = SourceTypeUtill.sourceId2Type(mSourceType);

		if (!sStarted) {
			sStarted = !sStarted;
			Intent in = new Intent(this, WelcomeActivity.class);
			in.putExtra(SOURCE_TYPE, mSourceType);
			in.putExtra(SOURCE_ID, mSourceId);
			in.putExtra(SOURCE_CODE, mSouceCode);
			in.putExtra(SOURCE_NAME,mSouceName);
			in.putExtra(EXTRA_LOG_LAUNCH, mLogLaunch);
			// The flag marking a launch from another app is copied from this intent so that the
			// welcome screen receives it too.
			in.putExtra(
					"com.eltevel.doubao_EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE",
					getIntent()
							.getBooleanExtra(
									"com.eltevel.doubao_EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE",
									false));
			startActivity(in);

			finish();
		} else {
			// 第二次以上的启动,直接进入下一步(避免进入欢迎界面)
			startNextActivity();

			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the request or result code, the return from a started activity continues to the
		// next screen and closes this one.
		startNextActivity();
		finish();
	}

	protected void startNextActivity() {
		new Intent();

		throw new IllegalArgumentException("unHandled sourceType: "
				+ DouBaoApplication.SOURCE_TYPE);

	}

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator) {
		ViewGroup view = new RootLinearLayout(this);
		return view;
	}

	@Override
	protected String getTag() {
		return TAG;
	}
}
