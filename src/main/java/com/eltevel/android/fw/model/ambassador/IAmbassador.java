/*
 * Contract for objects that carry a request away and answer it later.
 */
package com.eltevel.android.fw.model.ambassador;

/**
 * Carries a request to its task; the answer comes back through the handler.
 */
public interface IAmbassador {
    void request(IRequest req, IHandler handler);
}
