/*
 * Stores photo display durations as strings of seconds parsed from JSON, and converts them to
 * milliseconds according to the photo count.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDurationConfig {
    private String displayOnlyOneDuration = String.valueOf(6);

    private String displayTwoTenDuration = String.valueOf(3);

    public boolean parse(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(s);

            displayOnlyOneDuration = json.optString("photo_display_only_one", "6");
            displayTwoTenDuration = json.optString("photo_display_two_ten", "3");
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Zero or fewer photos give 0. One photo uses the single value, so the default "6" gives 6000.
     * Two photos take the larger of the shared value and 3.25, so the default "3" gives 3250.
     * Three or more photos give 3000. An unparsable string gives 6000 in both branches.
     */
    public long getDisplayDuration(int photoCount) {
        if (photoCount <= 0) {
            return 0;
        }
        if (photoCount == 1) {
            float data;
            try {
                data = Float.parseFloat(displayOnlyOneDuration);
            } catch (Exception e) {
                return 6 * 1000;
            }
            return (long) (data * 1000);
        }
        float data = 0;
        try {
            data = Float.parseFloat(displayTwoTenDuration);
            if (photoCount == 2) {
                float second = 3.25f;
                data = Math.max(second, data);
            }
        } catch (Exception e) {
            return 6 * 1000;
        }
        return (long) (data * 1000);
    }
}
