/*
 * Robolectric tests of MsgDispatcher routing inside an AbsPageActivity's page tree. A local
 * message (category 1) goes to every matching handler, but not to handlers nested inside another
 * handler. A local message that nothing matches, sent from a page, reaches the activity's
 * onUnHandleLocalMsg. A request (category 2) is not offered to handlers: it runs as a task, and
 * its answer returns to the sender's handle, or to its onError when the response carries an error.
 * setUp installs task and ambassador factories that answer on a worker thread. The tests idle the
 * main looper until the answer arrives.
 */
package com.eltevel.android.fw.msgdispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.activity.AbsPageActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.AbsRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.ambassador.impl.DefaultAmbassador;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.android.fw.page.layout.RootLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MsgDispatcherTest.TestApp.class)
public class MsgDispatcherTest {

    public static class TestApp extends App {
        @Override
        public boolean isReleaseMode() {
            return true;
        }

        @Override
        public boolean isMonkeyMode() {
            return false;
        }
    }

    /**
     * toRequest wraps the message's code and data into an AbsRequest, which the request test
     * relies on when asker sends a category 2 message.
     */
    static class TestMsg extends AbsMsg {
        TestMsg(int category, int code, Object data) {
            super(category, code, data);
        }

        @Override
        public IRequest toRequest() {
            return new AbsRequest(getCode(), getData()) {
                @Override
                public String getCodeDescription() {
                    return "test";
                }
            };
        }

        @Override
        public IRequest toRequest(int noNeedpreparePath) {
            return null;
        }

        @Override
        public IMsg fromResponse(IResponse response) {
            return null;
        }
    }

    /** A page that takes the given codes and records what it gets. */
    static class Page extends FrameLayout implements MsgHandler {
        /**
         * Every delivered message is recorded in arrival order, so a test can check who got a
         * message and how many times.
         */
        final List<IMsg> handled = new ArrayList<IMsg>();
        final List<IMsg> errors = new ArrayList<IMsg>();
        private final int[] mCodes;

        /**
         * codes lists each message code this page accepts; matching ignores the category.
         */
        Page(Context context, int... codes) {
            super(context);
            mCodes = codes;
        }

