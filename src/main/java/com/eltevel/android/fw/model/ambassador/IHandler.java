/*
 * Contract for receiving an IResponse through sendResponseMessage.
 */
package com.eltevel.android.fw.model.ambassador;

public interface IHandler {
    void sendResponseMessage(IResponse iResponse);
}
