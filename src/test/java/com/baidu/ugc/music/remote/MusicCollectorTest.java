/*
 * Drives MusicCollector against the shared backend. Each test registers a collectmusic handler,
 * calls collect, waits until the listener has been called back, and then checks the reported
 * outcome and the parameters the server received. Answer keeps whichever callback fired in atomic
 * references, so the test thread can read them after waitUntil returns.
 */
package com.baidu.ugc.music.remote;

import com.baidu.ugc.music.MusicTestBackend;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * A track's favourite toggle (collectmusic) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicCollectorTest {
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
    }

    /**
     * Clears the cached host once the class is done, so the next class's setup reads its own
     * server URL.
     */
    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    private static final class Answer implements CollectListener {
        final AtomicReference<String> collected = new AtomicReference<>();
        final AtomicReference<Integer> error = new AtomicReference<>();

        @Override
        public void onError(int status, String msg) {
            error.set(status);
        }

        @Override
        public void onCollected(String collectStatus) {
            collected.set(collectStatus);
        }
    }

    @Test
    public void collectFlipsTheStateAndReportsTheServersOne() throws Exception {
        // The handler echoes back the status the client sent, so the test sees "1" only if collect
        // turned the "0" it was given into "1" before sending.
        backend.register("collectmusic", call -> new JSONObject().put("status", call.params.get("status")));
        Answer answer = new Answer();
        MusicCollector collector = new MusicCollector();
        collector.setListener(answer);

        // "0" is passed as the track's current state; the assertions below expect the request to
        // carry the opposite value.
        collector.collect("m5", "0");
        // Waits for either callback, so a result arriving on the wrong path fails at the assertion
        // rather than leaving the wait unsatisfied.
        waitUntil(() -> answer.collected.get() != null || answer.error.get() != null);

        assertEquals("1", answer.collected.get());
        // The newest call in the shared log is this test's request, because earlier tests' calls
        // stay in the log.
        Backend.Call call = backend.calls().get(backend.calls().size() - 1);
        assertEquals("m5", call.params.get("music_id"));
        assertEquals("1", call.params.get("status"));
    }

    @Test
    public void refusedCollectIsAnError() throws Exception {
        // A raw body that nests status "3" under the collectmusic key; collect must report this
        // through onError with -1 and not through onCollected.
        backend.register("collectmusic", call -> new Backend.Raw(200, "{\"collectmusic\":{\"status\":\"3\"}}"));
        Answer answer = new Answer();
        MusicCollector collector = new MusicCollector();
        collector.setListener(answer);

        collector.collect("m5", "1");
        waitUntil(() -> answer.collected.get() != null || answer.error.get() != null);

        assertEquals(-1, (int) answer.error.get());
    }
}
