package com.baidu.minivideo.arface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ar.ARType;
import com.baidu.ar.DefinedLuaListener;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.DuMixStateListener;
import com.baidu.ar.callback.ICallbackWith;
import com.baidu.ar.capture.ICaptureAbilityListener;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ar.face.FaceListener;
import com.baidu.ar.face.FaceResultData;
import com.baidu.ar.filter.FilterStateListener;
import com.baidu.ar.lua.LuaMsgListener;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.DuArQualityData;
import com.baidu.minivideo.arface.bean.Makeup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the face SDK's com.baidu.minivideo.arface.ARControllerProxy: the one shared handle
// on the AR engine, owned by one holder at a time. It draws nothing and runs no model: it keeps
// the values it is given and answers the engine's life-cycle callbacks at once.
public class ARControllerProxy {

    /** Whoever owns the shared controller; told when another holder takes it over. */
    public interface IDumixHolder {
        void onHolderChanged(IDumixHolder newHolder);
    }

    private static ARControllerProxy sInstance;

    private IDumixHolder holder;
    private String license;
    private Context context;
    private DuMixCallback duMixCallback;
    private DuMixStateListener stateListener;
    private FaceListener faceListener;
    private FilterStateListener filterStateListener;
    private DefinedLuaListener definedLuaListener;
    private final List<LuaMsgListener> luaMsgListeners = new ArrayList<>();
    private ICaptureAbilityListener captureAbilityListener;
    private ICallbackWith<ICaptureResult> captureCallback;
    private boolean captureAbilityOn;
    private final Map<BeautyType, Object> beautyValues = new ConcurrentHashMap<>();
    private final Map<String, Float> filterValues = new ConcurrentHashMap<>();
    private List<List<Point>> curve;
    private DuArQualityData qualityParm;
    private String initFilterPath;
    private String mdlModelPath;
    private String caseId;
    private String casePath;
    private ARType caseType;
    private boolean paused;
    private boolean released;
    private int previewWidth;
    private int previewHeight;

    public static synchronized ARControllerProxy getInstance(Context context, IDumixHolder holder, String license) {
        if (sInstance == null || sInstance.released) {
            sInstance = new ARControllerProxy();
        }
        sInstance.context = context;
        sInstance.license = license;
        IDumixHolder old = sInstance.holder;
        sInstance.holder = holder;
        if (old != null && old != holder) {
            old.onHolderChanged(holder);
        }
        return sInstance;
    }

    /** True when proxy is the live controller and holder owns it. */
    public static boolean checkProxy(ARControllerProxy proxy, IDumixHolder holder) {
        return proxy != null && !proxy.released && proxy.holder == holder;
    }

    public static int getVersion() {
        return ArFaceSdk.getVersion();
    }

    /** A case folder the engine could load: it exists and holds files. */
    public static boolean verifyStickPath(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        String[] names = f.list();
        return f.isDirectory() && names != null && names.length > 0;
    }

