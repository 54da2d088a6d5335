package com.eltevel.android.fw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.AbsRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.ambassador.impl.DefaultAmbassador;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.android.fw.model.task.TaskFactory;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultAmbassadorTest {

    static class Req extends AbsRequest {
        Req(int code, Object data) {
            super(code, data);
        }

        @Override
        public String getCodeDescription() {
            return "test";
        }
    }

    static class Res extends AbsResponse {
        Res(IRequest req, Object data) {
            super(req, data);
        }

        @Override
        public String getCodeDescription() {
            return "test";
        }
    }

    private final BlockingQueue<IResponse> mResponses = new ArrayBlockingQueue<IResponse>(4);
    private final IHandler mHandler = new IHandler() {
        @Override
        public void sendResponseMessage(IResponse res) {
            mResponses.add(res);
        }
    };
    private volatile Thread mTaskThread;

    /** The task answers with the thread it ran on as data. */
    private void setEchoTaskFactory() {
        TaskFactory.getInstance().setFactory(new TaskFactory.ITaskFactory() {
            @Override
            public AbsTask create(IRequest req, IHandler handler) {
                return new AbsTask(req, handler) {
                    @Override
                    protected void onTask() {
                        mTaskThread = Thread.currentThread();
                        mHandler.sendResponseMessage(new Res(mReqest, "answer to " + mReqest.getData()));
                    }
                };
            }
        });
    }

    @After
    public void tearDown() {
        TudouScheduleFacotry.getInstance().setTudouScheduleFactory(null);
    }

    @Test
    public void requestReachesTaskOffCallerThreadAndResponseReachesHandler() throws Exception {
        setEchoTaskFactory();
        IRequest req = new Req(5041, "q");

        new DefaultAmbassador().request(req, mHandler);

        IResponse res = mResponses.poll(5, TimeUnit.SECONDS);
        assertSame(req, res.getRequest());
        assertEquals(5041, res.getCode());
        assertEquals(req.getId(), res.getId());
        assertEquals("answer to q", res.getData());
        assertNotSame(Thread.currentThread(), mTaskThread);
    }

    @Test
    public void taskRunsOnTheAppScheduleWhenOneIsSet() throws Exception {
        setEchoTaskFactory();
        final AtomicInteger scheduled = new AtomicInteger();
        TudouScheduleFacotry.getInstance().setTudouScheduleFactory(
                new TudouScheduleFacotry.ITudouScheduleFactory() {
                    @Override
                    public ITudouSchedule create() {
                        return new ITudouSchedule() {
                            @Override
                            public void execute(Runnable r) {
                                scheduled.incrementAndGet();
                                new Thread(r).start();
                            }
                        };
                    }
                });

        new DefaultAmbassador().request(new Req(700, "b"), mHandler);

        assertEquals("answer to b", mResponses.poll(5, TimeUnit.SECONDS).getData());
        assertEquals(1, scheduled.get());
        assertTrue(mResponses.isEmpty());
    }
}
