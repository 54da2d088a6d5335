/*
 * Shows an actor's detail page and, when launched without actor data, acts as a standalone app
 * with its own back-key exit flow. The actor id and name come from intent extras, falling back to
 * resource values. They are read before super.onCreate, and a detail request message is then
 * dispatched against the inner page view. Incoming local message codes 66 and 67 switch which of
 * four views is visible: content, loading, reload or empty. The reload button resends the same
 * request and shows the loading view. A static flag on ActorDetailGridLayout is reset both on
 * create and on destroy.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.ActordetailReqEntity;
import com.eltevel.doubao.ui.page.ActorDetailGridLayout;
import com.eltevel.videostore.R;

/**
 * 演员详情页
 * 
 */
public class ActorDetailActivity extends PageActivity {

	public static final String ACTOR_ID = "actorid";
	public static final String ACTOR_NAME = "actorname";
	private String actorId;
	private String actorName;
	/**
	 * This is static, so once one instance sets it to true, later instances in the same process
	 * see true as well. Nothing shown ever sets it back to false.
	 */
	public static boolean isSimpleApp = false;
	private boolean USE_URGLY_QUIT_LIKE_WS = false;
	private static final String TAG = ActorDetailActivity.class.getSimpleName();
	private View mEmpty;
	private View mLoading;
	private View mReloadContainer;
	private Button mReloadBtn;
	private TextView mDetailTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The extras must be read before super.onCreate, because the code right after it already
		// uses the resolved id and name.
		Intent intent = getIntent();
		actorId = intent.getStringExtra(ACTOR_ID);
		actorName = intent.getStringExtra(ACTOR_NAME);
		// If either extra is missing, both values are replaced. For example, an id of "12" with no
		// name still ends up with the resource id and the resource name, and the activity is
		// marked as a standalone app.
		if (TextUtils.isEmpty(actorId) || TextUtils.isEmpty(actorName)) {
			actorId = getString(R.string.actor_id);
			actorName = getString(R.string.actor_name);
			isSimpleApp = true;
		}
		TudouLog.d(TAG, "id: " + actorId + "name: " + actorName);

		super.onCreate(savedInstanceState);
		// mView and mDetailTitle are used here right after super.onCreate. This relies on
		// onCreateContentView having run during that call and assigned them.
		MsgDispatcher.getInstance().rootHandle(
				mView,
				new Msg(2,
						506, new ActordetailReqEntity(
								actorId)));
		mDetailTitle.setText(actorName);
		ActorDetailGridLayout.reSetFlag();
	}

	/**
	 * The inner detail page: it is the root view that requests are dispatched against, and it is
	 * the content view toggled by the loading-state methods.
	 */
	private View mView;

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator) {
		View view = layoutInflator.inflate(
				R.layout.actor_detail_wrapper_page, null);
		mDetailTitle = (TextView) view.findViewById(R.id.detail_title);

		mView = view.findViewById(R.id.program_detail_page);
		mEmpty = view.findViewById(android.R.id.empty);
		mLoading = view.findViewById(R.id.loading);
		mReloadContainer = view.findViewById(R.id.reload_container);
		mReloadBtn = (Button) view.findViewById(R.id.reload);
		// The retry resends the same request built in onCreate and then switches to the loading
		// view until message 66 or 67 arrives.
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgDispatcher.getInstance().rootHandle(
						mView,
						new Msg(2,
								506,
								new ActordetailReqEntity(actorId)));
				onStartLoadingMore();
			}
		});
		return view;
	}

	@Override
	protected String getTag() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void onUnHandleLocalMsg(IMsg msg) {
		// Code 66 reveals the loaded content, and code 67 shows the reload button. Every other
		// code is passed to the parent class.
		int code = msg.getCode();
		switch (code) {
		case 66:
			stopLoadingMore();
			break;
		case 67:
			loadingError();
			break;
		default:
			super.onUnHandleRemoteMsg(msg);
			break;
		}
	}

	/**
	 * The end state leaves only the reload container visible, so the user can retry.
	 */
	private void loadingError() {
		if (View.GONE != mView.getVisibility()) {
			mView.setVisibility(View.GONE);
		}
		if (View.GONE != mLoading.getVisibility()) {
			mLoading.setVisibility(View.GONE);
		}
		if (View.GONE != mReloadContainer.getVisibility()) {
			mReloadContainer.setVisibility(View.GONE);
		}
		if (View.GONE != mEmpty.getVisibility()) {
			mEmpty.setVisibility(View.GONE);
		}
		if (mReloadContainer.getVisibility() != View.VISIBLE) {
			mReloadContainer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The end state leaves only the detail content visible, with the loading, reload and empty
	 * views all gone.
	 */
	private void stopLoadingMore() {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		if (View.GONE != mLoading.getVisibility()) {
			mLoading.setVisibility(View.GONE);
		}
		if (View.GONE != mReloadContainer.getVisibility()) {
			mReloadContainer.setVisibility(View.GONE);
		}
		if (View.GONE != mEmpty.getVisibility()) {
			mEmpty.setVisibility(View.GONE);
		}
		if (View.GONE != mReloadContainer.getVisibility()) {
			mReloadContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * The end state leaves only the loading indicator visible while a request is in flight.
	 */
	private void onStartLoadingMore() {

		if (View.GONE != mView.getVisibility()) {
			mView.setVisibility(View.GONE);
		}
		if (mLoading.getVisibility() != View.VISIBLE) {
			mLoading.setVisibility(View.VISIBLE);
		}
		if (View.GONE != mReloadContainer.getVisibility()) {
			mReloadContainer.setVisibility(View.GONE);
		}
		if (View.GONE != mEmpty.getVisibility()) {
			mEmpty.setVisibility(View.GONE);
		}
		if (View.GONE != mReloadContainer.getVisibility()) {
			mReloadContainer.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// If the metadata lookup fails, flag stays empty and the exit flow below is skipped.
		String flag = "";

		try {
			ApplicationInfo info = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			flag = info.metaData.getString("app_name");

		} catch (PackageManager.NameNotFoundException e) {
			TudouLog.e(TAG, "NameNotFoundException", e);
		}

		boolean calledFromOtherApp = getIntent()
				.getBooleanExtra(
						"com.eltevel.doubao_EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE",
						false);
		// 公版进入了退出流程
		if (isSimpleApp && flag.equals("doubao")
				&& keyCode == KeyEvent.KEYCODE_BACK && !calledFromOtherApp) {
			FlurryUtil.logEvent("BACK_KEY_EXIT");
			if (USE_URGLY_QUIT_LIKE_WS) {
				confirmQuit();
				return true;
			} else {
				// If gotoHome returns false, control falls through, so the back key still gets its
				// default handling.
				boolean home = gotoHome();
				if (home) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// For dialog id 100001 outside standalone mode, a confirm-quit dialog is built. Its cancel
		// button just dismisses, and its confirm button logs an event and closes the application.
		if (id == 100001) {
			if (!isSimpleApp) {
				String message = "确认退出？";
				return new AlertDialog.Builder(this)
						.setTitle(R.string.dia_quit_title)
						.setMessage(message)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										FlurryUtil.logEvent("APP_CLOSE_BY_USER");
										closeApplication();
									}
								}).create();
			}
			super.onCreateDialog(id);

		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		TudouLog.d(TAG, "destory");
		// Resets the grid's static flag again, matching the reset in onCreate.
		ActorDetailGridLayout.reSetFlag();
		super.onDestroy();
	}
}
