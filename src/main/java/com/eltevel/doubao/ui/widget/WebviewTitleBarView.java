/*
 * Shows a URL bar in its own floating window added directly to the WindowManager, and hides it
 * after a delay. init inflates the bar layout into this view, prepares the window LayoutParams,
 * then builds a Window whose content is this view; that window's decor is what gets added and
 * removed. show adds the decor when needed and restarts the hide timer; hide removes it and
 * cancels pending callbacks. In non-release builds, properties can change the dismiss delay and
 * make the window focusable for editing the URL.
 */
package com.eltevel.doubao.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.android.fw.util.WindowUtil;
import com.eltevel.videostore.R;

/**
 * @description 浏览器轻量级悬浮窗口 VIEW
 */
@SuppressWarnings("deprecation")
public class WebviewTitleBarView extends FrameLayout implements WebviewInteractive {
	private static final String TAG = WebviewTitleBarView.class.getSimpleName();
	private static final boolean DEBUG = true;

	/**
	 * Auto-hide delay in milliseconds.
	 */
	private static final long DEFAULT_DELAY = 5 * 1000;

	private Window mWindow;
	private WindowManager mWindowManager;
	private Context mContext;
	/** 悬浮窗口的 decor VIEW */
	private View mDecor;
	/** 根布局 */
	private View mRoot;
	private WindowManager.LayoutParams mDecorLayoutParams;
	/**
	 * True while mDecor is added to the WindowManager; it keeps the decor from being added or
	 * removed twice.
	 */
	private boolean mShowing;
	private Runnable mShowRunnable;
	private Runnable mHideRunnable;

	private TextView mWebUrl;
	private String mUrlText;

	public WebviewTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebviewTitleBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mRoot = this;
		mShowRunnable = new Runnable() {
			@Override
			public void run() {
				show();
			}
		};

		mHideRunnable = new Runnable() {
			@Override
			public void run() {
				hide();
			}
		};

		// The bar layout must be in place before initFloatingWindow, which looks up the URL
		// TextView through the decor.
		addView(View.inflate(mContext, R.layout.webview_title_bar, null));

		initFloatingWindowLayout();
		initFloatingWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mRoot != null) initControllerView(mRoot);
	}

	/**
	 * Pushes changes in mDecorLayoutParams to the window; the decor must currently be added, i.e.
	 * after show.
	 */
	public void updateWindow() {
		mWindowManager.updateViewLayout(mDecor, mDecorLayoutParams);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Does nothing when already hidden, so repeated calls, or the timed hide after a manual one,
	 * have no effect.
	 */
	public void hide() {
		if (mShowing) {
			mShowing = false;
			removeCallbacks(mShowRunnable);
			removeCallbacks(mHideRunnable);
			mWindowManager.removeView(mDecor);
		}
	}

	public void show() {
		final long delay = getDismissDelay();
		show(delay);
	}

	/**
	 * Returns 5000 ms, or in non-release mode the webtitle.dismiss.delay property read as seconds,
	 * so "3" gives 3000 ms; a non-numeric value is logged and the default kept.
	 */
	private long getDismissDelay() {
		long delay = DEFAULT_DELAY;
		if (!App.getInstance().isReleaseMode()) {
			String forceDelay = PropertiesActivity.getDefaultProperties(getContext()).getProperty("webtitle.dismiss.delay");
			long d;
			if (!TextUtils.isEmpty(forceDelay)) {
				try {
					d = Long.parseLong(forceDelay) * 1000;
					if (DEBUG) TudouLog.w(TAG, "force delay: " + d + " default: " + delay);
					delay = d;
				} catch (NumberFormatException e) {
					TudouLog.e(TAG, "NumberFormatException");
				}
			}
		}
		return delay;
	}

	/**
	 * The first call adds the decor; a call while showing only cancels the pending hide. Either
	 * way the hide is posted again, so each call restarts the countdown from now.
	 */
	public void show(long delay) {
		if (!mShowing) {
			mShowing = true;
			mWindowManager.addView(mDecor, mDecorLayoutParams);
		} else {
			removeCallbacks(mHideRunnable);
		}

		postDelayed(mHideRunnable, delay);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Gives onKeyEvent the first chance to consume a key; here it returns false, so keys take
		// normal dispatch unless a subclass overrides it.
		return onKeyEvent(event) ? true : super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	private void initFloatingWindowLayout() {
		mDecorLayoutParams = new WindowManager.LayoutParams();
		WindowManager.LayoutParams p = mDecorLayoutParams;
		p.gravity = Gravity.TOP;
		p.height = LayoutParams.WRAP_CONTENT;
		p.x = 0;
		p.format = PixelFormat.TRANSLUCENT;
		p.type = 10000;
		// Not focusable and not touch-modal: the bar takes no key focus, and touches outside it go
		// to the windows behind.
		p.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

		// Non-release builds with web.url.editable set clear all three flags, so the window takes
		// focus and touches and the URL field can be edited with an input method.
		if (!App.getInstance().isReleaseMode()) {
			String editFlag = PropertiesActivity.getDefaultProperties(getContext()).getProperty("web.url.editable");
			if (!TextUtils.isEmpty(editFlag)) {
				p.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				p.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
				p.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				TudouLog.w(TAG, "force url editalbe.");
			}
		}

		p.token = null;
		p.windowAnimations = 0;
	}

	private void initFloatingWindow() {
		mWindowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
		// WindowUtil supplies the Window; its decor view, holding this view as content, is what
		// show adds to the WindowManager.
		mWindow = WindowUtil.makeNewWindow(mContext);
		mWindow.setWindowManager(mWindowManager, null, null);
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mDecor = mWindow.getDecorView();
		mWindow.setContentView(this);
		// Found through the decor because setContentView has just placed this view there; it is
		// null if the layout lacks the id, which showUrlText checks.
		mWebUrl = (TextView)mDecor.findViewById(R.id.webview_url);

		mWindow.setBackgroundDrawableResource(android.R.color.transparent);

		// Volume keys control the music stream.
		mWindow.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setFocusable(true);
		setFocusableInTouchMode(true);
		// Lets child views claim focus before this view takes it itself.
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();
	}

	// 子类控件绑定例程
	@SuppressWarnings("unused")
	private void initControllerView(View root) {
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void showUrlText(String text) {
		// Text is ignored when the URL view was not found; otherwise it is cached and shown.
		if (mWebUrl != null) {
			mUrlText = text;
			mWebUrl.setText(text);
		}
	}

	@Override
	public String getUrl() {
		// Reads back the shown text, which can differ from the last showUrlText value if the field
		// was edited.
		mUrlText = mWebUrl.getText().toString();
		return mUrlText;
	}
}
