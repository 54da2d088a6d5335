/*
 * Contract between the dispatcher and views: canHandle filters first, then handle gets the message
 * with a direction, or onError gets a failed response.
 */
package com.eltevel.android.fw.msgdispatch;

/**
 * A view that takes messages. The dispatcher offers a message to handle (or onError for a failed
 * response) only when canHandle returned true; it does not look into a handler's children.
 */
public interface MsgHandler {
    boolean canHandle(IMsg msg);

    boolean handle(IMsg msg, int direction);

    void onError(IMsg errorMsg);
}
