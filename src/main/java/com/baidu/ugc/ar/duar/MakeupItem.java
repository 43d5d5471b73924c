/*
 * One makeup layer read from JSON. parse requires a known BeautyType name under "type" and takes
 * the relative file "path" and the strength "value". setFolder supplies the base directory that
 * getAbsolutePath joins with that path.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.bean.Jsonable;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeupItem implements Jsonable {

    private static final String TAG = "MakeupItem";

    private String mPath;  //该数据最后需要变成绝对路径, 绝对路径 = folder + file
    private String mRelativePath;
    private BeautyType mType;
    private float mValue;

    public void setFolder(String folder) {
        mPath = folder;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (mType != null) {
                json.put("type", mType.name());
            }
            // Serializes the folder under "file" and the strength under "strength", keys that
            // parse does not read.
            json.put("file", mPath);
            json.put("strength", mValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getAbsolutePath() {
        // Joins with the platform separator, so folder /x/makeup and path lips.png give
        // /x/makeup/lips.png.
        return mPath + File.separator + mRelativePath;
    }

    @Override
    public boolean parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return parse(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        String type = json.optString("type");
        // Cleared first so a rejected input keeps no type from an earlier parse. The path and
        // value keep their previous contents in that case.
        mType = null;
        if (TextUtils.isEmpty(type)) {
            return false;
        } else {
            try {
                // valueOf matches constant names exactly and throws for anything else, which this
                // method reports as false.
                mType = BeautyType.valueOf(type);
            } catch (Exception e) {
                return false;
            }
        }
        mRelativePath = json.optString("path");

        // A missing strength defaults to 0.
        mValue = (float) json.optDouble("value", 0);
        return true;
    }

    public BeautyType getType() {
        return mType;
    }
}
