/*
 * Decides whether the camera screen shows a creator-center entry and its tips, and supplies their
 * scheme, image urls and log id. All of this comes from one JSON string kept in preferences under
 * MINI_UGC_CREATOR_CENTER. That string is parsed once, when the class loads, into sJsonObject.
 * Every method reads sJsonObject and none writes it, so a later change to the preference is not
 * seen here. When the JSON is absent or a key is empty, the getters return an empty string and the
 * checks return false.
 */
package com.baidu.ugc.creatorcenter;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.JavaTypesHelper;
import com.baidu.ugc.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcCreatorCenterHelper {
    public final static String MINI_UGC_CREATOR_CENTER = "mini_ugc_creator_center";
    public final static String SHOOT_SCHEME = "bdminivideo://video/shoot?tab=index&loc=index";
    public static final int V_COMIC_SOURCE_INDEX = 1; //漫剧来源-首页入口
    public static final int V_COMIC_SOURCE_CENTER = 2; //漫剧来源-创作者中心
    public static final int V_COMIC_SOURCE_H5 = 3; //漫剧来源-H5
    public static final int V_COMIC_SOURCE_PLAY_OPERATION = 4; //漫剧来源-播放运营
    /**
     * Stays null when the preference is empty or fails to parse, and every method then falls back
     * to false or an empty string.
     */
    private static JSONObject sJsonObject = null;

    static {
        String result = PreferenceUtils.getString(MINI_UGC_CREATOR_CENTER);
        if (!TextUtils.isEmpty(result)) {
            try {
                sJsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every check must pass for the entry to show: the host status is not "0",
     * showInCameraEntrance is 1, a jump url exists unless ignoreScheme is 1, an image url exists,
     * and the close cooldown has run out.
     */
    public static boolean showCreatorCenter() {
        String creatorCeterStatus = UgcSdk.getInstance().getCreatorCenterStatus();

        if (TextUtils.equals("0", creatorCeterStatus)) {  // 主端不显示创作者中心
            return false;
        }

        if (sJsonObject == null) {
            return false;
        }

        if (sJsonObject.optInt("showInCameraEntrance", 0) != 1) {
            return false;
        }

        // 未忽略scheme时需要下发跳转地址
        boolean ignoreScheme = isIgnoreScheme();
        String creatorCenterScheme = sJsonObject.optString("jumpUrlInCameraEntrance");
        if (!ignoreScheme && TextUtils.isEmpty(creatorCenterScheme)) {
            return false;
        }

        String creatorCenterImageUrl = sJsonObject.optString("imageInCameraEntrance");
        if (TextUtils.isEmpty(creatorCenterImageUrl)) {
            return false;
        }

        // 关闭创作者中心按钮规则：关闭间隔时间 单位 天
        long closeDuration = JavaTypesHelper.toLong(sJsonObject.optString("closeInCameraDuration"), 0);
        long preCloseTime = PreferenceUtils.getLong("close_creator_center_last_time", 0);
        long curTime = System.currentTimeMillis();

        // With no recorded close (0 or below) the entry shows at once; otherwise
        // closeInCameraDuration counts days, so a value of 3 needs curTime minus preCloseTime
        // above 3 × 24 × 3600 × 1000 = 259,200,000 ms. Because closeDuration is a long, the
        // product is computed in long arithmetic.
        return (preCloseTime <= 0 || (curTime - preCloseTime) > (closeDuration * 24 * 3600 * 1000));
    }

    public static String getCreatorCenterScheme() {
        if (sJsonObject == null) {
            return "";
        }
        String scheme = sJsonObject.optString("jumpUrlInCameraEntrance");
        if (TextUtils.isEmpty(scheme)) {
            scheme = "";
        }
        return scheme;
    }

    public static String getCreatorCenterOtherID() {
        if (sJsonObject == null) {
            return "";
        }
        String otherID = sJsonObject.optString("logOtherid");
        if (TextUtils.isEmpty(otherID)) {
            otherID = "";
        }
        return otherID;
    }

    /**
     * Tips show while the stored count of earlier showings is below showCountInCameraTips. With a
     * limit of 2 they show at counts 0 and 1 and stop at 2, and a missing limit (0) never shows
     * them. This class only reads that counter.
     */
    public static boolean showCreatorCenterTips() {

        if (sJsonObject == null) {
            return false;
        }

        String creatorCenterTips = sJsonObject.optString("textInCameraTips");
        if (TextUtils.isEmpty(creatorCenterTips)) {
            return false;
        }

        // 弹框次数规则：弹框次数 累计
        int showCount = sJsonObject.optInt("showCountInCameraTips", 0);
        int preShowCount = PreferenceUtils.getInt("show_creator_center_tips_count", 0);
        return (preShowCount < showCount);
    }

    public static String getCreatorCenterTips() {
        if (sJsonObject == null) {
            return "";
        }
        String tips = sJsonObject.optString("textInCameraTips");
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        return tips;
    }

    public static String getCreatorCenterImageUrl() {
        if (sJsonObject == null) {
            return "";
        }
        String url = sJsonObject.optString("imageInCameraEntrance");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }

    /**
     * Returns a url only when showCloseBtnInCameraEntrance is nonzero, so a configured image is
     * ignored while that flag is 0 or missing.
     */
    public static String getCloseImageUrl() {
        if (sJsonObject == null) {
            return "";
        }
        int showCloseImageUrl = sJsonObject.optInt("showCloseBtnInCameraEntrance", 0);
        if (showCloseImageUrl == 0) {
            return "";
        }

        String url = sJsonObject.optString("imageCloseBtnInCameraEntrance");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }

    /**
     * 是否是来自创作中心的漫剧
     */
    public static boolean isComicSource() {
        if (sJsonObject == null) {
            return false;
        }
        // optInt yields 0 for a missing key, so only the value 2 (V_COMIC_SOURCE_CENTER) returns
        // true; the other source constants give false.
        int isComic = sJsonObject.optInt("comicSource");
        return (isComic == V_COMIC_SOURCE_CENTER);
    }

    /**
     * 是否为家庭上传模式
     */
    public static boolean isFamilyUploadMode() {
        if (sJsonObject == null) {
            return false;
        }
        int familySource = sJsonObject.optInt("familySource");
        return (familySource == 1);
    }

    /**
     * When true, showCreatorCenter stops requiring jumpUrlInCameraEntrance, so
     * getCreatorCenterScheme can return an empty string for a visible entry.
     */
    public static boolean isIgnoreScheme() {
        if (sJsonObject == null) {
            return false;
        }
        int ignoreScheme = sJsonObject.optInt("ignoreScheme");
        return (ignoreScheme == 1);
    }

}
