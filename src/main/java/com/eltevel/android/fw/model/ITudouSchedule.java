/*
 * Executor abstraction that DefaultAmbassador uses whenever the app provides one.
 */
package com.eltevel.android.fw.model;

/**
 * Runs work off the UI thread.
 */
public interface ITudouSchedule {
    void execute(Runnable r);
}
