/*
 * Holds the subtitle editor's shaft container and the shortest time, in seconds, that a subtitle
 * may last on it.
 */
package com.baidu.ugc.textvideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The subtitle editor's video shaft. So far only its timing rule is here: a subtitle lasts at
 * least MINI_TIME seconds.
 */
public class VideoShaft extends FrameLayout {
    /**
     * Minimum subtitle length in seconds.
     */
    public static final float MINI_TIME = 1f;

    public VideoShaft(Context context) {
        super(context);
    }

    public VideoShaft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
