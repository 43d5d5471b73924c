/*
 * Drives the android.hardware.Camera API for recording. One shared instance, bound to the current
 * activity, picks a camera by requested facing. It then chooses the preview size and frame-rate
 * range closest to the request, configures the camera, starts preview into a SurfaceTexture, and
 * forwards every frame to a RecordManager.PreviewCallback through reusable callback buffers. init
 * must run before startPreview, because startPreview reads the requested size, frame rate and
 * facing that init stores. startPreview begins with stopPreview, so calling it again, as
 * switchCamera does, replaces the open camera; stopPreview releases it and resets zoom and the
 * focus matrix.
 */
package com.baidu.ugc.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArKpiReport;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.CameraUtils;
import com.baidu.ugc.utils.DeviceUtils;
import com.baidu.ugc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 相机管理
 * </pre>
 */
public class CameraManager extends BaseCameraManager {

    /**
     * Number of frame buffers allocated and queued with addCallbackBuffer before preview starts,
     * so the camera has spare buffers to fill while earlier frames are still with the callback.
     */
    private static final int PREVIEW_BUFFER_COUNT = 3;

    /**
     * Volatile so the unlocked null check in getInstance sees an instance fully built by another
     * thread.
     */
    private static volatile CameraManager mInstance;

    /**
     * Runs iniCamera to fill the static facing-support flags before any facing is requested. Each
     * area list holds a single Camera.Area with weight 1; doFocus and faceLostEvent rewrite its
     * rect in place rather than building new lists.
     */
    private CameraManager(BaseActivity activity) {
        mContext = activity;
        iniCamera();
        mFocusAreaList = new ArrayList<Camera.Area>();
        mFocusAreaList.add(new Camera.Area(new Rect(0, 0, 0, 0), 1));
        mMeteringAreaList = new ArrayList<Camera.Area>();
        mMeteringAreaList.add(new Camera.Area(new Rect(0, 0, 0, 0), 1));
    }

    /**
     * Builds the instance on first use. Later calls with a different non-null activity rebind
     * mContext on the existing instance instead of building a new one. A null activity returns
     * whatever exists, and if nothing exists yet it builds an instance with a null context. The
     * check is repeated inside the lock so two threads cannot both construct.
     */
    public static CameraManager getInstance(BaseActivity activity) {
        if (null == mInstance || (null != activity && mInstance.mContext != activity)) {
            synchronized (CameraManager.class) {
                if (null == mInstance) {
                    mInstance = new CameraManager(activity);
                } else if (null != activity) {
                    mInstance.mContext = activity;
                }
            }
        }
        return mInstance;
    }

    private static final String TAG = "CameraManager";
    private static final int UNKOWN_FACING_ID = -1;
    private static final int FACE_FOCUS_TIMEOUT_THRESHOLD = 2 * 1000;
    private static final int WAIT_NEXT_FACE_FOCUS_TIME_THRESHOLD = 1 * 1000;
    private static final int FACE_LOST_TIME_THRESHOLD = 2000;
    /**
     * Set by getCameraId to the info of the camera it chose; isCameraFront and getCurInfo read its
     * facing.
     */
    private Camera.CameraInfo mInfo;
    // 实际的目标帧率
    private int mVideoFPS = 0;
    // 前置摄像头的Id
    private int mFacingFrontId = UNKOWN_FACING_ID;
    // 后置摄像头的Id
    private int mFacingBackId = UNKOWN_FACING_ID;

    private Camera mCamera;
    private Camera.Parameters mCameraParams;

    /**
     * Kept so the frame callback built in startPreview and the restart in switchCamera use the
     * caller's callback.
     */
    private RecordManager.PreviewCallback mPreviewCallback;

    // 手机当前旋转角
    private int mSurfaceRotation;

