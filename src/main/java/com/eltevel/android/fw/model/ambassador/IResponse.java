/*
 * The answer to an IRequest: the request itself, its data, and an error made of a code and a
 * description.
 */
package com.eltevel.android.fw.model.ambassador;

public interface IResponse {
    /**
     * The code of the request answered.
     */
    int getCode();

    Object getData();

    IRequest getRequest();

    /**
     * Null when the request succeeded.
     */
    IError getError();

    long getId();

    String getCodeDescription();

    interface IError {
        int getCode();

        String getDesc();
    }
}
