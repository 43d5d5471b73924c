/*
 * Locates the bundled makeup preset. It names the group type keys, extracts the asset archive into
 * the app's files directory, and parses the makeup directory reported by DuArResConfig into a
 * MakeupNetData kept in a static field. FacialMakeupDataManager uses loadData as its fallback when
 * no cached lists exist. MakeupNetData calls getNoneEntity to head each gender list.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.R;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.ResourceUtils;

import common.executor.ThreadPool;

import java.io.File;

public final class FacialMakeupPresetHelper {

    public static final boolean DEBUG = false;

    public static final String TAG = "MakeupPresetHelper";

    /**
     * These values are compared with each group's "type" string in the preset config.
     */
    public static final String MAKEUP_GROUUP_LIPS = "lips";

    public static final String MAKEUP_GROUUP_CHEEKS = "cheeks";

    public static final String MAKEUP_GROUUP_HIGHLIGHT = "highlight";

    public static final String MAKEUP_GROUUP_EYEBALL = "eyeball";

    public static final String MAKEUP_GROUUP_EYELASH = "eyelash";

    public static final String MAKEUP_GROUUP_EYEBROW = "eyebrow";

    public static final String MAKEUP_GROUUP_EYELINER = "eyeliner";

    public static final String MAKEUP_GROUUP_EYESHADOW = "eyeshadow";

    public static final String MAKEUP_GROUUP_EUROPE = "europe";

    public static final String MAKEUP_NAME = "makeup.zip";

    public static final String ASSET_MAKEUP_NAME = "arsource/" + MAKEUP_NAME;

    /**
     * Initial selected position stored in each gender's MakeupStorageModel when it is built from
     * presets.
     */
    public static final int MAKEUP_DEFAULT_POSITION = 1;

    /**
     * Evaluated when the class loads, so AppContext must already hold a context before any member
     * of this class is first used.
     */
    public static final String MAKEUP_UNZIP_DIR = AppContext.get().getFilesDir() + "/arsource/";

    public static final String MAKEUP_PRESET_PATH = MAKEUP_UNZIP_DIR + "makeup/";

    /**
     * Fallback for a group's mLastItemPos when its config entry has no "position".
     */
    public static final int DEFAULT_POSITION = 2;

    private static MakeupNetData mMakeup;

    public static void unzipPresetData(boolean multiThread) {
        // false extracts on the calling thread and blocks it. true hands the same extraction to
        // the io pool and returns at once.
        if (!multiThread) {
            long start = System.currentTimeMillis();
            CaptureFileUtils.unzipFileFromAsset(AppContext.get(), ASSET_MAKEUP_NAME, MAKEUP_PRESET_PATH, false);
            long end = System.currentTimeMillis();
        } else {
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    CaptureFileUtils.unzipFileFromAsset(AppContext.get(), ASSET_MAKEUP_NAME, MAKEUP_PRESET_PATH, false);
                    long end = System.currentTimeMillis();
                }
            });
        }
    }

    public static MakeupNetData loadData() {
        // A null result is not cached, so later calls try again, for example once the AR SDK has a
        // resource config. A successful parse is kept and reused.
        if (mMakeup == null) {
            String makeupDir = null;
            if (ArFaceSdk.getResConfig() != null) {
                makeupDir = DuArResConfig.getMakeupDir();
            }
            if (!TextUtils.isEmpty(makeupDir)) {
                mMakeup = MakeupNetData.parse(new File(makeupDir));
            }
        }
        return mMakeup;
    }

    public static DuBeautyGroupEntity getNoneEntity() {
        // Each call builds a fresh entity with id 0, strength 0 and type lipsMask, labelled from
        // the beauty_makeup_none string and icon.
        return new DuBeautyGroupEntity(0, AppContext.get().getResources().getString(R.string.beauty_makeup_none), ResourceUtils.getDrawableId("beauty_makeup_none"), 0.0f, BeautyType.lipsMask, null);
    }

}
