/*
 * Tab row bean of TAB style with span size 4 holding a public id, name and cover. parseArray
 * builds tabs from the name_cat_list array through parseBean, and toJSON writes the same keys
 * parseBean reads, so a tab survives a round trip through a string.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.holder.MusicStyle;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicTabBean extends MusicBaseBean implements Serializable {

    /**
     * Special negative ids marking the collection and local-music tabs.
     */
    public static final int SPECIAL_ID_COLLECTION = -1;//收藏音乐
    public static final int SPECIAL_ID_LOCAL = -2;//本地音乐

    public int mID;
    public String mName;
    public String mCover;

    public MusicTabBean() {
        super();
        this.type = MusicStyle.TAB.value();
    }

    /**
     * data must be non-null. A missing name_cat_list or a non-object element empties the whole
     * list, while entries missing id, name or cover are skipped.
     */
    public static ArrayList<MusicTabBean> parseArray(JSONObject data) {
        ArrayList<MusicTabBean> musicMenuBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("name_cat_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MusicTabBean musicMenuBean = MusicTabBean.parseBean(jsonArray.getJSONObject(i));
                    if (musicMenuBean != null) {
                        musicMenuBeans.add(musicMenuBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            musicMenuBeans.clear();
        }
        return musicMenuBeans;
    }

    /**
     * Returns null when data is null or when any of id, name and cover is missing or cannot be
     * read with the strict getters.
     */
    public static MusicTabBean parseBean(JSONObject data) {
        if (data == null) {
            return null;
        }
        MusicTabBean bean = new MusicTabBean();
        try {
            bean.mID = data.getInt("id");
            bean.mName = data.getString("name");
            bean.mCover = data.getString("cover");
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * Returns null only for a null bean.
     */
    public static String toJSON(MusicTabBean musicMenuBean) {
        JSONObject object = null;
        if (musicMenuBean != null) {
            object = new JSONObject();
            try {
                object.put("id", musicMenuBean.mID);
                object.put("name", musicMenuBean.mName);
                object.put("cover", musicMenuBean.mCover);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object == null ? null : object.toString();
    }

    @Override
    public int getSpanSize() {
        return 4;
    }
}
