/*
 * A single-method contract: the implementer places each arriving bitmap at its index.
 */
package com.baidu.ugc.clip;

import android.graphics.Bitmap;

/**
 * Receives each thumbnail once it is taken; position is the frame index in the strip.
 */
public interface FrameLoadListener {
    void setThumbnail(int position, Bitmap thumb);
}
