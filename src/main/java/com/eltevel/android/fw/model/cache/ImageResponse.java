/*
 * Response whose data is an image entity and whose code description is taken from its request.
 */
package com.eltevel.android.fw.model.cache;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;

/**
 * Answers an image request; its data is an ImageResEntity.
 */
public class ImageResponse extends AbsResponse {

    public ImageResponse(IRequest request, ImageResEntity image) {
        super(request, image);
    }

    @Override
    public String getCodeDescription() {
        // Needs a non-null request.
        return getRequest().getCodeDescription();
    }
}
