/*
 * A request for work, named by a numeric code, with opaque data and an id.
 */
package com.eltevel.android.fw.model.ambassador;

public interface IRequest {
    int getCode();

    Object getData();

    long getId();

    String getCodeDescription();
}
