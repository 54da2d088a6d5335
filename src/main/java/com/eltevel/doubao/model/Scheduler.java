/*
 * A lazily created singleton that hands every Runnable to a fixed pool of three threads; tasks
 * beyond three wait in the pool's queue in order. The pool is private here and is never shut down.
 */
package com.eltevel.doubao.model;

import com.eltevel.android.fw.model.ITudouSchedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's schedule: runs Runnables on a small fixed pool of worker threads.
 */
public class Scheduler implements ITudouSchedule {

    private static final int POOL_SIZE = 3;

    private static Scheduler sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

    private Scheduler() {
    }

    public static synchronized Scheduler getInstance() {
        if (sInstance == null) {
            sInstance = new Scheduler();
        }
        return sInstance;
    }

    @Override
    public void execute(Runnable r) {
        mExecutor.execute(r);
    }
}
