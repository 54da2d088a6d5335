/*
 * Wraps a native playback engine behind a MediaPlayer-style lifecycle (setDataSource, prepare,
 * start, pause, stop, release) while audio output and video rendering stay on the Java side.
 * Decoded PCM arrives through openAudioTrack and writeAudioSamplesFromNative into an AudioTrack,
 * and frames arrive through openVideoRender and queueVideoFrameBufferFromNative into the
 * VideoRender. Native events enter through postEventFromNative, become Messages on an EventHandler
 * bound to a Looper, and reach whichever listeners are registered at delivery time. stayAwake
 * keeps the wake lock and the renderer's keep-screen-on flag in step with play, pause, stop,
 * completion and error. The static initializer loads every native library and calls native_init
 * before any instance exists.
 */
package com.eltevel.android.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Timer;

public class TDPlayer {
    private static final String TAG = "TDPlayer";
    protected final static String METADATA_ALL = null;
    protected final static String BYPASS_METADATA_FILTER = null;

    /**
     * Bound to the constructing thread's Looper, else the main Looper; once release sets it to
     * null, postEventFromNative drops every later native event.
     */
    private EventHandler mEventHandler;

    /**
     * Stays null until setWakeMode is called; until then stayAwake only updates the screen flag.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * The screen is kept on only while both this and mStayAwake are true.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;

    private Context pContext = null;

    public AudioTrack mAudioTrack = null;
    
    /**
     * No Java code here writes this; while it is 0, EventHandler discards every message.
     */
    private int mNativePlayer = 0;
    
    private VideoRender mVideoRender = null;
    private Timer mVideoRenderTimer = null;
	
	private int currentFrame = 0;
    
    /**
     * Handler choice: a thread with its own Looper gets callbacks on that thread, any other thread
     * falls back to the main Looper.
     */
    public TDPlayer(Context context){
    	this.pContext = context;
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
        
    	// The context must be an Activity or this cast throws ClassCastException.
    	String packageName = ((Activity)pContext).getPackageName();
        // Only a weak reference is handed over, so postEventFromNative finds a collected player as
        // null and drops the event.
        native_setup(new WeakReference<TDPlayer>(this), packageName);
    }

    /**
     * Re-applies the current screen-on state so a newly attached renderer matches the player's
     * flags at once.
     */
    public void setVideoRender(VideoRender vr){
    	mVideoRender = vr;
        updateSurfaceScreenOn();
    }
    
    /**
     * Needs a renderer set through setVideoRender; with none this throws NullPointerException.
     */
    public double getVideoRenderFps() {
    	return mVideoRender.getAverageFps();
    }
    
    public native void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException;
    public native void prepare() throws IOException, IllegalStateException;
    public native void prepareAsync() throws IllegalStateException;
    public native void seekTo(int msec) throws IllegalStateException;
    public native void setHttpProxy(String proxy) throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * The wake lock is taken even when already playing; the renderer is started before _start so
     * it is running when native playback begins.
     */
    public void start() throws IllegalStateException {
        stayAwake(true);
        if( !isPlaying() ) {
        	if(mVideoRender != null) mVideoRender.startRender();
        	_start();
        }        
    }
    private native void _start() throws IllegalStateException;

    /**
     * Releasing the audio track means audio plays again only after openAudioTrack creates a new
     * one, because writeAudioSamplesFromNative ignores samples while mAudioTrack is null.
     */
    public  void stop() {
        stayAwake(false);
        _stop();
        if(mVideoRender != null) mVideoRender.stopRender();
        if(mAudioTrack != null) releaseAudioTrack();
    }
    private native void _stop() throws IllegalStateException;

    /**
     * Only the renderer and native player are paused here; the AudioTrack is left for
     * pauseAudioTrack.
     */
    public  void pause() {
        stayAwake(false);
		if(mVideoRender != null) mVideoRender.pauseRender();
		_pause();
    }
    private native void _pause() throws IllegalStateException;

    public native int getVideoWidth();
    public native int getVideoHeight();

    public native boolean isPlaying();
    public native int getCurrentPosition();
    public native int getDuration();

    private native void _release();
    /**
     * Listeners are cleared and queued messages removed before _release, so no pending event
     * reaches a listener after release; the handler is nulled so later native events are dropped.
     */
    public  void release() {
        stayAwake(false);
        updateSurfaceScreenOn();
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
		if (mVideoRender != null) {
			mVideoRender.stopRender();
			mVideoRender = null;
		}
        
        releaseAudioTrack();
        pContext = null;
        mEventHandler.removeCallbacksAndMessages(null);
		mEventHandler = null;
        _release();
    }

