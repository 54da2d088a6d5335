/*
 * Public entry points of the tracker: each method supplies a fixed type code and a session id,
 * then delegates to a BaseTracker method that builds and routes the record. Session ids link
 * related events. pageStart, playRequest, netRequest and a non-player customStart create a new id
 * in SessionUnitil, and the matching later calls reuse whatever id is held there. Results
 * therefore depend on call order: a second pageStart replaces the id before the first page exits.
 * startNewSession must come first, or locally stored events are dropped.
 */
package com.youku.YKAnTracker;

import android.content.Context;

import com.youku.YKAnTracker.tool.SessionUnitil;

import java.util.ArrayList;

public class TrackerEvent extends BaseTracker{
	
	/**
	 * 初始化SDK，启动新的Session
	 * @param context
	 * @param pid
	 * @param guid
	 * @param uuid
	 * @param versionName
	 * @param versionCode
	 */
	public static void startNewSession(Context context,String pid,String guid,String uuid,String versionName,String versionCode){
		startNew(context, pid, guid, uuid, versionName, versionCode);
	}
	
	/**
	 * 初始化SDK，启动新的Session，并设定发送本地数据时间
	 * @param context
	 * @param pid
	 * @param guid
	 * @param uuid
	 * @param versionName
	 * @param versionCode
	 * @param sendTime 单位毫秒
	 * 发送数据请求时间,默认20分钟
	 */
	public static void startNewSession(Context context,String pid,String guid,String uuid,String versionName,String versionCode,int sendTime){
		// The period must be set before startNew schedules the timer.
		setSendTime(sendTime);
		startNew(context, pid, guid, uuid, versionName, versionCode);
	}
	/**
	 * 停止本次Session
	 */
	public static void stopSession(){
		// Only the timer stops; session ids, Profile and the storage manager stay set, so later
		// events are still built and stored.
		stopTimer();
	}
	
	/**
	 * 启动程序(程序入口)
	 */
	public static void start(Boolean isLogin)
	{
		appEvent("A1001",isLogin);
	}
	
	/**
	 * 退出
	 */
	public static void exit(Boolean isLogin)
	{
		appEvent("A1002",isLogin);
	}
	/**
	 * 切换到后台
	 */
	public static void suspend(Boolean isLogin)
	{
		appHomeKey("A1003",isLogin);
	}
	
	public static void backToFront(Boolean isLogin)
	{
		appHomeKeyBack("A1004",isLogin);
	}
	
	public static void pageStart(String pageName,Boolean isLogin)
	{
		SessionUnitil.pageEvent_session=SessionUnitil.creatSession();
		pageEvent(SessionUnitil.pageEvent_session,"A1005",pageName,isLogin);
	}
	
	public static void pageExit(String pageName,Boolean isLogin)
	{
		pageEvent(SessionUnitil.pageEvent_session,"A1006",pageName,isLogin);
	}
	
	public static void netRequest(String uri,Boolean isLogin){
		// There is one session id per URI string: a repeated request for the same URI replaces the
		// id, so overlapping requests to one URI share the latest id in their responses.
		SessionUnitil.http_session.put(uri, SessionUnitil.creatSession());
		netEvent(SessionUnitil.http_session.get(uri), "A1007", uri,isLogin);
	}
	
	public static void netResponse(String uri,String result,Boolean isLogin){
		// Uses whatever id netRequest last stored for this exact uri string.
		netEvent(SessionUnitil.http_session.get(uri), "A1008", uri,result, isLogin);
	}
	
	public static void playRequest(String vid,String playType,Boolean isLogin){
		SessionUnitil.playEvent_session=SessionUnitil.creatSession();
		playRequestEvent(SessionUnitil.playEvent_session, "A2001", vid, playType, isLogin);
	}
	
	public static void playStart(String vid,String code,Boolean isLogin){
		// These play calls, through playHeartJump, reuse the id made by the most recent
		// playRequest.
		playEvent(SessionUnitil.playEvent_session, "A2002",vid,code ,isLogin);
	}
	
