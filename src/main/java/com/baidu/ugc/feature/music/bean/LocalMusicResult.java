/*
 * Turns a server JSON object into a list of MusicData rows tagged with a list type.
 * parseMusicResult prefers the musicList array and falls back to recommendList only when musicList
 * yields no rows, recording which one it used in listType; parseMusicListResult reads musicList
 * alone. Both build each row with parseMusicData and turn any JSONException into an empty list
 * rather than a failure.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.utils.SafeParseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalMusicResult {
    public ArrayList<MusicBaseBean> musicList;

    /**
     * Stays 2 unless the recommendation fallback produced at least one row; it is also 2 after a
     * parse error.
     */
    public int listType = 2;//1:推荐音乐 2:本地音乐

    /**
     * data must be non-null. A missing musicList throws into the catch, so the recommendation
     * fallback is skipped and the result is empty with listType 2. Example: an empty musicList
     * with a recommendList of three objects gives three rows with category 1 and listType 1.
     */
    public static LocalMusicResult parseMusicResult(JSONObject data) {
        LocalMusicResult musicResult = new LocalMusicResult();
        ArrayList<MusicBaseBean> musicList = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("musicList");
            // 本地音乐
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MusicData musicData = parseMusicData(jsonArray.getJSONObject(i));
                    if (musicData != null) {
                        musicData.category = 2;
                        musicList.add(musicData);
                    }
                }
                if (musicList.size() > 0) {
                    musicResult.listType = 2;
                }
            }

            // 推荐数据
            if (musicList.size() == 0) {
                JSONArray recommendArray = data.getJSONArray("recommendList");
                for (int i = 0; i < recommendArray.length(); i++) {
                    MusicData musicData = parseMusicData(recommendArray.getJSONObject(i));
                    if (musicData != null) {
                        musicData.category = 1;
                        musicList.add(musicData);
                    }
                }
                if (musicList.size() > 0) {
                    musicResult.listType = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure part-way drops the rows already added, so callers get all rows or none.
            musicList.clear();
        }
        musicResult.musicList = musicList;
        return musicResult;
    }

    /**
     * Returns null only for null input; absent string fields become empty strings through
     * optString. A music_compilation of 1 marks a compilation, and 1.733 is passed as the fallback
     * for the label ratio.
     */
    public static MusicData parseMusicData(JSONObject data) {
        if (data == null) {
            return null;
        }
        MusicData musicData = new MusicData();
        musicData.id = data.optString("id");
        musicData.icon = data.optString("cover");
        musicData.title = data.optString("name");
        musicData.singer = data.optString("singer");
        musicData.duration = data.optString("duration");
        musicData.collectStatus = data.optString("collect_status");
        musicData.isMusicCompilation = data.optInt("music_compilation", 0) == 1; // 是否为合集
        JSONObject musicLabelObj = data.optJSONObject("music_label");
        if (musicLabelObj != null) {
            musicData.musicLabelUrl = musicLabelObj.optString("music_label_url");
            musicData.musicLabelWh = SafeParseUtils.parseDoubleOrDefault(musicLabelObj.optString("music_label_wh"), 1.733);
        }
        JSONObject refrainInfoObj = data.optJSONObject("refrain_info");
        if (refrainInfoObj != null) {
            musicData.startPosition = refrainInfoObj.optInt("start_time");
        }
        return musicData;
    }

    /**
     * Same musicList parsing as parseMusicResult but without the recommendation fallback, so
     * listType is always 2.
     */
    public static LocalMusicResult parseMusicListResult(JSONObject data) {
        LocalMusicResult musicResult = new LocalMusicResult();
        ArrayList<MusicBaseBean> musicList = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("musicList");
            // 本地音乐
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MusicData musicData = parseMusicData(jsonArray.getJSONObject(i));
                    if (musicData != null) {
                        musicData.category = 2;
                        musicList.add(musicData);
                    }
                }
                if (musicList.size() > 0) {
                    musicResult.listType = 2;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            musicList.clear();
        }
        musicResult.musicList = musicList;
        return musicResult;
    }
}
