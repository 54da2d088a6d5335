/*
 * Chains several IImageCache instances, with list order as priority. get returns the first
 * non-null hit, insert stops at the first cache that accepts the value, and has stops at the first
 * cache that reports true. Null entries in the chain are skipped.
 */
package com.eltevel.android.fw.model.cache.imagecache;

import com.eltevel.android.fw.util.TudouLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class ImageCache implements IImageCache {
    private List<IImageCache> mCaches;
    public String TAG = ImageCache.class.getSimpleName();

    /**
     * The list is stored as given, not copied, so later changes to it alter the chain.
     */
    public ImageCache(List<IImageCache> caches) {
        this.mCaches = caches;
    }

    /**
     * Arrays.asList gives a fixed-size view over the varargs array.
     */
    public ImageCache(IImageCache... caches) {
        this.mCaches = Arrays.asList(caches);
    }

    @Override // com.eltevel.android.fw.model.cache.imagecache.IImageCache
    public byte[] get(IImageCache.ICacheSpec cacheSpec) {
        byte[] result = null;
        for (IImageCache imageCache : this.mCaches) {
            if (imageCache != null) {
                try {
                    result = imageCache.get(cacheSpec);
                } catch (IOException e) {
                    TudouLog.e(this.TAG, "", e);
                }
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    @Override // com.eltevel.android.fw.model.cache.imagecache.IImageCache
    public boolean insert(IImageCache.ICacheSpec spec, byte[] value) {
        boolean result = false;
        for (IImageCache imageCache : this.mCaches) {
            if (imageCache != null) {
                try {
                    result = imageCache.insert(spec, value);
                } catch (IOException e) {
                    TudouLog.e(this.TAG, "", e);
                }
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    @Override // com.eltevel.android.fw.model.cache.imagecache.IImageCache
    public boolean has(IImageCache.ICacheSpec spec) throws IOException {
        boolean result = false;
        for (IImageCache imageCache : this.mCaches) {
            if (imageCache != null) {
                result = imageCache.has(spec);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }
}