	public static void playButton(String vid,String code,Boolean isLogin){
		playEvent(SessionUnitil.playEvent_session,"A2004",vid,code,isLogin);
	}
	
	public static void pauseButton(String vid,String code,Boolean isLogin){
		playEvent(SessionUnitil.playEvent_session, "A2003", vid,code,isLogin);
	}
	
	public static void playEnd(String vid,Boolean isFinish,Boolean isLogin){
		playEndEvent(SessionUnitil.playEvent_session,"A2005", vid, isFinish, isLogin);
	}
	//需要广告或API返回的URL地址
	public static void adPlayStart(String vid,Boolean isFinish,ArrayList<String> urls,Boolean isLogin){
		adPlayEvent(SessionUnitil.playEvent_session, "A2006", vid, isFinish, urls, isLogin);
	}
	//需要广告或API返回的URL地址
	public static void adPlayEnd(String vid,Boolean isFinish,ArrayList<String> urls,Boolean isLogin){
		adPlayEvent(SessionUnitil.playEvent_session, "A2007", vid, isFinish, urls, isLogin);
	}
	
	public static void playHeartJump(String vid,String code,Boolean isLogin){
		// The heartbeat is stored locally rather than handed off, per playEvent.
		playEvent(SessionUnitil.playEvent_session,"A2008" , vid, code, isLogin);
	}
	
	private static void playerCustomStart(String pageName,String name,String target,Boolean isLogin)
	{
		// tracker takes (session, name, type, page, target); playerCustomStart receives pageName
		// first and playerCustomEnd receives name first, yet both place each value in the right
		// slot.
		tracker(SessionUnitil.playEvent_session, name, "A3000", pageName, target, isLogin);
	}
	
	private static void playerCustomEnd(String name,String pageName,String target,Boolean isLogin)
	{
		
		tracker(SessionUnitil.playEvent_session, name, "A3000", pageName, target, isLogin);
	}
	
	/**
	 * 用户自定义时间客户端发送
	 * @param name 命名
	 * @param pageName 页面名称
	 * @param target 目标值
	 * @param isLogin 是否登陆
	 */
	public static void tracker(String name,String pageName,String target,Boolean isLogin)
	{
		// Goes through trackerClick, which uses the global session id rather than a play or custom
		// session.
		trackerClick(name, pageName, target, isLogin);
	}
	
	/**
	 * 用户自定义时间客户端发送开始
	 * 1.播放器内部调用（播放器前通过一个参数来区分是否播放器）：
     *  上报A3000数据时，取SessionUnitil.playEvent_session，
     *  播放结束调用相同方法即可
     * 2.非播放器：
     * 上报A3000数据时，取SessionUnitil.customEvent_session
     * 播放结束调用相同方法
	 * @param isPlayer  是否播放器
	 * @param name 命名
	 * @param pageName 页面名称
	 * @param target 目标值
	 * @param isLogin 是否登陆
	 */
	public static void customStart(Boolean isPlayer,String pageName,String name,String target,Boolean isLogin)
	{
		if(isPlayer){
			playerCustomStart(pageName, name, target, isLogin);
		}else{
			// Each non-player start makes a fresh custom id that customEnd reuses, so with two
			// overlapping starts the earlier end carries the later id.
			SessionUnitil.customEvent_session=SessionUnitil.creatSession();
			tracker(SessionUnitil.customEvent_session, name, "A3000", pageName, target, isLogin);
		}
	}
	
	/**
	 * 用户自定义时间客户端发送结束
	 * @param isPlayer  是否播放器
	 * @param name 命名
	 * @param pageName 页面名称
	 * @param target 目标值
	 * @param isLogin 是否登陆
	 */
	public static void customEnd(Boolean isPlayer,String pageName,String name,String target,Boolean isLogin){
		if(isPlayer){
			playerCustomEnd(name, pageName, target, isLogin);
		}else{
			tracker(SessionUnitil.customEvent_session, name, "A3000", pageName, target, isLogin);
		}
	}
}
