/*
 * Locates the makeup resource folder through the AR face SDK, caches the MakeupList loaded from
 * it, and builds the none entry that heads makeup lists.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.ar.StringIds;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.DrawableUtils;

import java.io.File;

public final class MakeupManager {

    public static final String ARSOURCE_DIR = AppContext.get().getFilesDir() + "/arsource/";

    static {
        String makeupDir = ARSOURCE_DIR + "makeup/";
    }

    private static MakeupList cache;

    public static DuBeautyGroupEntity createNoneMakeup() {
        return new DuBeautyGroupEntity(0, AppContext.get().getResources().getString(StringIds.beauty_makeup_none),
                DrawableUtils.getDrawableId("beauty_makeup_none"), 0f, BeautyType.lipsMask, null);
    }

    /**
     * Loads once and keeps the result; if the SDK has no instance, the folder is empty or loading
     * returns null, cache stays null and the next call tries again.
     */
    public static MakeupList getMakeupList() {
        if (cache == null) {
            String makeupDir = null;
            if (ArFaceSdk.getInstance() != null) {
                makeupDir = DuArResConfig.getMakeupDir();
            }
            if (!TextUtils.isEmpty(makeupDir)) {
                cache = MakeupList.load(new File(makeupDir));
            }
        }
        return cache;
    }

}
