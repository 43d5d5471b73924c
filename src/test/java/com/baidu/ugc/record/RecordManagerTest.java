package com.baidu.ugc.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.record.core.RecordCore;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RecordManager manager;
    private final List<Long> progress = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        manager = new RecordManager(RuntimeEnvironment.getApplication());
        manager.setRecordListener(new Listener());
        manager.setupCamera(new FakeCamera(), 30, 4_000_000, true, tmp.getRoot().getAbsolutePath());
        manager.startPreview();
    }

    private void record(long ms) {
        assertTrue(manager.startRecording());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        assertTrue(manager.stopRecording());
    }

    @Test
    public void startStopKeepsSegmentWithItsDuration() {
        record(2000);
        List<RecordCore.Segment> segments = manager.getSegments();
        assertEquals(1, segments.size());
        assertEquals(2000, segments.get(0).duration);
        assertEquals(segments.get(0).path, manager.getVideoAbsoluteFile());
        assertTrue(new File(manager.getVideoAbsoluteFile()).exists());
        assertEquals(2.0f, manager.getRecordTime(), 0.001f);
        assertTrue(events.contains("begin") && events.contains("end"));
        assertEquals(Long.valueOf(2000), progress.get(progress.size() - 1));
        assertFalse("nothing left to stop", manager.stopRecording());
    }

    @Test
    public void speedScalesTheSegmentDuration() {
        manager.setSpeed(0.5f);
        record(3000);
        manager.setSpeed(2f);
        record(1000);
        assertEquals(1500, manager.getSegments().get(0).duration);
        assertEquals(2000, manager.getSegments().get(1).duration);
        assertEquals(3.5f, manager.getRecordTime(), 0.001f);
    }

    @Test
    public void deleteLastDropsSegmentAndFileThenMergeJoinsTheRest() throws Exception {
        record(1000);
        String first = manager.getVideoAbsoluteFile();
        record(1000);
        String second = manager.getVideoAbsoluteFile();
        assertTrue(manager.deleteLastSegment());
        assertFalse(new File(second).exists());
        assertEquals(first, manager.getVideoAbsoluteFile());
        assertEquals(1.0f, manager.getRecordTime(), 0.001f);
        File merged = new File(tmp.getRoot(), "merged.mp4");
        assertTrue(manager.mergeSegments(merged.getAbsolutePath()));
        assertEquals(new File(first).length(), merged.length());
        assertTrue(manager.deleteLastSegment());
        assertNull(manager.getVideoAbsoluteFile());
        assertFalse(manager.deleteLastSegment());
    }

    @Test
    public void noSegmentWhilePausedOrWithoutOutput() {
        manager.pause();
        assertFalse(manager.startRecording());
        manager.resume();
        assertTrue(manager.startRecording());
        assertFalse("one segment at a time", manager.startRecording());
        assertTrue(manager.pauseCapture());
        RecordManager noOutput = new RecordManager(RuntimeEnvironment.getApplication());
        assertFalse(noOutput.startRecording());
    }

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

    /** The camera device as the engine sees it: opened, previews on demand. */
    private static class FakeCamera implements RecordManager.CameraController {
        boolean previewing;
        @Override public int getCameraFacing() { return 1; }
        @Override public String getCameraId() { return "1"; }
        @Override public String getCameraName() { return "front"; }
        @Override public int getPreviewFormat() { return 17; }
        @Override public int getRotation() { return 0; }
        @Override public boolean isFlashSupported() { return false; }
        @Override public boolean isFrontFacing() { return true; }
        @Override public boolean isOpened() { return true; }
        @Override public boolean isPreviewing() { return previewing; }
        @Override public boolean isSwitching() { return false; }
        @Override public void onPreviewFrame(byte[] buffer) { }
        @Override public void release() { }
        @Override public void setExposure(int level) { }
        @Override public void setFaceDetection(boolean isEnable) { }
        @Override public void setFocusMode(int mode) { }
        @Override public void setHdrEnabled(boolean isSet) { }
        @Override public void setMirror(boolean isSet) { }
        @Override public void setMirrorEnabled(boolean isSet) { }
        @Override public void setPictureSize(int w, int h, int mw, int mh) { }
        @Override public void setPreviewParams(int w, int h, int fps, boolean fb) { }
        @Override public void setPreviewSize(int w, int h, int mw, int mh) { }
        @Override public void setTorch(boolean isEnable) { }
        @Override public void setValueCallback(RecordManager.ValueCallback valueCallback) { }
        @Override public void startPreview() { previewing = true; }
        @Override public void stopPreview() { previewing = false; }
        @Override public boolean bindPreview(SurfaceTexture st, RecordManager.PreviewDataCallback cb) { return true; }
    }
}
