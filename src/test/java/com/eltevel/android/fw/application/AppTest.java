/*
 * Robolectric tests for App. The first checks that closeApplication calls close on every component
 * still registered, even when one unregisters itself during the loop. The second checks that
 * TudouLog writes error lines to a file in the log folder of App's spec. TestApp runs neither in
 * release nor in monkey mode, and it exposes App's mSpec so the test can find that folder.
 */
package com.eltevel.android.fw.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltevel.android.fw.util.TudouLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.TestApp.class)
public class AppTest {

    public static class TestApp extends App {
        @Override
        public boolean isReleaseMode() {
            return false;
        }

        @Override
        public boolean isMonkeyMode() {
            return false;
        }

        /**
         * This gives the test read access to App's mSpec.
         */
        FileHierachySpec spec() {
            return mSpec;
        }
    }

    @Test
    public void closeApplicationClosesEveryRegisteredComponent() {
        final App app = App.getInstance();
        final List<String> closed = new ArrayList<String>();
        ComponentCloseable a = new ComponentCloseable() {
            @Override
            public void close() {
                closed.add("a");
                // Unregistering from inside close checks that closeApplication copes with the list
                // changing while it iterates. b, registered after a, must still be closed.
                app.unRegisterComponentCallback(this);
            }
        };
        ComponentCloseable b = new ComponentCloseable() {
            @Override
            public void close() {
                closed.add("b");
            }
        };
        ComponentCloseable gone = new ComponentCloseable() {
            @Override
            public void close() {
                closed.add("gone");
            }
        };
        app.reginsterComponentCallback(a);
        app.reginsterComponentCallback(gone);
        app.reginsterComponentCallback(b);
        // gone sits between a and b and is removed before closing, so it must not be called. The
        // expected "[a, b]" also shows that components are closed in registration order.
        app.unRegisterComponentCallback(gone);

        app.closeApplication();

        assertEquals("[a, b]", closed.toString());
    }

    @Test
    public void logLinesGoToAFileInTheSpecsLogFolder() throws Exception {
        String logDir = ((TestApp) App.getInstance()).spec().getExtLogDirPath();
        try {
            TudouLog.setLog(true);
            TudouLog.setLog2File(true);
            TudouLog.setRootTag("root");
            // With logging and file output on, init points the log at folder logDir and base name
            // "log", which is read back below as log.log.
            TudouLog.init(logDir, "log");
            TudouLog.e(null, "hello file");

            File log = new File(logDir, "log.log");
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            // The assertion fixes the line format as level letter, slash, root tag, colon. A null
            // tag leaves only the root tag.
            assertTrue(text, text.contains("E/root: hello file"));
        } finally {
            // TudouLog settings are static and outlive the test, so they are reset for the tests
            // that follow.
            TudouLog.setLog2File(false);
            TudouLog.setRootTag(null);
        }
    }
}
