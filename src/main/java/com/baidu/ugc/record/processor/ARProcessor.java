/*
 * Connects the recording pipeline to an AR effect engine reached through ARControllerProxy. It
 * owns the camera and AR SurfaceTextures and hands them to the engine on resume. On each GL frame
 * it copies the engine's AR output into an offscreen 2D texture and returns that texture to the
 * next stage. Beauty, filter, makeup and quality settings are cached as they are set, sent at once
 * when an engine exists, and replayed after the engine's setup callback. Engine listeners
 * registered in onResume and onARDrawerCreated turn face results, filter states, Lua messages and
 * lifecycle events into calls on a DuArProcessorCallback. onSurfaceCreate must run before
 * onProcessFrame, which draws with the program it builds, and onResume obtains and wires the
 * engine.
 */
package com.baidu.ugc.record.processor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ar.ARType;
import com.baidu.ar.DefinedLuaListener;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.DuMixStateListener;
import com.baidu.ar.callback.ICallbackWith;
import com.baidu.ar.capture.ICaptureAbilityListener;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ar.face.FaceListener;
import com.baidu.ar.face.FaceResultData;
import com.baidu.ar.filter.FilterNode;
import com.baidu.ar.filter.FilterStateListener;
import com.baidu.ar.lua.LuaMsgListener;
import com.baidu.arface.draw.ARRenderCallback;
import com.baidu.minivideo.arface.ARControllerProxy;
import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.DuArQualityData;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.ar.statistics.ArFrameStatistician;
import com.baidu.ugc.ar.statistics.TimePeriodStatisitician;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.GlUtil;
import com.baidu.ugc.editvideo.faceunity.gles.Texture2dProgram;
import com.baidu.ugc.editvideo.record.RecordConstants;
import com.baidu.ugc.editvideo.record.processor.BaseEffectProcessor;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.recorder.R;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.LuaMessageHelper;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.SafeConcurrentHashMap;
import com.baidu.ugc.utils.SafeHandler;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Also acts as the AR texture's frame listener: onResume passes this instance to
 * onARDrawerCreated, so every AR frame reaches onFrameAvailable.
 */
