/*
 * Builds analytics event records and either stores each one locally through the shared
 * SQLiteManager or hands it at once to an EventRunnable on a new thread. startNew must run first.
 * It fills the static Profile fields with app and device details, creates the global session id if
 * none exists, obtains the SQLiteManager and starts a repeating timer that runs MyTime. Each event
 * method refreshes network and operator data and copies Profile fields, a timestamp and the login
 * status into a fresh DataStat. It then picks storage or immediate hand-off by event type. All
 * state is static, so every caller shares one context, one timer and one held suspend record.
 */
package com.youku.YKAnTracker;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Profile;
import com.youku.YKAnTracker.db.dao.SQLiteManager;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.runnable.EventRunnable;
import com.youku.YKAnTracker.runnable.MyTime;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.F;
import com.youku.YKAnTracker.tool.SessionUnitil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该类实现收集数据的相关事件
 */
public class BaseTracker{

	/**
	 * Null until startNew runs; every storing path checks it and silently drops the record if
	 * startNew was never called.
	 */
	public static SQLiteManager sqLiteManager;
	private static TimerTask mTimerTask;
	private static Timer mTimer;
	public static Context context;
	/**
	 * Set to true only at the moment a new timer task is scheduled.
	 */
	public static Boolean ISAPPSTART=false;
	/**
	 * 1200000 ms is 20 minutes between timer runs.
	 */
	private  static int sendTime=1200000;
	/**
	 * Record built by appHomeKey on suspend and kept only in memory until backToFrontRequest
	 * stores it; each later suspend overwrites it.
	 */
	private static DataStat appHomeKeyStat;
	
	
	public static int getSendTime() {
		return sendTime;
	}

	/**
	 * No range check here: a zero or negative period makes scheduleAtFixedRate throw
	 * IllegalArgumentException the next time startTimer schedules.
	 */
	public static void setSendTime(int sendTime) {
		BaseTracker.sendTime = sendTime;
	}

	private static void startTimer(){
		// Scheduling happens once per timer task (MyTime clears ISAPPSTART after its first run).
		// Repeated startNew calls, or a later setSendTime, do not change a running schedule.
		if(mTimerTask == null){
			if (mTimer == null) {
				mTimer = new Timer();
			}
			if (mTimerTask == null) {
				mTimerTask = new MyTime(context);
			}
			ISAPPSTART=true;
			// First run after 3000 ms, then at fixed-rate steps of getSendTime() from that start:
			// with the default period, runs fall at 3 s, 20 min 3 s, 40 min 3 s and so on.
			mTimer.scheduleAtFixedRate(mTimerTask, 1000*3, getSendTime());
		}
		
	}
	/**
	 * 取消定时发送
	 */
	protected static void stopTimer() {

		// A cancelled Timer rejects new tasks with IllegalStateException, so both fields are reset
		// to null and a later startNew builds a fresh Timer and MyTime.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		
		
	}

	/**
	 * 启动一次KEY,数据收集耳目一新
	 * 
	 * @param pid
	 * @param guid
	 * @param versionName
	 * @param versionCode
	 */
	public static void startNew(Context context,String pid, String guid, String uuid,String versionName, String versionCode) {
		Profile.pid = pid;
		Profile.guid = guid;
		// getAutoInitInfo, called next, can replace this value with a saved or generated id when
		// both ANDROID_ID and IMEI are empty.
		Profile.UUID=uuid;
		Profile.versionName = versionName;
		Profile.versionCode = versionCode;
		
		// Runs before the static context is assigned, so it works only from the parameter; the
		// static field is set afterwards for the SQLiteManager call and the timer task.
		BaseTracker.getAutoInitInfo(context);
		BaseTracker.context=context;
		
		// A global session id survives repeated startNew calls; only a null or empty value is
		// replaced.
		if (SessionUnitil.globle_session==null||"".equals(SessionUnitil.globle_session)) {
			SessionUnitil.globle_session=SessionUnitil.creatglobleSession();
		}
		sqLiteManager = SQLiteManager.getInstance(BaseTracker.context);
		
		// Must come after the context assignment, since MyTime is built with the static context.
		startTimer();
	}

	/**
	 * 初始化 BASEINFO
	 */
	public static void InitBaseInfo() {
		// Called at the start of every event method, so each record carries the network type and
		// operator at event time rather than at startup.
		Profile.NETWORK = CommonUnitil.getNetTypeName();
		Profile.OPERATOR = CommonUnitil.getOperate();
	}
	
