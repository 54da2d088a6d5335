/*
 * Base player activity that tracks the lock screen to decide when to save and restore the play
 * context. While started it listens for ACTION_USER_PRESENT; on resume it restores at once unless
 * the keyguard is up, in which case restore waits for the unlock broadcast. On pause it saves once
 * per resume, skipping when a save already happened and the keyguard is still on. A pending play
 * runnable, if set, runs once at the next resume.
 */
package com.eltevel.android.mediaplayer;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.eltevel.android.fw.activity.DebugActivity;
import com.eltevel.android.fw.util.TudouLog;

public class BasePlayerActivity extends DebugActivity {

	private static final String TAG = BasePlayerActivity.class.getSimpleName();

	private static final boolean DEBUG = true;

	private static final boolean DEBUG_RESTORE_PLAY_CONTEXT = true;

	protected BroadcastReceiver mReceiver;

	protected IntentFilter mFilter;

	protected boolean mUserPresent;

	protected boolean mTriggerRestore;

	protected KeyguardManager mKeyGuard;

	private boolean mHasResumed;

	private boolean mPlayContextSaved;

	private Runnable mPendingPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        init();
	}
	
	private void init() {
		mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mUserPresent = true;
                    if (mTriggerRestore) {
                        onRestorePlayContext();
                        // mTriggerRestore was true here, so this clears it and one unlock restores
                        // only once.
                        mTriggerRestore = !mTriggerRestore;
                    }
                }
            }
        };
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        mKeyGuard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so unlock broadcasts arrive only while
        // the activity is started.
        registerReceiver(mReceiver, mFilter);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    doOnActivityResume();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    doOnActivityPause();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
	}
	
	private void doOnActivityResume() {
	    if (DEBUG) TudouLog.d(TAG, "doOnActivityResume().");
	    mHasResumed = true;
	    // Resumed behind the lock screen: restore is deferred until the unlock broadcast arrives.
	    if (mKeyGuard.inKeyguardRestrictedInputMode()) {
	        if (DEBUG) TudouLog.d(TAG, "doOnActivityResume, but keyguard is on.");
            mTriggerRestore = true;
        } else {
            mTriggerRestore = false;
            onRestorePlayContext();
        }
	    
	    if (mPendingPlay != null) {
	        if (DEBUG) TudouLog.d(TAG, "exec pending play action.");
	        mPendingPlay.run();
	        mPendingPlay = null;
	    }
	}
	
	private void doOnActivityPause() {
	    if (DEBUG) TudouLog.d(TAG, "doOnActivityPause().");
	    if (mHasResumed) {
	        if (mPlayContextSaved && mKeyGuard.inKeyguardRestrictedInputMode()) {
	            // 已保存过且仍处于锁屏状态时，不再重复保存
	            if (DEBUG) TudouLog.d(TAG, "doOnActivityPause, but keyguard is on.");
	        } else {
	            onSavePlayContext();
	        }
	        // Clears the flag, so a second pause without a resume in between saves nothing.
	        mHasResumed = !mHasResumed;
	    }
	}
	
	/**
	 * 锁屏后保存播放上下文信息，例如记住当前播放的进度等等
	 */
	public void onSavePlayContext() {
	    // Subclasses that override this keep the flag in sync only if they call super;
	    // doOnActivityPause reads it.
	    mPlayContextSaved = true;
	    if (DEBUG) TudouLog.d(TAG, "savePlayContext()");
	}
	
	/**
	 * 解锁后恢复播放上下文信息，例如记住当前播放的进度等等
	 */
	public void onRestorePlayContext() {
	    // Clearing the flag lets the next pause save again, even while the keyguard is on.
	    mPlayContextSaved = false;
	    if (DEBUG) TudouLog.d(TAG, "restorePlayContext");
	}
	
	@Override
	protected String getTag() {
		return TAG;
	}
}
