/*
 * Stand-in for ImageWorker of the modified "BitmapFun" sample library (com.example.android.bitmapfun),
 * which is not available. Written from its callers (fw TudouImageWorker and ImageWorkWrapper); only
 * the members they use.
 */
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews: processBitmap runs off the UI thread, the result is shown on it and
 * kept in an optional memory cache. Use from the UI thread.
 */
public abstract class ImageWorker {
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest load of each view; an older load that ends later is not shown.
     */
    private final Map<ImageView, Object> mLatestLoads = new WeakHashMap<ImageView, Object>();
    private LruCache<String, Bitmap> mMemoryCache;

    protected ImageWorker(Context context) {
    }

    /**
     * A memory cache of {@code maxBytes}; 0 or less: none.
     */
    public void setMemoryCacheSize(int maxBytes) {
        mMemoryCache = maxBytes <= 0 ? null : new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Shows the cached image of {@code data} at once; otherwise shows {@code loadingResId} (0: no
     * image) and loads it.
     */
    public void loadImage(final Object data, final ImageView imageView, int loadingResId) {
        final String key = String.valueOf(data);
        Bitmap cached = mMemoryCache == null ? null : mMemoryCache.get(key);
        if (cached != null) {
            mLatestLoads.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingResId != 0) {
            imageView.setImageResource(loadingResId);
        } else {
            imageView.setImageDrawable(null);
        }
        final Object load = new Object();
        mLatestLoads.put(imageView, load);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = processBitmap(data, imageView);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && mMemoryCache != null) {
                            mMemoryCache.put(key, bitmap);
                        }
                        if (mLatestLoads.get(imageView) == load) {
                            mLatestLoads.remove(imageView);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes the image for {@code data}, off the UI thread; {@code additionData} is the target view.
     * Null when it can not be had.
     */
    protected abstract Bitmap processBitmap(Object data, Object additionData);
}