    private native void _reset();
    /**
     * Unlike release, listeners, renderer and audio track stay in place, so the player can be
     * configured again.
     */
    public  void reset() {
        stayAwake(false);
        _reset();

        // make sure none of the listeners get called anymore
        mEventHandler.removeCallbacksAndMessages(null);
    }

    public native void setLooping(boolean looping);
    public native boolean isLooping();

    /**
     * A negative native result means the suspend failed; the wake lock and queued events are then
     * left as they were.
     */
    public boolean suspend() {
        if (native_suspend_resume(true) < 0) {
            return false;
        }
        stayAwake(false);
        mEventHandler.removeCallbacksAndMessages(null);
        return true;
    }

    /**
     * The wake lock is taken again only when the native side reports it is already playing.
     */
    public boolean resume() {
        if (native_suspend_resume(false) < 0) {
            return false;
        }
        if (isPlaying()) {
            stayAwake(true);
        }
        return true;
    }

    /**
     * Volumes are not stored, so calls before openAudioTrack have no effect and a newly created
     * track starts at its default volume.
     */
    public void setVolume(float leftVolume, float rightVolume) {
		if (mAudioTrack != null)
			mAudioTrack.setStereoVolume(leftVolume, rightVolume);
    }

    @Override
    protected void finalize() {
        native_finalize();
    }
    
