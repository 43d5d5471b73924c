/*
 * A process-wide singleton that acts as the camera controller by forwarding each call to one of
 * two delegates: a camera1 delegate built in the constructor, and a camera2 delegate built only
 * when setUseCamera2(true) is called. activeDelegate decides which delegate receives forwarded
 * calls. When camera2 fails to open, or reports an error through errorListener, transferSettings
 * copies its flash, video-record, HDR and rotation settings to camera1, releases camera2, and
 * camera1 is reopened with the surface and callback saved by openCamera. restartPending, set by
 * startPreview, makes that fallback restart the preview. release clears the singleton, so the next
 * getInstance builds a new proxy.
 */
package com.baidu.ugc.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Build;

import com.baidu.ugc.record.RecordManager;

public class CameraManagerProxy implements RecordManager.CameraController {
  private static volatile CameraManagerProxy instance;

  private RecordManager.CameraController camera1Delegate;
  private RecordManager.CameraController camera2Delegate;
  private RecordManager.CameraController activeDelegate;

  /**
   * Read by openCamera, which uses camera2 only when this is true and camera2Delegate is also
   * non-null; transferSettings clears it.
   */
  private boolean useCamera2 = false;

  /**
   * Set when a preview start was requested; replayed after falling back to camera1.
   */
  private boolean restartPending = false;

  private Activity activity;

  /**
   * Registered on each camera2 delegate. On an error it switches to camera1, reopens it with the
   * surfaceTexture and surfaceCallback stored by the last openCamera, replays a pending preview
   * start, and only then passes the value on to the caller's listener.
   */
  private RecordManager.ValueCallback errorListener = new RecordManager.ValueCallback() {
    @Override
    public void onValue(Object value) {
      if (value instanceof String) {
        log("CameraManagerProxy", "onError " + (String) value);
      }

      // Returns without switching when there is no camera2 delegate, so the reopen below then goes
      // to whichever delegate is already active.
      transferSettings();
      activeDelegate.openCamera(surfaceTexture, surfaceCallback);

      if (restartPending) {
        restartPending = false;
        activeDelegate.startPreview();
      }

      if (callerErrorListener != null) {
        callerErrorListener.onValue(value);
      }
    }
  };
  private RecordManager.PreviewDataCallback surfaceCallback;
  private SurfaceTexture surfaceTexture;
  private RecordManager.ValueCallback callerErrorListener;
  /**
   * Last rotation given to setDisplayRotation, kept so camera1 can receive it when switching from
   * camera2.
   */
  private int displayRotation;


  protected static boolean isLenovoK520 = "Lenovo K520".equals(Build.MODEL);


  /**
   * @return 0 when there is no instance, 2 when camera2 is active, otherwise 1
   */
  public static int getState() {
    // Reads the volatile instance without locking. After release the instance is null, so this
    // reports 0 until getInstance runs again.
    if (instance == null) {
      return 0;
    }
    if (instance.activeDelegate == instance.camera2Delegate) {
      return 2;
    }
    return 1;
  }

  public static CameraManagerProxy getInstance(Activity activity) {
    // Double-checked locking on the volatile field. A call that finds an existing instance skips
    // the block, so its activity argument is ignored and the earlier activity is kept.
    if (instance == null) {
      synchronized (CameraManagerProxy.class) {
        if (instance == null) {
          instance = new CameraManagerProxy(activity);
        } else if (activity != null) {
          //避免因释放或其他原因导致被回收的Activity引用
          instance.activity = activity;
        }
      }
    }

    return instance;
  }

  /** The camera the shoot screen records from. */
  public static RecordManager.CameraController createCameraController(Activity activity) {
    return getInstance(activity);
  }

  private CameraManagerProxy(Activity activity) {
    this.activity = activity;
    camera1Delegate = Camera1Delegate.create(activity);
    activeDelegate = camera1Delegate;
  }

  /**
   * Copies camera2's settings while camera2 is still live, before stopping and releasing it, so
   * the getters read real values. It does not open camera1; each caller does that afterwards.
   */
  private void transferSettings() {
    if (camera2Delegate == null) {
      return;
    }
    camera1Delegate.setDisplayRotation(displayRotation);
    boolean isFlashOn = camera2Delegate.isFlashOn();
    boolean isVideoRecord = camera2Delegate.isVideoRecord();
    boolean hdr = camera2Delegate.isHdrEnabled();
    camera1Delegate.setFlashOn(isFlashOn);
    camera1Delegate.setVideoRecord(isVideoRecord);
    camera1Delegate.setHdrEnabled(hdr);

    camera2Delegate.stopPreview();
    camera2Delegate.release();

    activeDelegate = camera1Delegate;
    useCamera2 = false;
  }




