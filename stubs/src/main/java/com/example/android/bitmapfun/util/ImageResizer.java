/*
 * Stand-in for ImageResizer of the modified "BitmapFun" sample library (com.example.android.bitmapfun),
 * which is not available. Written from its caller (fw TudouImageWorker); only the member it uses.
 */
package com.example.android.bitmapfun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageResizer {

    /**
     * Decodes {@code data}, subsampled by a power of two as far as both sides stay at least
     * reqWidth x reqHeight. A size of 0 or less (a view not laid out yet) means no subsampling.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
