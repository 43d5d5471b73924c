/*
 * Describes one tab of a capture screen's bottom bar: label, duration, selection, karaoke flag and
 * a TabType. Tabs travel as JSON strings: toJsonString writes booleans as "1"/"0" strings and the
 * type by enum name, and fromJsonString through parseJson reads the same shape back. typeToKey
 * maps the type to a separate key string. When no type is given or it is unknown, the type is
 * derived from the karaoke flag.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.utils.SafeParseUtils;

import org.json.JSONObject;

public class CaptureBottomTabEntity {

    public enum TabType {
        record,
        live,
        song,
        pic,
        solo,
        chorus
    }

    public TabType tabType = TabType.record;

    public boolean select;
    public String text;
    public boolean kSong;
    public int duration;

    /**
     * Maps the tab type to a key string; solo, chorus, a null type and a null entity all give an
     * empty string.
     */
    public static String typeToKey(CaptureBottomTabEntity entity) {
        String res = "";
        if (entity == null) return res;
        if (entity.tabType == TabType.live) {
            res = "live";
        } else if (entity.tabType == TabType.pic) {
            res = "photo";
        } else if (entity.tabType == TabType.song) {
            res = "karaoke";
        } else if (entity.tabType == TabType.record) {
            res = "shoot_duration";
        }
        return res;
    }

    /**
     * Returns null for an empty string and for text that is not a JSON object.
     */
    public static CaptureBottomTabEntity fromJsonString(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        CaptureBottomTabEntity ret = new CaptureBottomTabEntity();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ret.parseJson(jsonObject);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJsonString(CaptureBottomTabEntity entity) {
        if (entity == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", entity.text);
            jsonObject.put("duration", entity.duration);
            // Booleans go out as "1"/"0" strings because parseJson compares them against "1".
            jsonObject.put("select", entity.select ? "1" : "0");
            jsonObject.put("isKSong", entity.kSong ? "1" : "0");
            if (entity.tabType != null) {
                jsonObject.put("type", entity.tabType.name());
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public CaptureBottomTabEntity() {
        tabType = TabType.record;
    }

    public boolean isLive() {
        return tabType == TabType.live;
    }

    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.text = jsonObject.optString("text");
        // duration is read as a string so both numeric and string JSON values pass through the
        // parser, with 20 handed over as the fallback.
        this.duration = SafeParseUtils.parseIntOrDefault(jsonObject.optString("duration"), 20);
        this.select = TextUtils.equals("1", jsonObject.optString("select"));
        this.kSong = TextUtils.equals("1", jsonObject.optString("isKSong"));

        String typeStr = jsonObject.optString("type");
        // Cleared first so the fallback below runs when the key is missing or valueOf rejects the
        // name; for example, type "karaoke" with isKSong "1" throws, is caught, and ends as song.
        tabType = null;
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                tabType = TabType.valueOf(typeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tabType == null) {
            if (this.kSong) {
                tabType = TabType.song;
            } else {
                tabType = TabType.record;
            }
        }
    }

    public CaptureBottomTabEntity(String text, int duration, boolean select, boolean kSong) {
        this(text, duration, select, kSong, false);
    }

    public CaptureBottomTabEntity(String text, int duration, boolean select, boolean kSong,
                                  boolean isLive) {
        tabType = TabType.record;
        this.text = text;
        this.duration = duration;
        this.select = select;
        this.kSong = kSong;
        // The karaoke flag takes priority: kSong true with isLive true still gives song.
        if (kSong) {
            tabType = TabType.song;
        } else if (isLive) {
            tabType = TabType.live;
        }
    }

    /** The tab's selection as the start data gave it, kept while the user switches tabs. */
    public boolean defaultSelected;

    /** The tab shows a remind dot until it is first selected (CaptureBottomTabBar). */
    public boolean hasRemindPoint;
}