  @Override
  public void addCallbackBuffer(byte[] mutex) {
    // Buffers are passed on only while camera1 is active; under camera2 they are not forwarded.
    if (activeDelegate == camera1Delegate && activeDelegate != null) {
      activeDelegate.addCallbackBuffer(mutex);
    }
  }

  @Override
  public void setPause(boolean pause) {
    // Pause goes to both delegates, whichever one is active.
    if (camera1Delegate != null) {
      camera1Delegate.setPause(pause);
    }

    if (camera2Delegate != null) {
      camera2Delegate.setPause(pause);
    }
  }

  @Override
  public void setUseCamera2(boolean isCamera2) {
    // true builds a new camera2 delegate on every call and makes it active. false releases camera2
    // but keeps the reference, so setPause and configurePreview still reach it.
    useCamera2 = isCamera2;
    if (useCamera2) {
      camera2Delegate = Camera2Delegate.create(activity);
      camera2Delegate.setErrorListener(errorListener);
      activeDelegate = camera2Delegate;
    } else {
      if (camera2Delegate != null) {
        camera2Delegate.release();
      }

      activeDelegate = camera1Delegate;
    }
  }

  @Override
  public void startPreview() {
    // Set before forwarding, so that a later camera2 failure in openCamera or errorListener starts
    // the preview again on camera1.
    restartPending = true;
    if (activeDelegate != null) {
      activeDelegate.startPreview();
    }
  }

  @Override
  public void setFlashOn(boolean flashOn) {
    if (activeDelegate != null) {
      activeDelegate.setFlashOn(flashOn);
    }
  }

  @Override
  public boolean isVideoRecord() {
    if (activeDelegate != null) {
      return activeDelegate.isVideoRecord();
    }
    return false;
  }

  @Override
  public String getInfo() {
    if (activeDelegate != null) {
      return activeDelegate.getInfo();
    }
    return null;
  }

  @Override
  public void setOutputConfig(int width, int height, int outputFormat, int frameRate) {
    if (activeDelegate != null) {
      activeDelegate.setOutputConfig(width, height, outputFormat, frameRate);
    }
  }

  @Override
  public void stopPreview() {
    if (activeDelegate != null) {
      activeDelegate.stopPreview();
    }
  }

  @Override
  public int getCameraId() {
    if (activeDelegate != null) {
      return activeDelegate.getCameraId();
    }
    return -1;
  }

  @Override
  public void setErrorListener(RecordManager.ValueCallback error) {
    callerErrorListener = error;
  }

  @Override
  public boolean openCamera(SurfaceTexture surfaceTexture, RecordManager.PreviewDataCallback callback) {
    // Saved so errorListener can reopen camera1 later with the same surface and callback.
    this.surfaceTexture = surfaceTexture;
    this.surfaceCallback = callback;

    // Without camera2 selected and created, camera1 is made active and opened directly.
    if (!useCamera2 || camera2Delegate == null) {
      activeDelegate = camera1Delegate;
      return activeDelegate != null && activeDelegate.openCamera(surfaceTexture, callback);
    }

    if (camera2Delegate.openCamera(surfaceTexture, callback)) {
      return true;
    }

    // camera2 failed to open, fall back to camera1
    transferSettings();

    boolean result = false;
    if (activeDelegate != null) {
      result = activeDelegate.openCamera(surfaceTexture, callback);

      // For example, if startPreview ran before this open under camera2, the flag is true here and
      // camera1's preview starts; the flag is cleared so it replays once.
      if (restartPending) {
        restartPending = false;
        activeDelegate.startPreview();
      }
    }

    return result;
  }

  @Override
  public String getStatus() {
    if (activeDelegate != null) {
      return activeDelegate.getStatus();
    }
    return null;
  }

  @Override
  public void setHdrEnabled(boolean enable) {
    if (activeDelegate != null) {
      activeDelegate.setHdrEnabled(enable);
    }
  }

  @Override
  public boolean isFlashOn() {
    if (activeDelegate != null) {
      return activeDelegate.isFlashOn();
    }
    return true;
  }

  @Override
  public void setDisplayRotation(int displayRotation) {
    this.displayRotation = displayRotation;
    if (activeDelegate != null) {
      activeDelegate.setDisplayRotation(displayRotation);
    }
  }

  @Override
  public int getZoom() {
    if (activeDelegate != null) {
      return activeDelegate.getZoom();
    }
    return -1;
  }