    /**
     * Replacing the lock keeps its held state: a held old lock is released and the new one
     * acquired, so a mode change mid-playback keeps the device awake.
     */
    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always OR-ed into the caller's mode.
        mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, TDPlayer.class.getName());
        // Not reference-counted, so a single release frees it however many times stayAwake
        // acquired it.
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Acquires or releases only on a real state change, then pushes the combined screen flag to
     * the renderer.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mVideoRender != null) {
        	mVideoRender.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }    

    /**
     * Listener fields are read when each message is handled, so a listener set or cleared after
     * posting still applies.
     */
    private class EventHandler extends Handler {
        private TDPlayer mMediaPlayer;

        public EventHandler(TDPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
			// Every event is ignored while the native handle is 0.
			if (mMediaPlayer.mNativePlayer == 0) {
				return;
			}
            switch (msg.what) {
            case MEDIA_PREPARED:
                if (mOnPreparedListener != null)
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                return;

            // Completion stops the renderer and drops the wake lock but leaves the AudioTrack
            // allocated.
            case MEDIA_PLAYBACK_COMPLETE:
                if (mOnCompletionListener != null)
                    mOnCompletionListener.onCompletion(mMediaPlayer);
				if (mVideoRender != null)
					mVideoRender.stopRender();
                stayAwake(false);
                return;

            case MEDIA_BUFFERING_UPDATE:
                if (mOnBufferingUpdateListener != null)
                    mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                return;

            case MEDIA_SEEK_COMPLETE:
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                }
                return;

            case MEDIA_SET_VIDEO_SIZE:
                if (mOnVideoSizeChangedListener != null)
                    mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
                return;

            // An error listener returning true suppresses onCompletion; with no error listener,
            // completion is reported whenever one is set.
            case MEDIA_ERROR:
                boolean error_was_handled = false;
                if (mOnErrorListener != null) {
                    error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                }
                if (mOnCompletionListener != null && ! error_was_handled) {
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                }
                stayAwake(false);
                return;

			case MEDIA_INFO:
				// The boolean returned by onInfo is ignored.
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
				}
				return;

            case MEDIA_NOP: // interface test message - ignore
                return;

            default:
                return;
            }
        }
    }

    /**
     * No Java code calls this private static method, so it is an entry point for JNI; it only
     * turns the event into a Message, so all listener calls happen on the handler's Looper thread.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        TDPlayer mp = (TDPlayer)((WeakReference)mediaplayer_ref).get();
        if (mp == null) {
            return;
        }

        if (mp.mEventHandler != null) {
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    public interface OnPreparedListener {
        void onPrepared(TDPlayer mp);
    }
    private OnPreparedListener mOnPreparedListener;
    public void setOnPreparedListener(OnPreparedListener listener)
    {
        mOnPreparedListener = listener;
    }

    public interface OnCompletionListener {
        void onCompletion(TDPlayer mp);
    }
    private OnCompletionListener mOnCompletionListener;
    public void setOnCompletionListener(OnCompletionListener listener)
    {
        mOnCompletionListener = listener;
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(TDPlayer mp, int percent);
    }
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
    {
        mOnBufferingUpdateListener = listener;
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(TDPlayer mp);
    }
    private OnSeekCompleteListener mOnSeekCompleteListener;
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        mOnSeekCompleteListener = listener;
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TDPlayer mp, int width, int height);
    }
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
    {
        mOnVideoSizeChangedListener = listener;
    }

    public interface OnErrorListener {
        boolean onError(TDPlayer mp, int what, int extra);
    }
    private OnErrorListener mOnErrorListener;
    public void setOnErrorListener(OnErrorListener listener)
    {
        mOnErrorListener = listener;
    }

    public interface OnInfoListener {
        boolean onInfo(TDPlayer mp, int what, int extra);
    }
    private OnInfoListener mOnInfoListener;
    public void setOnInfoListener(OnInfoListener listener)
    {
        mOnInfoListener = listener;
    }

    /**
     * Values of what that EventHandler switches on; any other value falls to the default case and
     * is ignored.
     */
    private final static int MEDIA_NOP = 0;
    private final static int MEDIA_PREPARED = 1;
    private final static int MEDIA_PLAYBACK_COMPLETE = 2;
    private final static int MEDIA_BUFFERING_UPDATE = 3;
    private final static int MEDIA_SEEK_COMPLETE = 4;
    private final static int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    /**
     * The video is streamed and its container is not valid for progressive
     * playback i.e the video's index (e.g moov atom) is not at the start of the
     * file.
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    /**
     * Media server died. In this case, the application must release the
     * MediaPlayer object and instantiate a new one.
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    public static final int MEDIA_INFO_UNKNOWN = 1;
    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    /**
     * MediaPlayer is resuming playback after filling buffers.
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /**
     * Bad interleaving means that a media has been improperly interleaved or
     * not interleaved at all, e.g has all the video samples first then all the
     * audio ones. Video is playing but a lot of disk seek may be happening.
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media cannot be seeked (e.g live stream)
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    /**
     * A new set of metadata is available.
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    private static final native void native_init();
    private final native void native_setup(Object mediaplayer_this,String packageName);
    private final native void native_finalize();
    private native int native_suspend_resume(boolean isSuspend);
    private native void nativeVideoSink_surfaceCreated();
    private native void nativeVideoSink_resize(int width,int height);
    private native void nativeVideoSink_drawFrame();
    private native void nativeVideoSink_finalize();
    static {
    	// Preload gst libs manually.
		try {
			// Libraries are loaded so that each comes after those it links against, with tdplayer
			// last; any failure is rethrown, so TDPlayer fails class initialization and no
			// instance can be built.
			System.loadLibrary("ffmpeg");
			System.loadLibrary("glib-2.0");
			System.loadLibrary("gthread-2.0");
			System.loadLibrary("gobject-2.0");
			System.loadLibrary("gmodule-2.0");
			System.loadLibrary("gio-2.0");
			System.loadLibrary("gstreamer-0.10");

			System.loadLibrary("gstbase-0.10");
			System.loadLibrary("gstapp-0.10");
			System.loadLibrary("gstpbutils-0.10");
			System.loadLibrary("gstaudio-0.10");
			System.loadLibrary("gstvideo-0.10"); 
			System.loadLibrary("gsttag-0.10");
			System.loadLibrary("gstcontroller-0.10");
			System.loadLibrary("gstdataprotocol-0.10");
			System.loadLibrary("gstinterfaces-0.10");
			System.loadLibrary("oil");

			System.loadLibrary("gstcoreelements");
			System.loadLibrary("gstcoreindexers");
			System.loadLibrary("gstplaybin");

			System.loadLibrary("gstdecodebin2");
			System.loadLibrary("gsttypefindfunctions");
			System.loadLibrary("gstffmpegcolorspace");
			System.loadLibrary("gstflv");
			System.loadLibrary("soup");
			System.loadLibrary("gstsouphttpsrc");
			System.loadLibrary("gsttdplayeraudiosink");
			System.loadLibrary("gsttdplayervideosink");
			System.loadLibrary("gst_player");
			System.loadLibrary("gstffmpeg");

			System.loadLibrary("tdplayer");
		} catch (UnsatisfiedLinkError e) {
			throw e;
		} catch (SecurityException e) {
			throw e;
		}
		// Runs only after every library above loaded.
		native_init();
    }

	/**
	 * Does nothing when no renderer is attached.
	 */
	public void openVideoRender(int video_width, int video_height, float fps) {
		if (mVideoRender != null) {
			mVideoRender.initRender(video_width, video_height, fps, 4);
		}
   	}

	/**
	 * Only 1, 2, 4 or 5 channels are accepted; any other count returns before any release, so a
	 * previous track stays in place and no new one is made.
	 */
	public void openAudioTrack(int sampleRateInHz, int channels, int audioSampleBytes, int bufferSizeByNativeAudioResampler) {
		int channelConfig;
		switch (channels) {
			case 1:
				channelConfig = AudioFormat.CHANNEL_OUT_MONO;
				break;
			case 2:
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				break;
			case 4:
				channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT |
						AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT;
				break;
			case 5:
				channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT |
						AudioFormat.CHANNEL_OUT_FRONT_CENTER | AudioFormat.CHANNEL_OUT_BACK_LEFT |
						AudioFormat.CHANNEL_OUT_BACK_RIGHT;
				break;
			default:
				return;
		}

		int audioFormat;
		// A sample size of 2 bytes selects 16-bit PCM; any other size falls back to 8-bit.
		if (audioSampleBytes == 2) {
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			audioFormat = AudioFormat.ENCODING_PCM_8BIT;
		}
		
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // The product uses the encoding constant, whose value for ENCODING_PCM_16BIT is 2; for
        // stereo 16-bit with 4096 from the resampler that is 2*2*4096 = 16384 bytes, used unless
        // the platform minimum is larger.
        int bufferSize = Math.max(minBufferSize, channels * audioFormat * bufferSizeByNativeAudioResampler);
	
		// The old track is released first so only one AudioTrack is held at a time.
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		// Stream mode lets writeAudioSamplesFromNative push samples as they are decoded.
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat == AudioFormat.ENCODING_PCM_16BIT ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT, bufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * Returns half the duration of the platform minimum buffer in milliseconds, or -1 with no
	 * track; it uses the minimum size, not the buffer size chosen in openAudioTrack.
	 */
	public int latencyOfAudioTrack() {
		final int sixteenBitFormat = 2;
		
		int sampleRateInHz;
		int channelConfig;
		int channelCount;
		int audioFormat;
		int bytesPerSample;
		int minBufferSize;
		int bufferSizeInSampleCount;

		int latency;

		if (mAudioTrack != null) {
			sampleRateInHz = mAudioTrack.getPlaybackRate();
			channelConfig = mAudioTrack.getChannelConfiguration();
			channelCount = mAudioTrack.getChannelCount();
			audioFormat = mAudioTrack.getAudioFormat();
			bytesPerSample = (audioFormat == AudioFormat.ENCODING_PCM_16BIT) ? sixteenBitFormat : 1;
			minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			bufferSizeInSampleCount = minBufferSize / (channelCount * bytesPerSample);
			// Example: 44100 Hz stereo 16-bit with a 14144-byte minimum gives 14144/4 = 3536
			// frames, 3536*1000/44100 = 80 ms, halved to 40.
			latency = (int)((double)(bufferSizeInSampleCount * 1000.0) / (double)sampleRateInHz);
			latency = latency / 2;
		} else {
			latency = -1;
		}
		return latency;
	}

	/**
	 * Does nothing when no track exists, so stop followed by release only releases once.
	 */
	public void releaseAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	
	/**
	 * Does nothing when no track exists.
	 */
	public void playAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.play();
		}
	}
	
	/**
	 * Does nothing when no track exists.
	 */
	public void pauseAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.pause();
		}
	}
	
	/**
	 * Does nothing when no track exists.
	 */
	public void stopAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.stop();
		}
	}

	/**
	 * Frames are dropped when no renderer is attached.
	 */
	public void queueVideoFrameBufferFromNative(ByteBuffer videoFrameBuffer) {
		if (mVideoRender != null) {
			mVideoRender.queueVideoFrameBuffer(videoFrameBuffer);
		}
	}
	
	/**
	 * A write returning less than size, including a negative error code, makes the calling thread
	 * sleep 20 ms; the unwritten part is not retried.
	 */
	public void writeAudioSamplesFromNative(byte[] samples, int size) {
		if (mAudioTrack != null) {
			int ret = mAudioTrack.write(samples, 0, size);
			if (ret != size) {
				try{
					Thread.currentThread().sleep(20);
				}catch(InterruptedException e){
					e.printStackTrace(); 
				}  
			}
		}
	}
}
