/*
 * Plays Youku videos inside a player page: it takes one video or a queue of videos from a
 * dispatched message, records the video in the watched-video database, restores its last saved
 * position, and fetches a stream URL on a background task before handing it to playVideo. Control
 * runs handle, then findNext, logWatchedVideo, updateLastWatchedVideo and onRequestUrl, which
 * starts GetYouKuPlayUrl; its onPostExecute either plays the URL or dispatches a fallback message.
 * mVideo and mVideos are the shared state: handle sets them, and onPlayEvent, onSavePlayPosition
 * and onRequestUrl read mVideo, so a handled message must come first. When playback completes, the
 * rest of the queue is dispatched again, so one queued video plays per completion. Playback events
 * and fetch failures are reported through FlurryUtil.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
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
import com.eltevel.doubao.model.entity.NewerVideosEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.model.task.SoKuTask;
import com.eltevel.doubao.util.CPUFeature;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the player view and as a MsgHandler, so it can receive the message that selects
 * what to play, including the one it sends itself when a video ends.
 */
public class YoukuPlayerPage extends BasePlayerPage implements MsgHandler {

    private static final String TAG = YoukuPlayerPage.class.getSimpleName();
    private static final boolean DEBUG_PLAYER = true;
    /**
     * Both flags are true, so every DEBUG branch below runs; the properties-file format override
     * also needs the app not to be in release mode.
     */
    private static final boolean DEBUG = DEBUG_PLAYER;
    /**
     * Shared HTTP client, used from the GetYouKuPlayUrl background thread.
     */
    private HttpClient mClient = TudouHttpClient.getHttpClient();
    /**
     * The video now playing; null until handle has processed a message.
     */
    private VideoItemEntity mVideo;
    private IProviderPolicy mDbProvider;
    /**
     * Queue still to be played; findNext removes from its end, so the last element plays first.
     */
    private List<VideoItemEntity> mVideos;

    public YoukuPlayerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public YoukuPlayerPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YoukuPlayerPage(Context context) {
        this(context, null);
    }

    /**
     * Writes a watched record for the video with the current time, keeping any position already
     * stored for it so that opening a video again does not reset its resume point.
     */
    private void logWatchedVideo(VideoItemEntity video) {
        int positon = 0;
        Cursor c = mDbProvider.queryWatchedVideo(video.getCode());
        // A stored position is used only when the query returns exactly one row; no row or several
        // rows leave the position at 0.
        if(c != null && c.getCount() == 1 && c.moveToFirst()){
            positon = c.getInt(c.getColumnIndex("lastPlayPosition"));
        }
        // The cursor is closed whether or not a row was read.
        if(c != null){
            c.close();
        }
        WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
        watch.fillWitchVideo(video);
        watch.setLastWatchTime(System.currentTimeMillis());
        watch.setLastWatchPosition(positon);
        mDbProvider.insertWatchedVideo(watch );
    }

    private void init() {
        // Uses the application context so the provider does not hold on to this view's context.
        mDbProvider = ProviderImpl.getInstance(getContext().getApplicationContext());
    }
    
    @Override
    protected void onPlayEvent(int category, int code, Object cookie) {
        // Every event except seek and error is logged with the current video's code, which needs
        // mVideo set by handle.
        Map<String, String> params = new HashMap<String, String>();
        params.put("KEY_ITEM_CODE", mVideo.getCode());
        switch (code) {
        case 2:
            FlurryUtil.logEvent("PLAY_EVENT_PAUSE", params);
            break;
        case 1:
            // Saves the total time as the position, so a finished video is stored as watched to
            // its end.
            onSavePlayPosition(mVideo.getTotalTime());
            // With videos left, the remaining list is dispatched as category 1 code 20, the
            // message handle accepts, which pops the next video and starts it; otherwise the other
            // message is sent.
            if(mVideos != null && mVideos.size() > 0){
                MsgDispatcher.getInstance().rootHandle(
                        this,
                        new Msg(1,
                                20, mVideos));
                Toast.makeText(getContext(), "正在缓冲下一集，请稍后..", Toast.LENGTH_SHORT).show();
            } else {
                MsgDispatcher.getInstance().rootHandle(
                        this,
                        new Msg(1,
                                1003, null));  
            }
            FlurryUtil.logEvent("PLAY_EVENT_COMPLETE", params);
            break;
        case 4:
            Map<String, String> parameters = new HashMap<String, String>();
            // The cookie must be an Integer; it is divided by 1000 with integer division, e.g.
            // 95500 becomes "95".
            parameters.put("KEY_VALUE", "" + (((Integer)cookie).intValue() / 1000));
            FlurryUtil.logEvent("PLAY_EVENT_SEEK", parameters);
            break;
        case 0:
            Map<String, String> error = new HashMap<String, String>();
            // Only the internal-error reason is reported, with an empty text, whatever the cookie
            // holds.
            error.put("KEY_REASION", REASON_MEDIA_PLAYER_INTERNAL_ERROR);
            error.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
            error.put("KEY_TEXT", "");
            FlurryUtil.logEvent("PLAY_EVENT_ERROR", error);
            break;
        default:
            //ignore;
        }
    }
    
    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public boolean canHandle(IMsg msg) {
        int code = msg.getCode();
        boolean ret = false;
        if(1 == msg.getCategory()){
            ret = 20 == code;
        } else {
            ret = 200 == code || 201 == code;
        }
        if(ret || super.canHandle(msg)){
            return true;
        }
        return false;
    }
    
