/*
 * Application subclass that sets up the shared components at startup and installs its own task and
 * ambassador factories. It also starts a background check of collected programs for updates. That
 * check sends the collection's album ids over HTTP and copies the returned site counts into the
 * stored programs. It sets the static hasNewVersion flag when a play count has grown. On shutdown,
 * download data is saved and the package receiver is unregistered before the superclass closes.
 */
package com.eltevel.videostore;

import android.os.AsyncTask;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.model.task.parser.SourceSiteParser;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.doubao.util.HttpUtils;
import com.eltevel.doubao.util.StringUtils;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.download.fw.DownloadManager;
import com.eltevel.videostore.entity.DoubaoDetailEntity4VideoStore;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.RssUpdateRspEntity;
import com.eltevel.videostore.fw.VSAmbassador;
import com.eltevel.videostore.fw.VSTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class VSApplication extends DouBaoApplication {
	
	public static final String PACKAGE_NAME = "com.eltevel.videostore";
	public static final String VS_SHAREDPREF = "vsSharedPref";
	public static final String VS_HAS_INSTALL = "vsFirstInstall";
	public static final String HAS_ACTIVATED = "hasActivated";
	public static final String COLLECTION_NOTIFY = "needNotify";	// 收藏更新标志
	public static final String DOWNLOAD_TOAST_COUNT = "download_toast_count";
	public static final int SOURCE_TYPE_INT = 6;

	private static final String TAG = VSApplication.class.getSimpleName();
	private static final String ROOT_LOG_TAG = "videostore";
	
	public static final int DOWNLOAD_DEFAULT_COUNT = 8;
	
	//记录详情页数据体
	public static DoubaoDetailEntity4VideoStore doubaoDetail;
	
	//判断是否正在下载
	public static boolean isAsyncDownloadRunning = false;
	
	static {
		sMode = 1;
	}
	
	public static boolean hasNewVersion = false;	// 是否有新版本更新
	public static boolean hasCheckedNewVersion = false;	// 是否已经检查过新版本更新
	
	@Override
	public void onCreate() {
		// The superclass setup runs first, and the components below are then created in dependency
		// order.
		super.onCreate();
		ImageWorkWrapper.getInstance(this, getLruSize(),
				R.drawable.doubao_bg);
		// Must come before startCheckRssUpdate, whose background task reads and writes through
		// ProviderImplEx.
		ProviderImplEx.initInstance(getApplicationContext());
		// Creating the checker with the application object keeps its package receiver registered
		// for the app's lifetime.
		PackageChecker.getInstance(this);
		// initInstance must run before any DownloadManager.getInstance call.
		DownloadManager.initInstance(this);
		DownloadManager.getInstance().pauseAllAtStartUp();
		startCheckRssUpdate();
	}
	
	/** 订阅更新提醒 */
	private void startCheckRssUpdate() {
		// doInBackground runs off the UI thread and returns null. No result is posted back, so
		// hasNewVersion is the only output.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				List<ProgramEntity> rssEntity = ProviderImplEx.getInstance(
						"tbl_collection").queryProgram();
				// Only programs with a non-empty album id are sent, and requested stays
				// index-aligned with albumIds. For a collection [A "x", B no id, C "z"], albumIds
				// is ["x","z"], requested is [A,C], and key "1" pairs with C.
				if (AndroidUtils.isNotEmpty(rssEntity)) {
					List<String> albumIds = new ArrayList<String>();
					List<ProgramEntity> requested = new ArrayList<ProgramEntity>();
					for (ProgramEntity program : rssEntity) {
						String albumid = program.getAlbumId();
						if (!StringUtils.isEmpty(albumid)) {
							albumIds.add(albumid);
							requested.add(program);
						}
					}
					if (AndroidUtils.isNotEmpty(albumIds)) {
						RssUpdateRspEntity rsp = new RssUpdateRspEntity(
								albumIds);
						String url = "http://api.videosite.example/doubao/soku/progUpdates";
						String temp = HttpUtils.getConnect(url + rsp.toString());
						// parseJson fills rsp.sourceSites; if it fails, nothing is updated.
						boolean succeed = HttpUtils.parseJson(rsp, temp,
								new SourceSiteParser());
						if (succeed && AndroidUtils.isNotEmpty(rsp.sourceSites)) {
							// Sites are keyed by the decimal index string ("0", "1", ...) and
							// paired with the requested programs by position. The loop stops at
							// whichever list is shorter.
							for (int i = 0; i < rsp.sourceSites.size()
									&& i < requested.size(); i++) {
								List<SourceSiteEntity> sites = rsp.sourceSites
										.get(i + "");
								ProgramEntity program = requested.get(i);
								ProgramHistoryEntity history = program.getDefaultSourceEntity();
								// Skipped when the program has no default source or the response
								// has no sites at this index.
								if(history != null && AndroidUtils.isNotEmpty(sites)) {
									for(SourceSiteEntity site : sites) {
										// Only the first site whose name equals the stored
										// new-site name is used, and the loop breaks after it.
										if(site.sourceSite.equals(history.getNewSiteData().sourceSite)) {
											history.getNewSiteData().playCount = site.playCount;
											history.getNewSiteData().trailCount = site.trailCount;
											history.getNewSiteData().extraCount = site.extraCount;
											history.getNewSiteData().latest = site.latest;
											// Writes the program back to tbl_collection once the
											// counts have been copied.
											ProviderImplEx.getInstance(
													"tbl_collection").updateProgram(program);
											if(history.getOldSiteData() != null) {
												// Old play count 10 and new 12 give 2, so the flag
												// is set. An equal or lower count leaves it as it
												// is, and nothing in this class clears it.
												int newCount = history.getNewSiteData().playCount - history.getOldSiteData().playCount;
												if(newCount > 0) {
													hasNewVersion = true;
												}
											}
											break;
										}
									}
									
								}
							}
						}
					}
				}
				return null;
			}

		}.execute();
	}
	
	@Override
	protected void initTaskFactory() {
		TaskFactory.getInstance().setFactory(new VSTaskFactory());
	}

	@Override
	protected void initAmbassadorFactory() {
		// The policy argument is ignored, and every call returns a new VSAmbassador.
		AmbassadorFactory.getInstance().setFactory(
				new AmbassadorFactory.IAmbassadorFactory() {

					@Override
					public IAmbassador createAmbassador(AmbassadorFactory.Policy p) {
						return new VSAmbassador();
					}
				});
	}

	@Override
	public String getLogTag() {
		return ROOT_LOG_TAG;
	}

	@Override
	public void closeApplication() {
		// Download data is saved before the receiver is removed and before the superclass shutdown
		// runs last.
		DownloadManager.getInstance().saveDatas();
		PackageChecker.getInstance(this).close();
		super.closeApplication();
	}
}
