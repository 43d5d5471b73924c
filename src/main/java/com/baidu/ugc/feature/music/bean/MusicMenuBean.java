/*
 * Icon-category row bean of MENU style with span size 1 holding an id, name and cover. parseArray
 * builds the list from the icon_cat_list array through parseBean, and toJSON writes the same three
 * keys that parseBean reads, so a bean can be stored as a string and parsed back.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.holder.MusicStyle;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicMenuBean extends MusicBaseBean implements Serializable {

    private int mID;
    private String mName;
    private String mCover;

    public MusicMenuBean() {
        super();
        this.type = MusicStyle.MENU.value();
    }

    /**
     * data must be non-null. A missing icon_cat_list or any element that is not an object empties
     * the whole list; entries lacking a field are dropped one by one.
     */
    public static ArrayList<MusicMenuBean> parseArray(JSONObject data) {
        ArrayList<MusicMenuBean> musicMenuBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("icon_cat_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MusicMenuBean musicMenuBean = parseBean(jsonArray.getJSONObject(i));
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
     * Uses the strict getters, so a missing id, name or cover makes it return null rather than a
     * half-filled bean.
     */
    public static MusicMenuBean parseBean(JSONObject data) {
        if (data == null) {
            return null;
        }
        MusicMenuBean bean = new MusicMenuBean();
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
     * Returns null for a null bean; otherwise a string with the id, name and cover keys that
     * parseBean expects.
     */
    public static String toJSON(MusicMenuBean musicMenuBean) {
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

    public String getCover() {
        return mCover;
    }

    public String getName() {
        return mName;
    }

    public int getmID() {
        return mID;
    }

    public void setCover(String mCover) {
        this.mCover = mCover;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
