/*
 * Holds the album-memory configuration read from a server JSON string, and tracks in preferences
 * how often the user guide, the banner and the album view have been shown or closed. parseJson
 * overwrites the instance fields, and copyTo hands the values on to an AlbumConfig. The static
 * checks take the live instance from UgcSdk's start data and compare its limits with the stored
 * counters. Each increment method reads a counter, adds one and writes it back.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumMemoryEntity {
    public int userGuideDisplayCount = 0;
    public int userGuideShowTime = 5;
    public int bannerCloseTimes = 1;
    public int bannerShowTimes = 2;
    public String bannerUrl;
    public int minPhotoNum = 6;
    public int selectPhotoNum = 10;
    public int maxPhotoNum = 15;
    public double videoCutEndTime = 2.5;
    public double videoCutStartTime = 0;
    public int videoMixSwitch = 0;
    public String mainStartTime;
    public String mainEndTime;
    public String mainTitle;
    public String mainSubTitle;
    /**
     * The constructor seeds this list with two entries. parseJson replaces the whole list, but
     * only when title_suffix is a non-empty array.
     */
    public ArrayList<String> titleSuffixes = new ArrayList<String>();
    public String defaultMainTitle = "最近的回忆";

    public int memorySdkSwitch = 0;

    public ArrayList<String> memorySdkConfs = new ArrayList<String>();

    /**
     * Each parsed sub_album conf entry becomes one DateRange, with its title stored as the name
     * and its sub_title stored as the key.
     */
    public ArrayList<DateRange> subAlbums = new ArrayList<DateRange>();

    public static int getAlbumViewShowCount() {
        return PreferenceUtils.getInt("localalbumviewshowcount",0);
    }
    /**
     * Returns true while the stored localalbumcount is below userGuideDisplayCount, and counts
     * each true call as one display by incrementing the counter. With a limit of 2 and a fresh
     * store, the first two calls return true and the third returns false. With the default limit
     * of 0 it never returns true.
     */
    public static boolean isAlbumCountBelowLimit() {
        AlbumMemoryEntity albumMemoryEntity = UgcSdk.getInstance().getStartData().albumMemoryEntity;
        boolean limit = PreferenceUtils
                .getInt("localalbumcount", 0) < albumMemoryEntity.userGuideDisplayCount;
        if (limit) {
            incrementAlbumCount();
        }

        return limit;
    }

    /**
     * Both counters must still be under their limits. With the defaults of 1 close and 2 shows, a
     * single recorded close or two recorded shows hides the banner. This method only reads, so
     * shows and closes are recorded through the increment methods.
     */
    public static boolean shouldShowBanner() {
        AlbumMemoryEntity config = UgcSdk.getInstance().getStartData().albumMemoryEntity;
        int bannerCloseCount = PreferenceUtils.getInt("localbannerclosecount", 0);
        int bannerShowCount = PreferenceUtils.getInt("localbannershowcount", 0);
        return bannerCloseCount < config.bannerCloseTimes
                && bannerShowCount < config.bannerShowTimes;
    }

    /**
     * An absent key reads as 0, so the first call stores 1.
     */
    public static void incrementAlbumCount() {
        int count = PreferenceUtils.getInt("localalbumcount",0);
        PreferenceUtils.putInt("localalbumcount", ++count);
    }

    public static void incrementBannerCloseCount() {
        int count = PreferenceUtils.getInt("localbannerclosecount",0);
        PreferenceUtils.putInt("localbannerclosecount", ++count);
    }

    public static void incrementAlbumViewShowCount() {
        int count = PreferenceUtils.getInt("localalbumviewshowcount",0);
        PreferenceUtils.putInt("localalbumviewshowcount", ++count);

    }

    public static void incrementBannerShowCount() {
        int count = PreferenceUtils.getInt("localbannershowcount",0);
        PreferenceUtils.putInt("localbannershowcount", ++count);
    }

    public int tabUserGuideShowSwitch = 0;
    public int tabUserGuideShowTimes = 0;

    /**
     * Returns false only for empty input or text that is not a JSON object. Most numeric fields
     * pass their current value as the fallback, so missing keys keep whatever the instance already
     * holds, which on a fresh instance means the initializer defaults.
     */
    public boolean parseJson(String jsonStr) {
        if(TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            //banner
            JSONObject object = jsonObject.optJSONObject("banner");
            if (object != null) {
                bannerCloseTimes = object.optInt("close_times", bannerCloseTimes);
                bannerShowTimes = object.optInt("show_times", bannerShowTimes);
                // optString without a fallback gives an empty string when banner exists but has no
                // banner_url.
                bannerUrl = object.optString("banner_url");
            }

            minPhotoNum = jsonObject.optInt("min_photo_num", minPhotoNum);
            selectPhotoNum = jsonObject.optInt("select_photo_num", selectPhotoNum);
            maxPhotoNum = jsonObject.optInt("max_photo_num", maxPhotoNum);
            videoCutEndTime = jsonObject.optDouble("video_cut_endTime", videoCutEndTime);
            videoCutStartTime = jsonObject.optDouble("video_cut_startTime", videoCutStartTime);
            videoMixSwitch = jsonObject.optInt("video_mix_switch", videoMixSwitch);

            JSONArray jsonArray = jsonObject.optJSONArray("title_suffix");
            if (jsonArray != null && jsonArray.length() > 0) {
                titleSuffixes.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    titleSuffixes.add(jsonArray.optString(i));
                }
            }

            JSONObject mainObject = jsonObject.optJSONObject("main_album");
            if (mainObject != null) {
                // Unlike the numeric fields, these four take an empty string, not their previous
                // value, when a key is missing inside main_album.
                mainStartTime = mainObject.optString("start_time");
                mainEndTime = mainObject.optString("end_time");
                mainTitle = mainObject.optString("title");
                mainSubTitle = mainObject.optString("sub_title");
            }

            defaultMainTitle = jsonObject.optString("default_main_title", defaultMainTitle);

            JSONObject subObject = jsonObject.optJSONObject("sub_album");
            // Sub-albums are read only when sub_album.switch is exactly 1. Their conf entries are
            // appended to subAlbums.
            if (subObject != null && subObject.optInt("switch") == 1) {
                JSONArray dateArray = subObject.optJSONArray("conf");
                if (dateArray.length() > 0) {
                    for(int i = 0; i < dateArray.length(); i++) {
                        JSONObject tmp = dateArray.optJSONObject(i);
                        DateRange temp = new DateRange();
                        temp.startDate = tmp.optString("start_time");
                        temp.endDate = tmp.optString("end_time");
                        temp.name = tmp.optString("title");
                        temp.key = tmp.optString("sub_title");
                        subAlbums.add(temp);
                    }
                }
            }

            JSONObject userGuideObj = jsonObject.optJSONObject("tab_point_user_guide");
            if (userGuideObj != null) {
                tabUserGuideShowSwitch = userGuideObj.optInt("show_switch", tabUserGuideShowSwitch);
                tabUserGuideShowTimes = userGuideObj.optInt("show_times", tabUserGuideShowTimes);
            }

            JSONObject memorySdkObj = jsonObject.optJSONObject("memory_sdk");
            if (memorySdkObj != null) {
                memorySdkSwitch = memorySdkObj.optInt("switch", memorySdkSwitch);
                JSONArray confArray = memorySdkObj.optJSONArray("conf");
                // Appends without clearing; entries in conf that are not objects are skipped.
                for(int i = 0; confArray != null && i < confArray.length(); i++) {
                    JSONObject temp = confArray.optJSONObject(i);
                    if (temp != null) {
                        // Each conf object is kept as its JSON text, and copyTo passes the list on
                        // as AlbumConfig.aiParams.
                        memorySdkConfs.add(temp.toString());
                    }
                }

            }

            // display_count and show_time come only from the nested user_guide.switch object. If
            // either level is missing, both fields keep their values.
            JSONObject userGuideObject = jsonObject.optJSONObject("user_guide");
            JSONObject switchObject = userGuideObject != null
                    ? userGuideObject.optJSONObject("switch") : null;
            if (switchObject != null) {
                userGuideDisplayCount = switchObject.optInt("display_count", userGuideDisplayCount);
                userGuideShowTime = switchObject.optInt("show_time", userGuideShowTime);
                switchObject.optString("tips_text");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * The three lists are assigned by reference, so the entity and the config share the same list
     * objects afterwards. mainTitle is passed as defaultGroupKey, and titleSuffixes is passed as
     * holidayNames.
     */
    public void copyTo(AlbumConfig config) {

        config.aiParams = memorySdkConfs;
        config.dateRanges = subAlbums;
        config.aiMode = memorySdkSwitch;
        config.endDate = mainEndTime;
        config.startDate = mainStartTime;
        config.defaultGroupKey = mainTitle;
        config.mainSubTitle = mainSubTitle;
        config.defaultMainTitle = defaultMainTitle;
        config.maxCount = maxPhotoNum;
        config.minCount = minPhotoNum;
        config.holidayNames = titleSuffixes;
        config.videoStartSec = videoCutStartTime;
        config.videoEndSec = videoCutEndTime;

        config.videoMode = videoMixSwitch;
        config.maxSelect = selectPhotoNum;
    }

    /**
     * Seeds titleSuffixes so the list is non-empty before any parse.
     */
    public AlbumMemoryEntity() {
        titleSuffixes.add("");
        titleSuffixes.add("的回忆");
    }
}
