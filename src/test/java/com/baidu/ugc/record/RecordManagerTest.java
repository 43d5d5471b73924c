/*
 * Drives RecordManager on Robolectric's paused main looper. Each test opens a camera controller,
 * starts the preview, then records segments by starting, advancing the looper clock by a set span
 * and stopping, so every duration is known in advance. A Listener collects progress values and
 * begin, end and error events into lists that the assertions read afterwards. Recording, photo
 * capture and camera switching are each checked against the states that refuse them: busy, paused,
 * no preview, no frame yet, or no output directory.
 */
package com.baidu.ugc.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.camera.CameraManagerProxy;
import com.baidu.ugc.record.core.RecordCore;

import com.baidu.ugc.ui.module.RecordRatioConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RecordManager manager;
    /**
     * Every value passed to onProgress, in arrival order; only the last one is compared, and it
     * must equal the finished segment's length.
     */
    private final List<Long> progress = new ArrayList<>();
    /**
     * Begin and end are stored by name, and errors as "error " followed by the code, so a test can
     * look for "error -2".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        manager = new RecordManager(RuntimeEnvironment.getApplication());
        manager.setRecordListener(new Listener());
        // Output goes to the temporary folder, which JUnit removes after each test; a manager that
        // never gets setupCamera refuses startRecording, as the last test shows.
        manager.setupCamera(CameraManagerProxy.createCameraController(null), 30, 4_000_000, true, tmp.getRoot().getAbsolutePath());
        // The preview has to be running for photos, and takePhoto returns false once stopPreview
        // has been called.
        manager.startPreview();
    }

    @After
    public void tearDown() {
        // release runs even after a test that leaves a segment recording, as the camera test does.
        manager.release();
    }

    /**
     * Records one segment lasting exactly ms of looper time, because the paused main looper only
     * advances when idleFor is called. Both start and stop are asserted, so a caller that is
     * refused fails at that point.
     */
    private void record(long ms) {
        assertTrue(manager.startRecording());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        assertTrue(manager.stopRecording());
        // The end of the segment comes after the stop, on the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startStopKeepsSegmentWithItsDuration() {
        record(2000);
        List<RecordCore.Segment> segments = manager.getSegments();
        assertEquals(1, segments.size());
        // At the default speed 2000 ms of looper time gives a duration of 2000, so no scaling
        // applies until setSpeed is called.
        assertEquals(2000, segments.get(0).duration);
        assertEquals(segments.get(0).path, manager.getVideoAbsoluteFile());
        assertTrue(new File(manager.getVideoAbsoluteFile()).exists());
        // getRecordTime is in seconds, so the single 2000 ms segment reads as 2.0.
        assertEquals(2.0f, manager.getRecordTime(), 0.001f);
        assertTrue(events.contains("begin") && events.contains("end"));
        // The last progress report equals the segment's full length, 2000.
        assertEquals(Long.valueOf(2000), progress.get(progress.size() - 1));
        assertFalse("nothing left to stop", manager.stopRecording());
    }

    @Test
    public void speedScalesTheSegmentDuration() {
        // The stored duration is the looper time multiplied by the speed: 3000 × 0.5 = 1500 and
        // 1000 × 2 = 2000, for a total of 3500 ms, read as 3.5 seconds.
        manager.setSpeed(0.5f);
        record(3000);
        manager.setSpeed(2f);
        record(1000);
        assertEquals(1500, manager.getSegments().get(0).duration);
        assertEquals(2000, manager.getSegments().get(1).duration);
        assertEquals(3.5f, manager.getRecordTime(), 0.001f);
    }

    @Test
    public void deleteLastDropsSegmentAndItsFile() {
        record(1000);
        String first = manager.getVideoAbsoluteFile();
        record(1000);
        String second = manager.getVideoAbsoluteFile();
        // Each record call writes a new file, and getVideoAbsoluteFile names the newest one.
        // Deleting the last segment removes its file, falls back to the earlier path and drops the
        // total from 2.0 to 1.0 s; with no segments left the path is null and a further delete
        // returns false.
        assertTrue(manager.deleteLastSegment());
        assertFalse(new File(second).exists());
        assertEquals(first, manager.getVideoAbsoluteFile());
        assertEquals(1.0f, manager.getRecordTime(), 0.001f);
        assertTrue(manager.deleteLastSegment());
        assertNull(manager.getVideoAbsoluteFile());
        assertFalse(manager.deleteLastSegment());
    }

    @Test
    public void cameraOpensPreviewsSwitchesAndKeepsFlash() {
        assertTrue(manager.isCameraOpened());
        assertTrue(manager.isPreviewing());
        // The controller starts on the front camera, and the switch succeeds because nothing is
        // recording yet.
        assertTrue(manager.isFrontCamera());
        assertTrue(manager.switchCamera());
        assertFalse(manager.isFrontCamera());
        // The flash is turned on after the switch, on the back camera.
        manager.setFlashEnabled(true);
        assertTrue(manager.isFlashOn());
        assertTrue(manager.startRecording());
        // Once a segment is recording, switchCamera is refused and isBusy is true; the segment is
        // still open when tearDown calls release.
        assertFalse("no switch while recording", manager.switchCamera());
        assertTrue(manager.isBusy());
    }

    @Test
    public void aspectRatioChoiceSetsTheVideoSize() {
        RecordRatioConfig ratios = RecordRatioConfig.getInstance();
        ratios.setRatios(new JSONArray(Arrays.asList("9_16", "1_1", "3_4")));
        // Index 1 picks "1_1": the aspect ratio becomes 1 and the video height 720.
        manager.setPreviewRatio(ratios.selectRatio(1));
        assertEquals(1f, manager.getAspectRatio(), 0.0001f);
        assertEquals(720, manager.getVideoSize()[1]);
        // Index 7 is past the three entries, so the first entry, "9_16", applies and the height is
        // 1280.
        manager.setPreviewRatio(ratios.selectRatio(7));
        assertEquals("an unknown choice falls back to the first", 1280, manager.getVideoSize()[1]);
    }

    @Test
    public void takePhotoHandsTheNextFrameAtTheVideoSize() {
        final List<android.graphics.Bitmap> photos = new ArrayList<>();
        manager.setVideoSize(540, 960);
        // The photo is delivered later, with the next frame. A second request made while the first
        // is still waiting is refused.
        assertTrue(manager.takePhoto(photos::add));
        assertFalse("one photo at a time", manager.takePhoto(photos::add));
        // 100 ms of looper time lets a frame arrive, and the single bitmap has the 540x960 size
        // set above.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, photos.size());
        assertEquals(540, photos.get(0).getWidth());
        assertEquals(960, photos.get(0).getHeight());
        manager.stopPreview();
        assertFalse("no preview, no photo", manager.takePhoto(photos::add));
    }

    @Test
    public void noSegmentWhilePausedWithoutFramesOrWithoutOutput() {
        manager.pause();
        // startRecording is refused between pause and resume.
        assertFalse(manager.startRecording());
        manager.resume();
        assertTrue(manager.startRecording());
        assertFalse("one segment at a time", manager.startRecording());
        // The recording just started has not encoded a frame, so pauseCapture fails; the listener
        // gets error -2 and no segment is kept.
        assertFalse("no frame reached the encoder yet", manager.pauseCapture());
        assertTrue(manager.getSegments().isEmpty());
        assertTrue(events.contains("error -2"));
        // record asserts that startRecording succeeds, so after the failed pauseCapture the
        // manager accepts a new segment, which is then kept normally.
        record(500);
        assertEquals(1, manager.getSegments().size());
        // A manager that never received setupCamera has no output directory, so startRecording
        // returns false.
        RecordManager noOutput = new RecordManager(RuntimeEnvironment.getApplication());
        assertFalse(noOutput.startRecording());
    }

    /**
     * Only progress, begin, end and errors are recorded; the other callbacks are left empty.
     */
    private class Listener implements RecordManager.RecordEventListener {
        @Override public void onProgress(long p) { progress.add(p); }
        @Override public void onRecordBegin() { events.add("begin"); }
        @Override public void onRecordEnd() { events.add("end"); }
        @Override public void onCaptureStatus(int status) { }
        @Override public void onCameraLaunchResult(boolean success, String errorMsg) { }
        @Override public void onCaptureArStart() { }
        @Override public void onCameraStartResult(boolean success) { }
        @Override public void onCameraOpenEnd(boolean success) { }
        @Override public void onPreviewSize(int width, int height) { }
        @Override public void onCameraOpenStart() { }
        @Override public void onPreviewReady() { }
        @Override public void onError(int code, String description) { events.add("error " + code); }
        @Override public void onCaptureResult(ICaptureResult captureResult) { }
    }
}
