/*
 * Downloads an image over HTTP for the bitmapfun ImageWorker pipeline and decodes it scaled to the
 * target ImageView. processBitmap takes the URL string as data and the ImageView as additionData.
 * It buffers the whole response in memory, then passes the bytes to ImageResizer. Any IOException
 * is logged and yields a null bitmap.
 */
package com.eltevel.android.fw.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageResizer;
import com.example.android.bitmapfun.util.ImageWorker;
import com.eltevel.android.fw.util.TudouLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TudouImageWorker extends ImageWorker {
    private static final boolean DEBUG = false;
    private static final String TAG = TudouImageWorker.class.getSimpleName();

    public TudouImageWorker(Context context) {
        super(context);
    }

    @Override // com.example.android.bitmapfun.util.ImageWorker
    protected Bitmap processBitmap(Object data, Object additionData) {
        String urlString = (String) data;
        // additionData must be the ImageView the bitmap is for; its current width and height set
        // the decode size.
        ImageView iv = (ImageView) additionData;
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Allow 5 seconds to connect and 2 seconds per read; a timeout arrives as an
            // IOException and therefore a null result.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(2000);
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[100];
            while (true) {
                int rc = in.read(buff, 0, 100);
                // read returns -1 at end of stream, so decoding starts only after the full body
                // has been collected.
                if (rc <= 0) {
                    byte[] arrays = swapStream.toByteArray();
                    return ImageResizer.decodeSampledBitmapFromByteArray(arrays, iv.getWidth(), iv.getHeight());
                }
                swapStream.write(buff, 0, rc);
            }
        } catch (IOException e) {
            TudouLog.e(TAG, "IOException in downloadBitmap(" + urlString + ") - " + e);
            return null;
        } finally {
            // Runs on both the return and the error path, so the connection is released either
            // way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    TudouLog.e(TAG, "IOException in downloadBitmap(" + urlString + ") - " + e);
                }
            }
        }
    }
}
