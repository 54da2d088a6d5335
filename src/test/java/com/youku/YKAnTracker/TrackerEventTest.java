/*
 * Checks under Robolectric that an event whose upload fails is kept in the local store: the post
 * URL is aimed at a local port with no listener, then the stored stats are polled.
 */
package com.youku.YKAnTracker;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.http.UrlContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerEventTest {

	/**
	 * Captured when the test object is built, so tearDown can put back the static URL that the
	 * test replaces.
	 */
	private final String postData = UrlContainer.POSTDATA;

	@After
	public void tearDown() {
		TrackerEvent.stopSession();
		UrlContainer.POSTDATA = postData;
	}

	@Test
	public void eventThatCannotBeSentIsStored() throws Exception {
		// a local port on which nothing listens
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		// Closing the socket leaves the port with no listener, so a post to it fails.
		socket.close();
		UrlContainer.POSTDATA = "http://localhost:" + port + "/sdk/tracker/data.json";

		TrackerEvent.startNewSession(RuntimeEnvironment.getApplication(), "pid", "guid", "uuid", "1.0", "1");
		TrackerEvent.stopSession(); // no batch upload during the test
		TrackerEvent.start(false);

		boolean stored = false;
		// The store is polled every 50 ms for up to 10 s, not checked once, so the write may land
		// some time after start returns.
		long end = System.currentTimeMillis() + 10000;
		while (!stored && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			for (DataStat stat : BaseTracker.sqLiteManager.getAllStat()) {
				stored |= "A1001".equals(stat.type) && "guest".equals(stat.status);
			}
		}
		assertTrue("the unsent A1001 event is in update_track", stored);
	}

}