	/**
	 * 获取硬件信息
	 * @param context
	 */
	private static void getAutoInitInfo(Context context) {
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final TelephonyManager mTMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Brand, model, IMEI and SIM serial pass through F.URLEncoder; OS version and ANDROID_ID
		// are stored as returned.
		Profile.BRAND=F.URLEncoder(android.os.Build.BRAND);
		Profile.BTYPE=F.URLEncoder(android.os.Build.MODEL);
		Profile.OS_VER=android.os.Build.VERSION.RELEASE;
		Profile.HT=F.getScreenHeight(context);
		Profile.WT=F.getScreenWidth(context);
		Profile.IMEI = F.URLEncoder(mTMgr.getDeviceId());
		Profile.IMSI = F.URLEncoder(mTMgr.getSimSerialNumber());
		Profile.DEVICEID = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When Wi-Fi reports no MAC, Profile.MAC keeps whatever value it already held.
		if (wifi.getConnectionInfo().getMacAddress() != null) {
			Profile.MAC = wifi.getConnectionInfo().getMacAddress();
		}
		// 如果id和imei都为空，请生成一个唯一id，并保存设定UUID
		if ((Profile.DEVICEID == null || Profile.DEVICEID.equals(""))
				&& (Profile.IMEI == null || Profile.IMEI.equals(""))) {
			// A value already saved in preferences wins, so the same fallback id is reused on
			// later launches; a new one is made only when none is stored.
			Profile.UUID=F.getPreference(context, "UUID");
			if(Profile.UUID==null || "".equals(Profile.UUID)){
				// The fallback id is the MD5 of the current epoch milliseconds as a decimal
				// string, saved under the "UUID" preference key.
				Profile.UUID=F.md5(System.currentTimeMillis()+"");
				F.savePreference(context, "UUID",Profile.UUID);
			}
		}
	}
	
	
	/**
	 * 定义应用相关事件
	 * @param type
	 * @param isLogin
	 */
	protected static void appEvent(String type,Boolean isLogin){
		DataStat app = new DataStat();
		BaseTracker.InitBaseInfo();
		app.net = Profile.NETWORK;
		app.operator = Profile.OPERATOR;
		app.position=Profile.POSITION;
		app.time=CommonUnitil.creatTime();
		// isLogin is auto-unboxed here and in every event method, so passing null throws
		// NullPointerException.
		if(isLogin){
			app.status="login";
		}else{
			app.status="guest";
		}
		app.type = type;
		// Only the A1002 exit record is stored for the timer to pick up later; every other type is
		// handed to an EventRunnable on its own new thread straight away.
		if(type.equals("A1002")){
			if (BaseTracker.sqLiteManager != null) {
				BaseTracker.sqLiteManager.add(app);
			}
		}else{
			new Thread(new EventRunnable(app)).start();
		}

			
		
	}
	
	/**
	 * 定义应用相关事件
	 * @param type
	 * @param isLogin
	 */
	protected static void appHomeKeyBack(String type,Boolean isLogin){
		DataStat app = new DataStat();
		BaseTracker.InitBaseInfo();
		app.net = Profile.NETWORK;
		app.operator = Profile.OPERATOR;
		app.position=Profile.POSITION;
		app.time=CommonUnitil.creatTime();
		if(isLogin){
			app.status="login";
		}else{
			app.status="guest";
		}
		app.type = type;
		
		backToFrontRequest(app);
		
	}
	
	
	/**
	 * 定义应用相关事件
	 * @param type
	 * @param isLogin
	 */
	protected static void appHomeKey(String type,Boolean isLogin){
		DataStat app = new DataStat();
		BaseTracker.InitBaseInfo();
		app.net = Profile.NETWORK;
		app.operator = Profile.OPERATOR;
		app.position=Profile.POSITION;
		app.time=CommonUnitil.creatTime();
		if(isLogin){
			app.status="login";
		}else{
			app.status="guest";
		}
		app.type = type;
		// Nothing is stored or handed off here; the record waits in appHomeKeyStat until
		// backToFront.
		appHomeKeyStat=app;
		
	}
	