    /** A filter the engine could load: an existing file, or a folder that holds files. */
    public static boolean verifyFilterPath(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return true;
        }
        String[] names = file.list();
        return names != null && names.length > 0;
    }

    public static boolean verifyFilterPath(String path) {
        return path != null && verifyFilterPath(new File(path));
    }

    public IDumixHolder getHolder() {
        return holder;
    }

    public String getLicense() {
        return license;
    }

    // ---- drawing surfaces: nothing is drawn; set-up is reported at once ----

    public void onCameraDrawerCreated(SurfaceTexture surfaceTexture, int width, int height) {
        previewWidth = width;
        previewHeight = height;
        if (stateListener != null) {
            stateListener.onInputSurfaceTextureAttach(surfaceTexture);
        }
    }

    public void onARDrawerCreated(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener listener,
                                  boolean frontCamera, int width, int height, DuMixCallback callback) {
        previewWidth = width;
        previewHeight = height;
        duMixCallback = callback;
        released = false;
        if (callback != null) {
            callback.onSetup(true, new DuMixInput(), new DuMixOutput());
        }
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void release() {
        released = true;
        DuMixCallback callback = duMixCallback;
        duMixCallback = null;
        if (callback != null) {
            callback.onRelease();
        }
    }

    // ---- cases (stickers) ----

    public void setMdlModelPath(String path) {
        mdlModelPath = path;
    }

    public String getMdlModelPath() {
        return mdlModelPath;
    }

    public void loadCase(ARType type, String path, String id) {
        caseType = type;
        casePath = path;
        caseId = id;
        if (duMixCallback != null) {
            duMixCallback.onCaseCreate(true, id, path);
        }
        if (faceListener != null) {
            faceListener.onStickerLoadingFinished(new ArrayList<String>());
        }
    }

    public void loadCase(String type, String path) {
        loadCase(ARType.OTHER, path, type);
    }

    public void clearCase() {
        boolean had = casePath != null || caseId != null;
        caseType = null;
        casePath = null;
        caseId = null;
        if (had && duMixCallback != null) {
            duMixCallback.onCaseDestroy();
        }
    }

    public String getCaseId() {
        return caseId;
    }

    public String getCasePath() {
        return casePath;
    }

    public ARType getCaseType() {
        return caseType;
    }

    // ---- beauty, filter and quality values: kept ----

    public void setBeautyValue(BeautyType type, float value) {
        putBeauty(type, value);
    }

    public void setBeautyValue(BeautyType type, int value) {
        putBeauty(type, value);
    }

    public void setBeautyValue(BeautyType type, String value) {
        putBeauty(type, value);
    }

    public void setBeautyValue(BeautyType type, float[] value) {
        putBeauty(type, value);
    }

    public void setBeautyValue(BeautyType type, Makeup value) {
        putBeauty(type, value);
    }

    public void setBeautyValues(Map<BeautyType, Object> values) {
        if (values != null) {
            for (Map.Entry<BeautyType, Object> e : values.entrySet()) {
                putBeauty(e.getKey(), e.getValue());
            }
        }
    }

    private void putBeauty(BeautyType type, Object value) {
        if (type == null) {
            return;
        }
        if (value == null) {
            beautyValues.remove(type);
        } else {
            beautyValues.put(type, value);
        }
    }

    public Object getBeautyValue(BeautyType type) {
        return type == null ? null : beautyValues.get(type);
    }

    public void setInitFilterPath(String path) {
        initFilterPath = path;
    }

    public String getInitFilterPath() {
        return initFilterPath;
    }

    public void initCurve(boolean reset) {
        if (reset || curve == null) {
            curve = DuArQualityData.sAllCurvesDefault;
        }
    }

    public void setCurve(List<List<Point>> curve) {
        this.curve = curve;
    }

    public List<List<Point>> getCurve() {
        return curve;
    }

    public void setQulaityParm(DuArQualityData data) {
        qualityParm = data;
    }

    public DuArQualityData getQualityParm() {
        return qualityParm;
    }

    public void setAllQualityParmForCartoon() {
        filterValues.clear();
    }

    public void resetAllQualityParm() {
        filterValues.clear();
        curve = DuArQualityData.sAllCurvesDefault;
    }

    public void updateFilterBrightness(float value) {
        filterValues.put("brightness", value);
    }

    public void updateFilterContrast(float value) {
        filterValues.put("contrast", value);
    }

    public void updateFilterSaturation(float value) {
        filterValues.put("saturation", value);
    }

    public void updateFilterSharpness(float value) {
        filterValues.put("sharpness", value);
    }

    public void updateFilterCurveIntensity(float value) {
        filterValues.put("curveintensity", value);
    }

    public Float getFilterValue(String key) {
        return filterValues.get(key);
    }

    // ---- listeners ----

    public void setDuMixStateListener(DuMixStateListener listener) {
        stateListener = listener;
    }

    public void setFaceListener(FaceListener listener) {
        faceListener = listener;
    }

    public void setFilterStateListener(FilterStateListener listener) {
        filterStateListener = listener;
    }

    public void setDefinedLuaListener(DefinedLuaListener listener) {
        definedLuaListener = listener;
    }

    public void addLuaMsgListener(LuaMsgListener listener) {
        if (listener != null && !luaMsgListeners.contains(listener)) {
            luaMsgListeners.add(listener);
        }
    }

    /** Case scripts don't run in the stand-in: a message sent to them is kept by nobody. */
    public void sendMessage2Lua(HashMap<String, Object> message) {
    }

    public void sendCaptureArImageToLua(Object[] objects) {
    }

    // ---- photo capture ----

    public void setCaptureArOnAbilityListener(ICaptureAbilityListener listener) {
        captureAbilityListener = listener;
    }

    public void setCaptureArOnCaptureCallback(ICallbackWith<ICaptureResult> callback) {
        captureCallback = callback;
    }

    public void startCaptureAbility() {
        captureAbilityOn = true;
        if (captureAbilityListener != null) {
            captureAbilityListener.onOpen();
        }
    }

    public void stopCaptureAbility() {
        captureAbilityOn = false;
        if (captureAbilityListener != null) {
            captureAbilityListener.onClose();
        }
    }

    public boolean isCaptureAbilityOn() {
        return captureAbilityOn;
    }

    /** Takes a photo of the (undrawn) preview: a blank picture of the preview's size, no face found. */
    public void capture(ICallbackWith<ICaptureResult> callback) {
        if (callback == null) {
            return;
        }
        final int w = previewWidth > 0 ? previewWidth : 1;
        final int h = previewHeight > 0 ? previewHeight : 1;
        callback.run(new ICaptureResult() {
            private Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            private final FaceResultData face = new FaceResultData();

            @Override
            public FaceResultData getFaceData() {
                return face;
            }

            @Override
            public Bitmap getOutputPhoto() {
                return photo;
            }

            @Override
            public int getPhotoWidth() {
                return w;
            }

            @Override
            public int getPhotoHeight() {
                return h;
            }

            @Override
            public void release() {
                if (photo != null) {
                    photo.recycle();
                    photo = null;
                }
            }
        });
    }
}
