/*
 * Stores the state of a cartoon-style rendering of a video as a JSON string inside a
 * VideoDraftBean, and converts it both ways. fromDraft and hasCartoonData both read that string
 * from the draft and run it through parseJson. fromDraft keeps the filled object, while
 * hasCartoonData keeps only the success flag. toJson writes the same sixteen keys that parseJson
 * reads, so saving and then parsing restores the fields, except that a null string comes back as
 * an empty one.
 */
package com.baidu.ugc.cartoon.draft;

import android.text.TextUtils;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.StringUtils;

import org.json.JSONObject;

public class CartoonDraft {

    public String originVideoPath;
    public String originVideoMediaId;
    public String originVideoCPath;
    public String originVideoCartoonCPath;
    public String cartoonNormalVideoPath;
    public String cartoonNormalVideoMediaId;
    public String cartoonNormalVideoUrl;
    public String cartoonNormalModeCoverPath;
    public String cartoonComparePath;
    public String cartoonCompareMediaId;
    public String cartoonCompareUrl;
    public String cartoonCompareModeCoverPath;
    public boolean floatWindowClosed;
    /**
     * Defaults to -1, the same fallback parseJson uses when the key is absent.
     */
    public int produceStatus = -1;  //漫画化的产生状态
    /**
     * Defaults to 1 on a new object, but parseJson falls back to 0 when cartoon_type is missing,
     * so the two starting points differ.
     */
    public int cartoonType = 1;
    public boolean packedUp = false;

    /**
     * Returns null in three cases: no draft, empty cartoon data, or data that parseJson rejects.
     */
    public static CartoonDraft fromDraft(VideoDraftBean draft) {
        if (draft == null) {
            return null;
        }

        String content = draft.getCartoonData();
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        CartoonDraft res = new CartoonDraft();

        if (!res.parseJson(content)) {
            return null;
        }

        return res;
    }
    /**
     * Repeats fromDraft's checks on a throwaway instance, so it returns true exactly when
     * fromDraft would return non-null.
     */
    public static boolean hasCartoonData(VideoDraftBean draft) {
        if (draft == null) {
            return false;
        }
        String content = draft.getCartoonData();
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        CartoonDraft cartoonDraft = new CartoonDraft();
        return cartoonDraft.parseJson(content);
    }
    /**
     * Blank input, or anything the JSONObject constructor rejects such as a JSON array, returns
     * false. Only the constructor can throw, so on failure no field changes. Missing string keys
     * read as empty strings.
     */
    public boolean parseJson(String string) {
        if (StringUtils.isBlank(string)) return false;

        try {
            JSONObject object = new JSONObject(string);

            originVideoPath = object.optString("origin_v_path");
            originVideoMediaId = object.optString("origin_v_media_id");
            originVideoCPath = object.optString("origin_v_c_path");
            originVideoCartoonCPath = object.optString("origin_v_cartoon_c_path");
            cartoonNormalVideoPath = object.optString("cartoon_normal_v_path");
            cartoonNormalVideoMediaId = object.optString("cartoon_normal_v_media_id");
            cartoonNormalVideoUrl = object.optString("cartoon_normal_v_url");
            cartoonComparePath = object.optString("cartoon_compare_v_path");
            cartoonCompareMediaId = object.optString("cartoon_compare_v_media_id");
            cartoonCompareUrl = object.optString("cartoon_compare_v_url");
            produceStatus = object.optInt("cartoon_produce_status",-1);
            cartoonType = object.optInt("cartoon_type",0);
            floatWindowClosed = object.optBoolean("float_Window_Closed",false);
            cartoonNormalModeCoverPath = object.optString("cartoon_normal_mode_cover_path");
            cartoonCompareModeCoverPath = object.optString("cartoon_compare_mode_cover_path");
            packedUp  = object.optBoolean("cartoon_is_pack_up",false);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * With the platform's org.json, putting a null value removes the key, so null strings are left
     * out. For example, a new object writes only status -1, type 1 and two false flags, and
     * parsing that back gives empty strings.
     */
    public String toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("origin_v_path", originVideoPath);
            object.put("origin_v_media_id", originVideoMediaId);
            object.put("origin_v_c_path", originVideoCPath);
            object.put("origin_v_cartoon_c_path", originVideoCartoonCPath);
            object.put("cartoon_normal_v_path", cartoonNormalVideoPath);
            object.put("cartoon_normal_v_media_id", cartoonNormalVideoMediaId);
            object.put("cartoon_normal_v_url", cartoonNormalVideoUrl);
            object.put("cartoon_compare_v_path", cartoonComparePath);
            object.put("cartoon_compare_v_media_id", cartoonCompareMediaId);
            object.put("cartoon_compare_v_url", cartoonCompareUrl);
            object.put("cartoon_produce_status", produceStatus);
            object.put("cartoon_type", cartoonType);
            object.put("float_Window_Closed", floatWindowClosed);
            object.put("cartoon_normal_mode_cover_path", cartoonNormalModeCoverPath);
            object.put("cartoon_compare_mode_cover_path", cartoonCompareModeCoverPath);
            object.put("cartoon_is_pack_up",packedUp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }

}
