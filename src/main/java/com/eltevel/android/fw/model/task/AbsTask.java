/*
 * Base Runnable for request work. run calls onPrepareTask and, only if it returns true, onTask,
 * and it catches and logs runtime failures. The request and handler given to the constructor are
 * kept for onTask to use.
 */
package com.eltevel.android.fw.model.task;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.util.TudouLog;

/**
 * The work done for one request, off the UI thread. It answers through the handler.
 */
public abstract class AbsTask implements Runnable {
    private static final String TAG = AbsTask.class.getSimpleName();

    protected IRequest mReqest;
    protected IHandler mHandler;

    public AbsTask(IRequest req, IHandler handler) {
        mReqest = req;
        mHandler = handler;
    }

    public IRequest getReqest() {
        return mReqest;
    }

    public IHandler getHandler() {
        return mHandler;
    }

    /**
     * onTask runs only when this returns true.
     */
    protected boolean onPrepareTask() {
        return true;
    }

    /**
     * The subclass answers by calling mHandler itself, since nothing in this class sends a
     * response.
     */
    protected abstract void onTask();

    /**
     * A RuntimeException from the task is logged; no response is sent for it.
     */
    @Override
    public void run() {
        // Only RuntimeException is caught; Error subclasses still propagate to the thread or
        // executor running the task.
        try {
            if (onPrepareTask()) {
                onTask();
            }
        } catch (RuntimeException e) {
            TudouLog.e(TAG, "task failed, request: " + mReqest, e);
        }
    }
}
