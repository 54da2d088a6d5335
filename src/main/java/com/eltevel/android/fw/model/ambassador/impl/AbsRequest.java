/*
 * Base request that stores its code and data and takes an id from ID.nextId when it is built;
 * getCodeDescription is left to subclasses.
 */
package com.eltevel.android.fw.model.ambassador.impl;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.util.ID;

public abstract class AbsRequest implements IRequest {
    private final int mCode;
    private final Object mData;
    /**
     * Each request gets its own id at construction, and its responses report that id back.
     */
    private final long mId = ID.nextId();

    public AbsRequest(int code, Object opaqueData) {
        mCode = code;
        mData = opaqueData;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public long getId() {
        return mId;
    }
}