    @Override
    public boolean handle(IMsg msg, int type) {
        // The base class gets the message first; this class acts only on messages the base class
        // did not consume.
        boolean canhandle = super.handle(msg, type);
        if(!canhandle){
            canhandle = false;
            int code = msg.getCode();
            if(1 == msg.getCategory() && 20 == code){
                Object o = msg.getData();
                // The payload can be a NewerVideosEntity holding a list, a bare list, or a single
                // video; the first two replace the queue and take its last entry.
                if (o instanceof NewerVideosEntity) {
                    NewerVideosEntity newerVideos = (NewerVideosEntity) o;
                    mVideos = newerVideos.mVideos;
                    mVideo = findNext();
                } else if (o instanceof List) {
                    mVideos = (List<VideoItemEntity>) o;
                    mVideo = findNext();
                } else {
                    mVideo = (VideoItemEntity) o;
                }
                
                // Marks the in-memory entity as watched so the flag matches the database row
                // written next.
                if (!mVideo.isHasWatched()) {
                    mVideo.setHasWatched(true);
                }

                // Order matters: the record is written before updateLastWatchedVideo reads it
                // back, so the read finds the row and its kept position.
                logWatchedVideo(mVideo);
                
                updateLastWatchedVideo();
                onRequestUrl();
                canhandle = true;
            }
        }
        return canhandle;
    }

    private VideoItemEntity findNext() {
        // Returns null when the queue is null or empty; otherwise removes and returns the last
        // element, shrinking mVideos by one.
        VideoItemEntity next = null;
        
        if (mVideos != null && mVideos.size() > 0) {
            FlurryUtil.logEvent("VIDEO_CLICKED_AUTO_NEXT");
            next = mVideos.remove(mVideos.size() - 1);
        }
        
        return next;
    }

    /**
     * Loads the resume position and total time into fields that are not declared in this class;
     * with no single matching row, both keep their earlier values.
     */
    protected void updateLastWatchedVideo() {
        Cursor c = mDbProvider.queryWatchedVideo(mVideo.getCode());
        if(c != null && c.getCount() == 1 && c.moveToFirst()){
            mLastPosition = c.getInt(c.getColumnIndex("lastPlayPosition"));
            mTotalTime = c.getLong(c.getColumnIndex("totalTime"));
        }
        if(c != null){
            c.close();
        }
    }
    
    @Override
    protected void onRequestUrl() {
        // Shows the loading state before the asynchronous URL request, which ends it through
        // playVideo or the fallback message.
        startLoadingMore(-1, -1);
        if(DEBUG){
            if(DouBaoApplication.USE_SELF_PLAYER){
                TudouLog.d(TAG, "use self mediaplayer.");
            } else {
                TudouLog.d(TAG, "use system mediaplayer.");
                TudouLog.d(TAG, "TODO just ts supprot mow!");
            }
        }
        // The code of mVideo goes in as the only task parameter; GetYouKuPlayUrl logs an error and
        // returns null when it gets none.
        new GetYouKuPlayUrl().execute(new String[]{mVideo.getCode()});
    }
    
