/*
 * Static helpers for the camera1 API. They turn the sensor mounting angle and the screen rotation
 * into a display orientation, build a matrix from driver focus coordinates to screen pixels, cap
 * the zoom range, and do small conversions. Three methods share one orientation formula: front
 * cameras are mirrored, so the sum is negated, while back cameras subtract the rotation.
 */
package com.baidu.ugc.camera;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.ScreenUtils;

public class CameraUtils {
  /**
   * Front camera at orientation 270 with screen 90: (270+90)%360 = 0, then (360-0)%360 = 0. Back
   * camera at 90 with screen 270: (90-270+360)%360 = 180. If reading the camera info throws, the
   * exception is logged and 0 is returned.
   */
  public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
    int displayOrientation = 0;
    try {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraId, info);
      int rotation = getDisplayRotationDegrees(activity);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        displayOrientation = (info.orientation + rotation) % 360;
        displayOrientation = (360 - displayOrientation) % 360;
      } else {
        displayOrientation = (info.orientation - rotation + 360) % 360;
      }
    } catch (RuntimeException e) {
      Logger.logThrowable(e);
    }
    return displayOrientation;
  }

  public static int getSafeMaxZoom(Camera.Parameters parameters) {
    if (parameters == null) {
      return -1;
    }

    try {
      if (!parameters.isZoomSupported()) {
        return -1;
      }

      // Caps the maximum at 40, so a reported 99 becomes 40. A null argument, no zoom support, or
      // any exception all give -1.
      return parameters.getMaxZoom() <= 40 ? parameters.getMaxZoom() : 40;
    } catch (Exception e) {
      Logger.logThrowable(e);
      return -1;
    }
  }

  /**
   * An unrecognised rotation value leaves 0 degrees.
   */
  public static int getDisplayRotationDegrees(Activity activity) {
    int degrees = 0;
    WindowManager wm = activity.getWindowManager();
    int rotation = wm.getDefaultDisplay().getRotation();
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
      default:
        break;
    }

    return degrees;
  }

  public static void buildFocusMatrix(Activity activity, int cameraId, Matrix matrix) {
    // Order matters: mirror when cameraId is 1, rotate to display orientation, scale 2000 driver
    // units to the screen size, then shift the origin to the centre. With width 1080, driver x
    // 1000 maps to 540 + 540 = 1080.
    matrix.setScale(1 == cameraId ? -1 : 1, 1);
    matrix.postRotate(getCameraDisplayOrientation(activity, cameraId));
    // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
    // UI coordinates range from (0, 0) to (width, height).
    matrix.postScale(
      ScreenUtils.getDisplayWidth() / 2000f, ScreenUtils.getDisplayHeight() / 2000f);
    matrix.postTranslate(ScreenUtils.getDisplayWidth() / 2f, ScreenUtils.getDisplayHeight() / 2f);
  }

  public static void rectFToRect(RectF rectF, Rect rect) {
    // Math.round rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2.
    rect.left   = Math.round(rectF.left);
    rect.top    = Math.round(rectF.top);
    rect.right  = Math.round(rectF.right);
    rect.bottom = Math.round(rectF.bottom);
  }

  /**
   * Takes a Surface rotation constant, not degrees; an unmatched value counts as 0. An exception
   * from getCameraInfo is not caught here.
   */
  public static void applyRotation(int previewRotation, int cameraId, Camera mCamera) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int degrees = 0;
    switch (previewRotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
    }

    int result = 0;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (info.orientation + degrees) % 360;
      result = (360 - result) % 360;
    } else {
      result = (info.orientation - degrees + 360) % 360;
    }

    mCamera.setDisplayOrientation(result);
  }

  /**
   * Same formula as applyRotation, but uses the activity's current display rotation.
   */
  public static void applyDisplayOrientation(Activity activity, int cameraId, Camera mCamera) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int rotation = getDisplayRotationDegrees(activity);

    int result = 0;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (info.orientation + rotation) % 360;
      result = (360 - result) % 360;
    } else {
      result = (info.orientation - rotation + 360) % 360;
    }

    mCamera.setDisplayOrientation(result);
  }

  public static int clamp(int x, int min, int max) {
    // Tests max first, so if min exceeds max, a value above max returns max.
    if (x > max) {
      return max;
    }
    if (x < min) {
      return min;
    }
    return x;
  }
}
