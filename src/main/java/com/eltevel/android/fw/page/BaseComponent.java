/*
 * Common FrameLayout base whose three constructors only forward to the platform's. Each subclass
 * must supply a log tag, and may override the image hook to react to loaded images.
 */
package com.eltevel.android.fw.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.eltevel.android.fw.model.cache.ImageResEntity;

/**
 * Base of the screen's components: a FrameLayout with a log tag. Not a MsgHandler itself; a
 * subclass that takes messages implements MsgHandler.
 */
public abstract class BaseComponent extends FrameLayout {

    public BaseComponent(Context context) {
        super(context);
    }

    public BaseComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Abstract, so every concrete component must name its own tag.
     */
    protected abstract String getLogTag();

    /**
     * A loaded image; components that show images override this.
     */
    public void updateImage(ImageResEntity image) {
    }
}