  @Override
  public boolean isHdrEnabled() {
    if (activeDelegate != null) {
      return activeDelegate.isHdrEnabled();
    }
    return false;
  }

  @Override
  public void release() {
    // Stops the preview on the active delegate before both delegates are released.
    stopPreview();
    // Kept only for the log line after activeDelegate is cleared.
    RecordManager.CameraController oldActiveDelegate = activeDelegate;
    activeDelegate = null;

    if (camera1Delegate != null) {
      camera1Delegate.release();
    }

    if (camera2Delegate != null) {
      camera2Delegate.release();
    }

    // Clearing the singleton makes the next getInstance build a fresh proxy with a new camera1
    // delegate.
    instance = null;
    activity = null;
    surfaceCallback = null;
    surfaceTexture = null;
    errorListener = null;

    log("CameraManagerProxy", "release " + oldActiveDelegate);
  }

  @Override
  public boolean isPreviewing() {
    if (activeDelegate != null) {
      return activeDelegate.isPreviewing();
    }
    return false;
  }

  @Override
  public void setRotationDegree(int degree) {
    if (activeDelegate != null) {
      activeDelegate.setRotationDegree(degree);
    }
  }

  @Override
  public void configurePreview(int displayRotation, int previewWidth, int previewHeight, boolean ignorePreferedSize) {
    // Unlike most methods, this goes to both delegates, with no null check on camera1.
    camera1Delegate.configurePreview(displayRotation, previewWidth, previewHeight, ignorePreferedSize);
    if (camera2Delegate != null) {
      camera2Delegate.configurePreview(displayRotation, previewWidth, previewHeight, ignorePreferedSize);
    }
  }

  @Override
  public void setVideoRecord(boolean videoRecord) {
    if (activeDelegate != null) {
      activeDelegate.setVideoRecord(videoRecord);
    }
  }

  @Override
  public int getMaxZoom() {
    if (activeDelegate != null) {
      return activeDelegate.getMaxZoom();
    }
    return -1;
  }

  @Override
  public void setFocusArea(int x, int y, int areaWidth, int areaHeight) {
    if (activeDelegate != null) {
      activeDelegate.setFocusArea(x, y, areaWidth, areaHeight);
    }
  }

  @Override
  public boolean isCameraReady() {
    return activeDelegate != null && activeDelegate.isCameraReady();
  }

  @Override
  public void setAutoFaceFocus(boolean enable) {
    if (activeDelegate != null) {
      activeDelegate.setAutoFaceFocus(enable);
    }
  }

  @Override
  public void setAutoFaceExposure(boolean enable) {
    if (activeDelegate != null) {
      activeDelegate.setAutoFaceExposure(enable);
    }
  }

  /** Zooms by distance steps from the present zoom, kept between 0 and the camera's maximum. */
  public void zoom(int distance) {
    if (activeDelegate != null) {
      // Clamps between 0 and the maximum; with max 30 and zoom 28, distance 5 gives min(30, 33) =
      // 30, and distance -40 gives max(0, -12) = 0. If the maximum is negative, the result is 0.
      int zoom = Math.max(0, Math.min(activeDelegate.getMaxZoom(), activeDelegate.getZoom() + distance));
      activeDelegate.setZoom(zoom);
    }
  }

  /** Focuses on the rectangle given in preview pixels. */
  public void focus(int top, int bottom, int left, int right) {
    if (activeDelegate != null) {
      // Converts edges to origin and size: top 100, bottom 300, left 50, right 250 become (50,
      // 100, 200, 200).
      activeDelegate.setFocusArea(left, top, right - left, bottom - top);
    }
  }

  @Override
  public void setZoom(int zoom) {
    if (activeDelegate != null) {
      activeDelegate.setZoom(zoom);
    }
  }

  // Logging is disabled.
  private void log(String tag, String msg) {
  }

  /** The camera API in use, for reports: 2 while camera2 is the active delegate, otherwise 1. */
  public static int getCameraApi() {
    // State 0 (no instance) also reports 1.
    return getState() == 2 ? 2 : 1;
  }

  /** The cartoon effect draws a face, so it needs a front camera. */
  public boolean isSupportCartoon() {
    // Scans through the camera1 API. A camera whose info query throws is skipped, and with zero
    // cameras the result is false.
    int count = android.hardware.Camera.getNumberOfCameras();
    for (int i = 0; i < count; i++) {
      android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
      try {
        android.hardware.Camera.getCameraInfo(i, info);
      } catch (RuntimeException e) {
        continue;
      }
      if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
        return true;
      }
    }
    return false;
  }
}
