/*
 * Stores every setting as a plain field or map and serves it back through getters, with a few
 * derived reads: beauty levels fall back to defaults and read as zero while beauty is off,
 * mirroring combines two flags, and filter strength comes from the chosen filter. The camera
 * SurfaceTexture is created lazily. Its creation, camera switches and album picks are pushed to
 * the RenderEventListener, so that listener must be set before getSurfaceTexture, setCameraId or
 * applyAlbumInfo, or those events are missed. release is one-way: from then on getSurfaceTexture
 * returns null.
 */
package com.baidu.ugc.record.render;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ar.DuMixCallback;
import com.baidu.ar.arrender.ARRenderFpsCallback;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.minivideo.arface.bean.ArFaceData;
import com.baidu.minivideo.arface.bean.ArFaceDefaults;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.l0.e.vlog.EffectSegment;
import com.baidu.ugc.utils.LuaMessageHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AR mode's render stage on the camera preview: the AR engine draws the camera frame with the
 * beauty, filter, makeup and sticker chosen. The drawing (the AR SDK) is not run here; what is kept
 * is the state the recording screen sets and reads back (camera facing, mirror, zoom, flash, view
 * size and rotation, beauty levels, filter and its strength, sticker, exposure), the camera's
 * surface texture, and the events told to the listeners (camera switched, Lua messages).
 */
public class ArRenderEngine implements EffectSegment {

    /** What the AR engine reports while it renders. */
    public interface RenderEventListener {
        void onCaptureFailed(int resultCode);

        void onFrameRendered(int image, int internalFormat, int width, int height);

        void onInputSurfaceTextureAttach(SurfaceTexture surfaceTexture);

        /**
         * Fired here only from setCameraId, with the new id.
         */
        void onCameraSwitched(int facing);

        void onCaptureComplete();

        void onFaceDetected(boolean detect);

        /**
         * Fired from applyAlbumInfo with the message built from the album info.
         */
        void onLuaMessage(HashMap<String, Object> data);

        void onFaceData(ArFaceData data);

        void onCaptureResult(ICaptureResult resultData);

        /**
         * Fired once, when getSurfaceTexture first builds the texture.
         */
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    private final Context context;
    private final SurfaceTexture.OnFrameAvailableListener frameListener;
    private ARRenderFpsCallback fpsCallback;
    private DuMixCallback duMixCallback;
    private RenderEventListener eventListener;
    private SurfaceTexture surfaceTexture;
    /**
     * -1 marks that no camera has been chosen yet, so the first setCameraId is not reported as a
     * switch.
     */
    private int cameraId = -1;
    private int viewWidth;
    private int viewHeight;
    private int rotation;
    private boolean mirror;
    /**
     * Independent of mirror; isMirror is true if either flag is set, so clearing one does not
     * unmirror while the other is on.
     */
    private boolean mirrored;
    private float zoom = 1f;
    private int flashMode;
    private boolean flashEnabled;
    private boolean beautyEnabled = true;
    /**
     * Numeric beauty levels per type; in getBeautyLevel a type with no entry reads as its own
     * type.value.
     */
    private final Map<BeautyType, Float> beautyLevels = new EnumMap<>(BeautyType.class);
    /**
     * String settings per beauty type, kept apart from the numeric levels and cleared along with
     * them by restoreDefaults.
     */
    private final Map<BeautyType, String> beautyValues = new EnumMap<>(BeautyType.class);
    private Filter filter;
    private float effectIntensity = 1f;
    private float brightness;
    private String stickerPath;
    private Sticker sticker;
    private Makeup makeup;
    private LocalAlbumInfo albumInfo;
    /**
     * Key/value pairs from setParams and applyParams; a later write to the same key replaces the
     * earlier value.
     */
    private final HashMap<Object, Object> params = new HashMap<>();
    private float[] transformMatrix;
    /**
     * Set once by release and never cleared; it stops the texture from being created again.
     */
    private boolean released;

    public ArRenderEngine(Context context, SurfaceTexture.OnFrameAvailableListener frameListener) {
        this.context = context;
        this.frameListener = frameListener;
        // Field initializers run before this body, so the beauty maps already exist when
        // restoreDefaults seeds them.
        restoreDefaults();
    }

    public void setRenderFpsCallback(ARRenderFpsCallback callback) {
        fpsCallback = callback;
    }

    public void setDuMixCallback(DuMixCallback callback) {
        duMixCallback = callback;
    }

    public void setRenderEventListener(RenderEventListener listener) {
        eventListener = listener;
    }

