/*
 * Singleton that passes task creation to an ITaskFactory the app installs.
 */
package com.eltevel.android.fw.model.task;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;

/**
 * Creates the task for a request through the factory the app sets.
 */
public class TaskFactory {
    private static final TaskFactory sInstance = new TaskFactory();

    private ITaskFactory mFactory;

    private TaskFactory() {
    }

    public static TaskFactory getInstance() {
        return sInstance;
    }

    public void setFactory(ITaskFactory factory) {
        mFactory = factory;
    }

    public AbsTask create(IRequest req, IHandler handler) {
        // Throws NullPointerException until setFactory has run.
        return mFactory.create(req, handler);
    }

    public interface ITaskFactory {
        AbsTask create(IRequest req, IHandler handler);
    }
}
