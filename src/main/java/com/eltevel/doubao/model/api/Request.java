/*
 * A framework request tagged with an int code. Its description comes from one Protocol that is
 * created on first use and shared by every Request.
 */
package com.eltevel.doubao.model.api;

import com.eltevel.android.fw.model.ambassador.impl.AbsRequest;

public class Request extends AbsRequest {

    public Request(int code, Object opaqueData) {
        super(code, opaqueData);
    }

    private static Protocol sProtocol;

    @Override
    public String getCodeDescription() {
        if (null == sProtocol) {
            sProtocol = new Protocol();
        }
        return sProtocol.getCodeDesc(getCode());
    }

    @Override
    public String toString() {
        return "code: " + getCode() + "\t" + "desc: " + getCodeDescription() + "\tid: " + getId();
    }
}
