/*
 * Pairs a loaded Bitmap with a digest of its URL, computed once when the object is built.
 */
package com.eltevel.android.fw.model.cache;

import android.graphics.Bitmap;

import com.eltevel.android.fw.util.Digest;

/**
 * A loaded image and the digest of its URL (Digest.digest(url)), by which lists match it to items.
 */
public class ImageResEntity {
    private final String mUrlDigest;
    private final Bitmap mBitmap;

    public ImageResEntity(String url, Bitmap bitmap) {
        // Only the digest is kept, not the URL itself.
        mUrlDigest = Digest.digest(url);
        mBitmap = bitmap;
    }

    public String getUrlDigest() {
        return mUrlDigest;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