    private volatile boolean mUseFaceFocus = false;
    private volatile boolean mIsStartDofocus = false;
    private volatile boolean mIsStartDoFaceFocus = false;
    /**
     * Inverse of the matrix from CameraUtils.prepareMatrix, built lazily in calculateTapArea and
     * cleared by stopPreview so the next camera id gets a fresh mapping.
     */
    private Matrix mMatrix;
    private List<Camera.Area> mFocusAreaList;
    private List<Camera.Area> mMeteringAreaList;
    /**
     * Read from the parameters in startPreview; zoom clamps against it, and stopPreview resets it
     * together with mCurrentZoom to 0.
     */
    private int mMaxZoom;
    private int mCurrentZoom;
    /**
     * Sized to one frame of the current preview; survives stopPreview and is reallocated only when
     * the preview size changes.
     */
    byte[][] previewCallbackBuffer;

    /**
     * Static shortcut that tears down the camera of the current instance, if one exists.
     */
    public static void stop() {
        if (mInstance != null) {
            mInstance.stopPreview();
        }
    }

    /**
     * 初始化相机
     */
    private static void iniCamera() {
        // Sets the base class's static sIsFrontSupport and sIsBackSupport from the facing of each
        // camera. A camera whose info cannot be read is reported through ArKpiReport and skipped,
        // so it counts toward neither flag.
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (Exception e) {
                e.printStackTrace();
                ArKpiReport.arReport("getCameraInfo", e.getMessage());
                continue;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                sIsFrontSupport = true;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                sIsBackSupport = true;
            }
        }
        // Front support is withdrawn whenever either DeviceUtils check matches, even if a front
        // camera was found above.
        sIsFrontSupport = sIsFrontSupport && !DeviceUtils.isHuaweiMateX() && !DeviceUtils.isOppN5207();
    }

    /**
     * 初始化
     *
     * @param paramsWidth  分辨率width
     * @param paramsHeight 分辨率height
     * @param paramFrameRate 目标帧率
     * @param isCameraFront 是否前置摄像头
     */
    @Override
    public void init(int paramsWidth, int paramsHeight, int paramFrameRate, boolean isCameraFront) {
        // Normalises so mParamsWidth is always the larger side, and records orientation
        // separately: init(720, 1280, 30, true) stores 1280x720 with mLandscape false.
        mParamsWidth = Math.max(paramsWidth, paramsHeight);
        mParamsHeight = Math.min(paramsWidth, paramsHeight);
        mLandscape = paramsWidth > paramsHeight;
        mParamFrameRate = paramFrameRate;
        setCameraFront(isCameraFront);
    }

    @Override
    public void setCameraFront(boolean front) {
        // Asking for front gives true only if front is supported. Asking for back gives true only
        // when back is not supported, so the flag falls to front when no back camera exists.
        mIsCameraFront = front ? isFrontSupport() : !isBackSupport();
    }

    @Override
    public boolean isCameraFront() {
        // Reports front when the opened camera faces front or when the front flag is set, so it
        // can be true before any camera is opened.
        return (null != mInfo && mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) || mIsCameraFront;
    }

    @Override
    public void setSurfaceRotation(int rotation) {
        mSurfaceRotation = rotation;
    }

    /**
     * 开启相机预览
     *
     * @param surfaceTexture    {@link SurfaceTexture}
     * @param previewCallback   {@link PreviewCallback}
     * @return true-成功，false-失败
     */
    @Override
    public boolean startPreview(SurfaceTexture surfaceTexture, RecordManager.PreviewCallback previewCallback) {
        // Stored before opening so switchCamera can restart with the same texture and callback.
        mCameraSurfaceTexture = surfaceTexture;
        mPreviewCallback = previewCallback;
        mErrorMsg = "";
        // Each break out of this labelled block skips the success return and falls through to the
        // failure report and cleanup below, with mErrorMsg still empty.
        open:
        try {
            // Releases any camera left open from an earlier call, since Camera.open on an
            // already-held camera would fail.
            stopPreview();
            mCameraId = getCameraId();
            if (mCameraId >= 0) {
                mCamera = Camera.open(mCameraId);
                if (mCamera == null) {
                    break open;
                }
            } else {
                break open;
            }

            // Size and frame rate are chosen from the parameters of the opened camera, so they
            // must run after Camera.open. A zero mVideoFPS or a missing range means the camera
            // offered no usable fps range.
            initSimilarSize();
            int[] range = initFPS();
            if (mPreviewWidth <= 0 || mPreviewHeight <= 0 || mVideoFPS == 0 || range == null || range.length != 2) {
                break open;
            }
            mCameraParams = mCamera.getParameters();
            mCameraParams.setPreviewSize(mPreviewWidth, mPreviewHeight);
            // 设置防闪烁
            if (CameraConfig.sIsFixAntibanding) {
                List<String> antibanding = mCameraParams.getSupportedAntibanding();
                if (null != antibanding && antibanding.contains(Camera.Parameters.ANTIBANDING_50HZ)) {
                    mCameraParams.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
                }
            }
            List<String> focusModeList = mCameraParams.getSupportedFocusModes();
            if (null != focusModeList && focusModeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // The range array keeps the driver's own units (for example 15000..30000), because
            // initFPS returns the original array rather than the divided values.
            mCameraParams.setPreviewFpsRange(range[0], range[1]);

            CameraUtils.setCameraDisplayOrientation(mSurfaceRotation, mCameraId, mCamera); // 根据方向设置相机预览画面旋转角度

            // 启用视频防抖功能
            if (mCameraParams.isVideoStabilizationSupported()) {
                if (!mCameraParams.getVideoStabilization()) {
                    mCameraParams.setVideoStabilization(true);
                }
            }
            try {
                float minExposureCompensation = mCameraParams.getMinExposureCompensation();
                float maxExposureCompensation = mCameraParams.getMaxExposureCompensation();
                // Sets the midpoint of the supported range: min -12 and max 12 give (int)(-12 + 24
                // * 0.5) = 0. Failures here are printed and ignored so preview can still start.
                mCameraParams.setExposureCompensation((int) (minExposureCompensation + (maxExposureCompensation - minExposureCompensation) * 0.50));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMaxZoom = CameraUtils.getMaxZoom(mCameraParams);
            // Every change above lives only in mCameraParams until this call pushes it to the
            // driver.
            mCamera.setParameters(mCameraParams);

            // Each buffer holds one YUV 4:2:0 frame, width * height * 3 / 2 bytes; 1280x720 gives
            // 1,382,400. The buffers are reused on later startPreview calls while their size still
            // matches the preview size, since stopPreview does not clear them.
            if (previewCallbackBuffer == null
                    || previewCallbackBuffer[0].length != mPreviewWidth * mPreviewHeight * 3 / 2) {
                previewCallbackBuffer = new byte[PREVIEW_BUFFER_COUNT][mPreviewWidth * mPreviewHeight * 3 / 2];
            }
            // Forwards each raw frame to the caller's callback with a fixed second argument. The
            // buffer is not handed back to the camera here; callers return it through
            // addCallbackBuffer.
            Camera.PreviewCallback bufferCallback = new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (mPreviewCallback != null) {
                        mPreviewCallback.onPreviewFrame(data, 1);
                    }
                }
            };
            // 提前 addBuffer
            mCamera.setPreviewCallbackWithBuffer(bufferCallback);
            for (int i = 0; i < PREVIEW_BUFFER_COUNT; i++) {
                mCamera.addCallbackBuffer(previewCallbackBuffer[i]);
            }
            // 再次设置
            mCamera.setPreviewCallbackWithBuffer(bufferCallback);

            // The texture is attached after the callback and buffers are registered, and preview
            // starts last.
            mCamera.setPreviewTexture(mCameraSurfaceTexture);
            mCamera.startPreview();

            if (null != UgcSdk.getInstance().getUgcSdkReportCallback() && null != mContext) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(10, mContext.getPageTab(),
                        mContext.getPreTag(), mContext.getPreTab(), mContext.getPreTag(), mContext.getPreLoc(),
                        null, null, "摄像头调起成功", null, null);
            }

            // Display size is computed from the size just chosen, so it is valid only after a
            // successful start.
            onUpdateSize();
            CameraConfig.SP_CAMERA_LAST_API.setValue(Camera.CameraInfo.CAMERA_FACING_FRONT);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mErrorMsg = e.getMessage();
        }
        // Failure message always names the chosen id and camera. When a break fired, the msg part
        // is empty: for example, no matching camera gives "cameraId:-1, mCamera:null, msg:".
        mErrorMsg = "cameraId:" + mCameraId + ", mCamera:" + mCamera + ", msg:" + mErrorMsg;

        if (null != UgcSdk.getInstance().getUgcSdkReportCallback() && null != mContext) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(11, mContext.getPageTab(),
                    mContext.getPreTag(), mContext.getPreTab(), mContext.getPreTag(), mContext.getPreLoc(),
                    null, null, "摄像头调起失败:" + mErrorMsg, null, null);
        }
        // Releases a camera that was opened before a later step failed, so a false return never
        // leaves the camera held.
        stopPreview();
        return false;
    }

    @Override
    public void onOrientationChanged() {
        // Only re-applies display orientation and display size for an already open camera; preview
        // is not restarted.
        if (mCamera != null && mContext != null) {
            CameraUtils.setCameraDisplayOrientation(mContext, getCameraId(), mCamera);
            onUpdateSize();
        }
    }

    private void onUpdateSize() {
        // Swaps width and height when the preview orientation disagrees with the requested one:
        // mLandscape false with preview 1280x720 gives a display size of 720x1280.
        if ((mLandscape && mPreviewWidth < mPreviewHeight)
                || (!mLandscape && mPreviewWidth > mPreviewHeight)) {
            mDisplayWidth = mPreviewHeight;
            mDisplayHeight = mPreviewWidth;
        } else {
            mDisplayWidth = mPreviewWidth;
            mDisplayHeight = mPreviewHeight;
        }
    }

    /**
     * 切换前后摄像头
     *
     * @return true-成功，false-失败
     */
    @Override
    public boolean switchCamera() {
        // Returns false without touching the camera when the back camera is active and front is
        // not supported.
        if (!mIsCameraFront && !isFrontSupport()) {
            return false;
        }
        boolean bRet = false;
        int cameraCount = Camera.getNumberOfCameras();
        boolean needSwitch = false;
        if (cameraCount > 0) {
            Camera.CameraInfo cameraInfo = null;
            // Stops at the first camera whose facing differs from the current flag. With the flag
            // on front and cameras [back, front], index 0 already differs, so the flag becomes
            // back and preview restarts on it.
            for (int i = 0; i < cameraCount; i++) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (mIsCameraFront == (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    continue;
                } else {
                    needSwitch = true;
                    break;
                }
            }
            // The new flag comes from the facing of the last camera inspected, which is the
            // differing one when the loop broke. setCameraFront still applies its support rules.
            setCameraFront(cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // When every camera shares the current facing, no restart happens and the method returns
        // false, although the flag may have been reset above.
        if (needSwitch) {
            bRet = startPreview(mCameraSurfaceTexture, mPreviewCallback);
        }
        return bRet;
    }

    private int getCachedCameraId() {
        if (mFacingFrontId == UNKOWN_FACING_ID && mFacingBackId == UNKOWN_FACING_ID) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 1; i < numberOfCameras; ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (mFacingFrontId == UNKOWN_FACING_ID) {
                        mFacingFrontId = i;
                    }
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (mFacingBackId == UNKOWN_FACING_ID) {
                        mFacingBackId = i;
                    }
                }
            }
        }

        if (mIsCameraFront) {
            return mFacingFrontId != UNKOWN_FACING_ID ? mFacingFrontId : mFacingBackId;
        }
        return mFacingBackId != UNKOWN_FACING_ID ? mFacingBackId : mFacingFrontId;
    }

    /**
     * 获取可用相机的个数
     *
     * @return 相机个数
     */
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 获取摄像头信息
     *
     * @return 摄像头信息
     */
    public String getCurInfo() {
        // Produces text such as "CameraId: 1, face: front" plus a size line, with "unknown" facing
        // before any camera has been chosen.
        StringBuilder sb = new StringBuilder();
        sb.append("CameraId: ").append(mCameraId)
                .append(", face: ").append(mInfo == null ? "unknown" : mInfo.facing ==
                Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                .append("\nsize: [").append(getCameraWidth()).append(",")
                .append(getCameraHeight()).append("]");
        return sb.toString();
    }

    private int getCameraId() {
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount > 0) {
            // With a single camera, index 0 is used whatever its facing, so a front request on a
            // back-only device still opens a camera.
            if (cameraCount == 1) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo);
                mInfo = cameraInfo;
                return 0;
            }
            // Returns the first camera whose facing matches the flag and records its info in
            // mInfo. With no match it returns -1, which startPreview treats as failure.
            for (int i = 0; i < cameraCount; ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);

                // 如果适配的是前置摄像头，去摄像头集合中获取前置摄像头
                if (mIsCameraFront && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mInfo = info;
                    return i;
                }
                // 如果适配的是后置摄像头，去摄像头集合中获取后置摄像头
                if (!mIsCameraFront && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mInfo = info;
                    return i;
                }
            }
        }
        return -1;
    }

    private int[] initFPS() {
        // Returns the supported range that contains mParamFrameRate, or else the range with the
        // endpoint closest to it. It also stores the resulting rate in mVideoFPS; an empty or
        // missing list returns null and leaves mVideoFPS unchanged.
        List<int[]> list = mCamera.getParameters().getSupportedPreviewFpsRange();
        if (list == null || list.size() == 0) {
            return null;
        }
        int diff = Integer.MAX_VALUE;
        int frameRate = 0;
        int[] fpsRange = null;
        for (int[] range : list) {
            if (range == null) {
                continue;
            }
            int fpsUnit = 1;
            // Ranges at or above 1000 are taken as scaled by 1000, so [15000, 30000] is compared
            // as 15..30 while [15, 30] is compared as given.
            if (range[1] >= 1000) {
                fpsUnit = 1000;
            }
            int min = range[0] / fpsUnit;
            int max = range[1] / fpsUnit;
            // The first range that contains the target wins outright: target 30 with [15000,
            // 30000] gives rate 30 and that array.
            if (mParamFrameRate >= min && mParamFrameRate <= max) {
                frameRate = mParamFrameRate;
                fpsRange = range;
                break;
            }
            // Otherwise the nearer endpoint of each range competes across all ranges: target 60
            // with [15000, 30000] gives minDiff 45 and maxDiff 30, so the rate becomes 30 unless a
            // later range comes closer.
            int minDiff = Math.abs(min - mParamFrameRate);
            int maxDiff = Math.abs(max - mParamFrameRate);
            if (minDiff <= maxDiff && minDiff < diff) {
                diff = minDiff;
                frameRate = min;
                fpsRange = range;
            } else if (maxDiff <= minDiff && maxDiff < diff) {
                diff = maxDiff;
                frameRate = max;
                fpsRange = range;
            }
        }
        mVideoFPS = frameRate;
        return fpsRange;
    }

    private void initSimilarSize() {
        // When no size is found, mPreviewWidth and mPreviewHeight keep their earlier values;
        // startPreview rejects them only if they are not positive.
        List<Camera.Size> list = mCamera.getParameters().getSupportedPreviewSizes();
        Camera.Size optimalSize = getSimilarSize(list, mParamsWidth, mParamsHeight);
        if (optimalSize != null) {
            mPreviewWidth = optimalSize.width;
            mPreviewHeight = optimalSize.height;
        }
        // Records, once per process because sSizeInfo is static, every supported size as
        // "width,height=height/width" lines. This happens the first time the chosen size is not an
        // exact match for the request.
        if (null == sSizeInfo && (optimalSize == null || mParamsWidth != optimalSize.width
                || mParamsHeight != optimalSize.height)) {
            StringBuilder result = new StringBuilder();
            if (list != null) {
                for (Camera.Size size : list) {
                    result.append(size.width).append(',').append(size.height).append('=')
                            .append((float) size.height / (float) size.width).append('\n');
                }
            }
            sSizeInfo = result.toString();
        }
    }

    @Override
    public String getCameraInfo() {
        return sSizeInfo;
    }

    @Override
    public void addCallbackBuffer(byte[] buffer) {
        if (null != mCamera) {
            mCamera.addCallbackBuffer(buffer);
        }
    }

    /**
     * <p>
     * 根据传入的width, height进行尺寸对比
     * 1. 完全相同，最优
     * 2. 比例相同，且面积最接近, 次优
     * 3. 面积最接近, 再次
     * </p>
     *
     * @param sizes 可选的所有分辨率
     * @param width 期望匹配的width
     * @param height 期望匹配的height
     * @return 最终选中的分辨率
     */
    public static Camera.Size getSimilarSize(List<Camera.Size> sizes, int width, int height) {
        // Three candidates are tracked in one pass: an exact match, the closest area among sizes
        // whose ratio is no worse than the best ratio seen so far, and the closest area overall.
        // They are returned in that order of preference.
        Camera.Size optSize1 = null;
        Camera.Size optSize2 = null;
        Camera.Size optSize3 = null;

        if (sizes != null) {
            final double ASPECT_TOLERANCE = 0.001;
            float optRatio = (float) width / (float) height;
            int optArea = width * height;
            int minAreaDiff = Integer.MAX_VALUE;
            float minRatioDiff = Float.MAX_VALUE;
            float minAreaDiff2 = (float) Integer.MAX_VALUE;

            for (Camera.Size size : sizes) {
                if (size == null) {
                    continue;
                }
                if (size.width == width && size.height == height) {
                    optSize1 = size;
                    break;
                }

                // Int products; for request 1280x720 the target area is 921600.
                int areaDiff = Math.abs(optArea - size.width * size.height);
                if (areaDiff < minAreaDiff) {
                    optSize3 = size;
                    minAreaDiff = areaDiff;
                }

                float ratioDiff = Math.abs(((float)size.width / (float)size.height) - optRatio);
                // The comparison is against the best ratio seen so far, so the first non-null size
                // always qualifies. Tracing 1280x720 against [1920x1080, 1280x960, 640x480]:
                // 1920x1080 matches the ratio and is kept. The two 4:3 sizes exceed the tolerance,
                // so 1920x1080 is returned even though 1280x960 has the closer area.
                if ((ratioDiff - minRatioDiff) <= ASPECT_TOLERANCE && areaDiff < minAreaDiff2) {
                    optSize2 = size;
                    minAreaDiff2 = areaDiff;
                    minRatioDiff = ratioDiff;
                }
            }
        }

        if (optSize1 != null) {
            return optSize1;
        }
        if (optSize2 != null) {
            return optSize2;
        }
        if (optSize3 != null) {
            return optSize3;
        }
        return null;
    }

    /**
     * 调整焦距
     *
     * @param zoom 调整积距大小
     */
    @Override
    public void zoom(int zoom) {
        // Treats the argument as a relative step. A zero step is ignored, and a stored maximum of
        // -1 makes the call a no-op.
        if (mCamera == null) {
            return;
        }
        if (zoom >= 1 || zoom <= -1) {
            if (mMaxZoom == -1) {
                return;
            }
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                if (!parameters.isZoomSupported()) {
                    return;
                }
                // Clamped into 0..mMaxZoom: current 5, step +10 and max 10 give 10. Parameters are
                // written only when the value actually changes.
                int val = mCurrentZoom + zoom;
                if (val > mMaxZoom) {
                    val = mMaxZoom;
                } else if (val < 0) {
                    val = 0;
                }

                if (mCurrentZoom != val) {
                    parameters.setZoom(val);
                    mCamera.setParameters(parameters);
                    mCurrentZoom = val;
                }
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
    }

    @Override
    public int getImageFormate() {
        // Returns -1 when no camera is open or no context is bound.
        if (mCamera != null && mContext != null) {
            return mCamera.getParameters().getPreviewFormat();
        }
        return -1;
    }

    /**
     * Covers the whole sensor in Camera.Area coordinates, which run from -1000 to 1000 on each
     * axis.
     */
    private void calculateFullArea(Rect rect) {
        rect.left = -1000;
        rect.top = -1000;
        rect.right = 1000;
        rect.bottom = 1000;
    }

    @Override
    public void doFocus(int paramsWidth, int paramsHeight, int x, int y) { // 在这里是传入的预览的width, height
        if (mCamera == null || mContext == null) {
            return;
        }
        // Builds the focus rect at the tap size and the metering rect 1.5 times larger, both
        // centred on the tap and kept inside the screen. Autofocus is cancelled before the
        // parameters change.
        mIsStartDofocus = true;
        try {
            calculateTapArea(paramsWidth, paramsHeight, 1f, x, y, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight(),
                    mFocusAreaList.get(0).rect);// 获取响应的Rect传递给系统
            calculateTapArea(paramsWidth, paramsHeight, 1.5f, x, y, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight(),
                    mMeteringAreaList.get(0).rect);// 获取响应的Rect传递给系统

            mCamera.cancelAutoFocus();
            Camera.Parameters parameters = mCamera.getParameters();

            List<String> focusModeList = parameters.getSupportedFocusModes();
            // Focus areas are set only when auto focus mode is supported, but metering areas are
            // always applied. autoFocus is started with no callback, so completion is not
            // observed.
            if (focusModeList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setFocusAreas(mFocusAreaList);
            }

            parameters.setMeteringAreas(mMeteringAreaList);

            mCamera.setParameters(parameters);
            mCamera.autoFocus(null);
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    @Override
    public void doFaceFocus(int paramsWidth, int paramsHeight, int x, int y) {
        if (mCamera == null || mContext == null) {
            return;
        }
    }

    @Override
    public void doAutoFocus() {
        // Returns the camera to continuous-video focus, if supported, after a tap focus switched
        // it to auto.
        if (mCamera == null || mContext == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();

            List<String> focusModeList = parameters.getSupportedFocusModes();
            if (focusModeList != null && focusModeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                mCamera.setParameters(parameters);
            }
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    private Runnable mFaceFocusDoneRunnable = new Runnable() {
        @Override
        public void run() {
            mIsStartDoFaceFocus = false;
        }
    };

    /**
     * 将屏幕分辨率映射至相机尺寸
     *
     * @param paramsWidth 焦点宽度
     * @param paramsHeight 焦点高度
     * @param coefficient 焦点放大系数
     * @param focusX 焦点中心点横坐标
     * @param focusY 焦点中心点纵坐标
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     * @param rect 返回焦点区域
     */
    private void calculateTapArea(int paramsWidth, int paramsHeight, float coefficient, int focusX, int focusY, int screenWidth,
                                  int screenHeight, Rect rect) {
        // Scales the given size by the coefficient, then clamps its top-left so the rect stays on
        // screen. Size 100x100, coefficient 1.5 and a tap at (50, 50) give a 150x150 area with
        // left clamp(-25, 0, 930) = 0 on a 1080-wide screen.
        int areaWidth = (int) (paramsWidth * coefficient);
        int areaHeight = (int) (paramsHeight * coefficient);
        int left = CameraUtils.clamp(focusX - areaWidth / 2, 0, screenWidth - areaWidth);
        int top = CameraUtils.clamp(focusY - areaHeight / 2, 0, screenHeight - areaHeight);
        RectF rectF = new RectF(left, top, left + areaWidth, top + areaHeight);

        // The inverted matrix is cached until stopPreview clears it. Without a context, the
        // identity matrix is inverted, so screen coordinates pass through unchanged.
        if (mMatrix == null) {
            mMatrix = new Matrix();
            Matrix matrix = new Matrix();
            if (null != mContext) {
                CameraUtils.prepareMatrix(mContext, mCameraId, matrix);
            }
            matrix.invert(mMatrix);
        }
        // Maps the screen rect into camera area space, then rounds it into the caller's Rect,
        // which is the shared Camera.Area rect.
        mMatrix.mapRect(rectF);
        CameraUtils.rectFToRect(rectF, rect);
    }

    @Override
    public Camera.Parameters getCameraParams() {
        return mCameraParams;
    }

    @Override
    public boolean isSurportHightFps() {
        return false;
    }

    @Override
    public boolean isPreviewing() {
        // True from a successful Camera.open until stopPreview clears mCamera; it does not check
        // whether frames are flowing.
        return null != mCamera;
    }

    /**
     * 停止预览
     */
    @Override
    public void stopPreview() {
        // Each teardown step has its own try so a failure in one still lets the others run and the
        // camera be released. The last failure is kept in mErrorMsg.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
                mErrorMsg = "stopPreview:" + e.getMessage();
            }
            try {
                mCamera.setPreviewTexture(null);
                mCamera.setPreviewCallbackWithBuffer(null);
            } catch (Exception e) {
                e.printStackTrace();
                mErrorMsg = "stopPreview:" + e.getMessage();
            }
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                mErrorMsg = "stopPreview:" + e.getMessage();
            }
            // Zoom and the focus matrix belong to the released camera and are rebuilt on the next
            // start; the preview buffers are kept.
            mMaxZoom = mCurrentZoom = 0;
            mMatrix = null;
            mCamera = null;
        }
    }

    /**
     * 反初始化
     */
    @Override
    public void release() {
        // Drops the shared instance and its references to the activity, callback and texture, so
        // the next getInstance builds a new manager. The camera itself is released only by
        // stopPreview.
        mInstance = null;
        mContext = null;
        mPreviewCallback = null;
        mCameraSurfaceTexture = null;
    }

    private Runnable faceLostEvent = new Runnable() {
        @Override
        public void run() {
            // Switches focus and metering to the full sensor and to continuous-video mode,
            // cancelling any tap autofocus first. It uses mCamera directly, so any failure,
            // including a released camera, lands in the catch and is logged.
            mIsStartDofocus = false;
            try {
                // 全区域对焦
                calculateFullArea(mFocusAreaList.get(0).rect);// 获取响应的Rect传递给系统
                calculateFullArea(mMeteringAreaList.get(0).rect);// 获取响应的Rect传递给系统

                mCamera.cancelAutoFocus();
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> focusModeList = parameters.getSupportedFocusModes();
                if (focusModeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    parameters.setFocusAreas(mFocusAreaList);
                }

                parameters.setMeteringAreas(mMeteringAreaList);

                mCamera.setParameters(parameters);
                mCamera.autoFocus(null);
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
    };

    @Override
    public void useCamera2(boolean use) {

    }

    @Override
    public void setCameraStateListener(RecordManager.CameraStateListener cameraStateListener) {

    }

    @Override
    public void setHighFps(boolean isHighFps) {

    }
}
