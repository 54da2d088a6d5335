/*
 * Immutable key and data pair, set once in the constructor and only read back afterwards.
 */
package com.eltevel.android.fw.msgdispatch;

/**
 * An entry a page asks its activity to keep across a configuration change.
 */
public class NonConfInstanceContainer {
    private final String mKey;

    private final Object mData;

    public NonConfInstanceContainer(String key, Object data) {
        mKey = key;
        mData = data;
    }

    public String getKey() {
        return mKey;
    }

    public Object getData() {
        return mData;
    }
}