    public static final String REASON_MEDIA_PLAYER_INTERNAL_ERROR = "REASON_MEDIA_PLAYER_INTERNAL_ERROR";
    public static final String REASON_FETCH_UA_ERROR = "REASON_FETCH_UA_ERROR";
    public static final String REASON_FETCH_URL_TS_ERROR = "REASON_FETCH_URL_TS_ERROR";
    public static final String REASON_FETCH_URL_F4V_ERROR = "REASON_FETCH_URL_F4V_ERROR";
    public static final String REASON_FETCH_URL_MP4_ERROR_UNKONWN = "REASON_FETCH_URL_MP4_ERROR_UNKONWN";
    public static final String REASON_FETCH_URL_MP4_ERROR_NO_URL = "REASON_FETCH_URL_MP4_ERROR_NO_URL";
    @Override
    public void onError(IMsg msg) {
        // The message data must be a Response; its code is the request category and its error code
        // picks the case handled.
        Response r = (Response)msg.getData();
        
        int category = r.getCode();
        IResponse.IError e = r.getError();
        
        // Only categories 200 and 201 with error codes 1 or 4 are acted on; all other errors are
        // ignored here.
        if((200 == category || 201 == category)){ 
            if(1 == e.getCode() || 4 == e.getCode()){
                if(DEBUG){
                    TudouLog.e(TAG, "IOException when fetch url");
                    TudouLog.i(TAG, "try with web player (flash player).");
                }
                
                // Sends the same category 1 code -1 message that GetYouKuPlayUrl sends when it
                // gets no URL.
                Msg m = new Msg(1, -1, null);
                MsgDispatcher.getInstance().rootHandle(this, m);
                
                Map<String, String> error = new HashMap<String, String>();
                error.put("KEY_REASION", REASON_FETCH_URL_TS_ERROR);
                error.put("KEY_TEXT", "IError.ERROR_IO_EXCETION");
                error.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));
                FlurryUtil.logEvent("PLAY_EVENT_ERROR", error); 
            }
        }
    }
    
    @Override
    protected void onSavePlayPosition(long postion) {
        if(DEBUG_PLAYER)TudouLog.d(TAG, "play positon: " + postion);
        WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
        watch.fillWitchVideo(mVideo);
        // A zero or negative position updates only the watch time, leaving position and total time
        // unset on the entity.
        if(0 < postion){
            watch.setLastWatchPosition(postion);
            watch.setTotalTime(getDuration());
        }
        watch.setLastWatchTime(System.currentTimeMillis());
        mDbProvider.insertWatchedVideo(watch );
    }
    
    @Override
    protected int onGetLastPlayPosition() {
        // Reads the database again so a position saved during playback is returned, not a value
        // cached earlier.
        updateLastWatchedVideo();
        return mLastPosition;
    }

    /**
     * Reports true only when a non-null video code is passed; onPostExecute does nothing beyond
     * the base call.
     */
    class CopyRightCheck extends AsyncTask<String, Void, Boolean> {
        private final String TAG = CopyRightCheck.class.getSimpleName();

        @Override
        protected Boolean doInBackground(String... params) {
            String videoCode = null;
            boolean ret = true;
            if(params != null && params.length > 0){
                videoCode = params[0];
            }
            if(videoCode == null){
                TudouLog.e(TAG, "no videoCode yet.");
                ret = false;
            }
            return ret;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
    
    class GetYouKuPlayUrl extends AsyncTask<String, Void, String> {
        private final String TAG = GetYouKuPlayUrl.class.getSimpleName();
        
        public final String URL = SoKuTask.HOST;
        
        /**
         * Format codes sent in the request; they match the m3u8 and 3gphd entries of sFormat.
         */
        public static final String ENCODEC_M3U8 = "6";
        public static final String ENCODEC_3GPHD = "4";
        
        @Override
        protected String doInBackground(String... params) {
            String videoCode = null;
            String url = null;
            if(params != null && params.length > 0){
                videoCode = params[0];
            }
            if(videoCode == null){
                TudouLog.e(TAG, "no videoCode yet.");
            } else {
                String encode = ENCODEC_M3U8;                
                // without NEON support fall back to 3gphd
                if( 1 != new CPUFeature().getNeonSupprted() ){
                    encode = ENCODEC_3GPHD;
                }
                if(DEBUG && !App.getInstance().isReleaseMode()){
                    Properties prop = PropertiesActivity.getDefaultProperties(getContext());
                    String pEncode = prop.getProperty("youku.video.format");
                    // A property such as "hd,m3u8_flv" replaces the format with the list returned
                    // by translate.
                    if(!TextUtils.isEmpty(pEncode)){
                        String m = translate(pEncode);
                        if(!TextUtils.isEmpty(m)){
                            encode = m;
                            TudouLog.w(TAG, "force youku video format: " + encode);
                        }
                    }
                }
                String u = URL + "/v3/gw?method=youku.videos.playurl&appKey=" + "YOUKU_APP_KEY_PLACEHOLDER" + "&format="+ encode +"&vid=" + params[0];
                if(DEBUG)TudouLog.d(TAG, "request uri: " + u);
                HttpGet h = new HttpGet(u);
                HttpResponse resp;
                try {
                    resp = mClient.execute(h);
                    // Non-200 answers leave url null without reading the body.
                    if( resp.getStatusLine().getStatusCode() == 200 ){
                        String str = EntityUtils.toString(resp.getEntity(), "UTF-8").trim();
                        JSONObject json = new JSONObject(str);
                        JSONObject rJson = json.optJSONObject("results");
                        JSONArray a1 = null;
                        if(rJson != null){
                            // The first entry of results.m3u8_flv is taken by default; optString
                            // returns an empty string when an entry has no url.
                            a1 = rJson.optJSONArray("m3u8_flv");
                        }
                        if(a1 != null && a1.length() > 0){
                            JSONObject m = (JSONObject) a1.opt(0);
                            if(m != null){
                                url = m.optString("url");
                            }
                        }
                        // When 3gphd was requested, its list replaces the m3u8 choice, and a
                        // missing 3gphd list leaves url null instead of keeping the m3u8 one.
                        if(ENCODEC_3GPHD.equals(encode)){
                            url = null;
                            a1 = null;
                            if(rJson != null){
                                a1 = rJson.optJSONArray("3gphd");
                            }
                            if(a1 != null && a1.length() > 0){
                                JSONObject m = (JSONObject) a1.opt(0);
                                if(m != null){
                                    url = m.optString("url");
                                }
                            }
                        }
                        if(DEBUG && !App.getInstance().isReleaseMode()){
                            Properties prop = PropertiesActivity.getDefaultProperties(getContext());
                            String pEncode = prop.getProperty("youku.video.format");
                            if(!TextUtils.isEmpty(pEncode)){
                                // Tries each configured format name in order and keeps the first
                                // that gives a non-empty URL; if none does, the earlier choice
                                // stands.
                                String[] pEncodes = pEncode.split(",");
                                for(int i = 0; i < pEncodes.length ; i++){
                                    String ENCODE = pEncodes[i];
                                    String m = findUrl(rJson, ENCODE);
                                    if(!TextUtils.isEmpty(m)){
                                       url = m;
                                       TudouLog.i(TAG, "force format: " + ENCODE + " url: " + url);
                                       break;
                                    }
                                }
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    TudouLog.e(TAG, "ClientProtocolException", e);
                    e.printStackTrace();
                } catch (IOException e) {
                    TudouLog.e(TAG, "IOException", e);
                } catch (ParseException e) {
                    TudouLog.e(TAG, "ParseException", e);
                } catch (JSONException e) {
                    TudouLog.e(TAG, "JSONException", e);
                }
                if(DEBUG)TudouLog.d(TAG, "url: " + url);
            }
            return url;
        }
        
        // maps a comma separated list of format names to their format codes
        private String translate(String pEncode){
            // The result always starts with "2", the 3gp code in sFormat. Codes are joined with
            // commas and skipped when the string already contains them, e.g. "hd,m3u8_flv,m3u8"
            // gives "2", then "2,1", then "2,1,6", and m3u8 adds nothing.
            String ret = "2";
            String[] pEncodes = pEncode.split(",");
            for(String e: pEncodes){
                String m = sFormat.get(e);
                if(!ret.contains(m)){
                    ret += "," + m;
                }
            }
            return ret;
        }
        
        /**
         * Returns the url of the first entry under the given key, null when the key or list is
         * missing or empty, and an empty string when that entry has no url.
         */
        private String findUrl(JSONObject rJson, String encode){
            String url = null;
            JSONArray a1 = null;
            if(rJson != null){
                a1 = rJson.optJSONArray(encode);
            }
            if(a1 != null){
                int length = a1.length();
                if(length > 0){
                    JSONObject m = (JSONObject) a1.opt(0);
                    if(m != null){
                        url = m.optString("url");
                    }
                }
            }
            return url;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread: a non-empty URL is played at once, and null or empty goes to
            // the fallback message.
            if(!TextUtils.isEmpty(result)){
                playVideo(result);
                return;
            }
            TudouLog.i(TAG, "try with web player (flash player).");
            Msg m = new Msg(1, -1, null);
            MsgDispatcher.getInstance().rootHandle(YoukuPlayerPage.this, m);
        }
    }

    /**
     * Maps format names, as used in properties and as keys in the results object, to request
     * format codes; several m3u8 names share code "6".
     */
    static Hashtable<String, String> sFormat = new Hashtable<String, String>();
    static  {
        sFormat.put("hd", "1");
        sFormat.put("3gp", "2");
        sFormat.put("flv", "3");
        sFormat.put("3gphd", "4");
        sFormat.put("flvhd", "5");
        sFormat.put("m3u8", "6");
        sFormat.put("m3u8_mp4", "6");
        sFormat.put("m3u8_flv", "6");
        sFormat.put("m3u8_hd", "6");
        sFormat.put("hd2", "7");
    }
}
