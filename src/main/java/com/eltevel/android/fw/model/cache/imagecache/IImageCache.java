/*
 * Storage contract for image bytes keyed by an opaque spec, where every operation may fail with
 * IOException.
 */
package com.eltevel.android.fw.model.cache.imagecache;

import java.io.IOException;

/**
 * A store of image bytes.
 */
public interface IImageCache {
    byte[] get(ICacheSpec spec) throws IOException;

    boolean insert(ICacheSpec spec, byte[] value) throws IOException;

    boolean has(ICacheSpec spec) throws IOException;

    /**
     * Names one entry of a cache.
     */
    interface ICacheSpec {
    }
}
