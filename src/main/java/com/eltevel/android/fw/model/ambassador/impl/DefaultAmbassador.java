/*
 * Ambassador that turns each request into a task from TaskFactory and runs that task on a worker
 * thread, preferring the app's schedule to its own pool.
 */
package com.eltevel.android.fw.model.ambassador.impl;

import com.eltevel.android.fw.model.ITudouSchedule;
import com.eltevel.android.fw.model.TudouScheduleFacotry;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.android.fw.model.task.TaskFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the task made for each request off the UI thread: on the app's ITudouSchedule when one is
 * set, else on a small pool of its own. The task answers through the handler.
 */
public class DefaultAmbassador implements IAmbassador {
    /**
     * The pool is shared by every instance and has three threads, so at most three tasks run at
     * once and the rest wait in its queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    @Override
    public void request(IRequest req, IHandler handler) {
        // TaskFactory needs its factory set; the schedule is looked up again for each request, so
        // setting one later takes effect immediately.
        AbsTask task = TaskFactory.getInstance().create(req, handler);
        ITudouSchedule schedule = TudouScheduleFacotry.getInstance().getTudouSchedule();
        if (schedule != null) {
            schedule.execute(task);
        } else {
            sExecutor.execute(task);
        }
    }
}
