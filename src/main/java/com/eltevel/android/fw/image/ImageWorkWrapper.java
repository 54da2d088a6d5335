/*
 * Lazily created singleton that passes image loading to one TudouImageWorker built on the
 * application context. getInstance creates it under a lock on first use. The two load methods
 * prepare the view and then pass the URL, the view and a loading resource to the worker.
 */
package com.eltevel.android.fw.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's one image loader: images are fetched off the UI thread and kept in a memory cache.
 */
public class ImageWorkWrapper {
    private static ImageWorkWrapper sInstance;

    private final TudouImageWorker mImageWorker;

    private ImageWorkWrapper(Context context, int lruBytes) {
        mImageWorker = new TudouImageWorker(context);
        mImageWorker.setMemoryCacheSize(lruBytes);
    }

    /**
     * The first call creates the loader with a memory cache of {@code lruBytes} (0: none); later
     * calls return it and ignore their arguments. {@code defaultRes} names the default loading
     * image, which neither load method here shows.
     */
    public static synchronized ImageWorkWrapper getInstance(Context context, int lruBytes, int defaultRes) {
        if (sInstance == null) {
            // The application context is used so that the singleton holds no reference to the
            // activity that asked first.
            sInstance = new ImageWorkWrapper(context.getApplicationContext(), lruBytes);
        }
        return sInstance;
    }

    /**
     * Shows {@code loadingRes} until the image at {@code url} arrives; the view takes {@code scaleType}.
     */
    public void loadImage(String url, ImageView imageView, int loadingRes, ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        mImageWorker.loadImage(url, imageView, loadingRes);
    }

    /**
     * The view stays empty until the image at {@code url} arrives.
     */
    public void loadImageWithoutDefaultLoading(String url, ImageView imageView) {
        // Passes 0 where loadImage passes its loadingRes argument.
        mImageWorker.loadImage(url, imageView, 0);
    }
}
