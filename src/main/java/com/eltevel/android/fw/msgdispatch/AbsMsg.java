/*
 * Immutable base message that holds category, code and data exactly as given; toRequest and
 * fromResponse stay abstract.
 */
package com.eltevel.android.fw.msgdispatch;

/**
 * Holds category, code and data; subclasses convert to and from requests and responses.
 */
public abstract class AbsMsg implements IMsg {
    private final int mCategory;

    private final int mCode;

    private final Object mData;

    /**
     * The category is not checked, so any value is accepted here.
     */
    public AbsMsg(int category, int code, Object data) {
        mCategory = category;
        mCode = code;
        mData = data;
    }

    @Override
    public int getCategory() {
        return mCategory;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public Object getData() {
        return mData;
    }
}
