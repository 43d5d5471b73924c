/*
 * Exposes the attribute arrays of two custom views as constants, so code can read them in
 * obtainStyledAttributes without touching R directly.
 */
package com.baidu.ugc;

/**
 * The attribute sets (declare-styleable) that the plug-in's custom views read.
 */
public final class UgcAttrs {

    public static final class UgcStyleable {
        /** index 0: autoRotate (boolean). */
        public static final int[] MusicDisplayView = R.styleable.MusicDisplayView;
        /** index 0: clipBorderWidth, 1: clipType. */
        public static final int[] ClipViewLayout = R.styleable.ClipViewLayout;
    }

    /**
     * The private constructor prevents instances; only the nested constants are used.
     */
    private UgcAttrs() {
    }
}
