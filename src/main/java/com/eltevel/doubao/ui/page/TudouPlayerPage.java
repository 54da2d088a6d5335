/*
 * Plays a single video, or a list consumed one item at a time, inside a player page, and falls
 * back to another player when no playable address is found. A message with category 1 and code 20
 * selects the video, records it as watched, restores its saved position and calls onRequestUrl.
 * That method either dispatches a request message with code 200 or 201, or calls fetchUrl to get
 * the address directly over HTTP. fetchUrl first settles a user agent, kept in memory in sCachedUA
 * and in preferences mirrored by sPersistenceUA, then fetchUrlAndplay makes the request off the
 * calling thread and reports only through messages to mHandle. mHandle either plays the address or
 * logs an analytics event and dispatches a category 1, code -1 message; play events save positions
 * and, on completion, pass the remaining list on to play the next item.
 */
package com.eltevel.doubao.ui.page;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.GetTsUrlReqEntity;
import com.eltevel.doubao.model.entity.GetTsUrlResEntity;
import com.eltevel.doubao.model.entity.NewerVideosEntity;
import com.eltevel.doubao.model.entity.TsUrlEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.model.task.SoKuTask;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.R;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TudouPlayerPage extends BasePlayerPage implements MsgHandler{
	
	/**
	 * Message codes posted to mHandle by the fetch code; MSG_PLAY carries the address in obj, and
	 * the error codes carry a text that is copied into the logged event.
	 */
	private static final int MSG_FETCH_URL_ERROR_UNKONWN = 3;
	private static final int MSG_FETCH_UA_ERROR = 2;

	private static final int MSG_PLAY = 1;
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_PLAYER = true;
	@SuppressWarnings("unused")
	private static final boolean DEBUG_UA = false;
	@SuppressWarnings("unused")
	private static final boolean DEBUG_RESTORE_PLAY_CONTEXT = false;
	
	private static final String TAG = TudouPlayerPage.class.getSimpleName();
	
	public static final boolean CACHE_UA = true;
	/**
	 * Set by the first successful user agent fetch in this process; while it is non-null, fetchUrl
	 * skips the fetch and reuses it.
	 */
	public static String sCachedUA;
			
	public static final boolean PERSISTENCE_UA = true;
	/**
	 * Mirrors the "key_media_player_ua" preference: it is loaded in init, rewritten when a fetched
	 * user agent differs, and used as the fallback when a fetch fails.
	 */
	public static String sPersistenceUA;
	
	/**
	 * The item being played; mVideos holds the items still waiting, which findNext consumes from
	 * the end.
	 */
	private VideoItemEntity mVideo;
	private List<VideoItemEntity> mVideos;

	private boolean mPlayContextSaved;
	
	/**
	 * Values sent under "KEY_REASION" in PLAY_EVENT_ERROR events so the failure paths can be told
	 * apart.
	 */
	public final static String REASON_MEDIA_PLAYER_INTERNAL_ERROR = "REASON_MEDIA_PLAYER_INTERNAL_ERROR";
	public final static String REASON_FETCH_UA_ERROR = "REASON_FETCH_UA_ERROR";
	public final static String REASON_FETCH_URL_MP4_ERROR_UNKONWN = "REASON_FETCH_URL_MP4_ERROR_UNKONWN";
	public final static String REASON_FETCH_URL_TS_ERROR = "REASON_FETCH_URL_TS_ERROR";
	public final static String REASON_FETCH_URL_F4V_ERROR = "REASON_FETCH_URL_F4V_ERROR";
	public final static String REASON_FETCH_URL_MP4_ERROR_NO_URL = "REASON_FETCH_URL_MP4_ERROR_NO_URL";
	private static final int MSG_FETCH_URL_MP4_ERROR_NO_URL = 4;
	/**
	 * Created in init with no Looper argument, so it runs messages on the thread that built the
	 * page; the background fetch threads use it to get results back to that thread.
	 */
	private Handler mHandle;
	private HttpClient mClient = TudouHttpClient.getHttpClient();
	private IProviderPolicy mDbProvider;
	
	// -->>{{ video playing
	private static boolean PLAY_WITH_TS = false;
	// }}-- video playing
	private VideoItemEntity findNext() {
		// Removes and returns the last element, so a list is played from its end. For example,
		// with items A, B, C this returns C and leaves A, B; the completion event in onPlayEvent
		// then sends that list back to play B. Returns null for a null or empty list.
		VideoItemEntity v = null;
		// 临时处理可查看下一集
		if (mVideos != null && mVideos.size() > 0) {
			// flurry
			FlurryUtil.logEvent("VIDEO_CLICKED_AUTO_NEXT");
			v = mVideos.remove(mVideos.size() - 1);
		}

		return v;
	}
	private void logWatchedVideo(VideoItemEntity v) {
		// The previous position is kept only when exactly one row exists for the code; with no row
		// or several it starts from 0. The cursor is closed either way before the new row is
		// written.
		Cursor c = mDbProvider.queryWatchedVideo(v.getCode());
		int lastWatchPosition = 0;
		if (c != null) {
			if (c.getCount() == 1) {
				if (c.moveToFirst()) {
					int idx = c.getColumnIndex("lastPlayPosition");
					lastWatchPosition = c.getInt(idx);
				}
			}
		}
		if (c != null)
			c.close();
		
		// 维护数据库
		WatchedVideoItemEntity e = new WatchedVideoItemEntity();
		e.fillWitchVideo(v);
		e.setLastWatchTime(System.currentTimeMillis());
		e.setLastWatchPosition(lastWatchPosition);
		mDbProvider.insertWatchedVideo(e);
	}

	public TudouPlayerPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TudouPlayerPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TudouPlayerPage(Context context) {
		this(context, null);
	}
	private void init(){
		// Loads the persisted user agent once per process, since sPersistenceUA is static and is
		// read from preferences only while it is null.
		if (PERSISTENCE_UA) {
			if (sPersistenceUA == null) {
				SharedPreferences sp = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
				String lastFetchedUa = sp.getString("key_media_player_ua", null);
				if (lastFetchedUa != null) {
					sPersistenceUA = lastFetchedUa;
				}
			}
		}

		setOnLoadingListener(new ILoadingComp.OnLoadingListener() {

			@Override
			public boolean hasMore() {
				return true;
			}

			// Called when loading is requested again, with idx as the play position. A position
			// over 1000 is saved first so the replay can resume there, and then the address is
			// requested again.
			@Override
			public void onRequestLoadingMore(int page, int idx) {
				// only positions beyond one second are saved
				if (idx > 1000) {
					TudouLog.d(TAG, "positionWhenError: " + idx);								   
					mLastPosition = idx;
					onSavePlayPosition(mLastPosition);
				}
				onRequestUrl();
			}
		});		
		
		mDbProvider = ProviderImpl.getInstance(getContext().getApplicationContext());
		

		
		mHandle = new Handler(){
			 
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_PLAY: {
					final String url = (String) msg.obj;
					KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
					// While the screen is locked, the address is wrapped in mPendingPlay instead
					// of being played now.
					if (km.inKeyguardRestrictedInputMode()) {
						// 当前是锁屏模式，可以根据实际需求进行处理，这里可采取不进行播放（抛弃） 或
						// 录入到某个地方，等退出锁屏模式后便可以进行播放处理
						mPendingPlay = new Runnable() {
							@Override
							public void run() {
								playVideo(url);
							}
						};
					} else {
						playVideo(url);
					}
					break;
				}
				// Each of the three error cases logs a PLAY_EVENT_ERROR event with its reason and
				// the text from msg.obj, then dispatches the category 1, code -1 message.
				case MSG_FETCH_UA_ERROR: {
					// flurry start
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("KEY_REASION", REASON_FETCH_UA_ERROR);
					parameters.put("KEY_TEXT", (String) msg.obj);
					FlurryUtil.logEvent("PLAY_EVENT_ERROR", parameters);
					// flurry end
					// play failed, fallback to web player.
					Msg m = new Msg(1, -1, null);
					MsgDispatcher.getInstance().rootHandle(TudouPlayerPage.this, m);
					break;
				}
				case MSG_FETCH_URL_ERROR_UNKONWN: {
					String text = (String) msg.obj;
					// flurry start
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("KEY_REASION", REASON_FETCH_URL_MP4_ERROR_UNKONWN);
					parameters.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
					parameters.put("KEY_TEXT", text);
					FlurryUtil.logEvent("PLAY_EVENT_ERROR", parameters);
					// flurry end
					// play failed, fallback to web player.
					Msg m = new Msg(1, -1, null);
					MsgDispatcher.getInstance().rootHandle(TudouPlayerPage.this, m);
					break;
				}
				case MSG_FETCH_URL_MP4_ERROR_NO_URL: {
					String text = (String) msg.obj;
					// flurry start
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("KEY_REASION", REASON_FETCH_URL_MP4_ERROR_NO_URL);
					parameters.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
					parameters.put("KEY_TEXT", text);
					FlurryUtil.logEvent("PLAY_EVENT_ERROR", parameters);
					// flurry end
					// play failed, fallback to web player.
					Msg m = new Msg(1, -1, null);
					MsgDispatcher.getInstance().rootHandle(TudouPlayerPage.this, m);
					// Only the no-address case also shows a notice and starts
					// TransferCodecAsyncTask with the video id, after the fallback message has
					// been dispatched.
					Toast.makeText(getContext(), R.string.wait_viedo_transfer_codec, Toast.LENGTH_LONG).show();
					
					new TransferCodecAsyncTask().execute(mVideo.getId());
					break;
				}
				}
			}
			
		};
		
	};
	@Override
	protected void onPlayEvent(int what ,int extra ,Object extraObj) {
		// Flurry
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("KEY_ITEM_CODE", mVideo.getCode());
		switch (extra) {
		case 2: {
			FlurryUtil.logEvent("PLAY_EVENT_PAUSE", parameters);
			break;
		}
		case 1: {
			
			// save play position into database.
			onSavePlayPosition(mVideo.getTotalTime());
			
			if (mVideos != null && mVideos.size() > 0) {
				// 自动播放下一集功能
				MsgDispatcher.getInstance().rootHandle(this,
						new Msg(1, 20, mVideos));
				Toast.makeText(getContext(), "正在缓冲下一集，请稍后..", Toast.LENGTH_SHORT).show();
			} else {
				// nothing left to play
				MsgDispatcher.getInstance().rootHandle(this,new Msg(1, 
						1003, null));
			}
			FlurryUtil.logEvent("PLAY_EVENT_COMPLETE", parameters);
			break;
		}
		case 0: {
			// flurry start
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("KEY_REASION", REASON_MEDIA_PLAYER_INTERNAL_ERROR);
			paras.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
			paras.put("KEY_TEXT", "");
			FlurryUtil.logEvent("PLAY_EVENT_ERROR", paras);
			// flurry end
			break;
		}
		case 4: {
			Map<String, String> params = new HashMap<String, String>();
			// extraObj must be an Integer here. It is divided by 1000 with integer division, so
			// 95800 is logged as "95".
			params.put("KEY_VALUE", (((Integer) extraObj).intValue() / 1000) + "");
			FlurryUtil.logEvent("PLAY_EVENT_SEEK", params);
			break;
		}
		}
	}
	@Override
	protected String getLogTag() {
		return TAG;
	}
	@Override
	public boolean canHandle(IMsg msg) {
		// Accepts category 1 with code 20 (select a video) and, for any other category, codes 200
		// and 201 (address responses); anything else is left to the base class.
		boolean ok = false;
		int code = msg.getCode();
		if (1 == msg.getCategory()) {
			if (20 == code) {
				ok = true;
			}
		} else {
			if (200 == code || 201 == code) {
				ok = true;
			}
		}
		ok = ok || super.canHandle(msg);
		return ok;
	}
	@Override
	public boolean handle(IMsg msg, int layer) {
		boolean handled = false;
		// The base class gets the message first, and this class acts only when the base class
		// declined it.
		handled = super.handle(msg, layer);
		if (!handled) {
			int code = msg.getCode();
			if (1 == msg.getCategory()) {
				if (20 == code) {
					Object data = msg.getData();
					// data may be a NewerVideosEntity, a List or a single VideoItemEntity; with
					// either list form, findNext pops the last item and keeps the rest in mVideos.
					if (data instanceof NewerVideosEntity) {	
						NewerVideosEntity newerVideos = (NewerVideosEntity) data;
						mVideos = newerVideos.mVideos;
						
						mVideo = findNext();
					} else if (data instanceof List<?>) {
						mVideos = (List<VideoItemEntity>) data;
						mVideo = findNext();
					} else {
						mVideo = (VideoItemEntity) data;
					}

					// The video is marked watched and its row is written, keeping any saved
					// position. That position and the total time are then loaded into
					// mLastPosition and mTotalTime before the address request starts.
					if (!mVideo.isHasWatched()) {
						mVideo.setHasWatched(true);
					}
					logWatchedVideo(mVideo);
					updateLastWatchedVideo();
					onRequestUrl();
					handled = true;
				}
			} else {
				if (200 == code || 201 == code) {
					GetTsUrlResEntity entity2 = (GetTsUrlResEntity) ((Response) msg.getData()).getData();

					// Takes the first entry whose url is non-empty. If none qualifies, url holds
					// the url of the last non-null entry (possibly null), or stays "" when there
					// are no non-null entries.
					String url = "";
					List<TsUrlEntity> urls = entity2.getUrls();
					
					int size = 0;
					if (urls != null) {
						size = urls.size();
					}
					for (int i = 0; i < size; i++) {
						TsUrlEntity e = urls.get(i);
						if (e != null) {
							url = e.getUrl();
							if (!TextUtils.isEmpty(url)) {
								// just find the first not null url.
								TudouLog.d(TAG, "use video encodec:" + e.getSt());
								break;
							}
						}
					}

					if (url == null || !(url.matches("^http[s]?://.*") || url.matches("^rtsp://.*"))) {
						// fallback process
						// flurry start
						Map<String, String> parameters = new HashMap<String, String>();
						if (code == 201) {
							parameters.put("KEY_REASION", REASON_FETCH_URL_F4V_ERROR);
						} else if (code == 200) {
							parameters.put("KEY_REASION", REASON_FETCH_URL_TS_ERROR);
						}
						parameters.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
						String text = "url: " + url;
						parameters.put("KEY_TEXT", text);
						FlurryUtil.logEvent("PLAY_EVENT_ERROR", parameters);
						// flurry end
						TudouLog.e(TAG, "invalid url: " + url);
						TudouLog.i(TAG, "try with web player (flash player).");
						// play failed, fallback to web player.
						Msg m = new Msg(1, -1, null);
						MsgDispatcher.getInstance().rootHandle(TudouPlayerPage.this, m);
						handled = true;
					} else {
						playVideo(url);
						handled = true;
					}

				}
			}
			// Once this class has handled the message, the returned value becomes the base class's
			// answer to a second handle call with the same message.
			if(handled) handled = super.handle(msg, layer);
		}
		return handled;
	}
	protected void updateLastWatchedVideo() {
		// Updates mLastPosition and mTotalTime only when exactly one row exists; otherwise both
		// keep their previous values.
		Cursor c = mDbProvider.queryWatchedVideo(mVideo.getCode());
		if (c != null) {
			if (c.getCount() == 1) {
				if (c.moveToFirst()) {
					int idx = c.getColumnIndex("lastPlayPosition");
					mLastPosition = c.getInt(idx);
					idx = c.getColumnIndex("totalTime");
					mTotalTime = c.getLong(idx);
				}
			}
		}
		if (c != null)
			c.close();
	}
	@Override
	protected void onRequestUrl() {
		// Loading is shown before any of the three request routes starts.
		startLoadingMore(-1, -1);

		// When PLAY_WITH_TS is set, a code 200 request is dispatched; otherwise USE_SELF_PLAYER
		// chooses between a code 201 request and the direct fetch in fetchUrl. In non-release
		// mode, a non-empty "tudou.playsorce.st" property overrides the st value of the request.
		if (PLAY_WITH_TS) {
			GetTsUrlReqEntity reqEntity = new GetTsUrlReqEntity();
			reqEntity.setItems(mVideo.getCode());
			if (!App.getInstance().isReleaseMode()) {
				String tudouSt = PropertiesActivity.getDefaultProperties(getContext()).getProperty(
						"tudou.playsorce.st");
				if (!TextUtils.isEmpty(tudouSt)) {
					reqEntity.setSt(tudouSt);
					TudouLog.w(TAG, "force tudou st: " + tudouSt);
				}
			}

			Msg m = new Msg(2, 200, reqEntity);
			MsgDispatcher.getInstance().rootHandle(this, m);
		} else {	
			if(!DouBaoApplication.USE_SELF_PLAYER){
				TudouLog.d(TAG,"use system mediaplayer.");
				fetchUrl();
			}else{	
				TudouLog.d(TAG,"use self mediaplayer.");
				GetTsUrlReqEntity reqEntity = new GetTsUrlReqEntity();
				reqEntity.setItems(mVideo.getCode());
				if (!App.getInstance().isReleaseMode()) {
					String tudouSt = PropertiesActivity.getDefaultProperties(getContext()).getProperty(
							"tudou.playsorce.st");
					if (!TextUtils.isEmpty(tudouSt)) {
						reqEntity.setSt(tudouSt);
						TudouLog.i(TAG, "force tudou st: " + tudouSt);
					}
				}
				Msg m = new Msg(2, 201, reqEntity);
				MsgDispatcher.getInstance().rootHandle(this, m);
			}
			
		}
		// PLAY_EVENT_START is logged on each request, whichever route was taken.
		Map<String, String> params = new HashMap<String, String>();
		params.put("KEY_ITEM_CODE", mVideo.getCode());
		FlurryUtil.logEvent("PLAY_EVENT_START", params);

	}
	protected void fetchUrl() {
		// Timeouts are in milliseconds. They drop from 10000 to 2000 when a persisted user agent
		// exists, because a failed fetch can then fall back to it.
		int connectTimeout = 10000;
		int socketTimeout = 10000;
		if (CACHE_UA) {
			if (sCachedUA == null) {
				if (CACHE_UA && PERSISTENCE_UA && sPersistenceUA != null) {
					connectTimeout = 2000;
					socketTimeout = 2000;
				}
				startLoadingMore(0, 0);
				PlayUAGetThread t = new PlayUAGetThread(new PlayUAGetThread.Callback() {
					
					@Override
					public void onUAResult(String ua) {
						// The fetched user agent becomes the cache. It is written to preferences
						// only when it differs from the persisted one, and UA_UPDATE is logged
						// only when an older value existed and changed.
						sCachedUA = ua;
						if (PERSISTENCE_UA && sPersistenceUA != null && sPersistenceUA.equals(sCachedUA)) {
							TudouLog.d(TAG, "fetched ua is same as saved. ignore.");
						} else {
							String oldUA = sPersistenceUA;
							SharedPreferences sp = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
							// set saved ua
							sp.edit().putString("key_media_player_ua", ua).commit();
							sPersistenceUA = ua;

							if (oldUA != null) {
								if (!oldUA.equals(sCachedUA)) {
									Map<String, String> params = new HashMap<String, String>();
									params.put("KEY_OLD_UA", oldUA);
									params.put("KEY_NEW_UA", sCachedUA);
									FlurryUtil.logEvent("UA_UPDATE", params);
								}
							}
						}
						fetchUrlAndplay(ua);
					}
					@Override
					public void onUAError(int code, String text) {
						// Without a persisted value to fall back on, the failure goes to mHandle
						// as MSG_FETCH_UA_ERROR with the callback's text.
						if (PERSISTENCE_UA && sPersistenceUA != null) {
							// fallback to persistenced ua.
							fetchUrlAndplay(sPersistenceUA);
						} else {
							Message msg = mHandle.obtainMessage(MSG_FETCH_UA_ERROR);
							msg.arg1 = 0;
							msg.obj = text;
							mHandle.sendMessage(msg);
						}
					}
				}, connectTimeout, socketTimeout);
				t.start();
			} else {
				// With a cached UA, the request runs on a background thread.
				final String cachedUA = sCachedUA;
				new Thread(new Runnable() {
					@Override
					public void run() {
						fetchUrlAndplay(cachedUA);
					}
				}).start();
			}
		}
	}
	/**
	 * Fetches the play url with the given user agent and posts the result to the handler.
	 * 
	 * @param ua user agent used for the request
	 */
	@SuppressWarnings("deprecation")
	protected void fetchUrlAndplay(final String ua) {
		// fetchUrl starts this on a new Thread or from the PlayUAGetThread callbacks; it does
		// blocking network I/O and reports only by posting to mHandle.
		try {
			String url = "";
			String itemCode = mVideo.getCode();

			// can't contain some parameter, such as # etc, will cause error,
			// convert to escaped may be best.
			String tUrl2 = "http://apitest.example/v3/gw?method=item.v2url&appKey=myKey&st=10&items="
					+ mVideo.getCode();

			String tUrl = SoKuTask.HOST + "/v5/item.v2url/3/YOUR_APP_KEY/json/?st=10&items="
					+ itemCode;

			URI uri = new URI(tUrl);
			HttpUriRequest req = new HttpGet(uri);
			// The user agent is set on mClient's parameters, so it stays in effect for later
			// requests made with that client.
			mClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, ua);
			TudouLog.d(TAG, "url: " + uri.toString());
			HttpResponse res = mClient.execute(req);
			String strResult = EntityUtils.toString(res.getEntity(), "utf-8");

			strResult = strResult.trim(); // important!!
			try {
				// Expects {"multiResult":{"results":[{"url":...}]}} and takes only the first
				// result; a missing key, an empty array or a wrong type leaves url null.
				JSONObject objt = new JSONObject(strResult);
				objt = objt.getJSONObject("multiResult");
				JSONArray array = objt.getJSONArray("results");

				objt = (JSONObject) array.get(0);
				url = objt.getString("url");

			} catch (JSONException e) {
				TudouLog.e(TAG, "JSONException", e);
				url = null;
			} catch (Exception e) {
				TudouLog.e(TAG, "Exception", e);
				url = null;
			}
			

			if (url != null)
				url = url.trim();
			// A null or blank address posts MSG_FETCH_URL_MP4_ERROR_NO_URL. A non-empty one posts
			// MSG_PLAY without any check on its scheme.
			if (url == null || url.length() == 0) {
				TudouLog.e(TAG, "invalid play url: " + url);
				Message msg = mHandle.obtainMessage(MSG_FETCH_URL_MP4_ERROR_NO_URL);
				msg.arg1 = 0;
				msg.obj = "Invalid URL. itemCode: " + itemCode + "\turl: " + url;
				mHandle.sendMessage(msg);

			} else {
				Message msg = mHandle.obtainMessage(MSG_PLAY);
				msg.obj = url;
				mHandle.sendMessage(msg);
			}
		} catch (IOException e) {
			// Network or URI failures post MSG_FETCH_URL_ERROR_UNKONWN with the exception name as
			// its text.
			TudouLog.d(TAG, "IOException", e);
			Message msg = mHandle.obtainMessage(MSG_FETCH_URL_ERROR_UNKONWN);
			msg.arg1 = 0;
			msg.obj = "IOException";
			mHandle.sendMessage(msg);
		} catch (URISyntaxException e) {
			TudouLog.e(TAG, "URISyntaxException", e);
			Message msg = mHandle.obtainMessage(MSG_FETCH_URL_ERROR_UNKONWN);
			msg.arg1 = 0;
			msg.obj = "URISyntaxException";
			mHandle.sendMessage(msg);
		}
	}
	@Override
	public void onError(IMsg msg) {
		// Acts only on responses to the code 200 and 201 requests whose error code is 1 or 4;
		// other errors are ignored here. The fallback message is dispatched before the event is
		// logged.
		Response res = (Response) msg.getData();
		int code = res.getCode();
		IResponse.IError err = res.getError();
		if (200 == code || 201 == code) {
			if (1 == err.getCode() || 4 == err.getCode()) {
				TudouLog.e(TAG, "IOException when fetch url");
				TudouLog.i(TAG, "try with web player (flash player).");
				// play failed, fallback to web player.
				Msg m = new Msg(1, -1, null);
				MsgDispatcher.getInstance().rootHandle(TudouPlayerPage.this, m);
				
				// flurry start
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("KEY_REASION", REASON_FETCH_URL_TS_ERROR);
				
				parameters.put("KEY_TEXT", "IError.ERROR_IO_EXCETION");
				parameters.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
				
				FlurryUtil.logEvent("PLAY_EVENT_ERROR", parameters);
				// flurry end
				
			}
		} 
	}
	@Override
	protected void onSavePlayPosition(long lastPosition) {
		TudouLog.d(TAG, "play positon: " + lastPosition);
		WatchedVideoItemEntity e = new WatchedVideoItemEntity();
		e.fillWitchVideo(mVideo);
		// Position and duration are set only for a positive position; with 0, the row gets only
		// the video fields and the watch time.
		if (0 < lastPosition) {
			e.setLastWatchPosition(lastPosition);
			e.setTotalTime(getDuration());
		}
		e.setLastWatchTime(System.currentTimeMillis());
		mDbProvider.insertWatchedVideo(e);
		
	}
	@Override
	protected int onGetLastPlayPosition() {
		// Reloads from the database on each call; if no single row matches, the previous
		// mLastPosition is returned.
		updateLastWatchedVideo();
		return mLastPosition;
	}

}
