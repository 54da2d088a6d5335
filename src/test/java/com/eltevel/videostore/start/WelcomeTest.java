/*
 * Covers the welcome screen's branches apart from the plain start: the first-launch guide, the
 * mobile-network prompt, the no-network dialog that waits for Wi-Fi, the end of the network check
 * when the screen closes, a failed request, and a home opened with empty data. Tests mostly read
 * what the screen asked to start from the application shadow instead of opening it, and read the
 * latest dialog and toast from Robolectric's shadows. Static state is set directly: the
 * PackageChecker singleton through reflection, and SoKuTask.URL by assignment that a finally block
 * restores.
 */
package com.eltevel.videostore.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.eltevel.doubao.model.task.SoKuTask;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.WelcomeActivity;
import com.eltevel.videostore.activity.StoreCategoryActivity;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.StoreCategoryEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome screen's jobs besides the plain start (StartTest): guide, network dialogs, failure. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private static void skipGuide() {
        // commit() writes synchronously, so the flag is stored before the next launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("vsSharedPref", 0).edit()
                .putBoolean("vsFirstInstall", true).commit();
    }

    /** The intent the app last asked to start must open the home, with or without the welcome data. */
    private static Intent assertHomeAsked(boolean withData) {
        // Takes the oldest unconsumed request, so a test calls this once per request it expects.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the home was not opened", i);
        assertEquals(StoreCategoryActivity.class.getName(), i.getComponent().getClassName());
        // True checks that the welcome screen passed its loaded categories in the extra; false
        // checks that the extra is absent.
        assertEquals(withData, i.hasExtra(StoreCategoryActivity.CATES_DATA_FROM_WELCOME));
        return i;
    }

    private static AlertDialog shownDialog(int title) {
        // Only the latest alert dialog is checked, and its title is compared with the string
        // resource.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(d).getTitle().toString());
        return d;
    }

    @Test
    public void guideShowsOnFirstLaunchOnly() {
        StartApp start = new StartApp();
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity first = start.launch();
        assertEquals(View.VISIBLE, first.findViewById(R.id.welcome_newguide).getVisibility());
        // While the guide shows, no start request has been made.
        assertNull("the guide must hold the home back", start.next());

        // The second launch, in the same test, finds the guide hidden and asks for the home with
        // its data.
        Activity second = start.launch();
        assertFalse(second.findViewById(R.id.welcome_newguide).getVisibility() == View.VISIBLE);
        assertHomeAsked(true);
    }

    @Test
    public void mobileNetworkAsksFirst() throws Exception {
        // PackageChecker is a process-wide singleton that closing the app unregisters; Robolectric
        // makes a new Application for each test, so bind it to this test's one, as in a real process.
        Field checker = PackageChecker.class.getDeclaredField("sInstance");
        checker.setAccessible(true);
        // Clearing the field makes getInstance() build a new instance for this test's Application.
        checker.set(null, null);
        PackageChecker.getInstance(RuntimeEnvironment.getApplication());
        skipGuide();
        StartApp start = new StartApp();
        StartApp.setNetwork(ConnectivityManager.TYPE_MOBILE);
        start.launch();
        AlertDialog ask = shownDialog(R.string.dia_use_mobile_network_title);
        // While the prompt is open nothing has been asked to start.
        assertNull("nothing loads before OK", start.next());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After OK, three seconds let the welcome data load and the home be asked for.
        StartApp.settle(3000);
        assertHomeAsked(true);

        Activity again = start.launch();
        // On the second launch the negative button is pressed instead.
        shownDialog(R.string.dia_use_mobile_network_title).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.settle(500);
        assertTrue("Cancel closes the app", again.isFinishing());
    }

    @Test
    public void noNetworkDialogStaysUntilWifiComesBack() {
        skipGuide();
        StartApp start = new StartApp();
        // −1 leaves no active network.
        StartApp.setNetwork(-1);
        start.launch();
        AlertDialog none = shownDialog(R.string.dia_no_network_title);
        // A second later the dialog is still up while still offline.
        StartApp.settle(1000);
        assertTrue(none.isShowing());
        assertNull(start.next());

        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        // Eight seconds give the screen's network check time to see Wi-Fi; the dialog then closes
        // and the home is asked for with data.
        StartApp.settle(8000);
        assertFalse("the no-network dialog stayed up", none.isShowing());
        assertHomeAsked(true);
    }

    /** Whether a thread runs the welcome screen's network check. */
    private static boolean polling() {
        // getAllStackTraces() snapshots every live thread, and a frame in any nested or anonymous
        // class of WelcomeActivity counts.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(WelcomeActivity.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void closingWhileOfflineStopsWaitingForTheNetwork() {
        skipGuide();
        StartApp.setNetwork(-1);
        // Built directly instead of through launch(), since offline no server answer is needed and
        // nothing is recorded in a screens list.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        StartApp.settle(1000);
        assertTrue(polling());
        // The lifecycle is closed in order; the six seconds that follow give the checking thread
        // time to notice and exit.
        welcome.pause().stop().destroy();
        StartApp.settle(6000);
        assertFalse("the closed screen still waits for the network", polling());
    }

    @Test
    public void failedRequestShowsTimeoutAndOpensHomeWithoutData() {
        skipGuide();
        StartApp start = new StartApp();
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        // As the app's own "host" setting does: the welcome requests go to a port nobody listens on.
        String url = SoKuTask.URL;
        // The static URL is swapped only for this launch; the finally block restores it even if an
        // assertion fails, so later tests reach the stub server.
        SoKuTask.URL = "http://api.eltevel.com:1/doubao/soku/";
        Intent home;
        try {
            start.launch();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welcome_timeout),
                    ShadowToast.getTextOfLatestToast());
            // The failed request still leads to the home, only without the welcome data extra.
            home = assertHomeAsked(false);
        } finally {
            SoKuTask.URL = url;
        }
        // Opening the requested intent shows that the home starts without welcome data.
        assertEquals(StoreCategoryActivity.class, start.open(home).getClass());
    }

    /** An empty movie answer gives the home no page (WelcomePage keeps it only with programs). */
    @Test
    public void emptyMovieAnswerOpensHome() {
        // Empty programme and banner lists, passed in the same extra the welcome screen sends; the
        // home must still open from them.
        StoreCategoryEntity none = new StoreCategoryEntity();
        none.setmPrograms(new ArrayList<ProgramEntity>());
        none.setmBanners(new ArrayList<BannerEntity>());
        Intent welcomeData = new Intent(RuntimeEnvironment.getApplication(), StoreCategoryActivity.class)
                .putExtra(StoreCategoryActivity.CATES_DATA_FROM_WELCOME, none);
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(StoreCategoryActivity.class, new StartApp().open(welcomeData).getClass());
    }
}
