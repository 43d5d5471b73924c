/*
 * Static helpers for the deprecated android.hardware.Camera API. The display orientation is
 * computed from the camera's mounting angle, its facing and the screen rotation. The same
 * orientation feeds prepareMatrix, which maps driver coordinates to screen pixels. isCameraUsable
 * opens and releases the default camera as a probe.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Helpers of the legacy camera: preview orientation, zoom, and the mapping of a tap on the screen
 * to the camera's focus area (-1000..1000).
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

    /**
     * Limits value to min..max; for example, clamp(1200, -1000, 1000) is 1000.
     */
    public static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        return value < min ? min : value;
    }

    public static int getMaxZoom(Camera.Parameters params) {
        // 0 means no zoom, either because there are no parameters or because the camera does not
        // support zoom.
        if (params == null || !params.isZoomSupported()) {
            return 0;
        }
        return params.getMaxZoom();
    }

    /** Whether a camera can be opened now (it is released at once). */
    public static boolean isCameraUsable() {
        Camera camera = null;
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none.
            // Writing the parameters back checks that the driver accepts settings.
            camera = Camera.open();
            if (camera != null) {
                camera.setParameters(camera.getParameters());
            }
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            // The camera is released on every path, so the probe never holds it after returning.
            if (camera != null) {
                camera.release();
            }
        }
    }

    /** Sets the preview rotation of the camera for the display rotation (a Surface.ROTATION_*). */
    public static void setCameraDisplayOrientation(int surfaceRotation, int cameraId, Camera camera) {
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(getDisplayOrientation(surfaceRotation, cameraId));
    }

    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        setCameraDisplayOrientation(getSurfaceRotation(context), cameraId, camera);
    }

    static int getDisplayOrientation(int surfaceRotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = surfaceRotationToDegrees(surfaceRotation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera the rotation is added, then inverted to undo the mirroring.
            // Example: orientation 270 with screen rotation 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0.
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        // For the back camera the rotation is subtracted, and 360 is added to keep the result
        // non-negative. Example: orientation 90 with screen rotation 270 gives (90-270+360)%360 =
        // 180.
        return (info.orientation - degrees + 360) % 360;
    }

    static int surfaceRotationToDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // ROTATION_0 and any unknown value give 0.
                return 0;
        }
    }

    private static int getSurfaceRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the display is treated as unrotated.
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }

    /**
     * The matrix from camera driver coordinates (-1000..1000) to view coordinates of the screen;
     * its inverse maps a tap to a focus area.
     */
    public static void prepareMatrix(Context context, int cameraId, Matrix matrix) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        boolean mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int orientation = getDisplayOrientation(getSurfaceRotation(context), cameraId);
        int width = DensityUtils.getScreenWidth(context);
        int height = DensityUtils.getScreenHeight(context);
        // The order of the steps matters: mirror for the front camera, rotate by the display
        // orientation, scale the 2000 driver units to the screen size, then move the driver's 0,0
        // to the screen centre. Example: with no mirror or rotation on a 1080x1920 screen, driver
        // point 1000,1000 maps to 540+540 = 1080 and 960+960 = 1920.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(orientation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        // Each edge is rounded to the nearest integer on its own, so the size can differ by one
        // pixel from the rounded float size.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }
}
