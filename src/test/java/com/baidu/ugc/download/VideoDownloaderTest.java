/*
 * Downloads video clips through VideoDownloader from a loopback HTTP server. It checks where the
 * file lands, that a clip already on disk is reused, and that a different clip gets its own file.
 * setUp seeds the clip, points the SDK cache at a "ugc" folder under the app cache, starts the
 * server and initialises the common download manager. download then drives one request through to
 * its callback. The clip handler answers HEAD with the length, and GET with the whole clip or with
 * its tail from the requested offset.
 */
package com.baidu.ugc.download;

import android.app.Application;
import android.os.Environment;

import com.baidu.ugc.UgcSdk;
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
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.network.core.TestNetwork;
import common.network.download.DownloadManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderTest {
    private final byte[] video = new byte[40000];
    private HttpServer server;

    /**
     * Counts the latch down on success or on failure, so each download settles it once; progress
     * and start events are ignored.
     */
    static class Result implements VideoDownloadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the callbacks may arrive on a thread other than the one that reads the
         * result.
         */
        volatile String path;
        volatile boolean failed;

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onSuccess(String path) {
            this.path = path;
            done.countDown();
        }

        @Override
        public void onFailure() {
            failed = true;
            done.countDown();
        }

        @Override
        public void onDownloadStart(String path, String url) {
        }
    }

    @Before
    public void setUp() throws Exception {
        new Random(3).nextBytes(video);
        TestNetwork.install();
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "ugc").getAbsolutePath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v/clip.mp4", ex -> {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(video.length));
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the start of a range is read; without a Range header the reply starts at 0.
            int start = range == null ? 0 : Integer.parseInt(range.substring(6).split("-", -1)[0]);
            // The body always runs to the end of the clip: "bytes=30000-" gives a 206 of 40000 -
            // 30000 = 10000 bytes, and no header gives a 200 of all 40000.
            ex.sendResponseHeaders(range == null ? 200 : 206, video.length - start);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(video, start, video.length - start);
            }
            ex.close();
        });
        server.start();
        DownloadManager.init(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private VideoDownloader downloader;

    /**
     * Waits at most 10 seconds; on time-out the result comes back with no path and with failed
     * still false.
     */
    private Result download(String url) throws Exception {
        Result result = new Result();
        downloader = new VideoDownloader(RuntimeEnvironment.getApplication(), result);
        downloader.startDownload(url);
        long end = System.currentTimeMillis() + 10000;
        while (result.done.getCount() > 0 && System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main looper, so callbacks delivered there can
            // reach the latch while this thread waits.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            result.done.await(20, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    @Test
    public void downloadsTheVideoIntoTheHepaiDirAndReusesIt() throws Exception {
        // The two requests for this clip differ only in the query string.
        Result first = download(url("/v/clip.mp4?sign=1"));
        assertFalse(first.failed);
        File file = new File(first.path);
        assertEquals("hepai", file.getParentFile().getName());
        assertTrue(file.getName().startsWith("hepai") && file.getName().endsWith(".mp4"));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));

        // the query string does not count: the same clip is found on disk without a request
        server.removeContext("/v/clip.mp4");
        Result again = download(url("/v/clip.mp4?sign=2"));
        assertEquals(first.path, again.path);

        // another clip gets a file of its own
        byte[] other = new byte[5000];
        new Random(5).nextBytes(other);
        // This handler sends no Accept-Ranges and ignores any Range header, always replying 200
        // with the full 5000 bytes.
        server.createContext("/v/other.mp4", ex -> {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(other.length));
            // For HEAD, length -1 means headers only; the try block still closes the body stream.
            ex.sendResponseHeaders(200, "HEAD".equals(ex.getRequestMethod()) ? -1 : other.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!"HEAD".equals(ex.getRequestMethod())) {
                    out.write(other);
                }
            }
            ex.close();
        });
        Result second = download(url("/v/other.mp4"));
        // Two different clips must never be stored under the same file name.
        assertFalse(first.path.equals(second.path));
        assertArrayEquals(other, Files.readAllBytes(new File(second.path).toPath()));
    }

}
