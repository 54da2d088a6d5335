/*
 * Wraps a player view that is inflated from the layout named by the pageLayout attribute, and
 * forwards each overridden IPlayerComponent call to it. The one- and two-argument constructors
 * chain into the three-argument one, which calls parseAttr before the empty init. parseAttr reads
 * the layout id, inflates the layout, checks that its root implements IPlayerComponent and adds it
 * as a full-size child. Any failure throws, so a constructed instance always has a delegate.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlayerComponent;
import com.eltevel.videostore.R;

public abstract class PlayerComponent extends BaseComponent implements IPlayerComponent {
    private static final String TAG = PlayerComponent.class.getSimpleName();

    /**
     * Assigned only in parseAttr during construction and never reassigned, so every forwarding
     * method can call it without a null check.
     */
    private IPlayerComponent mDelegateCom;

    /**
     * Does all the setup; the other constructors pass a defStyle of 0 and, for the one-argument
     * form, null attrs, so the layout id must then come from somewhere other than XML attributes
     * or parseAttr throws.
     */
    public PlayerComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate must exist before anything else runs, because every interface method
        // dereferences it.
        parseAttr(context, attrs, defStyle);
        init();
    }

    public PlayerComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerComponent(Context context) {
        this(context, null);
    }

    private void init() {

    }

    private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute with no default style resource, so
        // pageLayout can come from the XML tag or from a style the attribute points to.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
        // index 0 is the pageLayout attribute
        int layoutResId = t.getResourceId(0, -1);
        // Recycled before the checks below so the TypedArray is released even when the method
        // throws.
        t.recycle();
        // -1 is the default passed to getResourceId, meaning pageLayout was not set.
        if (-1 == layoutResId) {
            throw new IllegalArgumentException("you must specified pageLayout attr.");
        }

        // Inflated with no parent, so the layout's own root layout params are dropped; explicit
        // params are supplied in addView below.
        View v = inflate(context, layoutResId, null);
        if (null == v) {
            throw new IllegalStateException("can not infalte view.");
        }
        // The cast below and all forwarding depend on the inflated root itself being the player
        // implementation.
        if (!(v instanceof IPlayerComponent)) {
            throw new IllegalArgumentException("layout must be an instance of IPlayerComponent. layout: "
                    + v.getClass().getName());
        }
        mDelegateCom = (IPlayerComponent) v;

        // MATCH_PARENT in both directions makes the delegate fill this wrapper.
        addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setUrl(String videoUrl) {
        // Forwards unchanged to the delegate.
        mDelegateCom.setUrl(videoUrl);
    }

    @Override
    public void play() {
        mDelegateCom.play();
    }

    @Override
    public long getCurrentPosition() {
        return mDelegateCom.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mDelegateCom.getDuration();
    }

    @Override
    public void seekTo(int position) {
        mDelegateCom.seekTo(position);
    }

    @Override
    public void savePlayContext() {
        mDelegateCom.savePlayContext();
    }

    @Override
    public void restorePlayContext() {
        mDelegateCom.restorePlayContext();
    }


    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mDelegateCom.setOnLoadingListener(listener);
    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mDelegateCom.unsetOnLoadingListener(listener);
    }

    @Override
    public void startLoadingMore(int loadingIndex, int Type) {
        mDelegateCom.startLoadingMore(loadingIndex, Type);
    }

    @Override
    public void stopLoadingMore(int loadingIndex, int Type) {
        mDelegateCom.stopLoadingMore(loadingIndex, Type);
    }

    @Override
    public void loadingError(int loadingIndex, String str) {
        mDelegateCom.loadingError(loadingIndex, str);
    }

    @Override
    public void setOnPlayEvent(IPlayerComponent.OnPlayEventListener playerEventListener) {
        mDelegateCom.setOnPlayEvent(playerEventListener);
    }

    @Override
    public void unSetOnPlayEvent(IPlayerComponent.OnPlayEventListener playerEventListener) {
        mDelegateCom.unSetOnPlayEvent(playerEventListener);
    }


}
