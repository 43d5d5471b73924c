/*
 * Turns the data objects returned by the list APIs into MusicData, ChorusInfoBean and
 * SingerInfoBean objects. Each list method reads the "list" array, or a named array, and delegates
 * each element to a single-item parser. Missing scalar fields fall back to org.json defaults: ""
 * for strings, 0 for optInt and NaN for optDouble. The list methods return null only for a null
 * input. If the array is missing or any element is not an object, the JSONException wipes the
 * whole list and the caller gets an empty one. parseSingerInfo uses opt lookups only, so a bad
 * element there is simply skipped.
 */
package com.baidu.ugc.karaoke;

import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求Response解析类
 *
 */
public class ResponseParser {

    /**
     * 解析歌曲List
     *
     * @param response
     * @return MusicData列表
     */
    public static List<MusicData> parseMusicList(final JSONObject response) {
        // The loaders call this, and the result's size decides whether their page number advances.
        return parseMusicListByKey(response, "list");
    }

    /**
     * 解析歌曲List
     *
     * @param response JSONObject
     * @param key json数组key
     * @return MusicData列表
     */
    public static List<MusicData> parseMusicListByKey(final JSONObject response, final String key) {
        if (response == null) {
            return null;
        }

        List<MusicData> musicList = new ArrayList<>();

        try {
            // getJSONArray throws when the key is absent or not an array, so that case ends in the
            // catch with an empty list.
            JSONArray mixList = response.getJSONArray(key);
            if (mixList != null) {
                if (mixList.length() > 0) {
                    for (int i = 0; i < mixList.length(); i++) {
                        JSONObject json = mixList.getJSONObject(i);
                        MusicData info = parseMusicData(json);
                        if (info != null) {
                            musicList.add(info);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug(e.getMessage());
            // Clearing drops elements parsed before the bad one, so a list is either fully parsed
            // or empty.
            musicList.clear();
        }
        return musicList;
    }

    /**
     * 解析单个合唱信息
     *
     * @param json json
     * @return ChorusInfoBean单个合唱信息
     */
    public static ChorusInfoBean parseChorusInfo(final JSONObject json) {
        // For any non-null input the method returns a bean, even if every section is missing.
        if (json == null) {
            return null;
        }
        ChorusInfoBean info = new ChorusInfoBean();
        
        //初始化音乐信息
        MusicData musicData = new MusicData();

        JSONObject musicInfo = json.optJSONObject("music_info");
        if (musicInfo != null) {
            musicData.icon = musicInfo.optString("cover");
            musicData.title = musicInfo.optString("name");
            musicData.duration = musicInfo.optString("duration");
            musicData.id = musicInfo.optString("music_id");
            musicData.useNum = musicInfo.optString("display_use_num");
            JSONObject accompanyInfo = musicInfo.optJSONObject("accompany_info");
            if (accompanyInfo != null) {
                // Accompaniment URLs are stored on the chorus bean, not on its MusicData.
                info.bgKrcUrl = accompanyInfo.optString("krc_url");
                info.accompanyUrl = accompanyInfo.optString("accompany_url");
            }
            JSONObject refrainInfo = musicInfo.optJSONObject("refrain_info");
            if (refrainInfo != null) {
                // optInt truncates, so a start_time of 12.8 becomes 12. parseMusicData reads the
                // same fields with optDouble and keeps 12.8.
                musicData.refrainStartTime = refrainInfo.optInt("start_time");
                musicData.refrainEndTime = refrainInfo.optInt("end_time");
                musicData.mKaraokeStartTime = refrainInfo.optDouble("karaoke_start_time");
                musicData.mKaraokeEndTime = refrainInfo.optDouble("karaoke_end_time");
            }
        }
        info.musicInfo = musicData;

        info.chorusDetailCmd = json.optString("detail_cmd");
        info.chorusShootCmd = json.optString("shoot_cmd");

        JSONObject videoInfo = json.optJSONObject("video_info");
        if (videoInfo != null) {
            info.chorusVideoVid = videoInfo.optString("vid");
            info.poster = videoInfo.optString("poster");

            JSONArray multiClarity = videoInfo.optJSONArray("multiClarity");
            if (multiClarity != null && multiClarity.length() > 0) {
                JSONObject multiClarityObj;
                try {
                    // Only the first clarity entry is used. If it is not an object, the exception
                    // is printed and chorusVideoPath stays unset, while the rest of the bean is
                    // still filled.
                    multiClarityObj = multiClarity.getJSONObject(0);
                    if (multiClarityObj != null) {
                        info.chorusVideoPath = multiClarityObj.optString("videoPlayUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject videoExt = videoInfo.optJSONObject("videoExt");
            if (videoExt != null) {
                // mIshot is true only when karaoke_info is exactly "part". Any other value, or a
                // missing one, gives false.
                info.mIshot = "part".equals(videoExt.optString("karaoke_info"));
            }
        }

        JSONObject authorInfo = json.optJSONObject("author_info");
        if (authorInfo != null) {
            info.chorusSingerIcon = authorInfo.optString("icon");
            info.chorusVideoAuthorName = authorInfo.optString("name");
        }

        return info;
    }

    /**
     * 解析合唱列表
     *
     * @param response JSONObject
     * @return ChorusInfoBean 列表
     */
    public static List<ChorusInfoBean> parseChorusList(final JSONObject response) {
        if (response == null) {
            return null;
        }

        List<ChorusInfoBean> chorusList = new ArrayList<>();

        try {
            JSONArray mixList = response.getJSONArray("list");
            if (mixList != null) {
                if (mixList.length() > 0) {
                    for (int i = 0; i < mixList.length(); i++) {
                        JSONObject json = mixList.getJSONObject(i);
                        ChorusInfoBean info = parseChorusInfo(json);
                        if (info != null) {
                            chorusList.add(info);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug(e.getMessage());
            chorusList.clear();
        }
        return chorusList;
    }


    /**
     * Returns null only for a null input; any object yields a MusicData, even with every field
     * missing.
     */
    public static MusicData parseMusicData(final JSONObject json) {
        if (json == null) {
            return null;
        }

        MusicData info = new MusicData();
        info.useNum = json.optString("display_use_num");
        info.songShootCmd = json.optString("shoot_cmd");
        info.id = json.optString("music_id");
        info.icon = json.optString("cover");
        info.title = json.optString("name");
        info.singer = json.optString("singer");
        info.duration = json.optString("duration");
        info.url = json.optString("file");
        // durationInt is kept as text, like duration.
        info.durationInt = json.optString("duration_int");

        JSONObject refrainInfo = json.optJSONObject("refrain_info");
        if (refrainInfo != null) {
            info.refrainStartTime = refrainInfo.optDouble("start_time");
            info.refrainEndTime = refrainInfo.optDouble("end_time");
            info.mKaraokeStartTime = refrainInfo.optDouble("karaoke_start_time");
            info.mKaraokeEndTime = refrainInfo.optDouble("karaoke_end_time");
        }

        JSONObject accompanyInfo = json.optJSONObject("accompany_info");
        if (accompanyInfo != null) {
            info.bgKrcUrl = accompanyInfo.optString("krc_url");
            // bgRepairSwitch is true only when repair_switch reads as the text "1". A missing
            // field gives "" and therefore false.
            info.bgRepairSwitch = "1".equals(accompanyInfo.optString("repair_switch"));
        }

        return info;
    }

    /**
     * 解析歌手信息
     *
     * @param json JSONObject
     * @return SingerInfoBean
     */
    public static SingerInfoBean parseSingerInfo(final JSONObject json) {
        if (json == null) {
            return null;
        }

        SingerInfoBean info = new SingerInfoBean();
        // Missing singer_info leaves name, id and cover unset, but the bean is still returned.
        JSONObject singerInfo = json.optJSONObject("singer_info");
        if (singerInfo != null) {
            info.name = singerInfo.optString("name");
            info.id = singerInfo.optString("id");
            info.cover = singerInfo.optString("cover");
        }
        // musicDataList stays unset, not empty, when music_list is missing or has no entries.
        JSONArray musicList = json.optJSONArray("music_list");
        if (musicList != null && musicList.length() > 0) {
            List<MusicData> musics = new ArrayList<>();
            for (int i = 0; i < musicList.length(); i++) {
                // optJSONObject returns null for a non-object element, and the parser then returns
                // null, so that entry is skipped rather than failing the singer.
                JSONObject musicJson = musicList.optJSONObject(i);
                MusicData data = parseSingerMusicData(musicJson);
                if (data != null) {
                    musics.add(data);
                }
            }
            info.musicDataList = musics;
        }

        return info;
    }

    /**
     * Reads the same fields as parseMusicData, except that shoot_cmd and repair_switch are not
     * read.
     */
    public static MusicData parseSingerMusicData(final JSONObject json) {
        if (json == null) {
            return null;
        }

        MusicData info = new MusicData();
        info.useNum = json.optString("display_use_num");
        info.id = json.optString("music_id");
        info.icon = json.optString("cover");
        info.title = json.optString("name");
        info.singer = json.optString("singer");
        info.duration = json.optString("duration");
        info.url = json.optString("file");
        info.durationInt = json.optString("duration_int");

        JSONObject refrainInfo = json.optJSONObject("refrain_info");
        if (refrainInfo != null) {
            info.refrainStartTime = refrainInfo.optDouble("start_time");
            info.refrainEndTime = refrainInfo.optDouble("end_time");
            info.mKaraokeStartTime = refrainInfo.optDouble("karaoke_start_time");
            info.mKaraokeEndTime = refrainInfo.optDouble("karaoke_end_time");
        }

        JSONObject accompanyInfo = json.optJSONObject("accompany_info");
        if (accompanyInfo != null) {
            info.bgKrcUrl = accompanyInfo.optString("krc_url");
        }

        return info;
    }

    /**
     * 解析歌手列表
     *
     * @param response JSONObject
     * @return SingerInfoBean列表
     */
    public static List<SingerInfoBean> parseSingerList(final JSONObject response) {
        if (response == null) {
            return null;
        }

        List<SingerInfoBean> singerInfoBeanList = new ArrayList<>();

        try {
            // An absent "list" key throws and yields an empty list, the same as a list with no
            // entries.
            JSONArray mixList = response.getJSONArray("list");
            if (mixList != null && mixList.length() > 0) {
                for (int i = 0; i < mixList.length(); i++) {
                    JSONObject json = mixList.getJSONObject(i);
                    SingerInfoBean info = parseSingerInfo(json);
                    if (info != null) {
                        singerInfoBeanList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug(e.getMessage());
            // One malformed singer entry empties the whole result, and the loaders then treat the
            // page as empty.
            singerInfoBeanList.clear();
        }
        return singerInfoBeanList;
    }
}
