/*
 * Background service that checks for and downloads application updates in response to start
 * intents. onStart sends a download action to doDownload and a check action to doCheckUpdate. A
 * download first posts an ongoing progress notification. A DownloadApkAsyncTask listener then
 * rewrites that notification as bytes arrive. Once the counts match, it swaps it for a clearable
 * notification whose tap opens the package installer on the file prepared by UpdateUtil. onCreate
 * must run first, since it creates the notification manager, the shared notification and the no-op
 * intent that every later step reuses. The service also registers itself with App so App can call
 * close.
 */
package com.eltevel.doubao.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.application.ComponentCloseable;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.videostore.R;

import java.io.File;

/**
 * DB 客户端更新处理service
 * 
 */
public class UpdateService extends Service implements ComponentCloseable {

	private static final boolean           DEBUG = true;
	private static final String            TAG   = UpdateService.class.getSimpleName();

	/**
	 * Matched case-insensitively in onStart, while ACTION_CHECK must match exactly.
	 */
	public static final String ACTION_DOWNLOAD = "com.eltevel.doubao.ACTION_DOWNLOD";
	public static final String ACTION_CHECK    = "com.eltevel.doubao.ACTION_CHECK_UPDATE";
	
	private File           mDestFile;
	private PendingIntent  mNoopIntent;					//空意图
	private int            mDownloadNotificationId;		//正在下载的通知id
	private int            mInstallNotificationId;		//下载完毕后通知id
	private NotificationManager mNm;
	/**
	 * Shared by doDownload and the progress callbacks; it is replaced by a new object when a
	 * download completes.
	 */
	private Notification   mNotification;				//状态栏通知
	protected CharSequence mAppName;					//应用名称





	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// Registration lets App reach close(); onDestroy undoes it, so the two calls must stay
		// paired.
		App.getInstance().reginsterComponentCallback(this);

		// Content intent for the progress notifications; it carries only the NOOP action and no
		// data, unlike the install intent built on completion.
		mNoopIntent = PendingIntent.getActivity(this, 0, // requestCode
				new Intent("com.eltevel.doubao.ACTION_NOOP"), // intent
				Intent.FLAG_ACTIVITY_NEW_TASK);
		// Two resource ids serve as notification ids, so posting or cancelling one notification
		// never touches the other.
		mDownloadNotificationId = R.id.about;
		mInstallNotificationId  = R.id.ad_content;
		mAppName                = getString(R.string.conf_app_name);

