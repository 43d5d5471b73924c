/*
 * Works out how long each photo is displayed in a slideshow from two server-configurable values.
 * One applies when exactly one photo is present, the other to every larger count. The values are
 * stored as strings, defaulting to 6 and 3, and are scaled by 1000 when read.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDisplayTimeGuideEntity implements Jsonable {

    private static final int DISPLAY_TIME_ONLY_ONE = 6;
    private static final float DISPLAY_TIME_MIN_TWO = 3.25f;
    private static final int DISPLAY_TIME_NOT_ONE = 3;

    private String photoDisplayOnlyOne = String.valueOf(DISPLAY_TIME_ONLY_ONE);
    private String photoDisplayTwoTen = String.valueOf(DISPLAY_TIME_NOT_ONE);

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("photo_display_only_one", photoDisplayOnlyOne);
            jsonObject.put("photo_display_two_ten", photoDisplayTwoTen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public boolean parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            photoDisplayOnlyOne = jsonObject.optString("photo_display_only_one", String.valueOf(DISPLAY_TIME_ONLY_ONE));
            photoDisplayTwoTen = jsonObject.optString("photo_display_two_ten", String.valueOf(DISPLAY_TIME_NOT_ONE));
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for a size of zero or less. One photo: "6" gives 6000. Exactly two photos: "3" is
     * raised to the 3.25 floor, giving 3250. Three or more: "3" gives 3000. The fractional part is
     * truncated by the cast, so "2.5005" gives 2500. An unparsable value falls back to 6000 in
     * both branches, including the multi-photo one.
     */
    public long getPhotoDisplayTime(int size) {
        if (size <= 0) {
            return 0L;
        }

        if (size == 1) {
            float time;
            try {
                time = Float.parseFloat(photoDisplayOnlyOne);
            } catch (Exception e) {
                return DISPLAY_TIME_ONLY_ONE * 1000L;
            }

            return (long) (time * 1000);
        } else {
            float time;
            try {
                time = Float.parseFloat(photoDisplayTwoTen);
                if (size == 2) {
                    time = Math.max(DISPLAY_TIME_MIN_TWO, time);
                }
            } catch (Exception e) {
                return DISPLAY_TIME_ONLY_ONE * 1000L;
            }

            return (long) (time * 1000);
        }
    }
}
