/*
 * Subclasses write the protected fields, and the getters here only read them back. Each getter
 * therefore returns whatever the subclass last stored: 0, false or null before any write, and -1
 * for the camera id. The static facing flags and size info are shared by every instance, so one
 * manager's device scan is visible to all the others.
 */
package com.baidu.ugc.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.ui.activity.BaseActivity;

/**
 * The state every camera of the shoot screen keeps: the requested size and frame rate, the facing,
 * the preview and display sizes it ended up with, and which facings the device has. Subclasses
 * open the device.
 */
public abstract class BaseCameraManager {
    /** Device facings found at start; set by the subclass when it reads the camera list. */
    protected static boolean sIsFrontSupport;
    /**
     * Both facing flags stay false until a subclass sets them, so isFrontSupport and isBackSupport
     * report no camera before then.
     */
    protected static boolean sIsBackSupport;
    /** The preview sizes the device offers, noted once when the requested size is not among them. */
    protected static String sSizeInfo;

    protected BaseActivity mContext;
    protected SurfaceTexture mCameraSurfaceTexture;
    /**
     * Starts at -1, before any camera id has been stored.
     */
    protected int mCameraId = -1;
    /** Requested size: long side, short side, and whether the long side is the width. */
    protected int mParamsWidth;
    protected int mParamsHeight;
    protected boolean mLandscape;
    /**
     * The requested frame rate, stored next to the requested size.
     */
    protected int mParamFrameRate;
    protected boolean mIsCameraFront;
    /** Size the camera delivers. */
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    /** Preview size turned to the requested orientation. */
    protected int mDisplayWidth;
    protected int mDisplayHeight;
    /**
     * Null until a subclass stores a message; getErrorMsg returns it unchanged.
     */
    protected String mErrorMsg;

    public static boolean isFrontSupport() {
        return sIsFrontSupport;
    }

    public static boolean isBackSupport() {
        return sIsBackSupport;
    }

    /** Width of the frames as displayed (after turning to the requested orientation). */
    public int getCameraWidth() {
        // This can differ from getPreviewWidth when the preview size was turned to the requested
        // orientation; it returns 0 until the display size is stored.
        return mDisplayWidth;
    }

    public int getCameraHeight() {
        return mDisplayHeight;
    }

    /**
     * This is the raw size the camera delivers, so width and height may be swapped compared with
     * getCameraWidth and getCameraHeight.
     */
    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /** Whether the camera can record at a high frame rate (night mode needs it). */
    public boolean isHfrSupported() {
        // Delegates to the abstract isSurportHightFps, so both methods give the same answer for
        // every subclass.
        return isSurportHightFps();
    }

    public abstract void init(int paramsWidth, int paramsHeight, int paramFrameRate, boolean isCameraFront);

    public abstract void setCameraFront(boolean front);

    public abstract boolean isCameraFront();

    public abstract void setSurfaceRotation(int rotation);

    public abstract boolean startPreview(SurfaceTexture surfaceTexture, RecordManager.PreviewCallback previewCallback);

    public abstract void onOrientationChanged();

    public abstract boolean switchCamera();

    public abstract String getCameraInfo();

    public abstract void addCallbackBuffer(byte[] buffer);

    public abstract void zoom(int zoom);

    public abstract int getImageFormate();

    public abstract void doFocus(int paramsWidth, int paramsHeight, int x, int y);

    public abstract void doFaceFocus(int paramsWidth, int paramsHeight, int x, int y);

    public abstract void doAutoFocus();

    public abstract Camera.Parameters getCameraParams();

    public abstract boolean isSurportHightFps();

    public abstract boolean isPreviewing();

    public abstract void stopPreview();

    public abstract void release();

    public abstract void useCamera2(boolean use);

    public abstract void setCameraStateListener(RecordManager.CameraStateListener cameraStateListener);

    public abstract void setHighFps(boolean isHighFps);
}
