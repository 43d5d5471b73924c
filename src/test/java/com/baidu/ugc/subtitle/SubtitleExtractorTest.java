/*
 * Checks the automatic subtitle flow end to end against a local Backend on loopback. The backend
 * and the one-time app and network set-up are created once and shared by all tests, and each test
 * registers JSON answers by API name. A test then drives the extractor in one of three ways: with
 * encoded audio fed in directly, with start on a file path, or with startSubmit on a URL. It spins
 * the main looper until the listener records units or an error, then inspects both the units and
 * the request parameters the backend recorded.
 */
package com.baidu.ugc.subtitle;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.media.audio.AudioWaveExtractor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import common.network.core.TestNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Auto subtitles: the audio is read and encoded, submitted to camera/voiceword, and
 * camera/voicewordinquiry is polled until the recognised lines come back as subtitle units (the
 * backend stand-in on loopback answers).
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleExtractorTest {
    /**
     * Static, so the server and the settings made next to its creation outlive each test instance;
     * the null check in setUp runs that set-up only for the first test.
     */
    private static Backend backend;

    /**
     * A fresh directory per test for the audio files, removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by the listener and read by runUntilAnswered, possibly from different threads; null
     * means no answer yet, and JUnit's new instance per test starts both at null.
     */
    private final AtomicReference<List<SubTitleUnit>> result = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // A batch that an earlier test left waiting would keep the one upload thread.
        com.baidu.ugc.publish2.UploadManager.getInstance().release();
        // First test only; later tests reuse the host, user id and network that were set here.
        if (backend == null) {
            backend = Backend.start();
            Context app = RuntimeEnvironment.getApplication();
            Application.init(app);
            // Sends the capture network's requests to the local backend, so every call in these
            // tests is recorded there.
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
            TestNetwork.install();
        }
        // Submission always answers status 0; each test registers its own voicewordinquiry answer
        // after this.
        backend.register("voiceword", call -> new JSONObject().put("status", 0));
    }

    /**
     * The listener only stores the last units or message; onCancelled records nothing, so a
     * cancelled run leaves both references null and runUntilAnswered fails at its deadline.
     */
    private SubtitleExtractor extractor() {
        return new SubtitleExtractor(new SubtitleExtractor.ExtractListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(List<SubTitleUnit> units, String videoPath) {
                result.set(units);
            }

            @Override
            public void onError(String msg, String videoPath) {
                error.set(msg);
            }
        }, RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the extractor up to 10 s of wall time. Each pass moves the paused main looper 200 ms
     * forward so a delayed poll can fire, then sleeps 5 ms of real time so background work can
     * progress.
     */
    private void runUntilAnswered() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && error.get() == null) {
            // The poll waits an interval on the main looper: let the clock run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The deadline is checked after idling, so every pass idles at least once; fail throws
            // and ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(5);
        }
    }

    /**
     * Describes 44.1 kHz, two-channel, 16-bit AAC; the first test expects "aac" and "44100" to
     * reach the submit request unchanged.
     */
    private AudioWaveExtractor.AudioInfo aac() {
        AudioWaveExtractor.AudioInfo info = new AudioWaveExtractor.AudioInfo();
        info.audioType = "aac";
        info.sampleRate = 44100;
        info.channelCount = 2;
        info.bitWidth = 16;
        return info;
    }

    @Test
    public void audioBecomesSubtitleUnitsAfterPolling() throws Exception {
        final AtomicInteger polls = new AtomicInteger();
        // The first inquiry carries no feature_res, so the extractor must poll again; the counter
        // proves exactly two inquiries were made.
        backend.register("voicewordinquiry", call -> {
            if (polls.incrementAndGet() == 1) {
                return new JSONObject().put("status", 0).put("error_no", 0); // still working
            }
            // The arrays run in parallel: index i gives a line, its [start, end] in ms, its energy
            // and its translation, here 0..1200 and 1200..2500.
            return new JSONObject().put("status", 0).put("error_no", 0).put("feature_res", new JSONObject()
                    .put("spr_rlt", new JSONArray().put("你好，世界！").put("second line"))
                    .put("spt_end", new JSONArray().put(new JSONArray().put(0).put(1200)).put(new JSONArray().put(1200).put(2500)))
                    .put("sp_energy", new JSONArray().put(1).put(1))
                    .put("trans_rlt", new JSONArray().put("hello world").put("two")));
        });
        File audio = tmp.newFile("a.aac");
        // The backend never decodes the audio, so any few bytes will do.
        Files.write(audio.toPath(), new byte[]{1, 2, 3, 4});
        SubtitleExtractor extractor = extractor();
        // With filtering on, "你好，世界！" must come back as "你好 世界": the inner comma becomes a space
        // and the trailing mark is dropped.
        extractor.setFilterPunctuation(true);

        // run() executes on the test thread: the file is read, encoded and submitted before
        // polling continues on the looper.
        new AudioBase64Reader(extractor, audio.getPath(), aac()).run();
        runUntilAnswered();

        assertNull(error.get());
        List<SubTitleUnit> units = result.get();
        assertEquals(2, units.size());
        assertEquals("你好 世界", units.get(0).line);
        assertEquals("hello world", units.get(0).engLine);
        assertEquals(1200, units.get(1).startTime);
        assertEquals(2500, units.get(1).endTime);
        assertEquals(2, polls.get());
        // Keeps the last voiceword call; if none was recorded, submit stays null and the next line
        // throws.
        Backend.Call submit = null;
        for (Backend.Call call : backend.calls()) {
            if ("voiceword".equals(call.apiName)) {
                submit = call;
            }
        }
        assertEquals("aac", submit.params.get("audio_type"));
        assertEquals("44100", submit.params.get("sample_rate"));
        assertEquals("1", submit.params.get("switch_trans"));
        assertTrue(submit.params.get("audio").length() > 0);
        // The last recorded call is the second inquiry, so this checks that polling carries the
        // same audio_md5 as the submission.
        assertEquals(submit.params.get("audio_md5"), backend.calls().get(backend.calls().size() - 1).params.get("audio_md5"));
    }

    /** The program's own way: the audio is uploaded (token from the backend, then storage) and its address submitted. */
    @Test
    public void uploadedAudioIsSubmittedByItsAddress() throws Exception {
        // This path runs with a user set and storage mounted; the finally block clears the user so
        // later tests run without one even if this one fails.
        CaptureProvided.instance().setUser("u1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The token answer carries the audio's bosurl, which must be what voiceword receives as
        // audio_url.
        backend.register("vodtokenfromhk", call -> new JSONObject().put("ak", "ak").put("sk", "sk").put("token", "t")
                .put("mediaId", "m1").put("bucket", "b1")
                .put("audio", new JSONObject().put("bosurl", "http://127.0.0.1/b1/a.aac").put("bosobject", "b1/a.aac")));
        // Results come back on the first inquiry, so a single poll completes the run.
        backend.register("voicewordinquiry", call -> new JSONObject().put("status", 0).put("error_no", 0).put("feature_res", new JSONObject()
                .put("spr_rlt", new JSONArray().put("one"))
                .put("spt_end", new JSONArray().put(new JSONArray().put(0).put(900)))
                .put("sp_energy", new JSONArray().put(1))));
        File audio = tmp.newFile("b.aac");
        Files.write(audio.toPath(), new byte[]{5, 6, 7, 8, 9});

        try {
            extractor().start(audio.getPath());
            runUntilAnswered();
        } finally {
            CaptureProvided.instance().setUser("");
        }

        assertNull(error.get());
        assertEquals("one", result.get().get(0).line);
        assertEquals(900, result.get().get(0).endTime);
        Backend.Call submit = null;
        for (Backend.Call call : backend.calls()) {
            if ("voiceword".equals(call.apiName)) {
                submit = call;
            }
        }
        assertEquals("http://127.0.0.1/b1/a.aac", submit.params.get("audio_url"));
    }

    @Test
    public void recognitionErrorIsReported() throws Exception {
        // A non-zero error_no, which must surface through onError with "net-error-3" in the
        // message.
        backend.register("voicewordinquiry", call -> new JSONObject().put("status", 0).put("error_no", 7));
        SubtitleExtractor extractor = extractor();

        // Skips reading and uploading and goes straight to submission with a URL, md5, 1 and the
        // AAC description.
        extractor.startSubmit("http://127.0.0.1/a.aac", "md5", 1, aac());
        runUntilAnswered();

        assertNull(result.get());
        // The message is passed first, so a failure shows the actual text.
        assertTrue(error.get(), error.get().contains("net-error-3"));
    }

    @Test
    public void missingAudioFailsWithoutRequest() throws Exception {
        int before = backend.calls().size();
        // The error is checked right away without idling the looper, so the missing file must be
        // reported synchronously, and the unchanged call count proves nothing was sent.
        extractor().start(new File(tmp.getRoot(), "none.aac").getPath());

        assertTrue(error.get(), error.get().contains("notexit"));
        assertEquals(before, backend.calls().size());
    }
}
