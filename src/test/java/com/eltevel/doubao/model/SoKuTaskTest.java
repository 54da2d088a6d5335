/*
 * Drives request objects through the network ambassador against the local stub server and checks
 * the entities that come back. setUp makes sure the server is up and loads the server's own
 * catalogue file, so expected counts and names come from the same data the server answers with.
 * ask is the shared bridge every test uses: it sends one Request and blocks the JUnit thread until
 * the handler callback delivers a single response, so each test reads its result in order.
 */
package com.eltevel.doubao.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.doubao.model.api.Request;
import com.eltevel.doubao.model.entity.DetailReqEntity;
import com.eltevel.doubao.model.entity.TopReqEntity;
import com.eltevel.doubao.model.entity.TopRspEntity;
import com.eltevel.stubserver.StubServer;
import com.eltevel.videostore.entity.ProgramEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests through the ambassador and task factory that VSApplication installs, answered by the
 * replacement server, fill the entities the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class SoKuTaskTest {

    /**
     * The catalogue's programs array, reloaded before every test; tests filter it to work out
     * expected counts and names.
     */
    private JSONArray mPrograms;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before ask sends anything, because ask goes out over the
        // network policy and waits for a real answer.
        StubServer.ensureStarted();
        // The path is relative to the working directory, so the tests must run from the project
        // root where stubs/server/catalogue.json sits.
        mPrograms = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()),
                "UTF-8")).getJSONArray("programs");
    }

    private static IResponse ask(int code, Object data) throws InterruptedException {
        // Capacity one, since exactly one answer is expected per request; a second callback would
        // make add throw IllegalStateException on the full queue.
        final BlockingQueue<IResponse> answers = new ArrayBlockingQueue<IResponse>(1);
        AmbassadorFactory.getInstance().createAmbassador(AmbassadorFactory.Policy.NETWORK)
                .request(new Request(code, data), new IHandler() {
                    @Override
                    public void sendResponseMessage(IResponse res) {
                        answers.add(res);
                    }
                });
        // Waits up to 20 seconds for the callback, which may run on another thread; a null after
        // the timeout fails the assertion below, with the request code in its message.
        IResponse res = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer to " + code, res);
        return res;
    }

    @Test
    public void topListPageTwoFillsProgramsAndPage() throws Exception {
        // Expected names are those of every catalogue program whose channel equals the requested
        // channel string.
        List<String> tv = new ArrayList<String>();
        for (int i = 0; i < mPrograms.length(); i++) {
            if ("电视剧".equals(mPrograms.getJSONObject(i).getString("channel"))) {
                tv.add(mPrograms.getJSONObject(i).getString("name"));
            }
        }
        IResponse res = ask(5042, new TopReqEntity("电视剧", null, null, null, 2, 2));
        assertNull(res.getError());
        TopRspEntity top = (TopRspEntity) res.getData();
        assertEquals(2, top.page.getPageNumber());
        assertEquals(tv.size(), top.page.getTotalCount());
        // This is the ceiling of total over a page size of 2: with 5 matching programs it is (5 +
        // 1) / 2 = 3 pages, and with 4 it is (4 + 1) / 2 = 2. The size check below then needs at
        // least 4 matches, so that page two is full.
        assertEquals((tv.size() + 1) / 2, top.page.getPageCount());
        assertEquals(2, top.tops.size());
        for (ProgramEntity p : top.tops) {
            assertTrue(p.getProgramName(), tv.contains(p.getProgramName()));
            assertEquals("电视剧", p.getChannelId());
        }
    }

    @Test
    public void unknownAlbumReachesHandlerAsJsonError() throws Exception {
        // The catalogue has no album with this id; the failure must reach the handler as an
        // IResponse error carrying code 4, not as an exception.
        IResponse res = ask(502, new DetailReqEntity("no-such-album", "1"));
        assertNotNull(res.getError());
        assertEquals(4, res.getError().getCode());
    }
}
