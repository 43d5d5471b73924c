/*
 * Holds the video URL, cover URL, description and button text for a cartoon dialog, parsed from a
 * JSON string.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.utils.ResUtils;

import org.json.JSONObject;

public class CartoonDialogInfo {
    public String videoUrl;
    public String coverUrl;
    public String desc;
    public String buttonText;
    /**
     * Empty input returns early and leaves all fields as they were. Otherwise the URLs become
     * empty strings when absent, while desc and buttonText fall back to localized strings from
     * ResUtils. Parse errors are printed and swallowed.
     */
    public void parseJson(String dataJson) {
        try {
            if (TextUtils.isEmpty(dataJson)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(dataJson);
            videoUrl = jsonObject.optString("video_url");
            coverUrl = jsonObject.optString("cover_url");
            desc = jsonObject.optString("desc", ResUtils.getString(StringResIds.ugc_cartoon_dialog_desc));
            buttonText = jsonObject.optString("button_text", ResUtils.getString(StringResIds.ugc_quadratic_make_the_same_style));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
