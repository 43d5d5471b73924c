package com.baidu.ugc.camera;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;

/**
 * Maps rectangles in view space to the camera2 sensor active-array coordinate space.
 */
@TargetApi(21)
public class FocusAreaMapper {
  private RectF sensorRect;
  private final Matrix transform;

  /**
   * Setup a new camera mapper.
   *
   * @param camera The camera to map to
   * @param previewRect The rect corresponding to the viewport; must have a non-zero width and height
   */
  public FocusAreaMapper(CameraCharacteristics camera, RectF previewRect) {
    if (!isValidRect(previewRect)) {
      throw new IllegalArgumentException("previewRect");
    }

    // The sensor dimensions
    Rect array = camera.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    // Defaults to 90 when the sensor orientation is unavailable
    Integer sensorOrientation = camera.get(CameraCharacteristics.SENSOR_ORIENTATION);
    // A missing LENS_FACING value is treated as not front-facing.
    int rotation = sensorOrientation == null ? 90 : sensorOrientation;

    this.sensorRect = new RectF(array);

    // The lens facing; we apply a mirror transform if its front facing
    Integer facingInt = camera.get(CameraCharacteristics.LENS_FACING);
    boolean facing =
      facingInt != null && facingInt == CameraCharacteristics.LENS_FACING_FRONT;
    this.transform = buildTransform(facing, rotation, previewRect);
  }

  private boolean isValidRect(RectF rect) {
    return rect.width() != 0 && rect.height() != 0;
  }

  private Matrix buildTransform(boolean invertX, int rotate, RectF viewportRect) {
    Matrix transform = new Matrix();

    // Order matters: mirror first, then rotate by the negative sensor orientation, then fit to the
    // sensor array.
    transform.setScale(invertX ? -1 : 1, 1);
    transform.postRotate(-rotate);

    // Compute the scaled rect
    transform.mapRect(viewportRect); // mutates the viewportRect

    // Map to sensor coords
    Matrix mapper = new Matrix();
    // FILL stretches each axis on its own, so the aspect ratio is not kept.
    mapper.setRectToRect(viewportRect, sensorRect, Matrix.ScaleToFit.FILL);
    // The result is equivalent to applying transform first and then mapper.
    transform.setConcat(mapper, transform);

    return transform;
  }

  /**
   * Transform a view-space rect to a rectangle in the sensor's active array coordinates.
   *
   * @param rect Rect to transform to camera space
   */
  public RectF transformRect(RectF rect) {
    // Writes into a new rect, so the argument is not modified.
    RectF copy = new RectF();
    transform.mapRect(copy, rect);
    return copy;
  }
}
