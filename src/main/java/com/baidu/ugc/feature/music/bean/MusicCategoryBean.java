/*
 * Turns a server JSON response into a MusicCategoryBean. Each array element becomes a MusicData
 * through parseNetBean and is tagged with a category constant, and the bean's mCategory records
 * which source filled the list. parseNetArray prefers "musicList" and falls back to
 * "recommendList" when that yields nothing. parseNetCollectArray reads only "musicList". A
 * JSONException empties the list instead of returning partial results.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.utils.JavaTypesHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicCategoryBean {

    /**
     * Category tags, written both to each parsed MusicData.category and to the bean's mCategory.
     */
    public static final int CATEGORY_RECOMMEND = 1;
    public static final int CATEGORY_SEARCH = 2;
    public static final int CATEGORY_LOCAL = 3;

    /**
     * Both parse methods set this to a non-null list, which is empty when nothing parsed or
     * parsing failed.
     */
    public ArrayList<MusicBaseBean> list;

    /**
     * Stays CATEGORY_SEARCH when both lists come back empty, so an empty result still reports the
     * search category.
     */
    public int mCategory = CATEGORY_SEARCH;

    /**
     * 解析搜索
     */
    public static MusicCategoryBean parseNetArray(JSONObject json) {
        MusicCategoryBean categoryBean = new MusicCategoryBean();
        ArrayList<MusicBaseBean> musicList = new ArrayList<>();
        try {
            // getJSONArray throws when the key is absent, which jumps to the catch and skips the
            // recommendList fallback below.
            JSONArray array = json.getJSONArray("musicList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    MusicData entity = parseNetBean(array.getJSONObject(i));
                    if (entity != null) {
                        entity.category = CATEGORY_SEARCH;
                        musicList.add(entity);
                    }
                }

                if (musicList.size() > 0) {
                    categoryBean.mCategory = CATEGORY_SEARCH;
                }
            }

            // 如果搜索列表为空，加载推荐列表
            if (musicList.size() == 0) {
                array = json.getJSONArray("recommendList");
                for (int i = 0; i < array.length(); i++) {
                    MusicData entity = parseNetBean(array.getJSONObject(i));
                    if (entity != null) {
                        entity.category = CATEGORY_RECOMMEND;
                        musicList.add(entity);
                    }
                }

                if (musicList.size() > 0) {
                    categoryBean.mCategory = CATEGORY_RECOMMEND;
                }
            }
        } catch (JSONException e) {
            // A malformed element anywhere discards the entries already added, so the caller gets
            // an empty list, never a partial one.
            musicList.clear();
        }
        categoryBean.list = musicList;
        return categoryBean;
    }

    /**
     * 解析网络收藏
     */
    public static MusicCategoryBean parseNetCollectArray(JSONObject json) {
        MusicCategoryBean categoryBean = new MusicCategoryBean();
        ArrayList<MusicBaseBean> musicList = new ArrayList<>();
        try {
            // Same search parsing as parseNetArray, but with no recommend fallback.
            JSONArray array = json.getJSONArray("musicList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    MusicData entity = parseNetBean(array.getJSONObject(i));
                    if (entity != null) {
                        entity.category = CATEGORY_SEARCH;
                        musicList.add(entity);
                    }
                }

                if (musicList.size() > 0) {
                    categoryBean.mCategory = CATEGORY_SEARCH;
                }
            }

        } catch (JSONException e) {
            musicList.clear();
        }
        categoryBean.list = musicList;
        return categoryBean;
    }

    /**
     * Returns null only for null input. Otherwise every field is filled, and optString gives an
     * empty string for missing keys.
     */
    public static MusicData parseNetBean(JSONObject item) {
        if (item == null) {
            return null;
        }

        MusicData entity = new MusicData();
        entity.id = item.optString("id");
        entity.icon = item.optString("cover");
        entity.title = item.optString("name");
        entity.singer = item.optString("singer");
        entity.duration = item.optString("duration");
        entity.collectStatus = item.optString("collect_status");
        JSONObject musicLabelJson = item.optJSONObject("music_label");
        if (musicLabelJson != null) {
            entity.musicLabelUrl = musicLabelJson.optString("music_label_url");
            entity.musicLabelWh = JavaTypesHelper.toDouble(musicLabelJson.optString("music_label_wh"), 1.733);
        }

        JSONObject refrainJson = item.optJSONObject("refrain_info");
        if (refrainJson != null) {
            // optInt yields 0 when start_time is missing. Without refrain_info, startPosition is
            // not assigned here at all.
            entity.startPosition = refrainJson.optInt("start_time");
        }
        return entity;
    }
}