		mNm            = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification  = new Notification(android.R.drawable.stat_sys_download,"下载更新包,完成后即可更新", System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		App.getInstance().unRegisterComponentCallback(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		// A null intent yields a null action, which matches neither branch, so nothing happens.
		final String action = intent == null ? null : intent.getAction();
		// 下载apk的请求
		if (ACTION_DOWNLOAD.equalsIgnoreCase(action)) {
			doDownload(intent);
		}
		// 检查apk更新的请求
		else if (ACTION_CHECK.equals(action)) {
			doCheckUpdate();
		}
	}

	/**
	 * 检查apk更新
	 */
	private void doCheckUpdate() {

		// If package info cannot be read, the parameter string is empty and the check still runs.
		String params = generateParam();
		new CheckUpdateApkTask() {

			@Override
			protected void onUpdateReslut(UpdateInfo result) {

				// Level 0 is only logged.
				if (result.mUpdateLevel == 0) {
					TudouLog.d(TAG, "ignore update.");
				} else if (1 == result.mUpdateLevel) {
				}
			}
		}.execute(params);
	}

	/**
	 * 用于生成检查升级时的参数。
	 * 
	 * @return 返回升级参数.
	 */
	private String generateParam() {

		// Fields are joined as key=value pairs without encoding, e.g. version name 2.1 and code 21
		// give ...&cv=2.1&cvcode=21&X-android_device=<device>&X-android_sdk=<level>. On
		// NameNotFoundException this empty starting value is returned.
		String param = "";
		try {
			String pkgName      = getPackageName();
			// 获取版本相关信息
			PackageInfo pklInfo = getPackageManager().getPackageInfo(pkgName, 0);
			param               = param + "appId=" + "com.eltevel.doubao" + "&pID="
					+ getString(R.string.conf_channel) + "&pf=android&subpf=0&cv="
					+ pklInfo.versionName + "&cvcode=" + pklInfo.versionCode
					+ "&X-android_device=" + Build.DEVICE + "&X-android_sdk="
					+ Build.VERSION.SDK_INT;
		} catch (PackageManager.NameNotFoundException e) {
			TudouLog.e(TAG, "NameNotFoundException", e);
		}
		return param;
	}

	/**
	 * 下载apk
	 * 
	 * @param intent
	 *            携带下载地址的意图
	 */
	private void doDownload(final Intent intent) {

		// 先取消安装的通知。
		mNm.cancel(mInstallNotificationId);
		String strUri = intent.getData().toString();
		String apkName = strUri.substring(strUri.lastIndexOf("/") + 1);
		// 准备下载APK文件的存储区域
		mDestFile = UpdateUtil.prepareApkFile(this, apkName);
		// A null file means the private file could not be created; only a log is written, and no
		// task or notification is started.
		if (null == mDestFile) {
			TudouLog.e(TAG, "llcan not create file: " + mDestFile);
		} else {

			// 准备好下载文件的存储区域之后，才显示通知以显示进度信息。
			new DownloadApkAsyncTask().setOnUpdateEventListener(new DownloadApkAsyncTask.OnUpdateEventListener() {

				@Override
				public void onUpdate(int incrementPos, int totalPos) {

					// For onUpdate(512, 2048) the text reads 下载中 ... ... (512/2048).
					CharSequence contentTitle = "更新 "+mAppName;
					CharSequence contentText = "下载中 ... ... ("
							+ toReadableStr(incrementPos) + "/"
							+ toReadableStr(totalPos) + ")";
					// 只有当下载未完成的时候要去更新Notification，在下载完成之后，会通知系统进行安装。
					if (incrementPos != totalPos) {
						// While the counts differ, the same notification object is refreshed in
						// place under the download id, so progress replaces the previous entry
						// rather than stacking.
						mNotification.setLatestEventInfo(UpdateService.this,
								contentTitle, contentText, mNoopIntent);
						mNm.notify(mDownloadNotificationId, mNotification);
					} else if (incrementPos == totalPos) {
						// 下载完成，显示点击安装的通知
						mNm.cancel(mDownloadNotificationId);
						// Completion is detected only by equal counts. The progress notification
						// is cancelled, and an install intent for mDestFile is wrapped in a
						// PendingIntent for a new notification.
						Intent apkInstallIntent = UpdateUtil.makeInstallApkIntent(mDestFile);
						CharSequence contentTitle1 = mAppName ;
						CharSequence contentText1 = "下载完成,单击即可完成更新";
						
						PendingIntent contentIntent = PendingIntent.getActivity(UpdateService.this,
								0,// requestCode
								apkInstallIntent,// intent
								Intent.FLAG_ACTIVITY_NEW_TASK);

						mNotification   = new Notification(
								android.R.drawable.stat_sys_download_done,
										mAppName+"下载完成,单击即可完成更新", System.currentTimeMillis());
						
						// NO_CLEAR keeps the prompt through clear-all, while AUTO_CANCEL removes
						// it once it is tapped.
						mNotification.flags = Notification.FLAG_NO_CLEAR
								| Notification.FLAG_AUTO_CANCEL;
						mNotification.setLatestEventInfo(UpdateService.this,
								contentTitle1, contentText1, contentIntent);

						mNm.notify(mInstallNotificationId, mNotification);
					}
				}

				@Override
				public void onError(int errorCode, String ErrorDesc) {

					// An error cancels both notifications, so neither progress nor an install
					// prompt remains.
					mNm.cancel(mInstallNotificationId);
					mNm.cancel(mDownloadNotificationId);

				}
			}).execute(strUri, mDestFile);

			// This connecting notification sets FLAG_ONGOING_EVENT on the shared object. Later
			// progress updates reuse that object, so they stay ongoing too.
			CharSequence contentTitle = "更新";
			CharSequence contentText = "连接服务器 ...";
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			mNotification.setLatestEventInfo(this, contentTitle, contentText,
					mNoopIntent);
			mNm.notify(mDownloadNotificationId, mNotification);
		}
	}

	private String toReadableStr(int len) {
		// Only converts the count to decimal text, e.g. 1048576 gives "1048576", with no unit
		// scaling.
		String ret = "" + len;
		return ret;
	}

	@Override
	public void close() {

		// Reached through ComponentCloseable. It cancels only the download notification, so a
		// finished install prompt stays visible after the service stops.
		mNm.cancel(mDownloadNotificationId);
		stopSelf();
	}
}