public class ARProcessor extends BaseEffectProcessor implements ARRenderCallback,
        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "DuAr_ARProcessor";
    private static final boolean DEBUG = false;

    /**
     * Static holder identity shared by every instance. checkProxy compares the proxy against it to
     * tell whether the engine is still owned here, and isNeedRelease reports true when a different
     * holder has taken the engine.
     */
    public static ARControllerProxy.IDumixHolder sEffectHolder
            = new ARControllerProxy.IDumixHolder() {
        @Override
        public void onHolderChanged(ARControllerProxy.IDumixHolder newHolder) {

        }
    };
    private SurfaceTexture.OnFrameAvailableListener mCameraFrameListener;
    private TimePeriodStatisitician mDrawFrameWaite;
    private TimePeriodStatisitician mArTimePeriod;
    private boolean isFirstFrame;

    /**
     * Immutable width and height pair that the point-conversion helpers use to name the sample
     * space and the target size.
     */
    private static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Threshold on genders[0]: only values strictly above 0.8 are reported as male, so a score of
     * exactly 0.8 reports false.
     */
    public static final float GENDER_MALE_DEFAULT = 0.8f;
    /**
     * A filter whose param equals this id gets the built-in default LUT at DEF_FILTER_VALUE
     * instead of its own file and level. The field is public and non-final, so other code can
     * reassign it at run time.
     */
    public static String DEF_FILTER_ID = "500001";
    private static float DEF_FILTER_VALUE = 0.35f;
    private Context mContext;
    private SurfaceTexture mCameraTexture;
    private SurfaceTexture mARTexture;
    private ARControllerProxy mEffect;
    private Sticker mSticker;
    private Filter mfilter;
    private DuMixCallback mDuMixCallback;
    private BeautyEnableStatus beautyEnableStatus = new BeautyEnableStatus();
    private SurfaceTexture.OnFrameAvailableListener mARFrameListener;
    private int mCameraTextureID;
    private int mARTextureID;
    private FullFrameRect mARFullFrameRect;
    private int mARWidth;
    private int mARHeight;
    /**
     * Cleared by the setup callback and set by the first AR frame. Face results are ignored while
     * it is false, so no focus, gender or face-check events come before output starts.
     */
    private boolean mIsFirstAvailableFrame;
    private String mCurrentTrigger;
    /**
     * The value 1 means front camera for isFrontCamera and the face listener; onSwitchCamera
     * replaces it only when the id changes.
     */
    private int mCameraId = 1;
    private boolean mMakeupEnable;
    /**
     * Holds the last value set for each beauty type, whatever its runtime type: Integer, Float,
     * String, float[] or Makeup. Getters test instanceof and fall back to defaults.
     * setBeautyValues replays the whole map to the engine after setup. Each type keeps one entry,
     * so a later value replaces an earlier one even when their types differ.
     */
    private ConcurrentHashMap<BeautyType, Object> mBeautyMap = new SafeConcurrentHashMap<>();
    /**
     * Keeps the brightness, contrast, saturation, sharpness and curve-intensity values last sent
     * to the engine; the matching getFilter getters read it back.
     */
    private ConcurrentHashMap<String, Object> mQualityMap = new SafeConcurrentHashMap<>();
    /**
     * Offscreen RGBA texture that the AR frame is copied into. 0 means not allocated;
     * onProcessFrame allocates it lazily, so resetting it to 0 forces reallocation at the current
     * AR size.
     */
    int mARTexture2DId;
    /**
     * A single framebuffer name, generated with the offscreen texture and used to render into it.
     */
    int[] mFramebuffers = new int[1];
    /**
     * Initialised crossed, with the height constant stored as the width, to match initSourceSize,
     * which also stores the preview dimensions swapped.
     */
    private int mWidth = RecordConstants.VIDEO_CONSTANT_HEIGHT;
    private int mHeight = RecordConstants.VIDEO_CONSTANT_WIDTH;
    private RecordManager.OnDataLoadCallback mOnRecordManagerInitListener;
    private boolean mIsPreviewing;
    private boolean isShowDefFilterValue = true;
    private boolean isShowDefBeautifulValue = true;

    /**
     * volatile because callers write it while initDefParams reads it on a computation-pool thread.
     */
    private volatile boolean mIsOverrideParm = false;

    private List<List<Point>> mCurves;
    /**
     * Normalized region {minX, minY, maxX, maxY}, used only by the family-upload face check. A
     * null value skips the area test, so any single tracked face passes.
     */
    private float[] mCheckFaceArea;

    /**
     * When true, engine setup applies only the placeholder sticker and skips default params,
     * filter, beauty and makeup.
     */
    private boolean mNoneEffect;
    private DuArProcessorCallback mDuArProcessorCallback;
    /**
     * Takes the success flag from the setup callback and is cleared on release or destroy. isSetup
     * also requires the proxy to still be held by sEffectHolder.
     */
    private boolean mIsSetup;
    private ICallbackWith<ICaptureResult> mCaptureCallback;
    private boolean mIsCheckFace;
    /**
     * True once a qualifying face started the Lua capture timer or captureByAr ran. Capture
     * results that arrive while it is false are dropped.
     */
    private boolean mIsCaptureTimerStart;
    /**
     * Switches face checks to the single-face area test and stops checkFace from driving the Lua
     * capture timer.
     */
    private boolean mIsFamilyUploadMode;
    private ArFrameStatistician mFrameStatistician;

    /**
     * Both textures are created with texture name 0. The camera texture is detached from GL right
     * away so it can later be attached to the GL context that consumes it; setCallback and
     * onRelease hand it to the callback.
     */
    public ARProcessor(Context context,
                       SurfaceTexture.OnFrameAvailableListener arFrameListener) {
        mContext = context;
        mARFrameListener = arFrameListener;
        mARTexture = new SurfaceTexture(0);
        mCameraTexture = new SurfaceTexture(0);
        mCameraTexture.detachFromGLContext();
    }

    public void setDuMixCallback(DuMixCallback duMixCallback) {
        mDuMixCallback = duMixCallback;
    }

    public void setMakeupEnable(boolean makeupEnable) {
        mMakeupEnable = makeupEnable;
    }

    /**
     * Runs on a computation thread after the setup callback. In none-effect mode it applies only
     * the placeholder sticker. Otherwise it sets defaults first, then the stored sticker, the
     * stored filter, the cached beauty map and the default makeup, so the makeup values are sent
     * after the replayed map.
     */
    private void initEffectValue() {
        if (mNoneEffect) {
            applySticker(getHfpsSticker());
            return;
        }
        initDefParams();
        applySticker(getSticker());
        setFilter(getFilter());
        setBeautyValues();
        initDefaultMakeUp();
    }

    /**
     * Returns early until setup has succeeded. It points the engine at the initial filter
     * directory when a resource config exists and loads the quality config. It then reapplies the
     * override flag, so a cartoon request made before setup still takes effect.
     */
    private void initDefParams() {
        if (!isSetup()) {
            return;
        }
        if (ArFaceSdk.getResConfig() != null) {
            setInitFilterPath(DuArResConfig.getInitFilterDir(true));
        }

        initQualityParm();
        setOverrideDefaultParm(mIsOverrideParm);
    }

    private void initQualityParm() {
        if (mEffect != null) {
            mEffect.setQulaityParm(ArFaceSdk.getQualityConfig());
        }
    }

    private void initCurve() {
        if (mEffect != null) {
            mEffect.initCurve(true);
        }
    }

    /**
     * For each of the two makeup effects it registers the init filter path, then sends 1, the
     * resource path and an intensity, all under the same type. Because mBeautyMap keeps one value
     * per type, the map ends with 0.5f for blackEyeCircle and 0.6f for laughLine, and those floats
     * are what a later replay sends.
     */
    private void initDefaultMakeUp() {
        setInitFilterPath(getBlackEyeCirclePath());
        setBeautyValue(BeautyType.blackEyeCircle, 1);
        setBeautyValue(BeautyType.blackEyeCircle, getBlackEyeCirclePath());
        setBeautyValue(BeautyType.blackEyeCircle, .5f);

        setInitFilterPath(getLaughlinePath());
        setBeautyValue(BeautyType.laughLine, 1);
        setBeautyValue(BeautyType.laughLine, getLaughlinePath());
        setBeautyValue(BeautyType.laughLine, .6f);
    }

    /**
     * Appends a separator only when the directory is non-empty and does not already end in one.
     * For example, "/res/makeup" becomes "/res/makeup/", and the helpers below then build
     * "/res/makeup/blackeyecircle/open".
     */
    private String getMakeupDir() {
        String makeupDir = null;
        if (ArFaceSdk.getResConfig() != null) {
            makeupDir = DuArResConfig.getMakeupDir();
        }
        if (!TextUtils.isEmpty(makeupDir) && makeupDir.charAt(makeupDir.length() - 1) != File.separatorChar) {
            makeupDir = makeupDir + File.separator;
        }
        return makeupDir;
    }

    private String getBlackEyeCirclePath() {
        return getMakeupDir() + "blackeyecircle" + "/" + "open";
    }

    private String getLaughlinePath() {
        return getMakeupDir() + "laughline" + "/" + "open";
    }

    /**
     * Replays every cached beauty value in one call; nothing is sent when no engine exists.
     */
    private void setBeautyValues() {
        if (mEffect != null) {
            mEffect.setBeautyValues(mBeautyMap);
        }
    }

    /**
     * Forwards the data-load result to the listener registered through
     * setOnRecordManagerInitListener, if any.
     */
    protected void onLoadData(boolean result) {
        if (mOnRecordManagerInitListener != null) {
            mOnRecordManagerInitListener.onLoadFinish(result);
        }
    }

    public void setOnRecordManagerInitListener(RecordManager.OnDataLoadCallback onRecordManagerInitListener) {
        this.mOnRecordManagerInitListener = onRecordManagerInitListener;
    }

    @Override
    public void onSurfaceCreate(FullFrameRect internalRender, FullFrameRect externalInternalRender) {
        // Builds the AR draw program on the GL thread; onProcessFrame draws with this object and
        // relies on it existing.
        mARFullFrameRect = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_AR));
    }

    /**
     * Must run on the GL thread. Deletes the framebuffer and the offscreen texture, then zeroes
     * the id so the next onProcessFrame allocates both again.
     */
    public void releaseTextureId() {
        GLES20.glDeleteFramebuffers(1, mFramebuffers, 0);
        GLES20.glDeleteTextures(1, new int[]{mARTexture2DId}, 0);
        mARTexture2DId = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only a size change frees the offscreen texture. The new size is stored before the next
        // frame, so the reallocation uses it.
        if (mARWidth != width || mARHeight != height) {
            releaseTextureId();
        }
        mARWidth = width;
        mARHeight = height;

        onARDrawerChanged(mARTexture, width, height);
    }

    public void onSwitchCamera(int cameraId) {
        if (mCameraId == cameraId) {
            return;
        }
        mCameraId = cameraId;
    }

    /**
     * Like the other beauty setters, this caches the value for replay after setup and also sends
     * it at once when an engine exists; blur is stored under the smooth type.
     */
    public void setBlur(float value) {
        final BeautyType blur = BeautyType.smooth;
        mBeautyMap.put(blur, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(blur, value);
        }
    }

    public void setCheekThin(float value) {
        final BeautyType cheekThin = BeautyType.thinFace;
        mBeautyMap.put(cheekThin, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(cheekThin, value);
        }
    }

    public void setWhiten(float value) {
        final BeautyType whiten = BeautyType.whiten;
        mBeautyMap.put(whiten, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(whiten, value);
        }
    }

    public void setSticker(Sticker sticker) {
        mSticker = sticker;
        applySticker(sticker);
    }

    /**
     * Does nothing before setup, and a null sticker clears the current case. A sticker that fails
     * checkTipResFile loads nothing. The sticker's numeric AR type is converted with
     * ARType.valueOf before the case is loaded with its path and id.
     */
    private void applySticker(Sticker sticker) {
        if (!isSetup()) {
            return;
        }
        if (sticker == null) {
            mEffect.clearCase();
            return;
        }

        if (!checkTipResFile(sticker)) {
            return;
        }

        // 先设置贴纸依赖的modelPath
        // 再设置贴纸
        final Sticker.AbilityModel model = sticker.getAbilityModel();
        if (model != null) {
            mEffect.setMdlModelPath(model.getPath());
        }

        final int arType = sticker.getArType();

        final String caseId = sticker.getId();
        mEffect.loadCase(ARType.valueOf(arType), sticker.getPath(), caseId);
    }

    public void loadCase(String type, String name) {
        if (mEffect != null) {
            mEffect.loadCase(type, name);
        }
    }

    private boolean loadLib(String path) {
        try {
            System.load(path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * check sticker file wether exist and is support
     */
    public boolean checkTipResFile(Sticker sticker) {
        // Checks run in order: version support, existence of the path, then proxy path
        // verification. The first failure shows its own toast and returns false.
        if (!sticker.isSupport(ARControllerProxy.getVersion())) {
            MToast.showToastMessage(R.string.sticker_version_expired);
            return false;
        }
        if (TextUtils.isEmpty(sticker.getPath()) || !new File(sticker.getPath()).exists()) {
            MToast.showToastMessage(R.string.sticker_file_unexists);
            return false;
        }
        if (!ARControllerProxy.verifyStickPath(sticker.getPath())) {
            MToast.showToastMessage(R.string.sticker_file_unkown);
            return false;
        }
        return true;
    }

    public void setEnlargeEye(float value) {
        final BeautyType enlargeEye = BeautyType.eye;
        mBeautyMap.put(enlargeEye, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(enlargeEye, value);
        }
    }

    /**
     * Chooses a LUT path and level in three cases. A null filter with default display off gives no
     * path and level 0. A filter whose param differs from DEF_FILTER_ID uses the first PNG from
     * getLutFile and the filter's own level. Anything else, including a null filter with default
     * display on, uses the default LUT path, when a resource config exists, at 0.35.
     */
    public void setFilter(Filter filter) {
        mfilter = filter;
        final BeautyType lutFile = BeautyType.lutFile;
        float filterValue = 0;
        String filterPath = null;
        if (filter == null && !isShowDefFilterValue) {
            filterPath = null;
        } else {
            if (filter != null && !DEF_FILTER_ID.equals(filter.getParam())) {
                File file = getLutFile(filter.getFile());
                filterPath = null != file ? file.getAbsolutePath() : null;
                filterValue = filter.getLevel();
            } else {
                if (ArFaceSdk.getResConfig() != null) {
                    filterPath = DuArResConfig.getFilterYuanTuPath();
                }
                filterValue = DEF_FILTER_VALUE;
            }
        }

        // The path is sent only when it is non-null and differs from the cached one, so a null
        // path keeps the previous LUT. The level always goes through setFilterLevel, which drops
        // unchanged values. Selecting the same filter twice therefore sends nothing the second
        // time.
        final Object currentFilterPathObject = mBeautyMap.get(BeautyType.lutFile);
        final String currentFilterPath = currentFilterPathObject instanceof String ? (String) currentFilterPathObject : null;
        if (null != filterPath && !filterPath.equals(currentFilterPath)) {
            mBeautyMap.put(lutFile, filterPath);
            if (mEffect != null && null != filterPath) {
                mEffect.setBeautyValue(lutFile, filterPath);
            }
        }
        setFilterLevel(filterValue);
    }


    /**
     * Sends the LUT path directly without caching it in mBeautyMap, then sets the level to 0.4
     * through the cached path.
     */
    public void setLutFilterForDebug(String path) {
        mEffect.setBeautyValue(BeautyType.lutFile, path);
        setFilterLevel(0.4f);
    }

    /**
     * A plain file is returned as is. For a folder, it returns the first entry in listFiles order
     * whose text after the last dot is "png" in any case, so "a.PNG" matches; a name without a dot
     * is compared whole. A null folder, an unlistable folder or no match yields null.
     */
    private File getLutFile(File filterFolder) {
        if (null == filterFolder) {
            return null;
        }

        if (filterFolder.isFile()) {
            return filterFolder;
        } else {
            File[] func = filterFolder.listFiles();
            String s;
            for (int i = 0; null != func && i < func.length; ++i) {
                s = func[i].getName();
                s = s.substring(s.lastIndexOf(".") + 1).toLowerCase();
                if (s.equals("png")) {
                    return func[i];
                }
            }

            return null;
        }
    }

    public void setFilterLevel(float value) {
        final BeautyType lutIntensity = BeautyType.lutIntensity;
        final Object currentLevelValue = mBeautyMap.get(lutIntensity);
        // Skips sending when the cached Float equals the new level, so repeated levels cost
        // nothing. A missing or non-Float entry is always replaced and sent.
        if (!(currentLevelValue instanceof Float) || ((Float) currentLevelValue).floatValue() != value) {
            mBeautyMap.put(lutIntensity, value);
            if (mEffect != null) {
                mEffect.setBeautyValue(lutIntensity, value);
            }
        }
    }

    /**
     * Returns 0 when no level has been cached yet.
     */
    public float getFilterLevel() {
        final Object level = mBeautyMap.get(BeautyType.lutIntensity);
        return level instanceof Float ? (float) level : 0;
    }


    /**
     * Null is ignored. The Makeup object itself is cached under its own type, so setMakeupValue
     * can later change it in place.
     */
    public void setMakeup(Makeup makeup) {
        if (makeup == null) {
            return;
        }
        final BeautyType type = makeup.getType();
        mBeautyMap.put(type, makeup);
        if (mEffect != null) {
            mEffect.setBeautyValue(type, makeup);
        }
    }

    /**
     * Updates the cached Makeup in place, so a later replay carries the new value, then sends the
     * bare float. If no Makeup is cached for the type, the float is sent but not cached.
     */
    public void setMakeupValue(BeautyType makupType, float value) {
        final Object makupObjcet = mBeautyMap.get(makupType);
        if (makupObjcet instanceof Makeup) {
            ((Makeup) makupObjcet).setValue(value);
        }
        if (mEffect != null) {
            mEffect.setBeautyValue(makupType, value);
        }
    }

    /**
     * The four overloads differ only in value type; each one replaces the cached entry for the
     * type and sends it when an engine exists.
     */
    public void setBeautyValue(BeautyType type, int value) {
        mBeautyMap.put(type, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(type, value);
        }
    }

    public void setBeautyValue(BeautyType type, float value) {
        mBeautyMap.put(type, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(type, value);
        }
    }

    public void setBeautyValue(BeautyType type, String value) {
        mBeautyMap.put(type, value);
        if (mEffect != null) {
            mEffect.setBeautyValue(type, value);
        }
    }

    public void setBeautyValue(BeautyType type, float[] values) {
        mBeautyMap.put(type, values);
        if (mEffect != null) {
            mEffect.setBeautyValue(type, values);
        }
    }

    /**
     * Not cached, so it only takes effect when an engine exists at call time; initDefParams and
     * initDefaultMakeUp call it again after setup.
     */
    public void setInitFilterPath(String path) {
        if (mEffect != null) {
            mEffect.setInitFilterPath(path);
        }
    }

    public void setCurve(List<List<Point>> curves) {
        // Curves are stored only when an engine exists and the curves are non-null. Otherwise the
        // call is dropped, and getCurve keeps returning the default set.
        if (mEffect == null || curves == null) {
            return;
        }
        mCurves = curves;
        mEffect.setCurve(mCurves);
    }

    public List<List<Point>> getCurve() {
        if (null == mCurves) {
            return DuArQualityData.sAllCurvesDefault;
        }
        return mCurves;
    }

    public void setOverrideDefaultParm(final boolean isOverride) {
        // The flag is always stored. true applies the cartoon quality set only once setup is done;
        // false does not revert parameters that were already applied.
        mIsOverrideParm = isOverride;
        if (isSetup() && mEffect != null) {
            if (mIsOverrideParm) {
                mEffect.setAllQualityParmForCartoon();
            }
        }
    }

    public float getWhite() {
        // Each beauty getter returns the cached Float or a default: quality defaults for whiten
        // and smooth, 0 for eye and thinFace.
        final Object white = mBeautyMap.get(BeautyType.whiten);
        return white instanceof Float ? (float) white : DuArQualityData.sIntensitywhiteDefault;
    }

    public float getBlure() {
        final Object blure = mBeautyMap.get(BeautyType.smooth);
        return blure instanceof Float ? (float) blure : DuArQualityData.sIntensitySmoothDefault;
    }

    public float getBigEye() {
        final Object bigEye = mBeautyMap.get(BeautyType.eye);
        return bigEye instanceof Float ? (float) bigEye : 0;
    }

    public float getThinFace() {
        final Object thinFace = mBeautyMap.get(BeautyType.thinFace);
        return thinFace instanceof Float ? (float) thinFace : 0;
    }

    public Sticker getSticker() {
        return mSticker;
    }

    /**
     * Returns the placeholder sticker from the resource config, or null when no config exists.
     * applySticker treats null as a request to clear the case.
     */
    public Sticker getHfpsSticker() {
        Sticker hfpsSticker = null;
        if (ArFaceSdk.getResConfig() != null) {
            hfpsSticker = DuArResConfig.getNoneEffectSticker();
        }
        return hfpsSticker;
    }

    public Filter getFilter() {
        return mfilter;
    }

    /**
     * Read by setFilter to decide whether a null filter falls back to the default LUT.
     */
    public void setShowDefFilterValue(boolean isShowDefFilterValue) {
        this.isShowDefFilterValue = isShowDefFilterValue;
    }

    public void setShowDefBeautifulValue(boolean showDefBeautifulValue) {
        isShowDefBeautifulValue = showDefBeautifulValue;
    }

    @Override
    protected void release() {

    }

    @Override
    protected void releaseInGlThread() {
        releaseTextureId();
    }

    @Override
    public int onProcessFrame(final IVlogEdit iVlogEdit, int inputTexId, float[] texMatrix) {
        if(mARTexture != null) {
            mARTexture.updateTexImage();
            mARTexture.getTransformMatrix(texMatrix);
        }
        if(mARTexture2DId == 0) {
            mARTexture2DId = mARFullFrameRect.createTexture2DObject();
            // Allocates storage with no initial pixels, then unbinds the texture so later 2D binds
            // start clean.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mARWidth, mARHeight,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGenFramebuffers(1, mFramebuffers, 0);
        }

        // The texture is re-attached to the framebuffer every frame, so a reallocated texture is
        // picked up without extra steps.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mARTexture2DId, 0);

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The viewport matches the texture size so the draw covers it exactly.
        GLES20.glViewport(0, 0, mARWidth, mARHeight);
        mARFullFrameRect.drawFrame(mARTextureID, GlUtil.IDENTITY_MATRIX);

        // Restores the default framebuffer so later stages do not draw into the offscreen texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mARTexture2DId;
    }

    public void initSourceSize(int previewWidth, int previewHeight) {
        if (BdLog.debug) {
            BdLog.d(TAG, "initSourceSize[" + previewWidth + ", " + previewHeight + "]");
        }

        // Non-positive sizes are ignored. Valid sizes are stored swapped: a 1280 x 720 preview
        // gives mWidth 720 and mHeight 1280, the size onResume hands to onCameraDrawerCreated.
        if (previewWidth <= 0 || previewHeight <= 0 ) {
            return;
        }

        this.mWidth = previewHeight;
        this.mHeight = previewWidth;
    }

    private float[] convertPointValue(int enableWidth, int enableHeight, boolean isFrontCamera, float dataX, float dataY, float landX, float landY) {
        float[] result = new float[4];
        Size fullSize = new Size(enableWidth, enableHeight);
        Size sampleSize = new Size(320, 180);

        PointF faceRect = null;

        if (isFrontCamera) {
            faceRect = new PointF(
                    sampleSize.getHeight() - dataY,
                    sampleSize.getWidth() - dataX);
        } else {
            faceRect = new PointF(
                    sampleSize.getHeight() - dataY,
                    dataX);
        }

        float ratioHeight = (float) fullSize.getHeight() / sampleSize.getWidth();
        float ratioWidth = (float) fullSize.getWidth() / sampleSize.getHeight();
        if (isFrontCamera) {
            result[0] = (faceRect.x - landX) * ratioWidth;
            result[1] = (faceRect.y - landY) * ratioHeight;
        } else {
            result[0] = (faceRect.x - landX) * ratioWidth;
            result[1] = (faceRect.y + landY) * ratioHeight;
        }

        result[2] = faceRect.x * ratioWidth;
        result[3] = faceRect.y * ratioHeight;
        return result;
    }

    /**
     * Scales a box from the 180x320 sample space to the target size. Entries [0] and [1] are the
     * far corner (x+w, y+h) and entries [2] and [3] are the near corner (x, y).
     */
    private float[] convertPortraitPointValue(int enableWidth, int enableHeight, boolean isFrontCamera, float dataX, float dataY, float landX, float landY) {
        float[] result = new float[4];
        Size fullSize = new Size(enableWidth, enableHeight);
        Size sampleSize = new Size(180, 320);

        PointF faceRect = null;
        faceRect = new PointF(
                dataX,
                dataY);

        float ratioHeight = (float) fullSize.getHeight() / sampleSize.getHeight();
        float ratioWidth = (float) fullSize.getWidth() / sampleSize.getWidth();

        result[0] = (faceRect.x + landX) * ratioWidth;
        result[1] = (faceRect.y + landY) * ratioHeight;
        result[2] = faceRect.x * ratioWidth;
        result[3] = faceRect.y * ratioHeight;
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPreviewing = true;
        // If the proxy is still held by sEffectHolder, the engine is only resumed and keeps its
        // listeners. Otherwise it calls onBeforeAr, obtains a new instance and reapplies the
        // override flag. It then wires the capture, face and state listeners and hands both
        // textures over, with this instance as the AR frame listener.
        if (ARControllerProxy.checkProxy(mEffect, sEffectHolder)) {
            mEffect.resume();
        } else {
            if (mDuArProcessorCallback != null) {
                mDuArProcessorCallback.onBeforeAr();
            }

            mEffect = ARControllerProxy.getInstance(mContext, sEffectHolder, ArFaceSdk.getArLicense());
            setOverrideDefaultParm(mIsOverrideParm);
            // Drops null results and results that arrive before the capture timer started. A
            // delivered result turns face checking off, so each checking round yields one capture.
            mCaptureCallback = new ICallbackWith<ICaptureResult>() {
                @Override
                public void run(ICaptureResult captureResult) {
					if (captureResult == null || !mIsCaptureTimerStart) {
						return;
					}
                    mIsCheckFace = false;
                    if (mDuArProcessorCallback != null) {
                        mDuArProcessorCallback.onCapture(captureResult);
                    }
                }
            };
            // Opening the capture ability starts face checking, resets the timer flag and
            // registers the capture callback. Closing stops checking and unregisters the callback.
            mEffect.setCaptureArOnAbilityListener(new ICaptureAbilityListener() {
                @Override
                public void onOpen() {
                    mIsCheckFace = true;
                    mIsCaptureTimerStart = false;
                    if (mEffect != null) {
                        mEffect.setCaptureArOnCaptureCallback(mCaptureCallback);
                    }
                }

                @Override
                public void onClose() {
                    mIsCheckFace = false;
                    mIsCaptureTimerStart = false;
                    if (mEffect != null) {
                        mEffect.setCaptureArOnCaptureCallback(null);
                    }
                }
            });

            mEffect.setFaceListener(new FaceListener() {
                @Override
                public void onFaceResult(Object faceResult) {
                    boolean isFrontCamera = mCameraId == 1;
                    if (!mIsFirstAvailableFrame) {
                        return;
                    }
                    if (faceResult != null && faceResult instanceof FaceResultData) {
                        FaceResultData dataObject = (FaceResultData) faceResult;
                        final int[] ids = dataObject.getFaceIds();
                        final float[] boxs = dataObject.getFaceBoxes();
                        if (boxs != null && boxs.length == 4 && ids != null) {
                            float x = boxs[0];
                            float y = boxs[1];
                            float landw = boxs[2];
                            float landh = boxs[3];
                            // Box values are in a 180x320 sample space, and convertPortraitPointValue
                            // scales them to the AR size. Example: with AR 720x1280 both ratios
                            // are 4, so box (45, 80, 90, 160) becomes result [540, 960, 180, 320].
                            float[] result = convertPortraitPointValue(mARWidth, mARHeight, isFrontCamera, x, y, landw, landh);

                            // With the example result [540, 960, 180, 320], focusX1 = 360, focusY1
                            // = 640, focusX2 = (540 + 180) / 2 = 360 and focusY2 = 640. The int
                            // cast comes before the halving, so an odd sum such as 721 gives 360.
                            int focusX1 = (int) (result[0] - result[2]);
                            int focusY1 = (int) (result[1] - result[3]);

                            int focusX2 = (int) (result[0] + result[2]) / 2;
                            int focusY2 = (int) (result[1] + result[3]) / 2;

                            if (mDuArProcessorCallback != null) {
                                mDuArProcessorCallback.onFaceFocus(focusX1, focusY1, focusX2, focusY2);
                            }

                        }
                        // Runs for every face result that passes the first-frame gate, even when
                        // there is no single four-value box.
                        checkFace(dataObject);

                        final float[] genders = dataObject.getGenders();
                        if (genders == null) {
                            return;
                        }
                        final boolean male = genders[0] > GENDER_MALE_DEFAULT;
                        if (mDuArProcessorCallback != null) {
                            mDuArProcessorCallback.onChangeGender(male);
                        }

                        if (ids != null) {
                        }
                    }
                }

                @Override
                public void onTriggerFired(String trigger) {

                }

                @Override
                public void onStickerLoadingFinished(List<String> list) {

                }
            });

            mEffect.setDuMixStateListener(new DuMixStateListener() {

                @Override
                public void onInputSurfaceTextureAttach(SurfaceTexture surfaceTexture) {
                    if (mDuArProcessorCallback != null) {
                        mDuArProcessorCallback.onInputSurfaceTextureAttach(surfaceTexture);
                    }
                }
            });

            // The camera drawer gets the swapped source size. The AR drawer gets the preview size
            // inherited from the base class, which onARDrawerCreated replaces with the AR size
            // when either dimension is 0.
            if (mCameraTexture != null && mARTexture != null) {
                onCameraDrawerCreated(mCameraTexture, mWidth, mHeight);
                onARDrawerCreated(mARTexture, this, mPreviewWidth, mPreviewHeight);
            }
        }
    }

    public boolean isNeedRelease() {
        // true when an engine exists and is held by a holder other than sEffectHolder.
        return mEffect != null && mEffect.getHolder() != null && mEffect.getHolder() != sEffectHolder;
    }

    public void checkFace(FaceResultData faceResultData) {
        // When checking is on, upload mode only reports the state. Otherwise state 0
        // (STATE_FACE_OK) starts the Lua capture timer and any other state clears it. When
        // checking is off or the result is null, it reports 5, which is STATE_NOTHING.
        if (mIsCheckFace && faceResultData != null) {
            int state;
            if (mIsFamilyUploadMode) {
                state = checkFaceQualifiedForUpload(faceResultData);
            } else {
                state = checkFaceQualified(faceResultData);
            }

            if (mDuArProcessorCallback != null) {
                mDuArProcessorCallback.onCheckFaceState(state);
            }

            if (mIsFamilyUploadMode) {
                return;
            }

            if (state == 0) {
                mIsCaptureTimerStart = true;
                sendMessage2Lua(LuaMessageHelper.getLuaMessageByType("capture_timer_start"));
            } else {
                mIsCaptureTimerStart = false;
                sendMessage2Lua(LuaMessageHelper.getLuaMessageByType("capture_timer_clear"));
            }
            return;
        }
        if (mDuArProcessorCallback != null) {
            mDuArProcessorCallback.onCheckFaceState(5);
        }
    }

    private int checkFaceQualified(FaceResultData faceResultData) {
        if (faceResultData == null) {
            return DuArProcessorCallback.CHECK_FACE_STATE.STATE_NOTHING;
        }
        if (!faceResultData.isTracked()) {
            return DuArProcessorCallback.CHECK_FACE_STATE.STATE_NO_FACE;
        }

        boolean overLapping = false;
        boolean poseDegree = false;

        // Each normalized box [x, y, w, h] becomes [x, y+h, x+w, y], and any face with x<0, x+w>1,
        // y+h>0.75 or y<0.1 is at the edge. For example, (0.2, 0.3, 0.4, 0.4) gives [0.2, 0.7,
        // 0.6, 0.3] and passes, while (0.2, 0.4, 0.4, 0.4) gives 0.8 > 0.75 and returns
        // STATE_FACE_EDGE. Trailing groups shorter than four values are ignored.
        float[] boxs = faceResultData.getNormalizedFaceBoxes();
        if (null != boxs) {
            List<float[]> rects = new ArrayList<float[]>();
            float[] faceRect;
            for (int n = 0; n < boxs.length; n += 4) {
                if (n + 3 >= boxs.length) {
                    break;
                }

                faceRect = new float[4];
                faceRect[0] = boxs[n + 0];
                faceRect[1] = boxs[n + 1] + boxs[n + 3];
                faceRect[2] = boxs[n + 0] + boxs[n + 2];
                faceRect[3] = boxs[n + 1];
                rects.add(faceRect);
            }

            float polygonLeft, polygonRight, polygonTop, polygonBottom;
            for (int i = 0; i < rects.size(); ++i) {
                polygonLeft = rects.get(i)[0];
                polygonTop = rects.get(i)[1];
                polygonRight = rects.get(i)[2];
                polygonBottom = rects.get(i)[3];
                if (polygonLeft < 0 || polygonRight > 1 || polygonTop > 0.75f || polygonBottom < 0.1f) {
                    overLapping = true;
                    break;
                }
            }
        }

        if (overLapping) {
            return DuArProcessorCallback.CHECK_FACE_STATE.STATE_FACE_EDGE;
        }
        // A pose with fewer than three values counts as a bad angle. Otherwise a yaw above 20 or a
        // pitch above 30 in absolute value returns STATE_FACE_ANGLE, for example yaw -25. The
        // first bad pose stops the scan.
        final List<float[]> poseList = faceResultData.getHeadPoses();
        if (poseList != null) {
            for (float[] pose : poseList) {
                if (pose.length < 3) {
                    poseDegree = true;
                    break;
                }
                float yaw = pose[0];
                float pitch = pose[1];
                float roll = pose[2];
                poseDegree = Math.abs(yaw) > 20 || Math.abs(pitch) > 30;
                if (poseDegree) {
                    break;
                }
            }
        }
        if (poseDegree) {
            return DuArProcessorCallback.CHECK_FACE_STATE.STATE_FACE_ANGLE;
        }

        return DuArProcessorCallback.CHECK_FACE_STATE.STATE_FACE_OK;
    }

    /**
     * A null or untracked result reports STATE_NO_FACE, and more than one face reports
     * STATE_MULTI_FACE. The area test below runs only when both boxes and mCheckFaceArea are
     * present.
     */
    private int checkFaceQualifiedForUpload(FaceResultData faceResultData) {
        if (faceResultData == null) {
            return DuArProcessorCallback.CHECK_FACE_STATE.STATE_NO_FACE;
        }
        //判断是否识别
        if (!faceResultData.isTracked()) {
            return DuArProcessorCallback.CHECK_FACE_STATE.STATE_NO_FACE;
        }

        //判断人脸数量
        int faceCount = faceResultData.getFaceCount();
        if (faceCount > 1) {
            return DuArProcessorCallback.CHECK_FACE_STATE.STATE_MULTI_FACE;
        }

        //判断人脸是否在提供的框区内
        float[] boxs = faceResultData.getNormalizedFaceBoxes();
        if (null != boxs && null != mCheckFaceArea) {
            List<float[]> rects = new ArrayList<float[]>();
            float[] faceRect;
            for (int n = 0; n < boxs.length; n += 4) {
                if (n + 3 >= boxs.length) {
                    break;
                }

                faceRect = new float[4];
                faceRect[0] = boxs[n];
                faceRect[1] = boxs[n + 1] + boxs[n + 3];
                faceRect[2] = boxs[n] + boxs[n + 2];
                faceRect[3] = boxs[n + 1];
                rects.add(faceRect);
            }

            // A face whose centre lies inside the area, bounds included, passes. The first face
            // whose centre is outside decides the result: wholly outside gives STATE_NO_FACE, and
            // partly overlapping gives STATE_FACE_EDGE. With area (0.2, 0.2, 0.8, 0.8), box (0.7,
            // 0.3, 0.2, 0.2) has centre x 0.8 and passes. Box (0.75, ...) has centre 0.85 but left
            // 0.75, so EDGE. Box (0.85, ...) is NO_FACE.
            for (int i = 0; i < rects.size(); ++i) {
                float left = rects.get(i)[0];
                float bottom = rects.get(i)[3];
                float right = rects.get(i)[2];
                float top = rects.get(i)[1];
                float centerX = (left + right) / 2;
                float centerY = (bottom + top) / 2;
                boolean inArea = true;
                if (centerX < mCheckFaceArea[0] || centerX > mCheckFaceArea[2] ||
                        centerY < mCheckFaceArea[1] || centerY > mCheckFaceArea[3]) {
                    inArea = false;
                }
                if (inArea) {
                    continue;
                }

                float polygonLeft, polygonRight, polygonTop, polygonBottom;
                polygonLeft = left;
                polygonRight = right;
                polygonTop = top;
                polygonBottom = bottom;
                if (polygonRight < mCheckFaceArea[0] || polygonLeft > mCheckFaceArea[2]
                        || polygonTop < mCheckFaceArea[1] || polygonBottom > mCheckFaceArea[3]) {
                    return DuArProcessorCallback.CHECK_FACE_STATE.STATE_NO_FACE;
                }
                return DuArProcessorCallback.CHECK_FACE_STATE.STATE_FACE_EDGE;
            }
        }

        return DuArProcessorCallback.CHECK_FACE_STATE.STATE_FACE_OK;
    }

    private boolean isRectangleOverlap(float[] area1, float[] area2) {
        return (area1[0] < area2[2] && area2[0] < area1[2] && area1[1] < area2[3] && area2[1] < area1[3]);
    }

    public void setCaptureProcessResult(Object... objects) {
        // Passes the objects to Lua through the engine; the call is ignored when no engine exists.
        if (mEffect == null) {
            return;
        }
        mEffect.sendCaptureArImageToLua(objects);
    }

    public void setCaseReset() {
        // Clears the timer flag so pending capture results are dropped until a face qualifies
        // again.
        mIsCaptureTimerStart = false;
    }

    public void setNeedFace() {
        mIsCheckFace = true;
    }

    @Override
    public void onReceiveCameraNV21Byte(byte[] bytes) {

    }

    @Override
    public void onPause() {
        // Finishes timing before the base pause, then pauses the engine without releasing it, so
        // onResume can simply resume it.
        if (mArTimePeriod != null) {
            mArTimePeriod.finish();
        }
        super.onPause();
        if (mEffect != null) {
            mEffect.pause();
        }
        mIsPreviewing = false;
    }

    @Override
    public void onDestroy() {
        // Releases and nulls the AR texture and the engine, so a later onResume obtains a new
        // engine. The camera texture is kept.
        mIsPreviewing = false;
        mIsSetup = false;
        if (mARTexture != null) {
            mARTexture.release();
            mARTexture = null;
        }
        if (mEffect != null) {
            mEffect.release();
            mEffect = null;
        }
        if (mARFullFrameRect != null) {
            mARFullFrameRect.release(false);
        }

        if (mIsFamilyUploadMode) {
            enableCaptureAbility(false);
        }

        super.onDestroy();
        mCurves = null;
    }

    public boolean isSetup() {
        // Requires both a successful setup callback and the proxy still being held by
        // sEffectHolder.
        return mIsSetup && ARControllerProxy.checkProxy(mEffect, sEffectHolder);
    }

    @Override
    public void onCameraDrawerCreated(SurfaceTexture surfaceTexture, int previewWidth, int previewHeight) {
        // Without an engine the camera texture is not handed over; only a debug log records the
        // call.
        if (mEffect != null) {
            mEffect.onCameraDrawerCreated(surfaceTexture, previewWidth, previewHeight);
        } else {
            BdLog.d(TAG, "onCameraDrawerCreated Effect == null");
        }
    }

    private boolean isFrontCamera() {
        return mCameraId == 1;
    }

    @Override
    public void onARDrawerCreated(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener, int previewWidth, int previewHeight) {
        // Falls back to the AR surface size when either preview dimension is 0. Lua listeners are
        // registered before the drawer is created, and the filter-state listener after it.
        if (previewWidth == 0 || previewHeight == 0) {
            previewWidth = mARWidth;
            previewHeight = mARHeight;
        }

        if (mEffect != null) {
            mEffect.setDefinedLuaListener(new DefinedLuaListener() {
                @Override
                public void onOpenUrl(String url, int type, HashMap<String, Object> params) {
                }

                @Override
                public void onRequireSwitchCamera(int cameraId) {
                    if (mDuArProcessorCallback != null) {
                        mDuArProcessorCallback.onStickerSwitchCamera(cameraId);
                    }
                }
            });

            // Subscribes to Lua messages carrying an "event_name" key and forwards each raw map to
            // the callback.
            mEffect.addLuaMsgListener(new LuaMsgListener() {
                @Override
                public List<String> getMsgKeyListened() {
                    List<String> movableProperty = new ArrayList<>();
                    movableProperty.add("event_name");
                    return movableProperty;
                }

                @Override
                public void onLuaMessage(HashMap<String, Object> message) {
                    if (mDuArProcessorCallback != null) {
                        mDuArProcessorCallback.onLuaMessage(message);
                    }
                }
            });

            mEffect.onARDrawerCreated(surfaceTexture, onFrameAvailableListener, isFrontCamera(), previewWidth, previewHeight, generateDuMixCallback());
            mEffect.setFilterStateListener(new FilterStateListener() {
                @Override
                public void onFilterStateChanged(HashMap<FilterNode, Boolean> states, String caseId) {
                    // A node missing from the map, or a null map, counts as enabled. The shared
                    // status object is updated, then posted through SafeHandler to the callback.
                    Boolean makeup = null, lut = null, skin = null, feature = null;
                    if (null != states) {
                        makeup = states.get(FilterNode.makeupFilter);
                        lut = states.get(FilterNode.lutFilter);
                        skin = states.get(FilterNode.skinFilter);
                        feature = states.get(FilterNode.faceFilter);
                    }

                    beautyEnableStatus.setMakeupEnable(null == makeup || makeup);
                    beautyEnableStatus.setFilterLutEnable(null == lut || lut);
                    beautyEnableStatus.setFaceSkinEnable(null == skin || skin);
                    beautyEnableStatus.setFeaturesEnable(null == feature || feature);

                    if (mDuArProcessorCallback != null) {
                        SafeHandler.getInst().post(new Runnable() {
                            @Override
                            public void run() {
                                mDuArProcessorCallback.onBeautyEnableChanged(beautyEnableStatus);
                            }
                        });
                    }
                }
            });
        } else {
            BdLog.d(TAG, "onARDrawerCreated Effect == null");
        }
    }

    /**
     * Every engine event is forwarded to mDuMixCallback when one is set, in addition to the local
     * handling below.
     */
    private DuMixCallback generateDuMixCallback() {
        return new DuMixCallback() {
            @Override
            public void onSetup(boolean isSuccess, DuMixInput duMixInput, DuMixOutput duMixOutput) {
                // mIsSetup is set before initEffectValue is scheduled, so isSetup checks pass
                // there. The task also runs after a failed setup, in which case the setup-gated
                // steps return early.
                mIsSetup = isSuccess;
                if (mDuMixCallback != null) {
                    mDuMixCallback.onSetup(isSuccess, duMixInput, duMixOutput);
                }
                // Resetting this flag makes face results wait for the next AR frame after setup.
                mIsFirstAvailableFrame = false;
                if (!isSuccess) {
                    notifyError(1571, "onSetup\u8fd4\u56de\u5931\u8d25\uff1a" + isSuccess);
                }
                ThreadPool.computation().execute(new Runnable() {
                    @Override
                    public void run() {
                        initEffectValue();
                    }
                });
            }

            @Override
            public void onCaseCreate(boolean isSuccess, String caseId, String casePath) {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onCaseCreate(isSuccess, caseId, casePath);
                }
            }

            @Override
            public void onCaseDestroy() {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onCaseDestroy();
                }
            }

            @Override
            public void onRelease() {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onRelease();
                }
                // Creates a fresh detached camera texture and announces it, so the callback can
                // bind the new texture once the engine is released.
                mIsSetup = false;
                mCameraTexture = new SurfaceTexture(0);
                mCameraTexture.detachFromGLContext();
                if (mDuArProcessorCallback != null && mCameraTexture != null) {
                    mDuArProcessorCallback.onSurfaceTextureCreated(mCameraTexture);
                }
            }

            @Override
            public void onError(DuMixErrorType duMixErrorType, String msg, String code) {
                if (mDuMixCallback != null) {
                    mDuMixCallback.onError(duMixErrorType, msg, code);
                }
            }
        };
    }

    private void notifyError(final int type, final String msg) {
    }

    @Override
    public void onARDrawerChanged(SurfaceTexture surfaceTexture, int previewWidth, int previewHeight) {
    }

    /**
     * Events the host receives from this processor; onCheckFaceState takes values from
     * CHECK_FACE_STATE.
     */
    public interface DuArProcessorCallback {
        void onLuaMessage(HashMap<String, Object> message);

        void onFaceFocus(int focusX1, int focusY1, int focusX2, int focusY2);

        void onBeautyEnableChanged(BeautyEnableStatus beautyEnableStatus);

        void onChangeGender(boolean male);

        void onBeforeAr();

        void onInputSurfaceTextureAttach(SurfaceTexture surfaceTexture);

        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onStickerSwitchCamera(int cameraId);

        void onCapture(ICaptureResult bitmap);

        void onCheckFaceState(@CHECK_FACE_STATE int state);

        /**
         * Source-retention int constants used to annotate face-check states; checkFace reports 5
         * (STATE_NOTHING) when checking is off.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface CHECK_FACE_STATE {
            int STATE_FACE_OK = 0;
            int STATE_NO_FACE = 1;
            int STATE_FACE_ANGLE = 2;
            int STATE_FACE_OVERLAP = 3;
            int STATE_FACE_EDGE = 4;
            int STATE_NOTHING = 5;
            int STATE_MULTI_FACE = 6;
        }
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        // Touches go to the engine only when the current sticker is touchable and an engine
        // exists; otherwise it returns false so the view can handle the event.
        final Sticker sticker = getSticker();
        final boolean couldTouchStick = sticker != null && sticker.isTouchAble();
        if (couldTouchStick && mEffect != null) {
            return mEffect.onTouchEvent(v, event);
        }
        return false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The first frame sets the gate that face results wait for and resets timing. Every frame
        // is then forwarded to the listener passed to the constructor.
        if (!mIsFirstAvailableFrame) {
            mIsFirstAvailableFrame = true;
            if (mArTimePeriod != null) {
                mArTimePeriod.reset();
            }
        }

        if (mARFrameListener != null) {
            mARFrameListener.onFrameAvailable(surfaceTexture);
        }
        if (mArTimePeriod != null) {
            mArTimePeriod.onceEnd();
        }
    }

    public SurfaceTexture getCameraTexture() {
        return mCameraTexture;
    }

    public void setCallback(DuArProcessorCallback callback) {
        // Announces the current camera texture at once, so a callback registered after
        // construction still receives it.
        mDuArProcessorCallback = callback;

        if (this.mDuArProcessorCallback != null && null != mCameraTexture) {
            this.mDuArProcessorCallback.onSurfaceTextureCreated(mCameraTexture);
        }
    }

    public void sendMessage2Lua(HashMap<String, Object> message) {
        // Drops the message when either the engine or the message is null.
        if (!(mEffect == null || message == null)) {
            mEffect.sendMessage2Lua(message);
        }
    }

    /**
     * 更新亮度
     * @param brightness 亮度
     */
    public void updateFilterBrightness(float brightness) {
        // Values are recorded only when an engine exists, so values set earlier are neither sent
        // nor remembered, and the getters return the defaults.
        if (mEffect != null) {
            mQualityMap.put("brightness", brightness);
            mEffect.updateFilterBrightness(brightness);
        }
    }

    /**
     * 这是对比度
     * @param contrast
     */
    public void updateFilterContrast(float contrast) {
        if (mEffect != null) {
            mQualityMap.put("contrast", contrast);
            mEffect.updateFilterContrast(contrast);
        }
    }

    /**
     * 设置饱和度
     * @param fSaturation
     */
    public void updateFilterSaturation(float fSaturation) {
        if (mEffect != null) {
            mQualityMap.put("saturation", fSaturation);
            mEffect.updateFilterSaturation(fSaturation);
        }
    }

    public void updateFilterSharpness(float fSharpness) {
        if (mEffect != null) {
            mQualityMap.put("sharpness", fSharpness);
            mEffect.updateFilterSharpness(fSharpness);
        }
    }

    public void updateFilterCurveIntensity(float value) {
        if (mEffect != null) {
            mQualityMap.put("curveintensity", value);
            mEffect.updateFilterCurveIntensity(value);
        }
    }

    public float getFilterBrightness() {
        // Each quality getter returns the last recorded Float, or the matching default when none
        // was recorded.
        final Object brightness = mQualityMap.get("brightness");
        return brightness instanceof Float ? (float) brightness : DuArQualityData.sIntensityBrightnessDefault;
    }

    public float getFilterContrast() {
        final Object contrast = mQualityMap.get("contrast");
        return contrast instanceof Float ? (float) contrast : DuArQualityData.sIntensityContrastDefault;
    }

    public float getFilterSaturation() {
        final Object saturation = mQualityMap.get("saturation");
        return saturation instanceof Float ? (float) saturation : DuArQualityData.sIntensitySaturationDefault;
    }

    public float getFilterSharpness() {
        final Object sharpness = mQualityMap.get("sharpness");
        return sharpness instanceof Float ? (float) sharpness : DuArQualityData.sIntensitySharpnessDefault;
    }

    public float getFilterCurveIntensity() {
        final Object curveIntensity = mQualityMap.get("curveintensity");
        return curveIntensity instanceof Float ? (float) curveIntensity : DuArQualityData.sIntensityCurvesDefault;
    }

    public void resetAllQualityParm() {
        if (mEffect != null) {
            mEffect.resetAllQualityParm();
        }
    }

    public void sendAlbumPathToLua(LocalAlbumInfo info) {
        if (mEffect != null) {
            // A null album entry sends a null path with zero width, height, size and orientation.
            if (info == null) {
                mEffect.sendMessage2Lua(LuaMessageHelper.sendAlbumPathToLua(null, 0, 0, 0L, 0));
            } else {
                mEffect.sendMessage2Lua(LuaMessageHelper.sendAlbumPathToLua(info.uri, info.width, info.height, info.size, info.orientation));
            }
        }
    }

    public void setFamilyUploadMode(boolean isFamilyUploadMode) {
        // Face checking follows the mode, and the capture ability is toggled with it; before setup
        // that toggle does nothing.
        mIsFamilyUploadMode = isFamilyUploadMode;
        mIsCheckFace = mIsFamilyUploadMode;
        enableCaptureAbility(mIsFamilyUploadMode);
    }

    public void setCheckFaceArea(float[] checkFaceArea) {
        this.mCheckFaceArea = checkFaceArea;
    }

    private void enableCaptureAbility(boolean enable) {
        // Does nothing before setup or without an engine.
        if (!mIsSetup || mEffect == null) {
            return;
        }
        if (enable) {
            mEffect.startCaptureAbility();
        } else {
            mEffect.stopCaptureAbility();
        }
    }

    public void captureByAr() {
        if (mEffect != null) {
            // Sets the timer flag before capturing, so the capture callback does not drop the
            // result.
            mIsCaptureTimerStart = true;
            mEffect.capture(mCaptureCallback);
        }
    }

    public void setNoneEffect(boolean noneEffect) {
        // Repeating the current value does nothing. Turning the mode off clears the case rather
        // than reapplying the stored sticker.
        if (mNoneEffect == noneEffect) {
            return;
        }
        mNoneEffect = noneEffect;
        // 设置空贴纸
        if (mNoneEffect) {
            applySticker(getHfpsSticker());
        } else {
            applySticker(null);
        }
    }
}
