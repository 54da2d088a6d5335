/*
 * Keeps an in-memory list of installed packages whose names match the package regex. The list is
 * filled once at construction from PackageManager and then kept current by a broadcast receiver
 * for package add and remove events. isPackageInstall builds the expected name with getPackageName
 * and looks it up in that list. For download entities it also moves the record between
 * DownloadManager's downloading and installed sets. close() must be called to unregister the
 * receiver.
 */
package com.eltevel.videostore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.videostore.download.fw.DownloadManager;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.List;

public class PackageChecker {
	private static final boolean DEBUG = BuildConfig.DEBUG;
	private static final String TAG = PackageChecker.class.getSimpleName();
	private PackageManager mPm;
	private BroadcastReceiver mReceiver;
	private ArrayList<PackageInfo> mOurPackage;
	private Context mContext;
	private static PackageChecker sInstance;

	/**
	 * matches() needs the whole name to fit: "com.eltevel.doubao" and
	 * "com.eltevel.doubao.vs_1_6_12" both match, but "com.eltevel.videostore" does not.
	 */
	private static final String DOUBA_PKG_REG = "com\\.eltevel\\.doubao.*";

	/**
	 * Lazily created singleton. Only the first caller's context is kept; later context arguments
	 * are ignored.
	 */
	public static final PackageChecker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PackageChecker(context);
		}

		return sInstance;
	}

	private PackageChecker(Context context) {
		mContext = context;
		mOurPackage = new ArrayList<PackageInfo>();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// 注意，必须加scheme，否则接受不到广播
		intentFilter.addDataScheme("package");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Uri data = intent.getData();
				// Strips the scheme prefix from the data URI string, e.g.
				// "package:com.eltevel.doubao" gives "com.eltevel.doubao".
				final String packageName = data.toString().substring(
						"package:".length());
				TudouLog.i(TAG, "action: " + action + "\tdata: " + data
						+ "\tpackageName: " + packageName);
				// Events for any package outside the regex leave the list untouched.
				if (!packageName.matches(DOUBA_PKG_REG)) {
					TudouLog.w(TAG, "ignore this action.");
					return;
				}

				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					addPackage(packageName);
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					removePackage(packageName);
				}
			}
		};

		context.registerReceiver(mReceiver, intentFilter);

		mPm = context.getPackageManager();
		List<PackageInfo> installedPackages = mPm.getInstalledPackages(0);
		for (PackageInfo packageInfo : installedPackages) {
			if (packageInfo.packageName.matches(DOUBA_PKG_REG)) {
				mOurPackage.add(packageInfo);
			}
		}

		dump();
	}

	/**
	 * Builds the expected package name from source type and id. For example, ("6", "12") gives
	 * "com.eltevel.doubao.vs_1_6_12". One specific type/id pair maps to the base package instead.
	 */
	public String getPackageName(String sourceType, String sourcesid) {
		String pkg = "com.eltevel.doubao.vs_1_" + sourceType + "_" + sourcesid;
		if ("3".equals(sourceType) && "10000788".equals(sourcesid)) {
			pkg = "com.eltevel.doubao";
		}
		return pkg;
	}

	/**
	 * Numbers are turned into strings before the lookup, and the name must equal a cached package
	 * name exactly.
	 */
	private boolean isPackageInstall(int sourceType, int sourcesid) {
		boolean hasInstall = false;
		String pkg = getPackageName("" + sourceType, "" + sourcesid);
		for (PackageInfo info : mOurPackage) {
			if (info.packageName.equals(pkg)) {
				hasInstall = true;
				break;
			}
		}

		return hasInstall;
	}

	/**
	 * A null entity returns false without touching DownloadManager.
	 */
	public boolean isPackageInstall(ProgramEntity entity) {
		if (entity == null) {
			return false;
		}

		boolean isInstalled = isPackageInstall(entity.getSourceType(),
				entity.getSourceId());
		// 在安装列表中，检查在不在缓存列表中。
		if (entity instanceof DownloadEntity) {
			DownloadEntity apkEntity = (DownloadEntity) entity;
			// Read before any list changes, so the re-queue decision below reflects the state the
			// entity had on entry.
			boolean statusInDb = DownloadManager.getInstance()
					.checkDownloadStatus(apkEntity);
			try {
				// Installed: drop any downloading record, mark state 32 and move the entity to the
				// installed set.
				if (isInstalled) {
					// 是否存在downloading中
					DownloadEntity db = DownloadManager.getInstance()
							.getEntityFromDownloading(apkEntity);
					// 若存在于downloading中，则删除
					if (db != null) {
						DownloadManager.getInstance().deleteFromDownloading(
								apkEntity);
					}

					apkEntity.setmDownloadState(32);
					DownloadManager.getInstance().insert2Installed(apkEntity);
				} else {// 在installed列表中，扫描目前不在，则删除installed中的信息。
					DownloadEntity info = DownloadManager.getInstance()
							.getEntityFromInstalled(apkEntity);
					if (info != null) {
						DownloadManager.getInstance().deleteFromInstalled(
								apkEntity);

						// 重新放回下载列表中。
						if (statusInDb) {
							apkEntity
									.setmDownloadState(8);
							DownloadManager.getInstance().insert2Downloading(
									apkEntity);
						}
					}
				}

				// Runs on both branches, so the database always gets the state just set, or the
				// unchanged one.
				DownloadManager.getInstance().syncDownloadState2Db(apkEntity);
			} catch (DownloadManager.WrongStateException e) {
				e.printStackTrace();
			}
		}

		return isInstalled;
	}

	/**
	 * Removes at most one entry, the first one with that name.
	 */
	protected void removePackage(String packageName) {
		for (int i = 0; i < mOurPackage.size(); i++) {
			PackageInfo packageInfo = mOurPackage.get(i);
			if (packageInfo.packageName.equals(packageName)) {
				mOurPackage.remove(i);
				break;
			}
		}

		dump();
	}

	/**
	 * If the package cannot be found, the error is logged and the list stays as it was. There is
	 * no duplicate check; each removePackage call drops one entry.
	 */
	protected void addPackage(String packageName) {
		try {
			PackageInfo packageInfo = mPm.getPackageInfo(packageName, 1);
			mOurPackage.add(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			TudouLog.d(TAG, "NameNotFoundException", e);
		}

		dump();
	}

	/**
	 * sInstance is not reset, so getInstance afterwards returns this same instance with no
	 * receiver registered.
	 */
	public void close() {
		mContext.unregisterReceiver(mReceiver);
	}

	void dump() {
	}
}
