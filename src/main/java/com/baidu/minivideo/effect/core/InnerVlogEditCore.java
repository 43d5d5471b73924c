/*
 * Renders video-edit effects with OpenGL ES by passing a frame texture through filters built from
 * shader configs and picked by media tracks, segments, transitions and superpositions at the
 * current play time. Setters only queue Runnables in runOnDraw, and each draw call drains that
 * queue before it reads any state, so changes take effect between frames. Track 0 is the main
 * input: its current segment's texture is drawn at once through the optional camera matrix, LUT,
 * effect and header/footer superposition steps, and its transition filter is queued. The other
 * tracks and the "self" superposition add filters to a list that the filter group renders in order
 * at the end. Filters and framebuffers are built lazily for one output size, and a size change or
 * a new config set destroys them so the next draw rebuilds them.
 */
package com.baidu.minivideo.effect.core;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.minivideo.effect.core.vlogedit.InnerMediaTrackUtils;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffect;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTextureData;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackUtils;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class InnerVlogEditCore implements IVlogEdit{

    public static final String TAG = "zmy";
    private  long mDuration;
    /**
     * Current time, compared with the inclusive start/end windows of segments, inner effects and
     * transitions; innerRelease sets it back to 0.
     */
    protected long mPlayTime;
    /**
     * Size the filters and framebuffers were built for; any other size on a draw call causes
     * innerRelease and a rebuild.
     */
    protected int mWidth, mHeight;
    /**
     * True from the end of doInitAEffect until innerRelease; while true, doInitAEffect does
     * nothing.
     */
    private volatile boolean isInitialized;
    /**
     * Index 0 is the main input track, read by segment index; each later track goes through
     * processOneTrack.
     */
    protected List<MediaTrack> mUpdateMediaTracks;
    /**
     * Keyed by shader config key; mFilterMap is built from it and uses the same keys.
     */
    protected Map<String, ShaderConfig> mShaderConfigMap;
    private Context mContext;
    /**
     * Set to true when a main-track segment of type "camera" is drawn and never reset in this
     * class; while it is false, changeTexture2Rotation sets a normal rotation with a flip on
     * multi-input filters.
     */
    protected boolean isCamera;
    /**
     * FIFO of pending state changes, guarded by its own monitor, so that fields read during a draw
     * change only between frames.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    /**
     * Segment index within the main track; it also selects the transition at the same index.
     */
    protected int mCurrentIndex;
    protected long last;
    /**
     * Owns the framebuffers and does the actual drawing; created in doInitAEffect and set to null
     * by release.
     */
    protected AEffectFilterGroup mAEffectFilterGroup;
    /**
     * Filters built from mShaderConfigMap, or null while not initialized, in which case
     * doTracksAEffect returns 0.
     */
    protected Map<String, AEffectFilter> mFilterMap;
    //debug
    protected boolean mDebug = false;


    /**
     * Not queued, so it applies at once; the context is used later by doInitAEffect to build
     * filters.
     */
    @Override
    public void initialize(Context context) {
        mContext = context;
    }

    @Override
    public void setDuration(final long duration) {
        // Queued so the field changes only at the start of a draw.
        addOnDraw(new Runnable() {
            @Override
            public void run() {
                mDuration = duration;
            }
        });
    }

    @Override
    public void setCurrentPlayTime(final int index, final long playTime) {
        // Index and time are set in one task, so no frame sees the new index with the old time or
        // the reverse.
        addOnDraw(new Runnable() {
            @Override
            public void run() {
                mCurrentIndex = index;
                mPlayTime = playTime;
            }
        });
    }

    @Override
    public void initAEffect(final List<MediaTrack> updateMediaTracks, final Map<String, ShaderConfig> shaderConfigMap) {
        // When the task runs, existing filters are destroyed so the next doInitAEffect builds them
        // again from the new config map.
        addOnDraw(new Runnable() {
            @Override
            public void run() {
                if (isInitialized) {
                    innerRelease();
                }
                mUpdateMediaTracks = updateMediaTracks;
                mShaderConfigMap = shaderConfigMap;
            }
        });
    }

    @Override
    public List<MediaTrack> getMediaTracks() {
        // Returns the list last applied by a queued task; updates still in the queue are not seen.
        return mUpdateMediaTracks;
    }

    @Override
    public Map<String, ShaderConfig> getShaderConfigMap() {
        return mShaderConfigMap;
    }

    @Override
    public void updateMediaTracks(final List<MediaTrack> updateMediaTracks) {
        // Unlike initAEffect this keeps the current filters; segments whose keys have no filter in
        // mFilterMap are skipped by the null checks.
        addOnDraw(new Runnable() {
            @Override
            public void run() {
                mUpdateMediaTracks = updateMediaTracks;
            }
        });
    }

    /**
     * Single-input path: it only acts when the first track has exactly one segment. It puts the
     * caller's texture and matrices into that segment and runs the full track pipeline. The input
     * texture comes back unchanged on unsuitable tracks, zero size or an exception; otherwise the
     * pipeline's result comes back, which is 0 when it was not ready.
     */
    @Override
    public int doOneAEffect(int texture, float[] vertex, float[] texCoord, int flip, int w, int h, Map<String, float[]> platformParamsMap) {
        // Drained before the track check because a queued initAEffect or updateMediaTracks may be
        // what supplies the tracks.
        runPendingOnDrawTasks();
        if (mUpdateMediaTracks == null || mUpdateMediaTracks.size() == 0 || mUpdateMediaTracks.get(0).mediaSegments == null || mUpdateMediaTracks.get(0).mediaSegments.size() != 1) {
            return texture;
        }
        if (w == 0 || h == 0) {
            return texture;
        }
        if (w != mWidth || h != mHeight) {
            mWidth = w;
            mHeight = h;
            log(" w * h : " + w + " * " + h);
            // innerRelease also sets mPlayTime to 0 after the queue was drained, so the first
            // frame at a new size is evaluated at time 0.
            innerRelease();
        }
        try {
            MediaSegment mediaSegment = mUpdateMediaTracks.get(0).mediaSegments.get(0);
            // Overwritten on every call; the camera branch of doTracksAEffect reads vertexMtx and
            // textureMtx from here.
            mediaSegment.textureId = texture;
            mediaSegment.vertexMtx = vertex;
            mediaSegment.textureMtx = texCoord;
            int result = doTracksAEffect(w, h, platformParamsMap);
            if (result != 0) {
                // 如果有返回需要把mediaSegment的texCoord变成标准
                if (texCoord != null) {
                    // The arrays belong to the caller and are reset in place, so the caller sees
                    // identity matrices for the returned texture.
                    Matrix.setIdentityM(texCoord, 0);
                }
                if (vertex != null) {
                    Matrix.setIdentityM(vertex, 0);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            log(e.toString(), e);
        }
        return texture;
    }

    /**
     * Builds filters if needed, then renders all tracks for the current index and time. It returns
     * the final texture, or 0 when not initialized, when the main track gave no texture, or on an
     * exception.
     */
    @Override
    public int doTracksAEffect(int w, int h, Map<String, float[]> platformParamsMap) {
        try {
            initOnDraw(w, h);
            // Any of these still null means no config has been applied yet or initialization did
            // not happen.
            if (mAEffectFilterGroup == null || mUpdateMediaTracks == null || mFilterMap == null || mShaderConfigMap == null) {
                return 0;
            }

            int texture = 0;
            MediaTrack mainTrack = null;
            List<AEffectFilter> trackFilters = new ArrayList<>();

            int imgTrackInEndIndex = mUpdateMediaTracks.size() - 1;
            // Normally the last track index; when a subtitle track is reported it is the one
            // before it. Example: 4 tracks with a subtitle gives index 2, so the "self"
            // superposition filter is queued after tracks 0 to 2 and before track 3's filters.
            int superpositionIndex = InnerMediaTrackUtils.hasOneTrack(mUpdateMediaTracks, "subtitle") ? imgTrackInEndIndex - 1 : imgTrackInEndIndex;
            for (int i = 0; i < mUpdateMediaTracks.size(); i++) {
                MediaTrack mediaTrack = mUpdateMediaTracks.get(i);
                if (i == 0) {
                    // If mCurrentIndex is past the end of the main track, texture stays 0 for
                    // track 0.
                    if (mediaTrack.mediaSegments != null && mediaTrack.mediaSegments.size() > mCurrentIndex) {
                        MediaSegment mediaSegment = mediaTrack.mediaSegments.get(mCurrentIndex);
                        texture = mediaSegment.textureId;
                        // for camera do matrix
                        if (TextUtils.equals(mediaSegment.type, "camera")) {
                            isCamera = true;
                            if (mediaSegment.vertexMtx != null || mediaSegment.textureMtx != null) {
                                // This key always has a filter, because doInitAEffect adds a
                                // default config for it before building filters.
                                AEffectMatrixFilter filter = (AEffectMatrixFilter) mFilterMap.get(MediaTrackUtils.FILTER_MATRIX);
                                if (mediaSegment.vertexMtx != null) {
                                    filter.setMvpMatrix(mediaSegment.vertexMtx);
                                }
                                if (mediaSegment.textureMtx != null) {
                                    filter.setTexMatrix(mediaSegment.textureMtx);
                                }
                                filter.setAlpha(1.0F);
                                int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                                if (drawnTexture != texture) {
                                    texture = drawnTexture;
                                }
                            }
                        }
                        // Runs on the texture after the camera matrix step, if that step drew.
                        texture = processInputTrackSegment(mediaTrack, mediaSegment, texture, platformParamsMap, trackFilters);
                    }
                    mainTrack = mediaTrack;
                } else {
                    // Later tracks mostly add filters to trackFilters; only non-effect segments
                    // with an inner effect draw at once.
                    texture = processOneTrack(platformParamsMap, trackFilters, mediaTrack, texture);
                }
                if (i == superpositionIndex) {
                    // Queued after the filters of this track, so it sits at that point in the
                    // final draw order.
                    AEffectFilter filter = processSuperpositionOnTime(platformParamsMap, mainTrack);
                    if (filter != null) {
                        trackFilters.add(filter);
                    }
                }
            }
            if (texture != 0) {
                // The queued filters are drawn in list order on top of the main texture.
                texture = mAEffectFilterGroup.onDrawFilters(texture, trackFilters);
                return texture;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(e.toString(), e);
        }
        return 0;
    }

    /**
     * A track counts as an effect track only when every segment has type "effect"; an empty track
     * also counts, and then the loop never runs because start is -1. Example: effect segments A
     * 0-1000 and B 500-1500 at time 800: B is reached first, is active, its filter is queued and
     * the walk stops, so A is not applied. Non-effect tracks process every active segment in
     * order.
     */
    protected int processOneTrack(Map<String, float[]> platformParamsMap, List<AEffectFilter> trackFilters, MediaTrack mediaTrack, int texture) {
        boolean isEffectTrack = true;
        for (int j = 0; j < mediaTrack.mediaSegments.size(); j++) {
            MediaSegment mediaSegment = mediaTrack.mediaSegments.get(j);
            if (!TextUtils.equals(mediaSegment.type, "effect")) {
                isEffectTrack = false;
                break;
            }
        }

        // effect tracks are walked from the last segment and stop at the first active one
        int start = isEffectTrack ? mediaTrack.mediaSegments.size() - 1 : 0;
        boolean next = isEffectTrack ? start >= 0 : start < mediaTrack.mediaSegments.size();
        while (next) {
            MediaSegment mediaSegment = mediaTrack.mediaSegments.get(start);
            // A segment with start and end both 0 is always active; any other segment needs start
            // different from end and the time within the inclusive bounds, so a segment 1000-1000
            // is never active.
            if (mediaSegment.start == 0 && mediaSegment.end == 0 || mediaSegment.start != mediaSegment.end && mPlayTime >=
                    mediaSegment.start && mPlayTime <= mediaSegment.end) {
                // mediaTrack是其他单元内部特效增加
                if (!TextUtils.equals("effect", mediaSegment.type)
                        && mediaSegment.mediaAEffect != null) {
                    // The segment's own texture gets its inner effect, and the returned filter is
                    // drawn at once over the running texture instead of being queued.
                    AEffectFilter filter = processOtherSegmentEffect(mediaSegment, mediaSegment.textureId, platformParamsMap);
                    int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                    if (drawnTexture != texture) {
                        texture = drawnTexture;
                    }
                } else {
                    // 默认shaderConfigKey
                    String configKey = mediaSegment.shaderConfigKey;
                    if (!TextUtils.isEmpty(configKey)) {
                        AEffectFilter filter = mFilterMap.get(configKey);
                        if (filter != null) {
                            processFilterParams(filter, platformParamsMap);
                            setFilterParams(configKey, filter);
                            changeTexture2Rotation(filter);
                            trackFilters.add(filter);
                        }
                    }
                    // 内嵌单元特效
                    MediaAEffect mediaAEffect = mediaSegment.mediaAEffect;
                    if (mediaAEffect != null && !TextUtils.isEmpty(mediaAEffect.shaderConfigKey)
                            && mediaAEffect.duration > 0) {
                        String aeffectKey = mediaAEffect.shaderConfigKey;
                        String effectType = mediaAEffect.effectType;
                        // A non-positive effectStart or effectEnd falls back to the segment bound.
                        // Example: effectStart 0 and start 2000 give a window that starts at 2000.
                        long effectStart = mediaSegment.effectStart > 0 ? mediaSegment.effectStart : mediaSegment.start;
                        long effectEnd = mediaSegment.effectEnd > 0 ? mediaSegment.effectEnd : mediaSegment.end;
                        long duration = mediaAEffect.duration;
                        String repeatMode = mediaAEffect.repeatMode;
                        if (!TextUtils.isEmpty(aeffectKey) && (mPlayTime >= effectStart && mPlayTime <= effectEnd)) {
                            AEffectFilter filter = mFilterMap.get(aeffectKey);
                            if (filter != null) {
                                processFilterParams(filter, platformParamsMap);
                                setFilterParams(aeffectKey, filter);
                                changeTexture2Rotation(filter);
                                filter.setEffectParams(effectType, effectStart, effectEnd, duration, repeatMode, mediaAEffect.mediaOneAEffects);
                                trackFilters.add(filter);
                            }
                        }
                    }
                }
                // The stop happens only after an active segment, so inactive segments at the end
                // are skipped and the walk continues.
                if (isEffectTrack) {
                    break;
                }
            }
            if (isEffectTrack) {
                start--;
            } else {
                start++;
            }
            next = isEffectTrack ? start >= 0 : start < mediaTrack.mediaSegments.size();
        }
        return texture;
    }

    /**
     * Uses the transition at the same index as the current segment. It is active only when its
     * length is positive and the time is inside it. The incoming texture is prepared first, then
     * the filter is queued with its textures and time range.
     */
    protected void processInputTransition(Map<String, float[]> platformParamsMap, List<AEffectFilter> trackFilters, MediaTrack mediaTrack) {
        if (mediaTrack.mediaTransitions != null && mediaTrack.mediaTransitions.size() > mCurrentIndex) {
            MediaTransition mediaTransition = mediaTrack.mediaTransitions.get(mCurrentIndex);
            if (mediaTransition.end - mediaTransition.start > 0
                    && mPlayTime >= mediaTransition.start && mPlayTime <= mediaTransition.end) {
                String shaderConfigKey = mediaTransition.shaderConfigKey;
                if (!TextUtils.isEmpty(shaderConfigKey)) {
                    processTransitionToEffect(mCurrentIndex, mediaTrack, mediaTransition, platformParamsMap);
                    AEffectFilter filter = mFilterMap.get(shaderConfigKey);
                    if (filter != null) {
                        processFilterParams(filter, platformParamsMap);
                        setFilterParamsByTransition(shaderConfigKey, filter, mediaTransition);
                        trackFilters.add(filter);
                    }
                }
            }
        }
    }

    /**
     * Only the "self" type is used here; the header is tried before the footer, and the first
     * non-null filter is returned.
     */
    protected AEffectFilter processSuperpositionOnTime(Map<String, float[]> platformParamsMap, MediaTrack mainTrack) {
        if (mainTrack != null) {
            if (mainTrack.superpositionHeader != null && TextUtils.equals(mainTrack.superpositionHeader.superpositionType, "self")) {
                AEffectFilter filter = processSuperpositionFilter(mainTrack.superpositionHeader, platformParamsMap);
                if (filter != null) {
                    return filter;
                }
            }
            if (mainTrack.superpositionFooter != null && TextUtils.equals(mainTrack.superpositionFooter.superpositionType, "self")) {
                AEffectFilter filter = processSuperpositionFilter(mainTrack.superpositionFooter, platformParamsMap);
                if (filter != null) {
                    return filter;
                }
            }
        }
        return null;
    }

    /**
     * Applies only to multi-input filters and only while no camera segment has been seen.
     */
    protected void changeTexture2Rotation(AEffectFilter filter) {
        if (isCamera == false) {
            if (filter instanceof AEffectMultiInputFilter) {
                ((AEffectMultiInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
            }
        }
    }

    /**
     * Draws the segment's inner timed effect at once on its texture and returns the filter for the
     * segment's own shaderConfigKey, set up but not drawn. A zero texture argument falls back to
     * the segment's textureId, and if both are 0 it returns null. Every texture slot of each
     * config used is pointed at the current texture.
     */
    protected AEffectFilter processOtherSegmentEffect(MediaSegment mediaSegment, int texture, Map<String, float[]> platformParamsMap) {
        // 当价差外部处理引入的单元的特效不处理lut
        texture = texture == 0 ? mediaSegment.textureId : texture;
        AEffectFilter filter = null;
        if (texture != 0) {
            // 内嵌单元特效
            MediaAEffect mediaAEffect = mediaSegment.mediaAEffect;
            if (mediaAEffect != null && !TextUtils.isEmpty(mediaAEffect.shaderConfigKey)
                    && mediaAEffect.duration > 0) {
                String aeffectKey = mediaAEffect.shaderConfigKey;
                String effectType = mediaAEffect.effectType;
                long effectStart = mediaSegment.effectStart > 0 ? mediaSegment.effectStart : mediaSegment.start;
                long effectEnd = mediaSegment.effectEnd > 0 ? mediaSegment.effectEnd : mediaSegment.end;
                long duration = mediaAEffect.duration;
                String repeatMode = mediaAEffect.repeatMode;
                if (!TextUtils.isEmpty(aeffectKey)) {
                    // 兼容spic textureId
                    ShaderConfig easy = mShaderConfigMap.get(aeffectKey);
                    if (easy.textures != null) {
                        for (MediaTextureData textureData : easy.textures) {
                            textureData.textureId = texture;
                        }
                    }
                    filter = mFilterMap.get(aeffectKey);
                    // Outside the window the filter is still assigned and may be returned when the
                    // segment has no shaderConfigKey.
                    if (filter != null && (mPlayTime >= effectStart && mPlayTime <= effectEnd)) {
                        processFilterParams(filter, platformParamsMap);
                        setFilterParams(aeffectKey, filter);
                        filter.setEffectParams(effectType, effectStart, effectEnd, duration, repeatMode, mediaAEffect.mediaOneAEffects);
                        int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                        if (drawnTexture != texture) {
                            texture = drawnTexture;
                        }
                    }
                }
            }
            String configKey = mediaSegment.shaderConfigKey;
            if (!TextUtils.isEmpty(configKey)) {
                // 兼容spic textureId
                ShaderConfig easy = mShaderConfigMap.get(configKey);
                if (easy.textures != null) {
                    for (MediaTextureData textureData : easy.textures) {
                        textureData.textureId = texture;
                    }
                }
                filter = mFilterMap.get(configKey);
                if (filter != null) {
                    processFilterParams(filter, platformParamsMap);
                    setFilterParams(configKey, filter);
                    changeTexture2Rotation(filter);
                }
            }

        }
        return filter;
    }

    /**
     * Order matters: LUT, then the segment's effect, then header/footer superposition, each drawn
     * on the previous result; the transition is only queued.
     */
    protected int processInputTrackSegment(MediaTrack mediaTrack, MediaSegment mediaSegment, int texture, Map<String, float[]> platformParamsMap, List<AEffectFilter> trackFilters) {
        texture = processInputLut(mediaSegment, texture, platformParamsMap);
        texture = processInputEffect(mediaSegment, texture, platformParamsMap);

        texture = processInputSuperposition(mediaTrack, texture, platformParamsMap);
        processInputTransition(platformParamsMap, trackFilters, mediaTrack);
        return texture;
    }

    /**
     * The header applies only on the first segment and the footer only on the last, for types
     * "all" or "without_trans", each drawn at once. Example: with 3 segments the footer is drawn
     * when mCurrentIndex is 2; with a single segment the header is drawn and then the footer.
     */
    protected int processInputSuperposition(MediaTrack mediaTrack, int texture, Map<String, float[]> platformParamsMap) {
        if (mCurrentIndex == 0 && mediaTrack.superpositionHeader != null) {
            if (TextUtils.equals(mediaTrack.superpositionHeader.superpositionType, "all") ||
                    TextUtils.equals(mediaTrack.superpositionHeader.superpositionType, "without_trans")) {
                AEffectFilter filter = processSuperpositionFilter(mediaTrack.superpositionHeader, platformParamsMap);
                if (filter != null) {
                    int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                    if (drawnTexture != texture) {
                        texture = drawnTexture;
                    }
                }
            }
        }
        if (mCurrentIndex == mediaTrack.mediaSegments.size() - 1) {
            if (mediaTrack.superpositionFooter != null) {
                if (TextUtils.equals(mediaTrack.superpositionFooter.superpositionType, "all") ||
                        TextUtils.equals(mediaTrack.superpositionFooter.superpositionType, "without_trans")) {
                    AEffectFilter filter = processSuperpositionFilter(mediaTrack.superpositionFooter, platformParamsMap);
                    if (filter != null) {
                        int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                        if (drawnTexture != texture) {
                            texture = drawnTexture;
                        }
                    }
                }
            }
        }
        return texture;
    }

    /**
     * Draws the segment's own filter first, then the inner effect within its time window, each on
     * the result of the step before.
     */
    protected int processInputEffect(MediaSegment mediaSegment, int texture, Map<String, float[]> platformParamsMap) {
        // 默认shaderConfigKey
        String configKey = mediaSegment.shaderConfigKey;
        if (!TextUtils.isEmpty(configKey)) {
            AEffectFilter filter = mFilterMap.get(configKey);
            if (filter != null) {
                processFilterParams(filter, platformParamsMap);
                setFilterParams(configKey, filter);
                int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                if (drawnTexture != texture) {
                    texture = drawnTexture;
                }
            }
        }
        // 内嵌单元特效
        MediaAEffect mediaAEffect = mediaSegment.mediaAEffect;
        if (mediaAEffect != null && !TextUtils.isEmpty(mediaAEffect.shaderConfigKey)
                && mediaAEffect.duration > 0) {
            String aeffectKey = mediaAEffect.shaderConfigKey;
            String effectType = mediaAEffect.effectType;
            long effectStart = mediaSegment.effectStart > 0 ? mediaSegment.effectStart : mediaSegment.start;
            long effectEnd = mediaSegment.effectEnd > 0 ? mediaSegment.effectEnd : mediaSegment.end;
            long duration = mediaAEffect.duration;
            String repeatMode = mediaAEffect.repeatMode;
            if (!TextUtils.isEmpty(aeffectKey) && (mPlayTime >= effectStart && mPlayTime <= effectEnd)) {
                AEffectFilter filter = mFilterMap.get(aeffectKey);
                if (filter != null) {
                    processFilterParams(filter, platformParamsMap);
                    setFilterParams(aeffectKey, filter);
                    filter.setEffectParams(effectType, effectStart, effectEnd, duration, repeatMode, mediaAEffect.mediaOneAEffects);
                    int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                    if (drawnTexture != texture) {
                        texture = drawnTexture;
                    }
                }
            }
        }
        return texture;
    }

    /**
     * Draws the segment's LUT filter only when every texture slot of its config is a LUT slot with
     * a nonzero id. Example: slots [LUT 5, LUT 0] skip the LUT because one is not loaded yet. An
     * empty slot list counts as ready.
     */
    protected int processInputLut(MediaSegment mediaSegment, int texture, Map<String, float[]> platformParamsMap) {

        String configKey = mediaSegment.lutConfigKey;
        if (!TextUtils.isEmpty(configKey)) {
            ShaderConfig config = mShaderConfigMap.get(configKey);
            if (config != null && config.textures != null) {
                // only apply when every texture is a loaded lut texture
                boolean isAll = true;
                for (MediaTextureData data : config.textures) {
                    if (data.textureId != 0 && TextUtils.equals(data.type, MediaTextureData.TEXTURE_LUT)) {
                        continue;
                    }
                    isAll = false;
                    break;
                }
                if (isAll) {
                    if (!TextUtils.isEmpty(configKey)) {
                        AEffectFilter filter = mFilterMap.get(configKey);
                        if (filter != null) {
                            processFilterParams(filter, platformParamsMap);
                            setFilterParams(configKey, filter);
                            int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                            if (drawnTexture != texture) {
                                texture = drawnTexture;
                            }
                        }
                    }
                }
            }
        }

        return texture;
    }

    /**
     * Uses the same activity rule as track segments and hands active superpositions to
     * processOtherSegmentEffect.
     */
    private AEffectFilter processSuperpositionFilter(MediaSegment superposition, Map<String, float[]> platformParamsMap) {
        if (superposition == null) {
            return null;
        }
        if (superposition != null && (superposition.start == 0 && superposition.end == 0) || (superposition.start != superposition.end && mPlayTime >= superposition.start && mPlayTime <= superposition.end)) {
            return processOtherSegmentEffect(superposition, superposition.textureId, platformParamsMap);
        }
        return null;
    }

    /**
     * Collects the nonzero texture ids in slot order, so zero slots are dropped and later textures
     * move up a position, then passes the transition's start, end and tParams.
     */
    protected void setFilterParamsByTransition(String configKey, AEffectFilter filter, MediaTransition mediaSegment) {
        if (filter instanceof AEffectMultiInputFilter) {
            ShaderConfig config = mShaderConfigMap.get(configKey);
            List<Integer> textures = new ArrayList<>();
            for (MediaTextureData data : config.textures) {
                if (data.textureId != 0) {
                    textures.add(data.textureId);
                }
            }
            ((AEffectMultiInputFilter) filter).setTextures(textures);
            changeTexture2Rotation(filter);
            // set transition time {start,end,progress} .progress
            filter.setTransitionParams(mediaSegment.start, mediaSegment.end, mediaSegment.tParams);

        }
    }

    /**
     * Gives a multi-input filter the nonzero texture ids of its config in slot order; a missing
     * config or slot list leaves the filter's textures as they were.
     */
    protected void setFilterParams(String configKey, AEffectFilter filter) {
        if (filter instanceof AEffectMultiInputFilter) {
            if (!TextUtils.isEmpty(configKey)) {
                ShaderConfig easy = mShaderConfigMap.get(configKey);
                if (easy != null) {
                    if (easy.textures != null) {
                        List<Integer> textures = new ArrayList<>();
                        for (MediaTextureData textureData : easy.textures) {
                            if (textureData.textureId != 0) {
                                textures.add(textureData.textureId);
                            }
                        }
                        ((AEffectMultiInputFilter) filter).setTextures(textures);
                    }
                }
            }
        }
    }

    /**
     * Finds the transition config's first input slot. When there is a next segment, it applies
     * that segment's LUT and effect and a footer of type "all" to the slot's texture, then writes
     * the result back to the same slot so setFilterParamsByTransition passes it on. A
     * "without_trans" footer is not applied here. If the slot id is 0 it does nothing.
     */
    protected void processTransitionToEffect(int segmentIndex, MediaTrack mediaTrack, MediaTransition mediaSegment, Map<String, float[]> platformParamsMap) {
        //findInputTexture
        int texture = 0;
        ShaderConfig transitionshader = mShaderConfigMap.get(mediaSegment.shaderConfigKey);

        if (transitionshader != null && transitionshader.textures != null) {
            for (MediaTextureData textureData : transitionshader.textures) {
                if (TextUtils.equals(MediaTextureData.TEXTURE_INPUT, textureData.type)) {
                    texture = textureData.textureId;
                    break;
                }
            }
        }

        if (texture == 0) {
            return;
        }

        if (mediaTrack.mediaSegments.size() > segmentIndex + 1) {
            MediaSegment effectSegment = mediaTrack.mediaSegments.get(segmentIndex + 1);
            texture = processInputLut(effectSegment, texture, platformParamsMap);
            texture = processInputEffect(effectSegment, texture, platformParamsMap);
            if (mediaTrack.superpositionFooter != null) {
                if (TextUtils.equals(mediaTrack.superpositionFooter.superpositionType, "all")) {
                    AEffectFilter filter = processSuperpositionFilter(mediaTrack.superpositionFooter, platformParamsMap);
                    if (filter != null) {
                        int drawnTexture = mAEffectFilterGroup.onDraw(texture, filter);
                        if (drawnTexture != texture) {
                            texture = drawnTexture;
                        }
                    }
                }
            }
        }

        if (transitionshader != null && transitionshader.textures != null) {
            for (MediaTextureData textureData : transitionshader.textures) {
                if (TextUtils.equals(MediaTextureData.TEXTURE_INPUT, textureData.type)) {
                    textureData.textureId = texture;
                    break;
                }
            }
        }
    }

    /**
     * Filters are shared instances from mFilterMap, so matrix filters are reset to identity here
     * to drop matrices left by the camera path. Each platform parameter is then looked up by
     * uniform name in the filter's program, and the play time is set last.
     */
    protected void processFilterParams(AEffectFilter localFilter, Map<String, float[]> platformParamsMap) {
        if (localFilter == null) {
            return;
        }
        if (localFilter instanceof AEffectMatrixFilter) {
            AEffectMatrixFilter matrixFilter = (AEffectMatrixFilter) localFilter;
            matrixFilter.setMvpMatrix(OpenGlUtils.IDENTITY_MATRIX);
            matrixFilter.setTexMatrix(OpenGlUtils.IDENTITY_MATRIX);
        }
        localFilter.setFloatValueByKey();
        if (platformParamsMap != null && platformParamsMap.size() > 0) {
            for (Map.Entry<String, float[]> floatArrayEntry : platformParamsMap.entrySet()) {
                String keyName = floatArrayEntry.getKey();
                float[] value = floatArrayEntry.getValue();
                // Per OpenGL ES, this returns -1 when the program has no active uniform with that
                // name.
                int location = GLES20.glGetUniformLocation(localFilter.getProgram(), keyName);
                localFilter.setFloatArrayValue(location, value, true);
            }
        }
        localFilter.setCurrentPlayTime(mPlayTime);
    }

    /**
     * Runs under the lock, so a setter called during the drain blocks until it ends; tasks run in
     * the order they were added.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    private void addOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    /**
     * Readies a draw at size w x h: runs the queued setter tasks, drops filters built for another
     * size (as doOneAEffect does), then builds the filters if needed.
     */
    protected void initOnDraw(int w, int h) {
        runPendingOnDrawTasks();
        if (w != mWidth || h != mHeight) {
            mWidth = w;
            mHeight = h;
            innerRelease();
        }
        // Does nothing once initialized, so calling it on every frame is cheap.
        doInitAEffect();
    }

    /**
     * Needs both tracks and configs and builds nothing until both are set. Each filter is
     * initialized and sized to mWidth x mHeight before the group's framebuffers are made at that
     * size.
     */
    protected void doInitAEffect() {
        if (isInitialized == false && mUpdateMediaTracks != null && mShaderConfigMap != null) {
            if (false == mShaderConfigMap.containsKey(MediaTrackUtils.FILTER_MATRIX)) {
                // Makes sure the matrix filter used by the camera path exists even when the
                // configs do not define it.
                mShaderConfigMap.put(MediaTrackUtils.FILTER_MATRIX, ShaderConfig.getDefaultShaderConfig());
            }
            mFilterMap = InnerMediaTrackUtils.buildShaderData(mContext, mShaderConfigMap);
            for (Map.Entry<String, AEffectFilter> entry : mFilterMap.entrySet()) {
                AEffectFilter entryValue = entry.getValue();
                entryValue.init();
                entryValue.onOutputSizeChanged(mWidth, mHeight);
            }
            // The filter group is created only once. Its framebuffers are rebuilt with the filters,
            // at the current size.
            if (mAEffectFilterGroup == null) {
                mAEffectFilterGroup = new AEffectFilterGroup();
            } else {
                mAEffectFilterGroup.destroyFramebuffers();
            }
            mAEffectFilterGroup.initFrameBuffers(mWidth, mHeight);
            isInitialized = true;
        }

    }


    @Override
    public long getPlayPosition() {
        // The last applied time; it reads 0 after innerRelease.
        return mPlayTime;
    }

    /**
     * Destroys framebuffers, every shader config and then the filters. Tasks still queued stay in
     * place. With mShaderConfigMap null, draws return 0 until initAEffect supplies a new map.
     */
    @Override
    public void release() {
        try {
            if (mAEffectFilterGroup != null) {
                mAEffectFilterGroup.destroyFramebuffers();
                mAEffectFilterGroup = null;
            }
            if (mShaderConfigMap != null) {
                for (Map.Entry<String, ShaderConfig> entry : mShaderConfigMap.entrySet()) {
                    entry.getValue().destroy();
                }
                mShaderConfigMap = null;
            }
            innerRelease();
        } catch (Exception e) {
            // Errors are only logged, and only when mDebug is true.
            log(e.getMessage());
        }
    }

    /**
     * Does nothing unless initialized. It keeps the filter group and config maps so doInitAEffect
     * can rebuild from them.
     */
    protected void innerRelease() {
        try {
            if (isInitialized == false) {
                return;
            }
            if (mFilterMap != null) {
                for (Map.Entry<String, AEffectFilter> entry : mFilterMap.entrySet()) {
                    entry.getValue().destroy();
                }
                mFilterMap = null;
            }
            mPlayTime = 0;
            isInitialized = false;
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    /**
     * Writes nothing unless mDebug is set, and it is false by default.
     */
    protected void log(String log) {
        if (mDebug) {
            Log.d(TAG, "---> " + log);
        }
    }

    protected void log(String log, Exception e) {
        if (mDebug) {
            Log.d(TAG, "---> " + log, e);
        }
    }
}
