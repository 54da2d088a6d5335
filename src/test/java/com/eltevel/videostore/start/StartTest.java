package com.eltevel.videostore.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.eltevel.videostore.activity.StoreCategoryActivity;
import com.eltevel.videostore.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher to home, on the replacement server's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launchOpensHomeWithServerData() {
        StartApp start = new StartApp();
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity welcome = start.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        StartApp.shoot(welcome);
        StartApp.flingGuide(welcome);
        Activity home = start.next();
        assertNotNull("the welcome screen opened nothing", home);
        assertEquals(StoreCategoryActivity.class, home.getClass());
        StartApp.shoot(home);
    }
}