	/**
	 * This stores the held suspend record, then sends the A1004 record. Nothing is stored if
	 * suspend was never called. The record is not cleared, so a repeated call stores the same
	 * record again.
	 */
	private static void backToFrontRequest(DataStat app){
		if (BaseTracker.sqLiteManager != null && appHomeKeyStat != null) {
			BaseTracker.sqLiteManager.add(appHomeKeyStat);
		}
		new Thread(new EventRunnable(app)).start();
	}
	
	
	/**
	 * 定义页面相关事件
	 * @param page
	 * @param type
	 * @param isLogin
	 */
	protected static void pageEvent(String sessionid,String type,String page,Boolean isLogin){
		DataStat page_v = new DataStat();
		BaseTracker.InitBaseInfo();
		page_v.net = Profile.NETWORK;
		page_v.operator = Profile.OPERATOR;
		page_v.position=Profile.POSITION;	
		page_v.time=CommonUnitil.creatTime();
		if(isLogin){
			page_v.status="login";
		}else{
			page_v.status="guest";
		}
		// The caller supplies the session id, so a page start and its exit can carry the same
		// value.
		page_v.sessionid=sessionid;
		page_v.type = type;
		page_v.page=page;
		new Thread(new EventRunnable(page_v)).start();
		
	}
	
	/**
	 * 定义http相关事件
	 * @param sessionid
	 * @param type
	 * @param apiUrl
	 * @param isLogin
	 */
	protected static void netEvent(String sessionid,String type,String apiUrl,Boolean isLogin){
		DataStat httpData = new DataStat();
		BaseTracker.InitBaseInfo();
		httpData.net = Profile.NETWORK;
		httpData.operator = Profile.OPERATOR;
		httpData.position=Profile.POSITION;	
		httpData.time=CommonUnitil.creatTime();
		if(isLogin){
			httpData.status="login";
		}else{
			httpData.status="guest";
		}
		httpData.sessionid=sessionid;
		httpData.type = type;
		httpData.apiurl=apiUrl;
		// Request records are only stored locally and are never handed to an EventRunnable
		// directly.
		if (BaseTracker.sqLiteManager != null) {
			BaseTracker.sqLiteManager.add(httpData);
		}
	}
	
	/**
	 * 定义http相关事件
	 * @param sessionid
	 * @param type
	 * @param apiUrl
	 * @param apiResult
	 * @param isLogin
	 */
	protected static void netEvent(String sessionid,String type,String apiUrl,String apiResult,Boolean isLogin){
		// Same as the four-argument netEvent, with the response body also kept in apiresult; it
		// too is storage-only.
		DataStat httpData = new DataStat();
		BaseTracker.InitBaseInfo();
		httpData.net = Profile.NETWORK;
		httpData.operator = Profile.OPERATOR;
		httpData.position=Profile.POSITION;	
		httpData.time=CommonUnitil.creatTime();
		if(isLogin){
			httpData.status="login";
		}else{
			httpData.status="guest";
		}
		httpData.sessionid=sessionid;
		httpData.type = type;
		httpData.apiurl=apiUrl;
		httpData.apiresult=apiResult;
		if (BaseTracker.sqLiteManager != null) {
			BaseTracker.sqLiteManager.add(httpData);
		}
		
	}
	
	/**
	 * 定义播放相关事件
	 * @param vid
	 * @param type
	 * @param isLogin
	 */
	protected static void playRequestEvent(String sessionid,String type,String vid,String playType,Boolean isLogin){
		DataStat play_v = new DataStat();
		BaseTracker.InitBaseInfo();
		play_v.net = Profile.NETWORK;
		play_v.operator = Profile.OPERATOR;
		play_v.position=Profile.POSITION;	
		play_v.time=CommonUnitil.creatTime();
		if(isLogin){
			play_v.status="login";
		}else{
			play_v.status="guest";
		}
		play_v.sessionid=sessionid;
		play_v.type = type;
		play_v.vid=vid;
		play_v.playtype=playType;
		new Thread(new EventRunnable(play_v)).start();
		
	}
	
	/**
	 * 定义播放相关事件
	 * @param vid
	 * @param type
	 * @param isLogin
	 */
	protected static void playEvent(String sessionid,String type,String vid,String code,Boolean isLogin){
		DataStat play_v = new DataStat();
		BaseTracker.InitBaseInfo();
		play_v.net = Profile.NETWORK;
		play_v.operator = Profile.OPERATOR;
		play_v.position=Profile.POSITION;	
		play_v.time=CommonUnitil.creatTime();
		if(isLogin){
			play_v.status="login";
		}else{
			play_v.status="guest";
		}
		play_v.sessionid=sessionid;
		play_v.type = type;
		play_v.vid=vid;
		play_v.playcode=code;
		// The A2008 heartbeat record goes to local storage, while A2002, A2003 and A2004 go to an
		// EventRunnable immediately.
		if("A2008".equals(type)){
			if (BaseTracker.sqLiteManager != null) {
				BaseTracker.sqLiteManager.add(play_v);
			}
		}else{
			new Thread(new EventRunnable(play_v)).start();
		}
		
	}

	
	/**
	 * 定义播放是否结束事件
	 * @param type
	 * @param isLogin
	 */
	protected static void playEndEvent(String sessionid,String type,String vid,Boolean isfinish,Boolean isLogin){
		DataStat play_v = new DataStat();
		BaseTracker.InitBaseInfo();
		play_v.net = Profile.NETWORK;
		play_v.operator = Profile.OPERATOR;
		play_v.position=Profile.POSITION;	
		play_v.time=CommonUnitil.creatTime();
		if(isLogin){
			play_v.status="login";
		}else{
			play_v.status="guest";
		}
		play_v.sessionid=sessionid;
		play_v.type = type;
		play_v.vid = vid;
		// The Boolean flag is kept as the text "true" or "false".
		if(isfinish){
			play_v.isfinish="true";
		}else{
			play_v.isfinish="false";
		}
		new Thread(new EventRunnable(play_v)).start();
		
	}
	
