/*
 * Message contract used by the dispatcher and the activity: a category, a code and data, plus
 * conversion to a request and from a response.
 */
package com.eltevel.android.fw.msgdispatch;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;

/**
 * A message between pages and their activity. Category 1 messages stay on the screen; category 2
 * messages are requests, answered later by a response of the same code.
 */
public interface IMsg {
    int CATEGORY_LOCAL = 1;

    /**
     * AbsPageActivity.deliverMsg tests only for this value, so every other category is routed as
     * local.
     */
    int CATEGORY_REMOTE = 2;

    int getCategory();

    int getCode();

    Object getData();

    IRequest toRequest();

    IRequest toRequest(int noNeedpreparePath);

    IMsg fromResponse(IResponse response);
}
