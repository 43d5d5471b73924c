/*
 * Builds the built-in entry whose id and theme type both equal DEFAULT and which is marked local,
 * so callers can find it by comparing either field with that constant.
 */
package com.baidu.ugc.preview.manager;

import com.baidu.ugc.editvideo.record.entity.EffectInfo;

/** The built-in "no theme" entry of the photo-theme list, which plays the album media as it is. */
public class DefaultThemeProvider {
    public static final String DEFAULT = "default";

    private DefaultThemeProvider() {
    }

    /** A new entry each call (callers mark it selected). */
    public static EffectInfo getDefaultTheme() {
        EffectInfo info = new EffectInfo();
        info.id = DEFAULT;
        info.themeType = DEFAULT;
        info.isLocal = true;
        return info;
    }
}
