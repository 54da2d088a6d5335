/*
 * Callback through which App.closeApplication asks each registered component to close itself.
 */
package com.eltevel.android.fw.application;

/**
 * A component (activity, service, ...) that App.closeApplication() closes.
 */
public interface ComponentCloseable {
    void close();
}
