/*
 * Tests CameraManager against Robolectric's camera shadow. setUp clears the shadow's cameras and
 * then adds a back camera as id 0 and a front camera as id 1. getLastOpenedCameraId shows which id
 * the manager opened, so switching is checked by facing and by id together. The size test calls
 * the static getSimilarSize directly with Camera.Size objects, which need an open camera to be
 * built; that camera is released in finally.
 */
package com.baidu.ugc.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    private CameraManager manager;

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void setUp() {
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // tearDown stops the preview and releases the camera, so the next test starts with no
        // camera open.
        manager = CameraManager.getInstance(null);
    }

    @After
    public void tearDown() {
        manager.stopPreview();
        manager.release();
    }

    @Test
    public void switchCameraReopensTheOtherFacingBothWays() {
        // With these arguments startPreview opens the front camera, id 1, as the assertions below
        // show.
        manager.init(720, 1280, 30, true);
        assertTrue(manager.startPreview(new SurfaceTexture(0), null));
        assertTrue(manager.isCameraFront());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // A portrait request shows the landscape preview turned upright.
        assertTrue(manager.getCameraHeight() > manager.getCameraWidth());

        // Each switchCamera returns true and reopens the camera on the other facing, so two calls
        // come back to the front camera.
        assertTrue(manager.switchCamera());
        assertFalse(manager.isCameraFront());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        assertTrue(manager.switchCamera());
        assertTrue(manager.isCameraFront());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void sameRatioSizeWinsOverCloserArea() {
        Camera camera = Camera.open(0);
        try {
            // Camera.Size is an inner class of Camera, so an open camera is needed to create these
            // sizes.
            Camera.Size wide = camera.new Size(1280, 720);
            Camera.Size wider = camera.new Size(1920, 1080);
            Camera.Size square = camera.new Size(640, 480);
            // 960x540 is 16:9; 640x480 is closer in area but 4:3.
            assertSame(wide, CameraManager.getSimilarSize(Arrays.asList(wide, wider, square), 960, 540));
            // An exact size is taken wherever it stands.
            assertSame(square, CameraManager.getSimilarSize(Arrays.asList(wide, wider, square), 640, 480));
        } finally {
            camera.release();
        }
    }
}
