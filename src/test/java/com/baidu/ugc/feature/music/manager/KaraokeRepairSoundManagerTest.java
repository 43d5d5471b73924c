package com.baidu.ugc.feature.music.manager;

import android.os.Environment;
import android.os.Looper;

import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.music.MusicTestBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import common.network.download.DownloadManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The k-song repair: resumed from an upload that already reached the server, it asks for the
 * repair, polls until the server reports 100 percent, downloads the repaired track into the work
 * folder and hands its path over, keeping it in the song data.
 */
@RunWith(RobolectricTestRunner.class)
public class KaraokeRepairSoundManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static, and reassigned by MusicTestBackend.use() before every test; the handlers each test
     * registers on it are the server's answers.
     */
    private static Backend backend;
    private final byte[] repaired = "repaired-aac-bytes".getBytes();
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
        // Registers 1 << 20 (1,048,576) total, free and available blocks for the data directory
        // under Robolectric, so a free-space lookup there reports room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        DownloadManager.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local;
        // backlog 0 takes the system default.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/repaired.aac", this::serve);
        files.start();
    }

    @After
    public void stopFiles() {
        files.stop(0);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    /**
     * Answers HEAD with the size and no body, and GET with the whole array or with the byte range
     * the client asked for.
     */
    private void serve(HttpExchange ex) throws java.io.IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // For HEAD, -1 in sendResponseHeaders means no body, so Content-Length is set by hand to
        // give the client the size (18 bytes for "repaired-aac-bytes").
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(repaired.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = repaired.length - 1;
        if (range != null) {
            // Parses "bytes=start-end". The -1 limit keeps the trailing empty string, so
            // "bytes=5-" gives ["5", ""], and end stays at 17, which serves 13 bytes.
            String[] se = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(se[0]);
            end = se[1].isEmpty() ? end : Integer.parseInt(se[1]);
        }
        // A Range request gets 206; the length is inclusive, e.g. 0..17 gives 18.
        ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(repaired, start, end - start + 1);
        }
        ex.close();
    }

    @Test
    public void repairIsRequestedPolledAndTheRepairedTrackDownloaded() throws Exception {
        // The port is read from the running server, because it was picked at bind time.
        final String fileUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/repaired.aac";
        // Synchronized because handlers run on server threads while the test thread reads the
        // list.
        final List<Integer> polls = Collections.synchronizedList(new ArrayList<Integer>());
        backend.register("camera/repairkaraoke", call -> new JSONObject().put("request_interval", 1));
        // Each poll appends one entry, so the list size tells which poll is being answered.
        backend.register("camera/getkaraokerepairres", call -> {
            polls.add(1);
            // The first poll is still working, the second one is done.
            if (polls.size() == 1) {
                return new JSONObject().put("percent", 40).put("request_interval", 1);
            }
            return new JSONObject().put("percent", 100)
                    .put("result_info", new JSONObject().put("music_url", fileUrl));
        });
        KSongData song = new KSongData();
        song.mMusicData = new MusicData();
        song.mMusicData.id = "m7";
        song.mMusicData.title = "Moon";
        // The already uploaded voice track; the repair request must carry it as music_url (checked
        // at the end).
        song.mBosAudioUrl = "bos://voice.aac";

        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        final AtomicReference<String> ready = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        KaraokeRepairSoundManager manager = new KaraokeRepairSoundManager();
        File workDir = tmp.newFolder("work");
        manager.setWorkDir(workDir.getAbsolutePath());
        // The video's base name, clip7, decides the output name clip7_repaired_audio.aac that is
        // asserted below.
        manager.setVideoPath(new File(workDir, "clip7.mp4").getAbsolutePath());
        manager.setSongData(song);
        manager.setListener(new KaraokeRepairSoundManager.RepairCallback() {
            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onError(int status, String msg) {
                error.set(msg);
            }

            @Override
            public void onLocalAudioReady(String path) {
                ready.set(path);
            }
        });

        manager.start();
        // A 20-second wall-clock limit, so a stuck repair fails with the progress seen so far
        // instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (ready.get() == null && error.get() == null) {
            // The polls wait on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // A short real sleep gives the network and download threads time between steps of the
            // looper clock.
            Thread.sleep(5);
            if (System.currentTimeMillis() > end) {
                fail("timed out; progress " + progress);
            }
        }

        assertEquals(null, error.get());
        File out = new File(ready.get());
        assertEquals(new File(workDir, "clip7_repaired_audio.aac"), out);
        assertArrayEquals(repaired, Files.readAllBytes(out.toPath()));
        assertEquals(out.getAbsolutePath(), song.mRepairedLocalAudioPath);
        assertEquals(fileUrl, song.mRepairedAudioUrl);
        // Exactly two polls: the 40 percent answer, then the 100 percent one carrying the link.
        assertEquals(2, polls.size());
        // 50 when resuming after the upload, 62 for the 40 percent poll, 100 at the end.
        assertEquals(50, (int) progress.get(0));
        assertTrue(progress.contains(62));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        Backend.Call repairCall = null;
        // Keeps the last repairkaraoke call. Recorded apiName has no "camera/" prefix, unlike the
        // registered name.
        for (Backend.Call call : backend.calls()) {
            if ("repairkaraoke".equals(call.apiName)) {
                repairCall = call;
            }
        }
        // If no repairkaraoke call was recorded, repairCall stays null and this line throws
        // instead of asserting.
        assertEquals("bos://voice.aac", repairCall.params.get("music_url"));
        assertEquals("m7", repairCall.params.get("music_id"));
    }

    /** The page closes (release) right after a resumed repair posted its progress: nothing is told. */
    @Test
    public void releasedBeforeThePostedProgressRunsTellsNoOne() throws Exception {
        backend.register("camera/repairkaraoke", call -> new JSONObject().put("request_interval", 1));
        KSongData song = new KSongData();
        song.mMusicData = new MusicData();
        song.mMusicData.id = "m7";
        song.mMusicData.title = "Moon";
        song.mBosAudioUrl = "bos://voice.aac";
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        KaraokeRepairSoundManager manager = new KaraokeRepairSoundManager();
        manager.setSongData(song);
        manager.setListener(new KaraokeRepairSoundManager.RepairCallback() {
            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onError(int status, String msg) {
            }

            @Override
            public void onLocalAudioReady(String path) {
            }
        });

        // start() posts its progress to the main looper. release() runs before idle() executes
        // that post, so an empty list shows the posted progress is dropped.
        manager.start();
        manager.release();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(progress.isEmpty());
    }
}
