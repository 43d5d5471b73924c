/*
 * Turns the data objects of the K-song list responses into beans. Each list parser reads the
 * "list" array (or a given key), hands each element to a per-item parser and skips null results.
 * If the array is missing or an element is not an object, the JSONException is caught and an empty
 * list is returned. Item parsers read fields with opt methods, so absent fields become empty
 * strings, NaN or 0 rather than errors. Accompaniment, singer and chorus items share the MusicData
 * shape but read slightly different fields.
 */
package com.baidu.ugc.ui.net;

import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSongRequestBeanUtils {

    /**
     * Reads the default "list" key.
     */
    public static List<MusicData> parseAccompanyRecList(JSONObject jsonObject) {
        return parseAccompanyRecList(jsonObject, "list");
    }

    /**
     * Returns null for a null input; otherwise returns a list, possibly empty.
     */
    public static List<MusicData> parseAccompanyRecList(JSONObject jsonObject, String listKey) {
        if (jsonObject == null) {
            return null;
        }
        List<MusicData> musicDatas = new ArrayList<>();
        try {
            // getJSONArray throws when the key is absent or is not an array, which lands in the
            // catch and yields an empty list.
            JSONArray listJsonOjbArray = jsonObject.getJSONArray(listKey);
            if (listJsonOjbArray != null) {
                if (listJsonOjbArray.length() > 0) {
                    for (int i = 0; i < listJsonOjbArray.length(); i++) {
                        MusicData musicdata = parseRecommendMusicBean(listJsonOjbArray.getJSONObject(i));
                        if (musicdata != null) {
                            musicDatas.add(musicdata);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Any bad element also discards the items already parsed, so the caller gets all of
            // the list or none of it.
            musicDatas.clear();
        }

        return musicDatas;
    }

    /**
     * Maps one accompaniment item; only a null input gives null. Absent string fields come back as
     * empty strings.
     */
    public static MusicData parseRecommendMusicBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MusicData musicData = new MusicData();
        musicData.useNum = jsonObject.optString("display_use_num");//使用量
        musicData.songShootCmd = jsonObject.optString("shoot_cmd");
        musicData.id = jsonObject.optString("music_id");
        musicData.icon = jsonObject.optString("cover");
        musicData.title = jsonObject.optString("name");
        musicData.singer = jsonObject.optString("singer");
        musicData.duration = jsonObject.optString("duration");
        musicData.url = jsonObject.optString("file");
        musicData.durationInt = jsonObject.optString("duration_int");

        JSONObject refrainJsonObj = jsonObject.optJSONObject("refrain_info");
        if (refrainJsonObj != null) {
            // optDouble yields NaN for an absent time, so a missing refrain time is stored as NaN.
            musicData.refrainStartTime = refrainJsonObj.optDouble("start_time");
            musicData.refrainEndTime = refrainJsonObj.optDouble("end_time");
            musicData.mKaraokeStartTime = refrainJsonObj.optDouble("karaoke_start_time");
            musicData.mKaraokeEndTime = refrainJsonObj.optDouble("karaoke_end_time");
        }

        JSONObject accompanyInfo = jsonObject.optJSONObject("accompany_info");
        if (accompanyInfo != null) {
            musicData.bgKrcUrl = accompanyInfo.optString("krc_url");
            // The switch is on only when repair_switch reads as the string "1". A numeric 1 also
            // reads as "1" through optString, while "true" counts as off.
            musicData.bgRepairSwitch = "1".equals(accompanyInfo.optString("repair_switch"));
        }
        return musicData;
    }

    /**
     * Same all-or-nothing array handling as the accompaniment list, but each element is a singer
     * entry with its songs.
     */
    public static List<SingerInfoBean> parseSingerRecList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        List<SingerInfoBean> singerInfoBeanList = new ArrayList<>();
        try {
            JSONArray listJsonOjbArray = jsonObject.getJSONArray("list");
            if (listJsonOjbArray != null) {
                if (listJsonOjbArray.length() > 0) {
                    for (int i = 0; i < listJsonOjbArray.length(); i++) {
                        SingerInfoBean singerInfoBean = parseSingerInfoBean(listJsonOjbArray.getJSONObject(i));
                        if (singerInfoBean != null) {
                            singerInfoBeanList.add(singerInfoBean);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            singerInfoBeanList.clear();
        }
        return singerInfoBeanList;
    }

    /**
     * Builds a singer from "singer_info" and its "music_list". If that array is absent or empty,
     * music_list keeps the bean's default.
     */
    public static SingerInfoBean parseSingerInfoBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SingerInfoBean singerInfoBean = new SingerInfoBean();
        JSONObject infoJsonObj = jsonObject.optJSONObject("singer_info");
        if (infoJsonObj != null) {
            singerInfoBean.name = infoJsonObj.optString("name");
            singerInfoBean.id = infoJsonObj.optString("id");
            singerInfoBean.cover = infoJsonObj.optString("cover");
        }

        JSONArray musciArray = jsonObject.optJSONArray("music_list");
        if (musciArray != null && musciArray.length() > 0) {
            List<MusicData> musicDatas = new ArrayList<>();
            for (int i = 0; i < musciArray.length(); i++) {
                // optJSONObject returns null for a non-object element, which is skipped rather
                // than failing the whole singer.
                MusicData musicData = parseSingerMusicBean(musciArray.optJSONObject(i));
                if (musicData != null) {
                    musicDatas.add(musicData);
                }
            }
            singerInfoBean.music_list = musicDatas;
        }

        return singerInfoBean;
    }

    /**
     * Same as parseRecommendMusicBean except that the shoot command and the repair switch are not
     * read.
     */
    public static MusicData parseSingerMusicBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MusicData musicData = new MusicData();
        musicData.useNum = jsonObject.optString("display_use_num");//使用量
        musicData.id = jsonObject.optString("music_id");
        musicData.icon = jsonObject.optString("cover");
        musicData.title = jsonObject.optString("name");
        musicData.singer = jsonObject.optString("singer");
        musicData.duration = jsonObject.optString("duration");
        musicData.url = jsonObject.optString("file");
        musicData.durationInt = jsonObject.optString("duration_int");

        JSONObject refrainJsonObj = jsonObject.optJSONObject("refrain_info");
        if (refrainJsonObj != null) {
            musicData.refrainStartTime = refrainJsonObj.optDouble("start_time");
            musicData.refrainEndTime = refrainJsonObj.optDouble("end_time");
            musicData.mKaraokeStartTime = refrainJsonObj.optDouble("karaoke_start_time");
            musicData.mKaraokeEndTime = refrainJsonObj.optDouble("karaoke_end_time");
        }

        JSONObject accompanyInfo = jsonObject.optJSONObject("accompany_info");
        if (accompanyInfo != null) {
            musicData.bgKrcUrl = accompanyInfo.optString("krc_url");
        }
        return musicData;
    }

    /**
     * All-or-nothing list parsing as above, producing chorus entries.
     */
    public static List<ChorusInfoBean> parseChorusRecList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        List<ChorusInfoBean> chorusInfoBeans = new ArrayList<>();
        try {
            JSONArray listJsonOjbArray = jsonObject.getJSONArray("list");
            if (listJsonOjbArray != null) {
                if (listJsonOjbArray.length() > 0) {
                    for (int i = 0; i < listJsonOjbArray.length(); i++) {
                        ChorusInfoBean musicData = parseChorusBean(listJsonOjbArray.getJSONObject(i));
                        if (musicData != null) {
                            chorusInfoBeans.add(musicData);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            chorusInfoBeans.clear();
        }
        return chorusInfoBeans;
    }

    /**
     * Combines song data from "music_info", commands from the top level, the playable video from
     * "video_info" and the author from "author_info". Each nested object is optional; when one is
     * absent, its fields keep the bean defaults.
     */
    public static ChorusInfoBean parseChorusBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ChorusInfoBean chorusInfoBean = new ChorusInfoBean();

        MusicData musicData = new MusicData();
        JSONObject musicObj = jsonObject.optJSONObject("music_info");
        if (musicObj != null) {
            musicData.icon = musicObj.optString("cover");
            musicData.title = musicObj.optString("name");
            musicData.duration = musicObj.optString("duration");
            musicData.id = musicObj.optString("music_id");
            musicData.useNum = musicObj.optString("display_use_num");//使用量

            JSONObject accompanyInfo = musicObj.optJSONObject("accompany_info");
            if (accompanyInfo != null) {
                // The lyric and accompaniment URLs go on the chorus bean itself, not on its
                // MusicData.
                chorusInfoBean.bgKrcUrl = accompanyInfo.optString("krc_url");
                chorusInfoBean.accompanyUrl = accompanyInfo.optString("accompany_url");
            }
            JSONObject refrainJsonObj = musicObj.optJSONObject("refrain_info");
            if (refrainJsonObj != null) {
                // Refrain start and end are read with optInt here, so an absent value becomes 0
                // and a fractional one is truncated: 12.8 gives 12.
                musicData.refrainStartTime = refrainJsonObj.optInt("start_time");
                musicData.refrainEndTime = refrainJsonObj.optInt("end_time");
                musicData.mKaraokeStartTime = refrainJsonObj.optDouble("karaoke_start_time");
                musicData.mKaraokeEndTime = refrainJsonObj.optDouble("karaoke_end_time");
            }
        }
        // Set even when music_info is absent, so musicInfo is never null on a returned bean.
        chorusInfoBean.musicInfo = musicData;

        chorusInfoBean.chorusDetailCmd = jsonObject.optString("detail_cmd");
        chorusInfoBean.chorusShootCmd = jsonObject.optString("shoot_cmd");

        JSONObject videoInfo = jsonObject.optJSONObject("video_info");
        if(videoInfo != null){
            chorusInfoBean.chorusVideoVid = videoInfo.optString("vid");
            chorusInfoBean.poster = videoInfo.optString("poster");
            // Only the first clarity entry supplies the play URL. A non-object first entry is
            // logged and the path stays unset.
            JSONArray multiClarity = videoInfo.optJSONArray("multiClarity");
            if(multiClarity != null && multiClarity.length() > 0) {
                try {
                    JSONObject temp = multiClarity.getJSONObject(0);
                    if(temp != null) {
                        chorusInfoBean.chorusVideoPath = temp.optString("videoPlayUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject videoExt = videoInfo.optJSONObject("videoExt");
            if(videoExt != null) {
                // Marked hot only when karaoke_info is exactly "part".
                chorusInfoBean.mIshot = "part".equals(videoExt.optString("karaoke_info"));
            }
        }

        JSONObject authorJsonObj = jsonObject.optJSONObject("author_info");
        if (authorJsonObj != null) {
            chorusInfoBean.chorusSingerIcon = authorJsonObj.optString("icon");
            chorusInfoBean.chorusVideoAuthorName = authorJsonObj.optString("name");
        }

        return chorusInfoBean;
    }
}
