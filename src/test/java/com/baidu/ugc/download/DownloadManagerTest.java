/*
 * Runs a real download through DownloadManager against an in-process HTTP server on the loopback
 * address, then checks the file, the callbacks and the running state. setUp seeds the payload,
 * sets up the network layer, fakes free space on the data directory, initialises the common
 * download manager and starts the server. Each test then polls until Events records either
 * completion or failure. The server answers HEAD with the full length and GET with only the byte
 * range asked for, so the download can be split into ranged pieces.
 */
package com.baidu.ugc.download;

import android.app.Application;
import android.os.Environment;

import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Random;

import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /** Two pieces for the ranged transfer: 128 KB and the rest. */
    private final byte[] data = new byte[131072 + 5000];
    private HttpServer server;
    private File dir;

    /**
     * Keeps the last value of each callback; the fields are volatile because the test thread polls
     * them while another thread may write them.
     */
    static class Events extends DownloadCallback {
        volatile boolean started;
        /**
         * Starts at -1 so that a run which never reports progress cannot pass the check for 100.
         */
        volatile int percent = -1;
        volatile String completed;
        volatile DownloadException failed;

        @Override
        public void onStarted() {
            started = true;
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            percent = progress;
        }

        @Override
        public void onCompleted(String path) {
            completed = path;
        }

        @Override
        public void onFailed(DownloadException e) {
            failed = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same 136072 bytes on every run, so any mix-up of ranges shows as
        // a byte mismatch in the final comparison.
        new Random(3).nextBytes(data);
        TestNetwork.install();
        Application app = RuntimeEnvironment.getApplication();
        // Reports 1 << 20 = 1048576 blocks for the data directory through StatFs, all of them free
        // and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        common.network.download.DownloadManager.init(app);
        dir = new File(app.getCacheDir(), "sticker");
        // Port 0 lets the system pick a free port; the tests read it back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.zip", this::serve);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Handles both request kinds for /a.zip and advertises byte ranges on every reply.
     */
    private void serve(HttpExchange ex) throws java.io.IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            // Length -1 sends the headers with no body, as a HEAD reply needs.
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        // Drops the six-character "bytes=" prefix and splits the rest; limit -1 keeps a trailing
        // empty piece, so "bytes=131072-" yields ["131072", ""].
        String[] se = ex.getRequestHeaders().getFirst("Range").substring(6).split("-", -1);
        int start = Integer.parseInt(se[0]);
        // An open end means through the last byte: for "bytes=131072-" that is 131072..136071, a
        // 206 reply of 5000 bytes.
        int end = se[1].isEmpty() ? data.length - 1 : Integer.parseInt(se[1]);
        ex.sendResponseHeaders(206, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, start, end - start + 1);
        }
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressAndCompletion() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.zip";
        Events events = new Events();
        DownloadManager.getInstance().download(url, dir.getAbsolutePath(), "a.zip", events);
        // The url counts as running as soon as download returns, before any data has arrived.
        assertTrue(DownloadManager.getInstance().isRunning(url));
        waitUntil(() -> events.completed != null || events.failed != null);

        assertNull(events.failed);
        assertTrue(events.started);
        assertEquals(100, events.percent);
        assertEquals(new File(dir, "a.zip").getAbsolutePath(), events.completed);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "a.zip").toPath()));
        // Once the completion callback has fired, the url no longer counts as running.
        assertFalse(DownloadManager.getInstance().isRunning(url));
    }

    @Test
    public void unreachableUrlFailsWithADownloadException() throws Exception {
        int port;
        // Binding to port 0 and closing at once leaves a loopback port with nothing listening, so
        // the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/a.zip";
        Events events = new Events();
        DownloadRequest request = new DownloadRequest.Builder().setUri(url).setFolder(dir)
                .setName("lost.zip").build();
        // Here the running state is keyed by the tag "lost" rather than by the url, which the last
        // assertion checks.
        DownloadManager.getInstance().download(request, "lost", events);
        waitUntil(() -> events.completed != null || events.failed != null);

        assertNull(events.completed);
        assertEquals(DownloadException.ERROR_IO, events.failed.getErrorCode());
        assertFalse(DownloadManager.getInstance().isRunning("lost"));
    }
}
