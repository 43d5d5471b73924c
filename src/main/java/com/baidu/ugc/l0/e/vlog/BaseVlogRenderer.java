/*
 * Guards a renderer's lifecycle with three flags. init calls onInit at most once and never after
 * release; release calls onRelease at most once and only when init ran. Pause only flips a flag
 * that callers read through isPaused. Size and input type are plain setters whose values
 * subclasses read in render.
 */
package com.baidu.ugc.l0.e.vlog;

import com.baidu.minivideo.effect.core.RenderContext;

/**
 * Base of the vlog effect stages of a preview chain: keeps the output size and the kind of input
 * texture, runs onInit once before the first frame and onRelease once at the end, and follows the
 * preview's pause/resume. Subclasses draw in render.
 */
public abstract class BaseVlogRenderer implements EffectSegment {
    /** Kind of the input texture: 0 a 2D texture, 1 an external (camera/player) one. */
    protected int inputType;
    protected int width;
    protected int height;
    private boolean initialized;
    private boolean released;
    private boolean paused;

    protected abstract void onInit();

    protected abstract void onRelease();

    /** Draws one frame; returns the texture that carries the result. */
    public abstract int render(RenderContext rc, int externalTextureId, float[] texMatrix);

    public void init() {
        // Once released, the object stays dead: a later init does nothing, so onInit cannot run
        // after onRelease.
        if (!initialized && !released) {
            initialized = true;
            onInit();
        }
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void release() {
        if (!released) {
            released = true;
            // Skipping onRelease when init never ran keeps subclasses from freeing resources they
            // never made.
            if (initialized) {
                onRelease();
            }
        }
    }
}
