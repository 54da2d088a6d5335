/*
 * A framework response built from the request it answers plus an opaque payload. Its code text
 * comes from a Protocol created on first use and shared by every Response, separate from the one
 * Request uses.
 */
package com.eltevel.doubao.model.api;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;

public class Response extends AbsResponse {

    public Response(IRequest request, Object opaqueData) {
        super(request, opaqueData);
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
