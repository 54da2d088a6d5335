/*
 * Keeps two in-memory lists of DownloadEntity objects: one for tasks in states 1, 2, 4, 8 or 16,
 * and one for state-32 entries. Both are loaded from DBProvider when the singleton is built and
 * written back through syncDownloadState2Db or a full sync. initInstance must run before
 * getInstance, which otherwise returns null. UI code enters through downloadOrInstallOrLaunch,
 * which opens, launches or queues an entity; a queued entity is put in state 1 and installNext may
 * then construct a DownloadBackThread. Pause, resume and delete methods change an entity's state
 * and write it to the database.
 */
package com.eltevel.videostore.download.fw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.eltevel.android.fw.util.FileUtil;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.R;
import com.eltevel.videostore.VSApplication;
import com.eltevel.videostore.download.db.DBProvider;
import com.eltevel.videostore.download.entity.IDownloadEntity;
import com.eltevel.videostore.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager implements IDownloadEntity.DownloadState {

	/**
	 * Set by initInstance, and each call replaces it with a new manager that reloads both lists
	 * from the database.
	 */
	private static DownloadManager manager = null;

	/**
	 * CopyOnWriteArrayList lets loops run while entries are added or removed without
	 * ConcurrentModificationException, because each iterator sees a snapshot.
	 */
	private CopyOnWriteArrayList<DownloadEntity> downloadingDatas;
	private CopyOnWriteArrayList<DownloadEntity> installedDatas;

	/**
	 * Returns the field itself, so callers that change the list change the manager's state.
	 */
	public List<DownloadEntity> getDownloadingDatas() {
		return downloadingDatas;
	}

	public List<DownloadEntity> getInstalledDatas() {
		return installedDatas;
	}

	private Context ctx;

	private DBProvider db;

	public static void initInstance(Context ctx) {
		manager = new DownloadManager(ctx);
	}

	private DownloadManager(Context context) {
		ctx = context;
		downloadingDatas = new CopyOnWriteArrayList<DownloadEntity>();
		installedDatas = new CopyOnWriteArrayList<DownloadEntity>();
		db = new DBProvider(context);
		// The DBProvider has to exist before this call, since restoreDatas fills both lists from
		// it right away.
		restoreDatas();
	}

	public static DownloadManager getInstance() {
		return manager;
	}

	/**
	 * Returns the first entity in list order whose state is exactly 1, or null; the activity
	 * argument plays no part in the search.
	 */
	public DownloadEntity findATask2Begin(Activity currentActivity) {
		for (DownloadEntity entity : downloadingDatas) {
			if (entity.getmDownloadState() == 1) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * Returns null rather than an empty list when the downloading list is empty, as getEntity with
	 * an int state does.
	 */
	public List<DownloadEntity> getPausedEntities(Activity currentActivity) {
		return getEntity(downloadingDatas, 4);
	}

	public void installNext(Activity currentActivity, boolean notFromManage) {
		if (notFromManage) {
			if (AndroidUtils.isNewDownloadToast(currentActivity)) {
				Toast.makeText(currentActivity, R.string.download_start_new,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(currentActivity, R.string.download_start_old,
						Toast.LENGTH_SHORT).show();
			}
		}
		// A DownloadBackThread is constructed only when no async download is flagged as running
		// and some entity waits in state 1, so a call made while one runs starts nothing new.
		if (!VSApplication.isAsyncDownloadRunning) {
			DownloadEntity nextEntity = findATask2Begin(currentActivity);
			if (nextEntity != null) {
				Log.d("AsyncDownloadTask",
						"ui request to download" + nextEntity.getProgramName());
				new DownloadBackThread(currentActivity);
			}
		}
	}

	/**
	 * A state-32 entity raises WrongStateException here, and the exception is only printed.
	 */
	public void updateEntity(DownloadEntity entity) {
		try {
			insert2Downloading(entity);
		} catch (WrongStateException e) {
			e.printStackTrace();
		}
	}

	public void restoreDatas() {
		// Clearing first means a repeated call rebuilds the lists instead of adding duplicates;
		// rows in states that are not queried stay only in the database.
		downloadingDatas.clear();
		installedDatas.clear();
		installedDatas.addAll(db.query(32));

		downloadingDatas.addAll(db.queryWithStates(new String[] { "2", "1", "8",
				"4", "16" }));
	}

	public void saveDatas() {
		sync(getAllDatas());
	}

	/**
	 * Replaces every database row with the given list, so a list that fails
	 * AndroidUtils.isNotEmpty leaves the table empty.
	 */
	public void sync(List<DownloadEntity> datas) {
		db.deleteAll();
		if (AndroidUtils.isNotEmpty(datas)) {
			for (DownloadEntity entity : datas) {
				db.insert(entity);
			}
		}
	}

	public void ReDownload(final Activity act, final DownloadEntity entity,
			final AndroidUtils.OnAPKMissCancleClickListener handler) {
		// Both buttons first remove the entity from the list and the database. Download then
		// restarts it through downloadOrInstallOrLaunch, which finds no paused copy and so zeroes
		// its progress; cancel hands it to handler.onApkMiss.
		new AlertDialog.Builder(act)
				.setTitle("提示")
				.setMessage(R.string.warn_ondownload_fail)
				.setPositiveButton(R.string.download,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								DownloadManager.getInstance()
										.deleteFromDownloading(entity);
								DownloadManager.getInstance()
										.downloadOrInstallOrLaunch(act, null,
												entity, null, false);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								DownloadManager.getInstance()
										.deleteFromDownloading(entity);
								handler.onApkMiss(entity);
							}
						}).create().show();
	}

	public DownloadEntity downloadOrInstallOrLaunch(
			final Activity currentActivity, View sender,
			final DownloadEntity entity,
			final AndroidUtils.OnAPKMissCancleClickListener apkMissCancleListener,
			boolean notFrommanage) {
		// The checks run in order, so an entity whose downloading copy has bit 8 set is opened
		// even if it also has an installed entry. Downloading needs a mounted SD card and a file
		// path outside the app's files directory; otherwise a toast is shown. The argument is
		// returned whichever branch ran.
		if (checkIfSuccess(entity)) {
			AndroidUtils.openFileIfMiss(currentActivity, entity,
					apkMissCancleListener);
		} else if (checkIfInstalled(currentActivity, entity)) {
			launchApp(currentActivity, sender, entity);
		} else if (FileUtil.isSDCardMounted()
				&& entity.getFilePath(ctx).indexOf(
						DouBaoApplication.getInstance().getFilesDir()
								.toString()) == -1) {
			// A new entity starts in state 1 with position, progress and max at zero. An existing
			// copy is passed to continuePausedDownload instead, which changes it only if bit 4 is
			// set.
			DownloadEntity pausedEntity = getEntityFromDownloading(entity);
			if (pausedEntity == null) {
				entity.setmDownloadState(1);
				entity.setmPosition(0);
				entity.setmProgress(0);
				entity.setmMax(0);
				try {
					insert2Downloading(entity);
				} catch (WrongStateException e) {
					e.printStackTrace();
				}
			} else {
				continuePausedDownload(pausedEntity);
			}
			installNext(currentActivity, notFrommanage);
		} else {
			Toast.makeText(currentActivity, "没有找到SD卡，无法下载...",
					Toast.LENGTH_SHORT).show();
		}
		return entity;
	}

	private void launchApp(Context ctx, View sender, DownloadEntity entity) {
		// Targets the SoKuActivity class inside the package that PackageChecker maps from source
		// type and id; the ctx parameter hides the field of the same name.
		String[] infos = new String[] {
				PackageChecker.getInstance(ctx).getPackageName(
						"" + entity.getSourceType(),
						"" + entity.getSourceId()), SoKuActivity.class.getName() };
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(infos[0], infos[1]));
		intent.putExtra(
				"com.eltevel.doubao_EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE", true);
		ctx.startActivity(intent);
	}

	public boolean checkIfSuccess(DownloadEntity entity) {
		DownloadEntity e = getEntityFromDownloading(entity);
		// This is a bit test, so state 8 passes while 4 and 16 fail.
		if (e != null && ((e.getmDownloadState() & 8) != 0)) {
			return true;
		}
		return false;
	}

	public boolean checkIfInstalled(Activity act, DownloadEntity entity) {
		DownloadEntity dbEntity = getEntityFromInstalled(entity);
		// Needs both a state-32 entry in the installed list and PackageChecker confirming the
		// package, so an app removed from the device yields false even with a stored entry.
		return dbEntity != null
				&& (dbEntity.getmDownloadState() == 32 && PackageChecker
						.getInstance(act).isPackageInstall(entity));
	}

	public DownloadEntity pauseDownload(DownloadEntity entity) {
		// A null entity and states 8 and 16 pass through unchanged. Any other state, including 32
		// or an already paused 4, is set to 4 and written to the database.
		if (entity != null
				&& entity.getmDownloadState() != 8
				&& entity.getmDownloadState() != 16) {
			entity.setmDownloadState(4);
			DownloadManager.getInstance().syncDownloadState2Db(entity);
		}
		return entity;
	}

	public DownloadEntity continuePausedDownload(DownloadEntity entity) {
		// Only entities with bit 4 set go back to state 1 and are written; all others are returned
		// untouched.
		if (entity != null && (entity.getmDownloadState() & 4) != 0) {
			entity.setmDownloadState(1);
			DownloadManager.getInstance().syncDownloadState2Db(entity);
		}
		return entity;
	}

	/**
	 * Pauses the task if it is still running, removes it from the
	 * downloading list and optionally deletes its apk.
	 */
	public void deleteATask(Context c, DownloadEntity entity, boolean removeApk) {
		// step1 pause
		if (entity.getmDownloadState() == 2
				|| entity.getmDownloadState() == 1) {
			Log.d(DownloadManager.class.getSimpleName(), "now pause "
					+ entity.getProgramName());
			pauseDownload(entity);
		}
		// step2 remove from download list
		Log.d(DownloadManager.class.getSimpleName(), "now remove "
				+ entity.getProgramName());
		// This also deletes the database row, so the task does not come back on the next
		// restoreDatas.
		deleteFromDownloading(entity);

		if (removeApk) {
			AndroidUtils.removeApk(c, entity);
		}
	}

	public boolean deleteFromInstalled(DownloadEntity entity) {
		// The row is deleted even when the entity is not in the list; the return value reports
		// only the list removal.
		db.delete(entity);
		return installedDatas.remove(entity);
	}

	public boolean deleteFromDownloading(DownloadEntity entity) {
		db.delete(entity);
		return downloadingDatas.remove(entity);
	}

	public void removeUninstalledApk(Context ctx) {
		List<DownloadEntity> entities = DownloadManager
				.getInstance()
				.getEntity(
						downloadingDatas,
						new int[] { 2, 16, 4, 1, 8 });
		// Holds the last state-2 entity met in list order.
		DownloadEntity shouldLastPauseEntity = null;
		if (entities != null && entities.size() > 0) {
			for (DownloadEntity e : entities) {
				// every task not in state 2: remove the apk and the record right away
				if (e.getmDownloadState() != 2) {
					deleteATask(ctx, e, true);
				} else {
					// the task in state 2 is removed last, below
					shouldLastPauseEntity = e;
				}
			}
		}
		if (shouldLastPauseEntity != null) {
			deleteATask(ctx,
					shouldLastPauseEntity, true);
		}
	}

	/**
	 * 查询是否在下载过程中，更新状态
	 */
	public boolean checkDownloadStatus(DownloadEntity entity) {
		boolean result = false;
		// getAllDatas puts downloading entries before installed ones, so a downloading copy wins.
		// With no match, the entity is reset to state 0 with zero progress and false is returned.
		DownloadEntity dbEntity = getEntity(getAllDatas(), entity);
		if (dbEntity != null) {
			entity.setmDownloadState(dbEntity.getmDownloadState());
			entity.setmMax(dbEntity.getmMax());
			entity.setmPosition(dbEntity.getmPosition());
			entity.setmProgress(dbEntity.getmProgress());
			result = true;
		} else {
			entity.setmDownloadState(0);
			entity.setmMax(0);
			entity.setmPosition(0);
			entity.setmProgress(0);
		}
		return result;
	}

	public List<DownloadEntity> getAllDatas() {
		List<DownloadEntity> alldatas = new ArrayList<DownloadEntity>();
		alldatas.addAll(downloadingDatas);
		alldatas.addAll(installedDatas);
		return alldatas;
	}

	public DownloadEntity getEntity(List<DownloadEntity> entities,
			DownloadEntity searchTarget) {
		if (AndroidUtils.isNotEmpty(entities)) {
			for (DownloadEntity entity : entities) {
				// Matching uses DownloadEntity.equals and returns the stored instance, not the
				// search target.
				if (entity.equals(searchTarget)) {
					return entity;
				}
			}
		}
		return null;
	}

	public DownloadEntity getEntityFromInstalled(DownloadEntity entity) {
		return getEntity(installedDatas, entity);
	}

	public DownloadEntity getEntityFromDownloading(DownloadEntity entity) {
		return getEntity(downloadingDatas, entity);
	}

	public boolean insert2Installed(DownloadEntity entity)
			throws WrongStateException {
		// Only state 32 may enter. An equal entry already present receives the new state and
		// progress, but nothing is written to the database and false is returned.
		if (entity.getmDownloadState() != 32) {
			throw new WrongStateException();
		}
		DownloadEntity entityFromList = getEntityFromInstalled(entity);
		if (entityFromList == null) {
			installedDatas.add(entity);
			syncDownloadState2Db(entity);
			return true;
		} else {
			entityFromList.setmDownloadState(entity.getmDownloadState());
			entityFromList.setmProgress(entity.getmProgress());
			entityFromList.setmPosition(entity.getmPosition());
			entityFromList.setmMax(entity.getmMax());
			return false;
		}
	}

	public boolean insert2Downloading(DownloadEntity entity)
			throws WrongStateException {
		// Any state except 32 is accepted. Values merged into an existing entry reach the database
		// only through a later syncDownloadState2Db.
		if (entity.getmDownloadState() == 32) {
			throw new WrongStateException();
		}
		DownloadEntity entityFromList = getEntityFromDownloading(entity);
		if (entityFromList == null) {
			downloadingDatas.add(entity);
			syncDownloadState2Db(entity);
			return true;
		} else {
			entityFromList.setmDownloadState(entity.getmDownloadState());
			entityFromList.setmProgress(entity.getmProgress());
			entityFromList.setmPosition(entity.getmPosition());
			entityFromList.setmMax(entity.getmMax());
			return false;
		}
	}

	public List<DownloadEntity> getEntity(List<DownloadEntity> entities,
			int state) {
		// Returns null for an empty input but an empty ArrayList when nothing matches, so callers
		// see two kinds of "no result".
		List<DownloadEntity> result = null;
		if (AndroidUtils.isNotEmpty(entities)) {
			result = new ArrayList<DownloadEntity>();
			for (DownloadEntity entity : entities) {
				if (entity.getmDownloadState() == state) {
					result.add(entity);
				}
			}
		}
		return result;
	}

	public List<DownloadEntity> getEntity(List<DownloadEntity> entities,
			int[] state) {
		List<DownloadEntity> result = null;
		if (AndroidUtils.isNotEmpty(entities)) {
			result = new ArrayList<DownloadEntity>();
			for (DownloadEntity entity : entities) {
				for (int i = 0; i < state.length; i++) {
					if (entity.getmDownloadState() == state[i]) {
						result.add(entity);
						// The break adds each entity at most once, even if the state array repeats
						// a value.
						break;
					}
				}

			}
		}
		return result;
	}

	public boolean checkNewVersionAtStartUp(Context c) {
		boolean result = false;
		// The loop stops at the first installed entry with a new version. An empty list yields
		// false.
		for (DownloadEntity entity : installedDatas) {
			if (entity.isHasNewVersion()) {
				result = true;
				break;
			} else {
				// The computed result is stored on the entity, so an entry already flagged skips
				// the hasNewVersion call on later runs.
				entity.setHasNewVersion(entity.hasNewVersion(ctx));
				if (entity.isHasNewVersion()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public void syncDownloadState2Db(DownloadEntity entity) {
		// Chooses update or insert by db.has.
		if (db.has(entity)) {
			db.update(entity);
		} else {
			db.insert(entity);
		}
	}

	/**
	 * Inner, non-static class, so creating one needs a DownloadManager instance; insert2Installed
	 * and insert2Downloading throw it on a state mismatch.
	 */
	public class WrongStateException extends Exception {

	}

	public void pauseAllAtStartUp() {
		for (DownloadEntity entity : downloadingDatas) {
			if (entity.getmDownloadState() == 2
					|| entity.getmDownloadState() == 1
					|| entity.getmDownloadState() == 16) {
				// pauseDownload leaves state 16 unchanged, so of the three states tested here only
				// 1 and 2 actually become 4.
				pauseDownload(entity);
			}
		}
	}

	public boolean hasNewVersion() {
		// Reads the database for any state-8 row; the in-memory lists are not consulted.
		List<DownloadEntity> datas = db.query(8);
		if (AndroidUtils.isNotEmpty(datas)) {
			return true;
		} else {
			return false;
		}
	}
}