        @Override
        public boolean canHandle(IMsg msg) {
            for (int code : mCodes) {
                if (code == msg.getCode()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean handle(IMsg msg, int direction) {
            handled.add(msg);
            // handle returns false, yet the first test still expects other pages to get the same
            // message and the activity not to treat it as unhandled.
            return false;
        }

        @Override
        public void onError(IMsg errorMsg) {
            errors.add(errorMsg);
        }
    }

    /**
     * root: [ frame: [ sender(5) ], other(5), outer(6): [ hidden(5) ], asker(7, 8) ]
     */
    public static class TestActivity extends AbsPageActivity {
        Page sender;
        Page other;
        Page hidden;
        Page asker;
        final List<IMsg> unhandledLocal = new ArrayList<IMsg>();

        @Override
        protected View onCreateContentView(LayoutInflater layoutInflater) {
            // The nesting matters to the dispatcher. sender sits inside a plain FrameLayout, which
            // is not a handler, while hidden sits inside outer, which is one.
            RootLinearLayout root = new RootLinearLayout(this);
            FrameLayout frame = new FrameLayout(this);
            sender = new Page(this, 5);
            frame.addView(sender);
            root.addView(frame);
            other = new Page(this, 5);
            root.addView(other);
            // outer accepts only code 6, so it does not take a code 5 message, yet its child
            // hidden must still not receive it.
            Page outer = new Page(this, 6);
            hidden = new Page(this, 5);
            outer.addView(hidden);
            root.addView(outer);
            // asker accepts 7 and 8, the codes of the request tests, so their answers can be
            // delivered to it.
            asker = new Page(this, 7, 8);
            root.addView(asker);
            return root;
        }

        @Override
        protected String getTag() {
            return "TestActivity";
        }

        @Override
        protected IMsg toMsg(IResponse res) {
            // A response becomes a category 2 message with the request's code and the whole
            // response as data. The request test reads the answer text back out of that data.
            return new TestMsg(2, res.getCode(), res);
        }

        @Override
        protected boolean isImageReq(IRequest req) {
            return false;
        }

        @Override
        protected boolean isImageRes(IResponse res) {
            return false;
        }

        @Override
        protected void onUnHandleLocalMsg(IMsg msg) {
            // This records local messages that no handler accepted.
            unhandledLocal.add(msg);
        }
    }

    private TestActivity mActivity;

    @Before
    public void setUp() {
        // as the app does: tasks made by the task factory, run by the default ambassador
        TaskFactory.getInstance().setFactory(new TaskFactory.ITaskFactory() {
            @Override
            public AbsTask create(IRequest req, IHandler handler) {
                return new AbsTask(req, handler) {
                    @Override
                    protected void onTask() {
                        // The answer text is built from the request data, so request "q" gives
                        // "answer to q", which the request test checks.
                        AbsResponse res = new AbsResponse(mReqest, "answer to " + mReqest.getData()) {
                            @Override
                            public String getCodeDescription() {
                                return "test";
                            }
                        };
                        // Code 8 is the failing request: the same response with an error set,
                        // which the dispatcher must route to onError instead of handle.
                        if (mReqest.getCode() == 8) {
                            res.setError(new AbsResponse.Error(1, "io"));
                        }
                        // The response is handed to a handler, so it is delivered only when the
                        // main looper runs. This is why the request test polls with waitFor.
                        mHandler.sendResponseMessage(res);
                    }
                };
            }
        });
        AmbassadorFactory.getInstance().setFactory(new AmbassadorFactory.IAmbassadorFactory() {
            @Override
            public IAmbassador createAmbassador(AmbassadorFactory.Policy p) {
                return new DefaultAmbassador();
            }
        });
        // setup takes the activity through create, start and resume, so onCreateContentView has
        // built the page tree and the fields above are set before each test.
        mActivity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @Test
    public void localMessageReachesEveryHandlerButNoneInsideAHandler() {
        IMsg msg = new TestMsg(1, 5, null);
        // The message is sent with sender as its origin, as a page would send it.
        MsgDispatcher.getInstance().rootHandle(mActivity.sender, msg);

        // sender also accepts code 5 and gets the message exactly once, so the origin is not left
        // out.
        assertEquals(1, mActivity.sender.handled.size());
        // assertSame shows that the same instance is delivered to each handler, not a copy.
        assertSame(msg, mActivity.other.handled.get(0));
        // hidden matches the code but lies inside outer, itself a handler, so it gets nothing.
        assertTrue(mActivity.hidden.handled.isEmpty());
        // Since at least one handler took the message, the activity is not told about it.
        assertTrue(mActivity.unhandledLocal.isEmpty());
    }

    @Test
    public void unhandledLocalMessageGoesToTheActivityOnlyFromPages() {
        // No page accepts code 9.
        IMsg msg = new TestMsg(1, 9, null);
        MsgDispatcher.getInstance().rootHandle(mActivity.sender, msg);
        // The same code sent through the activity's own dispatchMsg must not reach
        // onUnHandleLocalMsg. Only the page-sent instance is recorded, as assertSame checks below.
        mActivity.dispatchMsg(new TestMsg(1, 9, null));

        assertEquals(1, mActivity.unhandledLocal.size());
        assertSame(msg, mActivity.unhandledLocal.get(0));
    }

    @Test
    public void requestIsAnsweredToItsHandlerAndAnErrorToOnError() throws InterruptedException {
        MsgDispatcher.getInstance().rootHandle(mActivity.asker, new TestMsg(2, 7, "q"));
        // a request is not offered to the handlers
        assertTrue(mActivity.asker.handled.isEmpty());
        // The answer arrives asynchronously. waitFor polls up to 200 rounds of 10 ms, about two
        // seconds, before the assertions run.
        waitFor(mActivity.asker.handled);

        IMsg answer = mActivity.asker.handled.get(0);
        assertEquals(2, answer.getCategory());
        assertEquals(7, answer.getCode());
        // The message's data is the IResponse built in setUp, and that response's own data is the
        // text made from "q".
        assertEquals("answer to q", ((IResponse) answer.getData()).getData());

        // The task factory in setUp fails code 8.
        MsgDispatcher.getInstance().rootHandle(mActivity.asker, new TestMsg(2, 8, "q"));
        waitFor(mActivity.asker.errors);
        assertEquals(8, mActivity.asker.errors.get(0).getCode());
        // handled still has only the first answer, so the failed request went to onError alone.
        assertEquals(1, mActivity.asker.handled.size());
    }

    /** Lets the worker thread answer and the UI thread deliver the answer. */
    private static void waitFor(List<?> list) throws InterruptedException {
        // The loop stops as soon as the list gets an entry. If none arrives in 200 rounds, it
        // returns anyway and the caller's assertions fail.
        for (int i = 0; i < 200 && list.isEmpty(); i++) {
            Thread.sleep(10);
            // Idling runs the main-looper messages posted from the worker thread, which is how the
            // answer reaches the page.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
