/*
 * Integer codes for the kinds of effect data that VideoDraftTempBean.getStickersFilters extracts
 * from a draft; Type is an annotation dropped after compilation.
 */
package com.baidu.ugc.drafs.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class EffectInfoType {
    public static final int STICKER = 1;
    public static final int FILTER = 2;
    public static final int BEAUTY = 3;
    public static final int STICKER_TAB = 4;
    public static final int STICKER_MUSIC = 5;
    public static final int MAKEUP = 6;
    public static final int MAKEUP_VALUES = 7;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
