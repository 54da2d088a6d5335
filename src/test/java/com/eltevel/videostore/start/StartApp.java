/*
 * Starts the app under Robolectric as a launcher would and moves it along in real time. A static
 * daemon thread, started when the class loads, advances the emulated clock 16 ms for every 16 ms
 * of wall time. settle() drains the main looper at the same pace, so delayed and reposted tasks
 * come due while the stub server's threads answer. launch() starts the stub server and opens the
 * manifest's launcher activity; open() and next() build each requested activity and record it in
 * screens. Tests call setNetwork() before launching, and shoot() numbers screenshots across the
 * whole run.
 */
package com.eltevel.videostore.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.view.View;

import com.eltevel.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program under Robolectric as Android would: the application class and the launcher
 * activity come from the manifest, the replacement server answers the app's requests, and each
 * screen that opens is drawn to target/screens/NN-Name.png.
 */
public class StartApp {
    /**
     * The path is relative to the working directory.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Static and only ever increased, so every shot in one class loader gets a new number.
     */
    private static int sShots;

    /**
     * Activities in the order they were opened; nothing is ever removed, so finished screens stay
     * in the list.
     */
    public final List<Activity> screens = new ArrayList<Activity>();

    static {
        // The emulated clock follows real time, as on a device: a task that posts itself again
        // (a Gallery's fling) sees time pass even while Robolectric idles the main looper.
        Thread clock = new Thread() {
            @Override
            public void run() {
                // Loops until interrupted; nothing in this class interrupts it.
                while (true) {
                    try {
                        Thread.sleep(16);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // The step equals the sleep, so emulated time follows wall time, trailing
                    // slightly as sleeps overrun.
                    ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                }
            }
        };
        // A daemon thread does not keep the JVM alive after the tests end.
        clock.setDaemon(true);
        clock.start();
    }

    /** Sets the device's active network: a ConnectivityManager.TYPE_* value, or -1 for none. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type leaves no active network. Otherwise the app sees a connected,
        // available network of that type, with subtype 0.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Opens the launcher activity of the manifest. */
    public Activity launch() {
        // The server is up before the welcome screen sends its first requests.
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's main launcher activity to an explicit
        // intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launcher);
    }

    /** Creates, starts and resumes the activity an intent names, and waits for it to settle. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            // setup() runs create, start, postCreate, resume and visible in one call, with no
            // pause between them.
            c.setup();
            Activity a = c.get();
            screens.add(a);
            // Three seconds of real time for the screen's requests and first frames.
            settle(3000);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the next activity the app asked to start, or returns null when there is none. */
    public Activity next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent means the app asked to start nothing since the last call.
        return i == null ? null : open(i);
    }

    /** Flings the first-launch guide to its end and once past it, as a finger would. */
    public static void flingGuide(Activity a) {
        Gallery g = (Gallery) a.findViewById(com.eltevel.videostore.R.id.gallery);
        // One fling per guide page: from the first page, N − 1 flings reach the last page and the
        // Nth goes past it. With 3 pages that is 3 flings.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            long t = SystemClock.uptimeMillis();
            MotionEvent from = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0);
            // A swipe from x = 400 to x = 40 over 100 ms; the −3000 velocity is a right-to-left
            // fling toward the next page.
            MotionEvent to = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 300, 0);
            g.onFling(from, to, -3000, 0);
            // 700 ms lets each fling finish before the next one starts.
            settle(700);
        }
    }

    /**
     * Lets time pass for ms milliseconds: the main looper runs what is due, frame by frame, while
     * worker threads answer.
     */
    public static void settle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Measured on the wall clock, so the wait lasts ms real milliseconds however many tasks
        // run.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // At most 200 tasks per round, so a task that keeps reposting itself cannot trap the
            // loop and the end time is still checked.
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    /** Draws the activity's window to target/screens. */
    public static File shoot(Activity a) {
        View root = a.getWindow().getDecorView();
        // Before a layout the decor view is 0 × 0; the 480 × 800 fallback keeps createBitmap from
        // getting a zero size.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        SCREENS.mkdirs();
        // For example, the third shot overall, taken of a SearchActivity, is saved as
        // 03-SearchActivity.png.
        File f = new File(SCREENS, String.format("%02d-%s.png", ++sShots, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }
}
