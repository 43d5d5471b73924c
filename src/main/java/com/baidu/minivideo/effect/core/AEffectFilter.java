/*
 * Wraps one GLSL program that draws a textured quad, and drives its uniforms from timed animation
 * data on every frame. A caller builds it with shader sources, calls init() (or lets checkInit()
 * do it) on the GL thread, and then calls onDraw() once per frame. Uniform writes can be queued
 * with runOnDraw(); onDraw() binds the program first and then drains that queue, so queued writes
 * reach this program. setFloatValueByKey() queues a per-frame task that resets alpha, applies the
 * timed effects, the transition and the per-location shader parameters at the position given by
 * setCurrentPlayTime(), then uploads the result as an MVP matrix and alpha. The static helpers at
 * the end read shader source from a file, a raw resource or a stream.
 */
package com.baidu.minivideo.effect.core;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.minivideo.effect.core.vlogedit.MediaOneAEffect;
import com.baidu.minivideo.effect.core.vlogedit.ShaderParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class AEffectFilter {
    /**
     * Pass-through vertex shader: positions are used as given and the first two texture-coordinate
     * components go to the fragment stage.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Samples a 2D texture and multiplies its alpha by the "alpha" uniform, which
     * setFloatValueByKey() resets to 1 on each frame.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " \n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float alpha;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     vec4 inputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = vec4(inputColor.rgb, inputColor.a * alpha);\n" +
            "}";

    /**
     * Same as the 2D fragment shader but samples an external OES texture, as used for camera or
     * decoder output.
     */
    public static final String NO_FILTER_OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            " \n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "uniform float alpha;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     vec4 inputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = vec4(inputColor.rgb, inputColor.a * alpha);\n" +
            "}";

    public AEffectFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        if (!TextUtils.isEmpty(fragmentShader)) {
            // The target becomes GL_TEXTURE_EXTERNAL_OES only when the shader declares an external
            // sampler and no sampler2D; a shader that mentions both, an empty shader, or the
            // default shader all keep GL_TEXTURE_2D, and onDraw() binds and unbinds on that
            // target.
            if (fragmentShader.contains("samplerExternalOES") && !fragmentShader.contains("sampler2D")) {
                mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            }
        }
    }

    public AEffectFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    protected float[] mvpMatrix;
    protected float[] texMatrix;

    /**
     * vertexShader
     */
    private final String vertexShader;

    /**
     * fragmentShader
     */
    private final String fragmentShader;

    public void onDrawStart() {

    }

    private int mTextureTarget = GLES20.GL_TEXTURE_2D;
    private int mLastIndex = -1;
    /**
     * 当前shader的program的id
     */
    private int glProgId;

    /**
     * MVP矩阵 uniform 的位置
     *
     * @see #setUniformMatrix4f(int, float[], boolean)
     * @see #getMVPMatrixLocation()
     * @see #getTexMatrixLocation()
     */
    protected int getMVPMatrixLocation() {
        // Returns location 0 here; setMVPMatrixLocation() uploads every computed MVP matrix to
        // whatever location this returns.
        return 0;
    }

    protected int getTexMatrixLocation() {
        return 0;
    }

    private int glUniformTexture;
    private int glAttribPosition;
    private int glAttribTextureCoordinate;
    private int muAlphaLoc;


    private boolean isInitialized;
    /**
     * OutputWidth
     */
    private int outputWidth;
    /**
     * OutputHeight
     */
    private int outputHeight;
    private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();

    /**
     * Runs onInit() and then the onInitialized() hook only while the flag is clear. The flag is
     * set at the end of onInit(), so a subclass that overrides onInit() must call super.onInit()
     * or each later init() or checkInit() will build the program again.
     */
    public final void init() {
        if (isInitialized) return;
        onInit();
        onInitialized();
    }

    public void onInit() {
        // Compiles and links both sources; the locations looked up after it depend on the
        // attribute and uniform names used in the default shaders.
        glProgId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        glAttribPosition = GLES20.glGetAttribLocation(glProgId, "position");
        glUniformTexture = GLES20.glGetUniformLocation(glProgId, "inputImageTexture");
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgId, "inputTextureCoordinate");
        muAlphaLoc=GLES20.glGetUniformLocation(glProgId, "alpha");

        isInitialized = true;
    }

    protected void onInitialized() {
        // 基类不需要实现相关方法
    }

    /**
     * Used by every queued uniform task, so a task that runs before the first init() builds the
     * program first.
     */
    protected void checkInit() {
        if (!isInitialized) {
            init();
        }
    }

    public final void destroy() {
        // Clearing the flag lets a later init() or checkInit() build a new program after the old
        // one is deleted.
        isInitialized = false;
        GLES20.glDeleteProgram(glProgId);
        onDestroy();
    }

    protected void onDestroy() {
        // 基类不需要实现相关方法
    }

    public void onOutputSizeChanged(final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Draws one quad as a four-vertex triangle strip; both buffers must hold at least four
     * vertices of two floats each, eight floats in all.
     */
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        OpenGlUtils.checkGlError("draw start");
        GLES20.glUseProgram(glProgId);
        OpenGlUtils.checkGlError("glUseProgram");
        // Queued tasks run after glUseProgram so their glUniform calls land in this program; they
        // run even when the filter is not initialized, and the draw is skipped in that case.
        runPendingOnDrawTasks();
        if (!isInitialized) {
            return;
        }
        // A texture id of -1 skips binding, so the draw samples whatever texture unit 0 already
        // holds.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(mTextureTarget, textureId);
            GLES20.glUniform1i(glUniformTexture, 0);
        }
        // glVertexAttribPointer with a Buffer reads from the buffer's current position, so both
        // buffers are rewound before use.
        cubeBuffer.position(0);
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        OpenGlUtils.checkGlError("glEnableVertexAttribPositionArray");
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        OpenGlUtils.checkGlError("glVertexAttribPositionPointer");


        textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
        OpenGlUtils.checkGlError("glEnableVertexAttribTextureArray");
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        OpenGlUtils.checkGlError("glVertexAttribTexturePointer");

        // Hook for subclasses to set extra state once the attributes are bound and just before the
        // draw call.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(glAttribPosition);
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);
        // Runs after the attributes are disabled but while the texture and program are still
        // bound.
        onDrawArraysFor();
        GLES20.glBindTexture(mTextureTarget, 0);

        GLES20.glUseProgram(0);
    }

    protected void onDrawArraysPre() {

    }

    protected void onDrawArraysFor() {
    }

    /**
     * Drains the queue in FIFO order under its lock. The monitor is re-entrant, so a task that
     * calls runOnDraw() on this thread appends to the same list and runs in the same drain.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getProgram() {
        return glProgId;
    }

    private final SparseArray<String> paramsLocationKey = new SparseArray<>();
    private final SparseArray<ShaderParams> shaderParamsLocationValue = new SparseArray<>();

    /**
     * Both arrays are keyed by the uniform location; a null shaderParams is ignored, and a
     * repeated location replaces the earlier entry.
     */
    public void addParamsLocationKeyAndValue(int location, String paramsKey, ShaderParams shaderParams) {
        if (shaderParams == null) return;
        this.paramsLocationKey.put(location, paramsKey);
        this.shaderParamsLocationValue.put(location, shaderParams);
    }

    private String effectType;
    private long effectStart;
    private long effectEnd;
    private long effectDuration;
    private String effectRepeatMode;
    private List<MediaOneAEffect> mediaOneAEffects;

    /**
     * The effect window and repeat mode here feed processMediaAEffect() and checkInTime();
     * effectDuration is the length one repeat or reverse cycle spans.
     */
    public void setEffectParams(String effectType, long effectStart, long effectEnd, long effectDuration, String effectRepeatMode, List<MediaOneAEffect> mediaOneAEffects) {
        this.effectType = effectType;
        this.effectStart = effectStart;
        this.effectEnd = effectEnd;
        this.effectDuration = effectDuration;
        this.effectRepeatMode = effectRepeatMode;
        this.mediaOneAEffects = mediaOneAEffects;
    }

    private long transitionStart;
    private long transitionEnd;
    private List<ShaderParams> transitionShaderParams;
    /**
     * Running value for every "step" parameter; it is shared across all locations and kept between
     * frames.
     */
    private float currentValue;
    /**
     * Time in milliseconds of the last advance of valuesPointer.
     */
    private long lastTimeInterval;
    /**
     * Index into the values of every "float" parameter; all of them read the same index.
     */
    private int valuesPointer;

    public void setTransitionParams(long transitionStart, long transitionEnd, List<ShaderParams> transitionShaderParams) {
        this.transitionStart = transitionStart;
        this.transitionEnd = transitionEnd;
        this.transitionShaderParams = transitionShaderParams;
    }

    public void setAlpha(float alpha) {
        // Queues the write; the alpha location is read when this method is called, so it is only
        // meaningful after init().
        setFloat(muAlphaLoc, alpha, true);
    }

    /**
     * Queues one task for the next onDraw(); callers queue it again for each frame they want the
     * effects applied.
     */
    public void setFloatValueByKey() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                checkInit();
                // Alpha starts each frame at 1; the effect and transition steps only write it
                // again when they compute a value other than 1.
                GLES20.glUniform1f(muAlphaLoc, 1f);

                // processAEffect->transitions
                processMediaAEffect();

                // processTransition
                processMediaTransition();

                // processShaderConfigParams
                processMediaShaderConfigParams();
            }
        });
    }

    private long mCurrentPos;

    /**
     * Play position in the same time units as the effect and transition start, end and duration
     * values.
     */
    public void setCurrentPlayTime(long frameTime) {
        this.mCurrentPos = frameTime;
    }

    private void processMediaShaderConfigParams() {
        if (paramsLocationKey.size() == 0) return;
        // SparseArray keeps keys sorted, so the parameters at the lowest location decide when
        // valuesPointer advances.
        int firstKeyLocation = paramsLocationKey.keyAt(0);
        ShaderParams shaderParams = shaderParamsLocationValue.get(firstKeyLocation);
        if (shaderParams != null && shaderParams.values != null && shaderParams.values.length > 0) {
            long now = System.currentTimeMillis();
            // A timeInterval of 0 advances the index on every call; otherwise it advances once
            // more than timeInterval milliseconds have passed. With three values the index goes 1,
            // 2, 0, 1, so the first frame already reads index 1.
            if (shaderParams.timeInterval == 0 || now - lastTimeInterval > shaderParams.timeInterval) {
                valuesPointer++;
                if (valuesPointer >= shaderParams.values.length) {
                    valuesPointer = 0;
                }
                lastTimeInterval = now;
            }
        }
        for (int i = 0; i < paramsLocationKey.size(); i++) {
            int keyLocation = paramsLocationKey.keyAt(i);
            if (shaderParamsLocationValue.size() > 0) {
                ShaderParams shaderConfigParams = shaderParamsLocationValue.get(keyLocation);
                if (shaderConfigParams != null) {
                    if ("float".equals(shaderConfigParams.type)) {
                        // A "float" entry with fewer values than the shared index is skipped for
                        // that frame and leaves its uniform unchanged.
                        if (shaderConfigParams.values != null && shaderConfigParams.values.length > valuesPointer) {
                            GLES20.glUniform1f(keyLocation, shaderConfigParams.values[valuesPointer]);
                        }
                    } else if ("array".equals(shaderConfigParams.type)) {
                        if (shaderConfigParams.values != null && shaderConfigParams.values.length > 0) {
                            // Uploaded by length through setFloatArrayValue(), for example four
                            // values as a vec4.
                            setFloatArrayValue(keyLocation, shaderConfigParams.values, false);
                        }
                    } else if ("step".equals(shaderConfigParams.type)) {
                        if (shaderConfigParams.values != null && shaderConfigParams.values.length >= 3) {
                            // Clamps the shared value into [values[0], values[1]] and adds
                            // values[2] per call. With {0, 1, 0.1} it uploads 0.1, 0.2 and so on,
                            // then stays at 1.
                            if (currentValue < shaderConfigParams.values[0]) currentValue = shaderConfigParams.values[0];
                            currentValue += shaderConfigParams.values[2];
                            if (currentValue > shaderConfigParams.values[1]) currentValue = shaderConfigParams.values[1];
                            GLES20.glUniform1f(keyLocation, currentValue);
                        }
                    } else if ("value".equals(shaderConfigParams.type)) {
                        if (shaderConfigParams.values != null && shaderConfigParams.values.length > 0) {
                             GLES20.glUniform1f(keyLocation, shaderConfigParams.values[0]);
                        }
                    } else if ("imageWidth".equals(shaderConfigParams.name)) {
                        GLES20.glUniform1f(keyLocation, outputWidth);
                    } else if ("imageHeight".equals(shaderConfigParams.name)) {
                        GLES20.glUniform1f(keyLocation, outputHeight);
                    }
                }
            }
        }
    }

    private void processMediaAEffect() {
        // 支持单独的aEffect, 支持多个ashader效果
        if (mediaOneAEffects == null) return;
        long actuallyBegin = 0;
        // Without a repeat mode the raw play position is used. With "repeat", start 1000, duration
        // 500 and position 2300 give (1300 % 500) + 1000 = 1300.
        long transformTime = mCurrentPos;
        if (TextUtils.equals("repeat", effectRepeatMode)) {
            transformTime = (mCurrentPos - effectStart) % effectDuration + effectStart;
        } else if (TextUtils.equals("reverse", effectRepeatMode)) {
            // Counts whole cycles and keeps their parity: 0 plays forward and 1 plays backward,
            // through absPercent below. Position 1700 with the same numbers is cycle 1, so it
            // plays backward at time 1200.
            actuallyBegin = ((mCurrentPos - effectStart) / effectDuration) % 2;
            transformTime = (mCurrentPos - effectStart) % effectDuration + effectStart;
        }

        float endAlpha = 1;
        // Starts from identity; every active effect multiplies its transforms onto this one
        // matrix, so they accumulate in list order.
        float[] mMatrix = new float[16];
        Matrix.setIdentityM(mMatrix, 0);
        for (MediaOneAEffect aEffect : mediaOneAEffects) {
            if (checkInTime(aEffect, transformTime)) {
                if (aEffect.aParams != null) {
                    long duration = aEffect.end - aEffect.start;
                    float percent;
                    // "end" effects count back from effectEnd, so progress reaches 1 as the time
                    // reaches effectEnd.
                    if (TextUtils.equals(effectType, "end") && effectEnd - aEffect.end > 0) {
                        long diff = (effectEnd - transformTime) % duration;
                        percent = 1 - diff / (duration * 1.0f);
                    } else {
                        // Otherwise progress is measured from the effect's own start offset. With
                        // start 0, end 400, effectStart 1000 and time 1100 the diff is 100, so
                        // percent is 0.25.
                        long diff = (transformTime - (aEffect.start + effectStart)) % duration;
                        percent = diff / (duration * 1.0f);
                    }

                    // With actuallyBegin 0 this is percent; with 1 it is 1 - percent, which runs
                    // the animation backward.
                    float absPercent = Math.abs(actuallyBegin - percent);
                    if (absPercent < 0 || absPercent > 1) continue;
                    for (int i = 0; i < aEffect.aParams.size(); i++) {
                        // endAlpha holds the value returned for the last parameter processed,
                        // which is 1 unless that parameter was an "alpha" animator.
                        endAlpha = setMatrixAndGetAlphaValue(mMatrix, absPercent, aEffect.aParams.get(i));
                    }
                }
            }
        }

        // Called even when no effect is active, so the aspect-corrected identity matrix is still
        // uploaded.
        setMVPMatrixLocation(mMatrix, endAlpha);
    }

    private float setMatrixAndGetAlphaValue(float[] mMatrix, float percent, ShaderParams aParams) {
        float alpha = 1;
        if ("value".equals(aParams.type) || "animator".equals(aParams.type)) {
            float percentTimeInterpolation = processPercentage(aParams, percent);
            // Interpolates linearly from values[0] to values[1] along the eased progress; values
            // {1, 2} at progress 0.5 with no easing give 1.5.
            float result = aParams.values[0] + percentTimeInterpolation * (aParams.values[1] - aParams.values[0]);

            float translationY = 0;
            boolean isTransition = "transition".equals(aParams.name);
            if (isTransition) {
                // A "transition" parameter also carries a Y range in values[2] and values[3],
                // interpolated the same way.
                translationY = aParams.values[2] + percentTimeInterpolation * (aParams.values[3] - aParams.values[2]);
            }

            if ("value".equals(aParams.type)) {
                // A "value" parameter sets the uniform with its own name directly and leaves the
                // matrix untouched; an "animator" changes the matrix instead.
                int introLocation = GLES20.glGetUniformLocation(getProgram(), aParams.name);
                GLES20.glUniform1f(introLocation, result);
            } else {
                if ("alpha".equals(aParams.name)) alpha = result;
                processMediaAEffectParams(aParams, mMatrix, result, translationY);
            }
        }
        return alpha;
    }

    private void setMVPMatrixLocation(float[] mMatrix, float endAlpha) {
        // 根据宽高比调整transition的效果
        float[] mProjection = new float[16];
        // Square output takes the tall branch with a ratio of 1, which leaves both matrices
        // unscaled.
        if (outputWidth > outputHeight) { // wide
            // For 1920x1080 the ratio is about 1.78: the projection spans x in [-1.78, 1.78] and
            // the model is pre-scaled by 1.78 in x. The quad still fills the output, while
            // rotations and moves happen in a space with equal units on both axes, so they do not
            // stretch.
            float orthoRate = outputWidth * 1.0f / outputHeight;
            Matrix.orthoM(mProjection, 0, -orthoRate, orthoRate, -1f, 1f, -1f, 1f);
            // scaleM post-multiplies, so this scale reaches the vertices before the animation
            // transforms already in the matrix.
            Matrix.scaleM(mMatrix, 0, orthoRate, 1, 1);
        } else {  // tall
            float orthoRate = outputHeight * 1.0f / outputWidth;
            Matrix.orthoM(mProjection, 0, -1f, 1f, -orthoRate, orthoRate, -1f, 1f);
            Matrix.scaleM(mMatrix, 0, 1, orthoRate, 1);
        }

        // mvp = projection * model
        float[] mMVPMatrix = new float[16];
        Matrix.multiplyMM(mMVPMatrix, 0, mProjection, 0, mMatrix, 0);

        setUniformMatrix4f(getMVPMatrixLocation(), mMVPMatrix, false);

        // Alpha is left as set earlier this frame unless an effect produced a different value.
        if (endAlpha != 1) GLES20.glUniform1f(muAlphaLoc, endAlpha);
    }

    private boolean checkInTime(MediaOneAEffect aEffect, long transformTime) {
        if (TextUtils.equals(effectType, "end")) {
            // An "end" effect has no upper bound: it stays active from effectEnd minus its end
            // offset onward.
            return effectEnd - aEffect.end <= transformTime;
        } else {
            // Other effects are active in the closed window [start + effectStart, end +
            // effectStart].
            return aEffect.start + effectStart <= transformTime && aEffect.end + effectStart >= transformTime;
        }
    }

    private void processMediaTransition() {
        // 支持单个aEffect, 只支持单个ashader生效
        if (transitionShaderParams == null) return;
        // At exactly transitionEnd the modulo below would wrap to 0, so nothing is applied on that
        // frame.
        if (mCurrentPos == transitionEnd) return;
        long duration = transitionEnd - transitionStart;
        // Start 0, end 1000 and position 250 give 0.25; before transitionStart the remainder is
        // negative and the check below returns.
        float percent = (mCurrentPos - transitionStart) % duration / (duration * 1.0f);
        if (percent < 0 || percent > 1) return;
        float endAlpha = 1;
        float[] mMatrix = new float[16];
        Matrix.setIdentityM(mMatrix, 0);
        for (int i = 0; i < transitionShaderParams.size(); i++) {
            ShaderParams aParams = transitionShaderParams.get(i);
            if ("value".equals(aParams.type) || "animator".equals(aParams.type)) {
                endAlpha = setMatrixAndGetAlphaValue(mMatrix, percent, aParams);
            } else {
                int handle = GLES20.glGetUniformLocation(getProgram(), aParams.name);
                // Parameters of other types are uploaded as raw values to the uniform with their
                // name, sized by setFloatArrayValue().
                setFloatArrayValue(handle, aParams.values, false);
            }
        }

        setMVPMatrixLocation(mMatrix, endAlpha);
    }

    private float processPercentage(ShaderParams aParams, float percent) {
        float percentResponse = percent;
        // Writes "" back into a null interpolator so the string switch does not throw; an unknown
        // or empty name leaves progress linear.
        if (aParams.interpolator == null) aParams.interpolator = "";
        switch (aParams.interpolator) {
            case "accelerate":
                //y = x * x
                percentResponse = Math.abs(percentResponse * percentResponse);
                break;
            case "decelerate":
                //y = 1.0f - (1 - x) * (1 - x);
                percentResponse = 1.0f - (1.0f - percentResponse) * (1.0f - percentResponse);
                break;
            case "accelerateDecelerate":
                //y = (float) (Math.cos((percent + 1) * Math.PI) / 2.0f + 0.5f);
                percentResponse = (float) (Math.cos((percentResponse + 1) * Math.PI) / 2.0f + 0.5f);
                break;
            case "overshoot":
                //    return (x - 1) * (x - 1) * ((tension + 1) * (x - 1) + tension) + 1;
                //    tension = 2;
                float middle = percentResponse - 1;
                // Overshoot with tension 2: x = 0 gives 1 * (-3 + 2) + 1 = 0 and x = 1 gives 1,
                // rising above 1 in between.
                percentResponse = middle * middle * (3 * middle + 2) + 1;
                break;
            case "cycle":
                // T = 1; S = 1;  y = sin(2 * PI * x);
                percentResponse = (float) Math.sin(2 * Math.PI * percentResponse);
                break;
            case "anticipateOvershoot":
                //实现起点低低的运动曲线
                if (percentResponse < 0.5f) {
                    // The first half dips below zero first: x = 0.25 gives (2 - 3) * 0.125 =
                    // -0.125. The second half ends at (0 + 2) * 0.5 = 1 at x = 1.
                    percentResponse = (percentResponse * 4.0f * 2.0f - 3.0f)
                            * (0.5f * percentResponse * 2.0f * percentResponse * 2.0f);
                } else {
                    float shifted = percentResponse * 2.0f - 2.0f;
                    percentResponse = (shifted * shifted * (4.0f * shifted + 3.0f) + 2.0f) * 0.5f;
                }

                break;
            case "bounce":
                // piecewise parabolas y = 8 * t * t (+ offset), with t = x * 1.1226
                float xx = percentResponse * 1.1226f;
                if (xx < 0.3535f) {
                    percentResponse = 8 * xx * xx;
                } else if (xx < 0.7408f) {
                    float middle2 = xx - 0.54719f;
                    percentResponse = 8 * middle2 * middle2 + 0.7f;
                } else if (xx < 0.9644f) {
                    float middle2 = xx - 0.8526f;
                    percentResponse = 8 * middle2 * middle2 + 0.90f;
                } else {
                    float middle2 = xx - 1.0435f;
                    percentResponse = 8 * middle2 * middle2 + 0.95f;
                }
                break;
            default:
                break;
        }
        return percentResponse;
    }

    private void processMediaAEffectParams(ShaderParams aParams, float[] mMatrix, float... values) {
        // values[0] is the interpolated result; values[1] is the Y translation, which
        // setMatrixAndGetAlphaValue() computes for "transition" parameters only.
        float value1 = values[0];
        // Names other than those below leave the matrix unchanged.
        switch (aParams.name) {
            case "scale": //缩放
                Matrix.scaleM(mMatrix, 0, value1, value1, 1);
                break;
            case "scaleX": //只有X轴缩放
                Matrix.scaleM(mMatrix, 0, value1, 1, 1);
                break;
            case "scaleY": //只有Y轴缩放
                Matrix.scaleM(mMatrix, 0, 1, value1, 1);
                break;
            case "rotation": //旋转
                //Z轴
                Matrix.rotateM(mMatrix, 0, aParams.values[2] * value1, 0.0f, 0.0f, 1.0f);
                break;
            case "transitionX": // x轴移动
                // Moves are doubled, so a value of 0.5 shifts the quad by one unit in the
                // aspect-corrected space.
                Matrix.translateM(mMatrix, 0, 2 * value1, 0, 1);
                break;
            case "transitionY": // y轴移动
                Matrix.translateM(mMatrix, 0, 0, 2 * value1, 1);
                break;
            case "transition":
                // values[1] 代表Y轴
                Matrix.translateM(mMatrix, 0, 2 * value1, 2 * values[1], 1);
                break;
        }
    }

    /**
     * Chooses the uniform type by array length: 1 to 4 values become a float or vec2 to vec4, 9 a
     * mat3, 16 a mat4, and any other non-zero length a float array of that many elements. An empty
     * array does nothing.
     */
    public void setFloatArrayValue(int location, float[] values, boolean isRunOnDraw) {
        switch (values.length) {
            case 0:
                break;
            case 1:
                setFloat(location, values[0], isRunOnDraw);
                break;
            case 2:
                setFloatVec2(location, values, isRunOnDraw);
                break;
            case 3:
                setFloatVec3(location, values, isRunOnDraw);
                break;
            case 4:
                setFloatVec4(location, values, isRunOnDraw);
                break;
            case 9:
                setUniformMatrix3f(location, values, isRunOnDraw);
                break;
            case 16:
                setUniformMatrix4f(location, values, isRunOnDraw);
                break;
            default:
                setFloatArray(location, values, isRunOnDraw);
        }
    }

    /**
     * This and the setters below share one rule: with isRunOnDraw true the write is queued for the
     * next onDraw() on the GL thread; otherwise it runs at once and needs this program current on
     * the calling thread.
     */
    protected void setInteger(final int location, final int intValue, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    GLES20.glUniform1i(location, intValue);
                }
            });
        } else {
            GLES20.glUniform1i(location, intValue);
        }
    }

    protected void setFloat(final int location, final float floatValue, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    GLES20.glUniform1f(location, floatValue);
                }
            });
        } else {
            GLES20.glUniform1f(location, floatValue);
        }
    }

    protected void setFloatVec2(final int location, final float[] arrayValue, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
                }
            });
        } else {
            GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
        }
    }

    protected void setFloatVec3(final int location, final float[] arrayValue, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
                }
            });
        } else {
            GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
        }
    }

    protected void setFloatVec4(final int location, final float[] arrayValue, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
                }
            });
        } else {
            GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
        }
    }

    protected void setFloatArray(final int location, final float[] arrayValue, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    // The element count comes from the array, so the uniform array in the shader
                    // must have at least that many entries.
                    GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
                }
            });
        } else {
            GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
        }
    }

    protected void setPoint(final int location, final PointF point, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    // The point's coordinates are read when the task runs, not when it is queued.
                    float[] vec2 = new float[2];
                    vec2[0] = point.x;
                    vec2[1] = point.y;
                    GLES20.glUniform2fv(location, 1, vec2, 0);
                }
            });
        } else {
            float[] vec2 = new float[2];
            vec2[0] = point.x;
            vec2[1] = point.y;
            GLES20.glUniform2fv(location, 1, vec2, 0);
        }
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
                }
            });
        } else {
            GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
        }
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix, boolean isRunOnDraw) {
        if (isRunOnDraw) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    checkInit();
                    GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
                }
            });
        } else {
            GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
        }
    }


    /**
     * Callable from any thread; the lock is shared with runPendingOnDrawTasks().
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * Reads the whole file with a newline after every line; any failure prints the stack trace and
     * returns "".
     */
    public static String loadShaderFromFile(String vertexShaderPath) {
        try {
            FileInputStream stream = new FileInputStream(new File(vertexShaderPath));
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            reader.close();
            stream.close();
            return builder.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Stops at the first read error and returns what was read up to then.
     */
    public static String loadShaderFromRaw(Context context, int rawId) {
        InputStream is = context.getResources().openRawResource(rawId);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);

        String line;
        StringBuilder builder = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    public static String convertStreamToString(InputStream is) {
        // The "\A" delimiter matches only at the start of input, so next() returns the whole
        // stream; an empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

}
