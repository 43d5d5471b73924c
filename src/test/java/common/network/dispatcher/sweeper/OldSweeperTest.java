/*
 * Checks that a dispatcher built from a one-thread SweepConfig with an OldSweeper(1) cancels a
 * queued call once too many are waiting. A loopback server holds request /1 until the test opens
 * the release latch, so /1 pins the client's only thread while /2, /3 and /4 are enqueued in that
 * order. The callback records each path's outcome in a map, and the test waits for all four before
 * checking it.
 */
package common.network.dispatcher.sweeper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.netconfig.ExecutorConfig;
import app.netconfig.SweepConfig;
import common.network.core.TestNetwork;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OldSweeperTest {
    /**
     * Opened by the server when /1 arrives, so the test queues the later calls only once /1 is
     * really running and is no longer waiting in the queue itself.
     */
    private final CountDownLatch firstArrived = new CountDownLatch(1);
    /**
     * Gate that the held /1 handler waits on for up to 10 s; tearDown opens it too, so a failed
     * test does not leave the handler blocked.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestNetwork.install();
        // Port 0 picks a free port. With no executor set, the JDK server handles exchanges one at
        // a time on its own thread, so nothing else is answered while /1 is held.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/1")) {
                firstArrived.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void busyChannelCancelsTheOldestQueuedCallsBeyondItsThreshold() throws Exception {
        SweepConfig.Builder builder = new SweepConfig.Builder();
        builder.setName("Sweep").setThreads(1).setSweeper(new OldSweeper(1));
        ExecutorConfig config = builder.build();
        OkHttpClient client = new OkHttpClient.Builder().dispatcher(config.createDispatcher()).build();
        final Map<String, String> outcome = new ConcurrentHashMap<>();
        final CountDownLatch done = new CountDownLatch(4);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // isCanceled tells a sweeper's cancel apart from an ordinary I/O failure; the
                // encoded path, e.g. "/3", is the key the assertions read.
                outcome.put(call.request().url().encodedPath(), call.isCanceled() ? "cancelled" : "failed");
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                outcome.put(call.request().url().encodedPath(), "ok");
                done.countDown();
            }
        };
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        client.newCall(new Request.Builder().url(base + "1").build()).enqueue(callback);
        assertTrue(firstArrived.await(10, TimeUnit.SECONDS));
        for (int i = 2; i <= 4; i++) {
            client.newCall(new Request.Builder().url(base + i).build()).enqueue(callback);
        }
        release.countDown();

        // The count of four includes cancelled calls, which end in onFailure.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // When /2 takes the only thread, /3 and /4 wait: one over the threshold, the older goes.
        assertEquals("ok", outcome.get("/1"));
        assertEquals("ok", outcome.get("/2"));
        assertEquals("cancelled", outcome.get("/3"));
        assertEquals("ok", outcome.get("/4"));
    }
}
