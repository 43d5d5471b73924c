/*
 * A serializable font reference whose only logic chooses between the default font and a font file
 * by the path alone.
 */
package com.baidu.ugc.editvideo.data.cover;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The font of a cover title: a font file at path, or the default font when there is none.
 */
public class CoverFont implements Serializable {
    public String id;
    public String path;

    /**
     * Null and an empty string both count as no path, so either gives the default font; id plays
     * no part.
     */
    public boolean isDefault() {
        return TextUtils.isEmpty(path);
    }
}