    /** 1 front, 0 back; a change of an already set camera is reported as switched. */
    public void setCameraId(int id) {
        int old = cameraId;
        cameraId = id;
        // Trace: -1 to 1 is the first set and stays silent; 1 to 0 reports onCameraSwitched(0); 0
        // to 0 is no change and stays silent.
        if (old != -1 && old != id && eventListener != null) {
            eventListener.onCameraSwitched(id);
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    /** The texture the camera draws into; made on first use. */
    public SurfaceTexture getSurfaceTexture() {
        // Creates the texture only on the first call before release; later calls return the same
        // object, and after release they return null.
        if (surfaceTexture == null && !released) {
            surfaceTexture = new SurfaceTexture(0);
            if (frameListener != null) {
                // The frame listener is attached before the texture is handed out, so no frame
                // arrives unobserved.
                surfaceTexture.setOnFrameAvailableListener(frameListener);
            }
            if (eventListener != null) {
                // Fired only on creation, so a listener set afterwards never learns of this
                // texture.
                eventListener.onSurfaceTextureCreated(surfaceTexture);
            }
        }
        return surfaceTexture;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setRotation(int orientation) {
        rotation = orientation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirror() {
        // For example, setMirror(false) together with setMirrored(true) still reports mirrored.
        return mirror || mirrored;
    }

    public void setZoom(float factor) {
        zoom = factor;
    }

    public float getZoom() {
        return zoom;
    }

    public void setFlashMode(int mode) {
        flashMode = mode;
    }

    public void setFlashEnabled(boolean enable) {
        flashEnabled = enable;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public void setBeautyEnabled(boolean enable) {
        beautyEnabled = enable;
    }

    public void setBeautyLevel(BeautyType type, float level) {
        // A null type is ignored rather than stored.
        if (type != null) {
            beautyLevels.put(type, level);
        }
    }

    public void setBeautyValue(BeautyType type, float value) {
        // Shares the level map with setBeautyLevel, so whichever of the two is called last decides
        // the level.
        setBeautyLevel(type, value);
    }

    public void setBeauty(BeautyType type, String value) {
        if (type != null) {
            beautyValues.put(type, value);
        }
    }

    /** The level in force for a beauty type: 0 while beauty is off. */
    public float getBeautyLevel(BeautyType type) {
        // The stored levels are left untouched, so turning beauty back on restores them.
        if (!beautyEnabled) {
            return 0f;
        }
        Float level = beautyLevels.get(type);
        // Smooth and whiten are seeded by restoreDefaults, so only other types that were never set
        // fall back to type.value.
        return level == null ? type.value : level;
    }

    public void setFaceLift(float level) {
        setBeautyLevel(BeautyType.thinFace, level);
    }

    public void setEyeEnlarge(float level) {
        setBeautyLevel(BeautyType.eye, level);
    }

    public float getSkinSmooth() {
        return getBeautyLevel(BeautyType.smooth);
    }

    public float getWhitening() {
        return getBeautyLevel(BeautyType.whiten);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public float getFilterStrength() {
        // Zero when no filter is chosen, including after clearEffects or restoreDefaults.
        return filter == null ? 0f : filter.getLevel();
    }

    public void setEffectIntensity(float intensity) {
        effectIntensity = intensity;
    }

    public void setMakeup(Makeup makeup) {
        this.makeup = makeup;
    }

    public void setStickerPath(String path) {
        stickerPath = path;
    }

    public void applySticker(Sticker sticker) {
        this.sticker = sticker;
        // The path follows the sticker, so applySticker(null) also clears the path and makes
        // onTouch return false.
        stickerPath = sticker == null ? null : sticker.getPath();
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void clearStickers() {
        sticker = null;
        stickerPath = null;
    }

    /** Drops the filter, makeup and sticker, keeping the beauty levels. */
    public void clearEffects() {
        // effectIntensity and the beauty string values survive too; clearStickers resets both the
        // sticker and its path.
        filter = null;
        makeup = null;
        clearStickers();
    }

    /** Beauty back to each type's default level, no filter. */
    public void restoreDefaults() {
        // Clears both beauty maps, then seeds only smooth and whiten; the sticker and makeup are
        // left as they are, while effectIntensity goes back to 1.
        beautyLevels.clear();
        beautyValues.clear();
        beautyLevels.put(BeautyType.smooth, ArFaceDefaults.DEFAULT_SKIN_SMOOTH);
        beautyLevels.put(BeautyType.whiten, ArFaceDefaults.DEFAULT_WHITENING);
        filter = null;
        effectIntensity = 1f;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    /** Exposure compensation as set through the brightness control. */
    public float getExposure() {
        // Returns the brightness value unchanged; there is no separate exposure field.
        return brightness;
    }

    public void setParams(Object... params) {
        if (params == null) {
            return;
        }
        // Reads the arguments as key, value pairs; with an odd count the last key has no value and
        // is dropped, e.g. ("a", 1, "b") stores only a to 1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            this.params.put(params[i], params[i + 1]);
        }
    }

    @SuppressWarnings("unchecked")
    public void applyParams(HashMap params) {
        if (params != null) {
            // Entries overwrite existing keys, and the raw map's entries go in unchecked.
            this.params.putAll(params);
        }
    }

    public Object getParam(Object key) {
        return params.get(key);
    }

    /** The album picture the effect shows; sent to the effect's script. */
    public void applyAlbumInfo(LocalAlbumInfo info) {
        // Stored before the listener check, so the info is kept even when no listener is set.
        albumInfo = info;
        if (eventListener != null) {
            // A null info still sends a message, with a null path and zero for every numeric
            // field.
            eventListener.onLuaMessage(info == null
                    ? LuaMessageHelper.sendAlbumPathToLua(null, 0, 0, 0L, 0)
                    : LuaMessageHelper.sendAlbumPathToLua(info.uri, info.width, info.height, info.size,
                    info.orientation));
        }
    }

    /** Touches go to the effect only while a sticker is on. */
    public boolean onTouch(View view, MotionEvent event) {
        // The view and event are not inspected; the result depends only on whether a sticker path
        // is set.
        return stickerPath != null;
    }

    /** The face-shape curves of the current beauty; identity curves here. */
    public List<List<Point>> getFacePoints() {
        // Returns a new outer list on each call, so callers may add or remove curves without
        // touching the defaults; the inner point lists are shared, not copied.
        return new ArrayList<>(ArFaceDefaults.DEFAULT_FACE_POINTS);
    }

    public void setTransformMatrix(float[] trans) {
        transformMatrix = trans;
    }

    public void release() {
        // Guards against a second release, so duMixCallback.onRelease runs at most once.
        if (released) {
            return;
        }
        released = true;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            // Nulled while the released flag is set, so getSurfaceTexture can neither hand out nor
            // rebuild a released texture.
            surfaceTexture = null;
        }
        if (duMixCallback != null) {
            duMixCallback.onRelease();
        }
    }

    public boolean isReleased() {
        return released;
    }
}