	/**
	 * 定义广告事件
	 * @param urls
	 * @param vid
	 * @param isfinish
	 * @param type
	 * @param isLogin
	 */
	protected static void adPlayEvent(String sessionid,String type,String vid,Boolean isfinish,ArrayList<String> urls,Boolean isLogin)
	{
		// The URLs are requested on their own thread before this record is built, so their timing
		// relative to the record's thread is not fixed.
		postURL(urls);
		DataStat play_v = new DataStat();
		BaseTracker.InitBaseInfo();
		play_v.net = Profile.NETWORK;
		play_v.operator = Profile.OPERATOR;
		play_v.position=Profile.POSITION;	
		play_v.time=CommonUnitil.creatTime();
		if(isLogin){
			play_v.status="login";
		}else{
			play_v.status="guest";
		}
		play_v.sessionid=sessionid;
		play_v.type = type;
		play_v.vid = vid;
		if(isfinish){
			play_v.isfinish="true";
		}else{
			play_v.isfinish="false";
		}
		new Thread(new EventRunnable(play_v)).start();
		
	}
	
	/**
	 * 直接访问地址
	 * @param urls
	 */
	private static void postURL(final ArrayList<String> urls){
		// A null or empty list returns without starting a thread.
		if(urls==null || urls.size()==0){
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				for(String url:urls){
					// Each URL gets its own HttpApiImpl, and the calls run one after another on
					// one thread; both callbacks are empty, so responses and failures are dropped.
					HttpApiImpl httpApi = new HttpApiImpl();
					httpApi.doHttpPost(url, new HttpApi.HttpReulst() {

						@Override
						public void requestOK(String json) {
						}

						@Override
						public void requestFAIL(int status, String json) {
						}
					}, null);
				}
			}
		}).start();
		
	}
	
	/**
	 * 仅仅响应的事件
	 * @param name 对应控件id
	 * @param page 页面名称
	 * @param target
	 * @param isLogin
	 */
	public static void trackerClick(String name,String page,String target,Boolean isLogin){
		
		BaseTracker.InitBaseInfo();
		
		DataStat strack = new DataStat();
		strack.net = Profile.NETWORK;
		strack.operator = Profile.OPERATOR;
		strack.position=Profile.POSITION;
		strack.type = "A3000";
		// Unlike tracker below, the type is fixed at A3000 and the session id is the global one
		// from startNew.
		strack.sessionid=SessionUnitil.globle_session;
		strack.page=page;
		strack.time=CommonUnitil.creatTime();	
		if(isLogin){
			strack.status="login";
		}else{
			strack.status="guest";
		}
		strack.target=target;
		strack.name = name;
		if (BaseTracker.sqLiteManager != null) {
			BaseTracker.sqLiteManager.add(strack);
		}
		
	}
	
	/**
	 * 添加自定义日志
	 * @param name
	 * @param pageName
	 * @param target
	 */
	protected static void tracker(String sessionid,String name,String type,String pageName,String target,Boolean isLogin){
		
		BaseTracker.InitBaseInfo();
		
		// Same record shape as trackerClick, but the type and session id come from the caller; the
		// record is stored only.
		DataStat strack = new DataStat();
		strack.net = Profile.NETWORK;
		strack.operator = Profile.OPERATOR;
		strack.position=Profile.POSITION;
		strack.type = type;		
		strack.page=pageName;
		strack.time=CommonUnitil.creatTime();
		if(isLogin){
			strack.status="login";
		}else{
			strack.status="guest";
		}
		strack.target=target;
		strack.sessionid=sessionid;
		strack.name = name;
		if (BaseTracker.sqLiteManager != null) {
			BaseTracker.sqLiteManager.add(strack);
		}
		
	}

	

}
