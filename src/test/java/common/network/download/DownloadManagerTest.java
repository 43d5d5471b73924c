/*
 * Drives DownloadManager against a loopback server that serves a 394,216-byte file in ranged
 * pieces: three of 131,072 bytes and an open-ended fourth. The serve handler answers HEAD with the
 * length. For GET it reads the Range header and, depending on volatile flags the tests set, holds
 * the piece at offset 131072, drops the connection or answers 503; every Range it serves is kept
 * in ranges. Events records what the manager reports, so each test starts a download, waits for an
 * outcome and then checks the callbacks, the saved state file, the written bytes and the ranges
 * requested.
 */
package common.network.download;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /** Four pieces: three of 128 KB and an open-ended last one. */
    private final byte[] data = new byte[3 * 131072 + 1000];
    /**
     * Filled on the server's thread and read on the test's, hence the synchronized list.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch secondPieceAsked = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Set by the test thread and read by the server's handler, hence volatile.
     */
    private volatile boolean holdSecondPiece;
    private volatile boolean dropPieces;
    private volatile boolean refusePieces;
    private HttpServer server;
    private Application app;
    private File dir;

    /**
     * Callbacks may arrive on threads other than the test's, so each field is volatile; -1 in
     * startCurrent and startTotal means onStart never came, and progress keeps only the latest
     * current.
     */
    static class Events implements DownloadTaskListener {
        volatile int startCurrent = -1;
        volatile int startTotal = -1;
        volatile int progress;
        volatile File completed;
        volatile Exception failed;

        @Override
        public void onStart(File downloadedFile, int current, int total) {
            startCurrent = current;
            startTotal = total;
        }

        @Override
        public void onProgress(int current, int total) {
            progress = current;
        }

        @Override
        public void onComplete(File downloadedFile) {
            completed = downloadedFile;
        }

        @Override
        public void onFail(Exception e) {
            failed = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on each run, and they are filled before any request
        // can read them.
        new Random(7).nextBytes(data);
        TestNetwork.install();
        app = RuntimeEnvironment.getApplication();
        // Gives the data directory 1<<20 blocks of each kind in Robolectric's StatFs, so space
        // figures read for it are not zero.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        dir = new File(app.getCacheDir(), "music");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/song.mp3", this::serve);
        server.start();
        DownloadManager.init(app);
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        // Closing without sending headers leaves the client with no response at all.
        if (dropPieces) {
            ex.close();
            return;
        }
        if (refusePieces) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        // split with limit -1 keeps the empty end of an open range: "bytes=393216-" gives
        // ["393216", ""], so end becomes 394215, the last byte.
        String[] se = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(se[0]);
        int end = se[1].isEmpty() ? data.length - 1 : Integer.parseInt(se[1]);
        // Only the second piece is held, and only while the flag is set; the handler tells the
        // test it arrived, then waits for release.
        if (holdSecondPiece && start == 131072) {
            secondPieceAsked.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        // A 206 with the exact piece length: "bytes=0-131071" sends 131072 bytes.
        ex.sendResponseHeaders(206, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, start, end - start + 1);
        } catch (java.io.IOException ignored) {
            // the client went away (paused)
        }
        ex.close();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3";
    }

    @Test
    public void pausedDownloadResumesFromItsSavedPieces() throws Exception {
        holdSecondPiece = true;
        DownloadRequest request = new DownloadRequest(url(), dir, "song.mp3");
        Events first = new Events();
        DownloadManager.getInstance().start(request, first);
        waitUntil(() -> secondPieceAsked.getCount() == 0);
        // The start was posted before the first request went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, first.startCurrent);

        DownloadManager.getInstance().pause(url());
        waitUntil(() -> !DownloadManager.getInstance().isRunning(url()));
        // The held piece is released only after the manager has stopped, so it cannot complete
        // before the state is read below; the server's write to the departed client then fails and
        // is ignored.
        holdSecondPiece = false;
        release.countDown();

        // The state sits beside the file: the first piece is done, the second is not.
        File state = new File(dir, "song.mp3.json");
        // The state is JSON named after the file plus ".json", with one "pieces" entry per piece,
        // each flagged "completed".
        JSONArray pieces = new JSONObject(new String(Files.readAllBytes(state.toPath()), "UTF-8"))
                .getJSONArray("pieces");
        assertEquals(4, pieces.length());
        assertTrue(pieces.getJSONObject(0).getBoolean("completed"));
        assertFalse(pieces.getJSONObject(1).getBoolean("completed"));

        // A new start (here by a manager made afresh, as after a restart) takes up the saved pieces.
        DownloadManager.init(app);
        Events second = new Events();
        DownloadManager.getInstance().start(request, second);
        waitUntil(() -> second.completed != null || second.failed != null);

        assertNull(second.failed);
        // startCurrent 1 of 4 shows the run began with the saved first piece counted as done.
        assertEquals(1, second.startCurrent);
        assertEquals(4, second.startTotal);
        assertEquals(4, second.progress);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "song.mp3").toPath()));
        // The state file is removed once the download completes.
        assertFalse(state.exists());
        // Across both runs the first piece was requested only once, so the resume did not fetch it
        // again; the open-ended last piece starts at 3 × 131072 = 393216.
        assertEquals(1, Collections.frequency(ranges, "bytes=0-131071"));
        assertTrue(ranges.contains("bytes=393216-"));
    }

    @Test
    public void failedDownloadStartedAgainInTheSameManagerFetchesEveryPiece() throws Exception {
        dropPieces = true;
        DownloadRequest request = new DownloadRequest(url(), dir, "song.mp3");
        Events first = new Events();
        DownloadManager.getInstance().start(request, first);
        // HEAD is still answered while pieces are dropped, so the failure comes from the piece
        // requests.
        waitUntil(() -> first.failed != null);

        dropPieces = false;
        Events second = new Events();
        // Same manager instance as the failed run; this second start is expected to fetch all four
        // pieces and produce the whole file.
        DownloadManager.getInstance().start(request, second);
        waitUntil(() -> second.completed != null || second.failed != null);

        assertNull(second.failed);
        assertEquals(4, second.progress);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "song.mp3").toPath()));
    }

    @Test
    public void piecesAnsweredWithAnErrorFailTheDownload() throws Exception {
        refusePieces = true;
        Events events = new Events();
        DownloadManager.getInstance().start(new DownloadRequest(url(), dir, "song.mp3"), events);
        waitUntil(() -> events.completed != null || events.failed != null);

        assertNull(events.completed);
        assertNotNull(events.failed);
    }

    @Test
    public void unreachableUrlIsReportedAsFailure() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/song.mp3";
        Events events = new Events();
        DownloadManager.getInstance().start(new DownloadRequest(url, dir, "lost.mp3"), events);
        waitUntil(() -> events.failed != null || events.completed != null);

        assertNotNull(events.failed);
        assertNull(events.completed);
        // onStart is still reported, with 0 pieces done, before the failure.
        assertEquals(0, events.startCurrent);
        // A failed download no longer counts as running for its URL.
        assertFalse(DownloadManager.getInstance().isRunning(url));
    }
}
