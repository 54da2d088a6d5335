/*
 * Base response tied to the request it answers: its code and id are read through from that
 * request. Data and error can be replaced after construction with setData and setError. Error is
 * the plain implementation of IError, holding a code and a description.
 */
package com.eltevel.android.fw.model.ambassador.impl;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;

/**
 * Code and id are those of the request answered.
 */
public abstract class AbsResponse implements IResponse {
    private final IRequest mRequest;
    private Object mData;
    /**
     * Null unless setError is called; AbsPageActivity.onResponse treats any non-null value as a
     * failure and calls onError.
     */
    private IResponse.IError mError;

    public AbsResponse(IRequest request, Object opaqueData) {
        mRequest = request;
        mData = opaqueData;
    }

    @Override
    public int getCode() {
        // Needs a non-null request, which the constructor does not check.
        return mRequest.getCode();
    }

    @Override
    public long getId() {
        return mRequest.getId();
    }

    @Override
    public IRequest getRequest() {
        return mRequest;
    }

    @Override
    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    @Override
    public IResponse.IError getError() {
        return mError;
    }

    public void setError(IResponse.IError error) {
        mError = error;
    }

    public static class Error implements IResponse.IError {
        private final int mCode;
        private final String mDesc;

        public Error(int code, String desc) {
            mCode = code;
            mDesc = desc;
        }

        @Override
        public int getCode() {
            return mCode;
        }

        @Override
        public String getDesc() {
            return mDesc;
        }

        @Override
        public String toString() {
            // For example, code 404 with desc "not found" gives "error: 404 not found".
            return "error: " + mCode + " " + mDesc;
        }
    }
}
