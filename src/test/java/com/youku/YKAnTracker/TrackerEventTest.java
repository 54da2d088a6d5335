package com.youku.YKAnTracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.stubserver.StubServer;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.http.UrlContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerEventTest {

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
		socket.close();
		UrlContainer.POSTDATA = "http://localhost:" + port + "/sdk/tracker/data.json";

		TrackerEvent.startNewSession(RuntimeEnvironment.getApplication(), "pid", "guid", "uuid", "1.0", "1");
		TrackerEvent.stopSession(); // no batch upload during the test
		TrackerEvent.start(false);

		boolean stored = false;
		long end = System.currentTimeMillis() + 10000;
		while (!stored && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			for (DataStat stat : BaseTracker.sqLiteManager.getAllStat()) {
				stored |= "A1001".equals(stat.type) && "guest".equals(stat.status);
			}
		}
		assertTrue("the unsent A1001 event is in update_track", stored);
	}

	@Test
	public void clickEventIsPostedToTheServer() throws Exception {
		StubServer.ensureStarted();
		int sent = StubServer.received("/sdk/tracker/data.json").size();
		String vid = "vid" + System.nanoTime();

		TrackerEvent.startNewSession(RuntimeEnvironment.getApplication(), "pid", "guid", "uuid", "1.0", "1");
		TrackerEvent.stopSession();
		// as the players log a click on a video
		FlurryUtil.logEvent(FlurryUtil.VIDEO_CLICKED, Collections.singletonMap(FlurryUtil.KEY_ITEM_CODE, vid));

		String posted = null;
		long end = System.currentTimeMillis() + 10000;
		while (posted == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			List<String> got = StubServer.received("/sdk/tracker/data.json");
			for (String body : got.subList(Math.min(sent, got.size()), got.size())) {
				posted = body.contains(vid) ? URLDecoder.decode(body, "UTF-8") : posted;
			}
		}
		assertNotNull("no post with the event reached the server", posted);
		assertTrue(posted, posted.startsWith("pid=pid&guid=guid&data={\"body\":{\"data\":[{"));
		assertTrue(posted, posted.contains("\"type\":\"A2001\"") && posted.contains("\"vid\":\"" + vid + "\""));
	}
}
