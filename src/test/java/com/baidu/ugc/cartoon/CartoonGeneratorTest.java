/*
 * Runs CartoonGenerator's video and image flows against a Backend with registered answers and, for
 * the result download, a loopback HttpServer. setUp initialises the app, the backend, the storage
 * stats, the DownloadManager and UgcSdk before it takes the generator singleton, then sets the
 * output dir, video path, task type and remote video id. The listener writes progress values and
 * ready/fail events into copy-on-write lists, which stay consistent whichever thread calls back.
 * runUntil keeps the main looper moving until an event arrives, and tearDown releases the
 * generator after each test.
 */
package com.baidu.ugc.cartoon;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.baidu.ugc.Application;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.music.MusicTestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cartoon video production against the backend stand-in: producing (request, queue polls), success
 * (the combined video is downloaded) and failed (the server refuses the job).
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonGeneratorTest {
    /**
     * Reassigned from MusicTestBackend.use() in every setUp; tests register their answers on it
     * and read its recorded calls.
     */
    private static Backend backend;
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private CartoonGenerator generator;

    @Before
    public void setUp() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        backend = MusicTestBackend.use();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        common.network.download.DownloadManager.init(RuntimeEnvironment.getApplication());
        UgcSdk.getInstance().init(host(UgcSdkCallback.class), host(IReport.class));
        generator = CartoonGenerator.getInstance();
        generator.addListener(new CartoonGenerator.CartoonListener() {
            public void onProgress(int type, int p) { progress.add(p); }
            public void onTip(String tip, int type) { }
            public void onFail(int type, int code, String msg) { events.add("fail:" + code); }
            public void onImageReady(Bitmap b, String p, Bitmap o, String op) { }
            public void onVideoReady(String path, String id, String url, String combinePath, String combineId,
                                     String combineUrl) { events.add("ready:" + combinePath + ":" + combineId); }
        });
        File dir = Files.createTempDirectory("cartoon").toFile();
        generator.setOutputDir(dir.getAbsolutePath());
        generator.setVideoPath(new File(dir, "clip.mp4").getAbsolutePath());
        generator.setTaskType(2);
        generator.setRemoteVideoId("m1");
    }

    @After
    public void tearDown() {
        generator.release();
    }

    @AfterClass
    public static void forget() throws Exception {
        MusicTestBackend.forgetHost();
    }

    /** The host app, signed in as "u1"; it answers everything else with nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T host(Class<T> type) {
        // A dynamic proxy implementing the interface. Boolean methods get false and int methods
        // get 0 rather than null, because a null returned for a primitive return type fails when
        // the proxy call unboxes it.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) ->
                m.getName().equals("getUserId") ? "u1"
                        : m.getReturnType() == boolean.class ? false
                        : m.getReturnType() == int.class ? 0 : null);
    }

    /** The CDN with the finished video: HEAD for its size, then ranged GETs. */
    private static void serveVideo(HttpExchange ex) throws IOException {
        byte[] data = "video".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        // With no Range header the whole body goes out with 200. For "bytes=2-", substring(6)
        // drops "bytes=", split with limit -1 keeps the empty end part, and the end defaults to 4
        // (the last index of "video"), so 3 bytes go out with 206.
        String range = ex.getRequestHeaders().getFirst("Range");
        String[] se = (range == null ? "bytes=0-" : range).substring(6).split("-", -1);
        int start = Integer.parseInt(se[0]);
        int end = se[1].isEmpty() ? data.length - 1 : Integer.parseInt(se[1]);
        ex.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, start, end - start + 1);
        }
    }

    private static void runUntil(Callable<Boolean> done) throws Exception {
        // Fails after 15 s of wall time. Each round advances the main looper's clock by 500 ms so
        // posted and delayed work runs, and the short sleep gives worker threads time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    @Test
    public void producesThroughTheQueueAndDownloadsTheResult() throws Exception {
        final int[] polls = {0};
        // The upload answer carries no result, only request_interval, so the generator goes on to
        // poll getAnimeVideoRes.
        backend.register("uploadVideo2Anime", call -> new JSONObject().put("request_interval", 1));
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/combine.mp4", CartoonGeneratorTest::serveVideo);
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/combine.mp4";
        // The first poll reports 40 percent and asks to be polled again; every later poll reports
        // 100, with the result ids and the URL of the combined video on the local server.
        backend.register("getAnimeVideoRes", call -> polls[0]++ == 0
                ? new JSONObject().put("percent", 40).put("request_interval", 1)
                : new JSONObject().put("percent", 100).put("result_info", new JSONObject()
                .put("anime_media_id", "a1").put("combine_media_id", "c1")
                .put("combine_video_url", url)));

        generator.startVideoCartoon();
        runUntil(() -> !events.isEmpty());
        // The ready event comes after the download, so the file server can be stopped once any
        // event arrives.
        files.stop(0);

        // The event reads "ready:<combinePath>:<combineId>", so it must end with c1, and its
        // middle field is the path of the downloaded file.
        assertTrue(events.get(0), events.get(0).startsWith("ready:") && events.get(0).endsWith(":c1"));
        // Progress opens at 50, passes 62 while the job is queued and ends at 100, which
        // getProgress also reports afterwards.
        assertEquals(50, (int) progress.get(0));
        assertTrue(progress.contains(62));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(100, generator.getProgress());
        String done = events.get(0).split(":")[1];
        assertEquals("video", new String(Files.readAllBytes(new File(done).toPath()), StandardCharsets.UTF_8));
        // The last backend call sends the remote video id set in setUp as media_id.
        assertEquals("m1", backend.calls().get(backend.calls().size() - 1).params.get("media_id"));
    }

    @Test
    public void aRefusedJobFailsWithTheServerStatus() throws Exception {
        // A raw 200 body whose uploadVideo2Anime section has status 7; the generator hands that
        // status to onFail as its code.
        backend.register("uploadVideo2Anime", call -> new Backend.Raw(200,
                "{\"uploadVideo2Anime\":{\"status\":7,\"msg\":\"busy\"}}"));

        generator.startVideoCartoon();
        runUntil(() -> !events.isEmpty());

        assertEquals("fail:7", events.get(0));
    }

    @Test
    public void aCoverAnswerWithoutThePictureFails() throws Exception {
        // The cover request is answered with an empty object that holds no picture.
        backend.register("getAnimePic", call -> new Backend.Raw(200, "{}"));
        // startImageCartoon reads a frame from the video path, so an empty file is created there
        // and the metadata shadow is given a 64x64 frame at time 0 for it.
        File video = new File(generator.videoPath);
        assertTrue(video.createNewFile());
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0,
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        generator.startImageCartoon();
        runUntil(() -> !events.isEmpty());

        // The failure code here is -1 rather than a status taken from the server's answer.
        assertEquals("fail:-1", events.get(0));
    }
}
