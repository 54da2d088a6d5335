package com.eltevel.doubao.ui.page;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.AttributeSet;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlayerComponent;
import com.eltevel.doubao.util.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the play position when the activity pauses and restores it once per resume, waiting for
 * unlock if the keyguard is up. Subclasses request the URL and store the position.
 */
public abstract class BasePlayerPage extends PlayerComponent implements MsgHandler {
    
    private static final String TAG = BasePlayerPage.class.getSimpleName();
    
    private static final boolean DEBUG = false;
    
    private static final boolean DEBUG_RESTORE_PLAY_CONTEXT = false;
    
    protected int mLastPosition;
    
    protected long mTotalTime;
    
    protected boolean mUserPresent;
    
    private KeyguardManager mKeyGuard;
    
    private boolean mTriggerRestore;
    
    private BroadcastReceiver mReceiver; 
    
    private IntentFilter mFilter;
    
    private boolean mPlayContextSaved;
    
    private boolean mHasResumed;
    
    protected Runnable mPendingPlay;
    
    public BasePlayerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init();
    }

    public BasePlayerPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePlayerPage(Context context) {
        this(context, null);
    }
    
    private void init() {
        /*
         * About the user present and keyguard:<br/>
         * <p>
         * When we doOnActivityPause player, we stored the current position in play progress, 
         * and when doOnActivityResume, we use the saved position to resume play progress, all depends
         * on a keyguard. When we press power btn, and then active the player, we resume the progress 
         * when received a msg(onActResume), when unlock the player, we resume the progress when received
         * the user present intent action. 
         * so the main idea is:resumePlayContext just once in a activity's resumed routine.
         */
        mReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(Intent.ACTION_USER_PRESENT.equals(action)) {
                    mUserPresent = true;
                    // Restores only when a resume happened while the keyguard was shown.
                    if(mTriggerRestore) {
                        restorePlayContext();
                        // Only reached when the flag is true, so it always clears it, and
                        // unlocking restores once per resume.
                        mTriggerRestore = mTriggerRestore ? false : true;
                    }
                }
            }
        };
        
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        
        mKeyGuard = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        
        setOnLoadingListener(new ILoadingComp.OnLoadingListener() {
            
            @Override
            public void onRequestLoadingMore(int pageIndex, int pageSize) {
                // Values above 1000 are treated as a playback position to keep before the URL is
                // requested again. Values of 1000 or less are not saved.
                if(pageSize > 1000) {
                    TudouLog.d(TAG, "positionWhenError: " + pageSize);
                    mLastPosition = pageSize;
                    onSavePlayPosition(mLastPosition);
                }
                
                onRequestUrl();
            }
            
            @Override
            public boolean hasMore() {
                // Always true, so every loading-more request reaches onRequestUrl.
                return true;
            }
        });
        
        setOnPlayEvent(new IPlayerComponent.OnPlayEventListener() {
            
            @Override
            public void onEvent(int category, int code, Object cookie) {
                onPlayEvent(category, code, cookie);
            }
        });
    }
    
    protected void onPlayEvent(int category, int code, Object cookie) {
        
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        /*
         * Catch the android.intent.action.USER_PRESENT to judge user's status changed,
         * when screen of device turned on/off.
         * 
         * If the screen of the device is locked (key guard on), user can not activate the 
         * appView so that he will never trigger the lifecycle methods(ON_RESUME, ON_STOP)
         * in the activity. So that if user activates the screen, we should check the current
         * status. If the activity is key guard, we just turn this flag:true. If the activity 
         * is not key guard, we will restore the play context.
         */
        getContext().registerReceiver(mReceiver, mFilter);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Pairs with the registration in onAttachedToWindow; each attach registers the receiver
        // again.
        getContext().unregisterReceiver(mReceiver);
    }
    
    @Override
    protected String getLogTag() {
        return TAG;
    }
    
    @Override
    public boolean canHandle(IMsg msg) {
        boolean canHandle = false;
        int code = msg.getCode();
        
        if(1 == msg.getCategory()) {
            // Only category 1 is accepted: 1001 pauses and 1000 resumes.
            canHandle = 1001 == code || 1000 == code;
        }
        
        return canHandle;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean handled = false;
        int code = msg.getCode();
        
        if(1 == msg.getCategory()) {
            if(1001 == code) {
                doOnActivityPause();
                
                handled = true;
            }else if(1000 == code) {
                doOnActivityResume();
                
                handled = true;
            }
        }
        
        return handled;
    }
    
    protected void playVideo(String url) {
        setUrl(url);
        
        // -1 means no seek. The saved position is used only when it lies at least one interval
        // before the end. For example, with a total of 60000, 5000 seeks to 5000, while 59500
        // (59500 + 1000 ≥ 60000) seeks to 0.
        int position = -1;
        long interval = 1000;
        mLastPosition = onGetLastPlayPosition();
        if(mLastPosition > 0) {
            //保证上次播放的进度小于播放的总消息.
            if(mLastPosition + interval < mTotalTime) {
                position = mLastPosition;
            }else {
                position = 0;
            }
        }
        
        if(-1 != position) {
            seekTo(position);
        }
        
        play();
        stopLoadingMore(0, 0);
    }
    
    @Override
    public void setUrl(String videoUrl) {
        if (!App.getInstance().isReleaseMode()) {
            TudouLog.d(TAG, "play url: " + videoUrl);
            
            String playWithExternal = PropertiesActivity.getDefaultProperties(getContext()).getProperty("play.withexternal");
            // Only outside release mode: when play.withexternal is "1", the URL is handed to an
            // external ACTION_VIEW player, code 1003 is posted, and the built-in player is
            // skipped.
            if("1".equalsIgnoreCase(playWithExternal)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(videoUrl);
                intent.setDataAndType(uri, "video/*");
                getContext().startActivity(intent);
                
                TudouLog.w(TAG, "force use external player.");
                MsgDispatcher.getInstance().rootHandle(this, new Msg(1, 1003, null));
                
                return;
            }
        }
        
        super.setUrl(videoUrl);
    }
    
    protected void doOnActivityResume() {
        mHasResumed = true;
        
        // Under the keyguard, restoring waits for ACTION_USER_PRESENT.
        if(mKeyGuard.inKeyguardRestrictedInputMode()) {
            mTriggerRestore = true;
        }else {
            mTriggerRestore = false;
            restorePlayContext();
        }
        
        if(mPendingPlay != null) {
            mPendingPlay.run();
            // Cleared after running, so a pending play runs at most once.
            mPendingPlay = null;
        }
    }
    
    protected abstract void onRequestUrl();
    
    protected abstract int onGetLastPlayPosition();
    
    protected void doOnActivityPause() {
        // A pause without a preceding resume saves nothing and so cannot overwrite the stored
        // position.
        if(mHasResumed) {
            // an already saved context is kept while the keyguard is shown
            if(!mPlayContextSaved || !mKeyGuard.inKeyguardRestrictedInputMode()) {
                savePlayContext();
            }
            
            // Inside this branch the flag is true, so this always sets it to false.
            mHasResumed = mHasResumed ? false : true;
        }
    }
    
    @Override
    public void savePlayContext() {
        mLastPosition = (int) getCurrentPosition();
        onSavePlayPosition(mLastPosition);
        
        mPlayContextSaved = true;
        
        super.savePlayContext();
        
        // RootPlayerActivity.mProgramEntity must be non-null here.
        if(RootPlayerActivity.mProgramEntity.getDefaultSourceEntity() != null) {
            RootPlayerActivity.mProgramEntity.getDefaultSourceEntity().setLastWatchTime(getCurrentPosition());
            AndroidUtils.videoUpdate(RootPlayerActivity.mProgramEntity);// 修改观看历史纪录
        }
    }
    
    @Override
    public void restorePlayContext() {
        // Clears the saved flag so that the next pause saves again.
        mPlayContextSaved = false;
        
        // Seeks to the position from the subclass, not mLastPosition; a value of 0 or less causes
        // no seek.
        int lastPosition = onGetLastPlayPosition();
        if(lastPosition > 0) {
            seekTo(lastPosition);
        }
        
        super.restorePlayContext();
        
        final String KEY_LAST_PORITION = "KEY_LAST_PORITION";
        Map<String, String> params = new HashMap<String, String>();
        // Integer division, e.g. 65432 is logged as "65".
        params.put(KEY_LAST_PORITION, "" + (mLastPosition / 1000));
        FlurryUtil.logEvent("PLAY_EVENT_RESTORE", params, true);
    }
    
    protected abstract void onSavePlayPosition(long lastPosition);
}
