/*
 * Reads the makeup catalogue file from a resource folder and turns it into male and female lists
 * of makeup groups, each holding its items with material and icon paths joined to that folder.
 * load reads the file, parse builds each gender's list through parseCategories, createMakeupConfig
 * turns a category type into its group, and fillConfigs adds the category's items to it.
 */
package com.baidu.ugc.ar.duar;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.utils.FileUtils;
import com.baidu.ugc.ar.StringIds;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeupList {

    /**
     * Null when the gender is missing from the file or has no data array; empty when all of its
     * categories are of unknown types.
     */
    List<DuBeautyGroupEntity> maleList;
    List<DuBeautyGroupEntity> femaleList;
    private int verCode;

    /**
     * Any read or JSON failure is printed and leaves object null, so the result is null, as it is
     * for an empty object.
     */
    public static MakeupList load(File dir) {
        JSONObject object = null;
        try {
            File path = new File(dir, "makeuplist.json");
            String fileStr = FileUtils.readText(path);
            object = new JSONObject(fileStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parse(dir.getAbsolutePath(), object);
    }

    private static MakeupList parse(String dir, JSONObject object) {
        if (object == null || (object.length() == 0)) {
            return null;
        }
        MakeupList ml = new MakeupList();
        // A missing verCode reads as 0.
        ml.verCode = object.optInt("verCode");

        JSONObject male = object.optJSONObject("male");
        if (male != null) {
            int position = male.optInt("position");
            ml.maleList = parseCategories(dir, male.optJSONArray("data"));
            if (ml.maleList != null && ml.maleList.size() > 0) {
                // Prepending shifts every category up by one, e.g. three parsed categories become
                // four with none first; an empty list gets no none entry.
                ml.maleList.add(0, MakeupManager.createNoneMakeup());
            }
        }

        JSONObject female = object.optJSONObject("female");
        if (female != null) {
            int position = female.optInt("position");
            ml.femaleList = parseCategories(dir, female.optJSONArray("data"));
            if (ml.femaleList != null && ml.femaleList.size() > 0) {
                ml.femaleList.add(0, MakeupManager.createNoneMakeup());
            }
        }

        return ml;
    }

    /**
     * Each known type gets a fixed id, display name, drawable, a default strength of 0.5 and its
     * BeautyType; any other type string returns null.
     */
    private static DuBeautyGroupEntity createMakeupConfig(String type) {
        DuBeautyGroupEntity aBeautyConfig = null;
        Resources resources = AppContext.get().getResources();
        switch(type){
            case "eyeball": //美瞳
                aBeautyConfig = new DuBeautyGroupEntity(800, "美瞳", DrawableUtils.getDrawableId("beauty_makeup_eyeball"), 0.5f, BeautyType.eyeball, null);
                break;
            case "eyelash": //睫毛
                aBeautyConfig = new DuBeautyGroupEntity(900, "睫毛", DrawableUtils.getDrawableId("beauty_makeup_eyelash"), 0.5f, BeautyType.eyelash, null);
                break;
            case "eyebrow": //眉毛
                aBeautyConfig = new DuBeautyGroupEntity(700, "眉毛", DrawableUtils.getDrawableId("beauty_makeup_eyebrow"), 0.5f, BeautyType.eyebrow, null);
                break;
            case "eyeshadow": //眼影
                aBeautyConfig = new DuBeautyGroupEntity(500, "眼影", DrawableUtils.getDrawableId("beauty_makeup_eyeshadow"), 0.5f, BeautyType.eyeshadow, null);
                break;
            case "eyeliner": //眼线
                aBeautyConfig = new DuBeautyGroupEntity(400, "眼线", DrawableUtils.getDrawableId("beauty_makeup_eyeliner"), 0.5f, BeautyType.eyeliner, null);
                break;
            case "lips": //口红
                aBeautyConfig = new DuBeautyGroupEntity(100, resources.getString(StringIds.beauty_makeup_lips), DrawableUtils.getDrawableId("beauty_makeup_lips"), 0.5f, BeautyType.lips, null);
                break;
            case "cheeks": //腮红
                aBeautyConfig = new DuBeautyGroupEntity(200, resources.getString(StringIds.beauty_makeup_cheeks), DrawableUtils.getDrawableId("beauty_makeup_cheeks"), 0.5f, BeautyType.cheeks, null);
                break;
            case "highlight": //高光
                aBeautyConfig = new DuBeautyGroupEntity(400, resources.getString(StringIds.beauty_makeup_highlight), DrawableUtils.getDrawableId("beauty_makeup_highlight"), 0.5f, BeautyType.highlight, null);
                break;
            default: break;
        }
        return aBeautyConfig;
    }

    /**
     * A null array returns null; otherwise each category is built and filled, and unknown types
     * are dropped, fillConfigs having skipped them. Each kept group stores its position, 2 when
     * absent, in mLastItemPos.
     */
    private static List<DuBeautyGroupEntity> parseCategories(String dir, JSONArray array) {
        if (array == null) return null;

        List<DuBeautyGroupEntity> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = (JSONObject) array.opt(i);
                String type = child.optString("type");
                JSONArray items = child.optJSONArray("data");
                DuBeautyGroupEntity makeupType = createMakeupConfig(type);
                fillConfigs(dir, items, makeupType);
                if (makeupType != null) {
                    int position = child.optInt("position", 2);
                    makeupType.mLastItemPos = position;
                    list.add(makeupType);
                }
            }
        }
        return list;
    }

    private static DuBeautyGroupEntity fillConfigs(String dir, JSONArray array, DuBeautyGroupEntity makeupType) {
        if (array == null) return makeupType;
        if (makeupType == null) return makeupType;

        // Appends one separator if missing so paths join cleanly, e.g. "/x/makeup" and "a.png"
        // give "/x/makeup/a.png"; an empty dir is left as is.
        if (!TextUtils.isEmpty(dir)){
            if (dir.charAt(dir.length() - 1) != File.separatorChar){
                dir = dir + File.separator;
            }
        }
        for (int i = 0; i < array.length(); i++) {

            DuBeautyEntity data = new DuBeautyEntity();

            JSONObject object = array.optJSONObject(i);

            data.setId(object.optInt("id"));
            String icon = object.optString("icon");

            // A file icon is resolved against the folder; without one the item keeps a named icon
            // instead.
            if (!TextUtils.isEmpty(icon)) {
                data.setIcon(Uri.parse(dir + icon).toString());
            } else {
                data.setIconName(object.optString("iconName"));
            }

            data.name = object.optString("name");

            // A missing path reads as an empty string, so the materials path becomes the folder
            // itself.
            data.setMaterials(dir + object.optString("path"));
            String type = object.optString("type");
            BeautyType resourceType = null;
            // An unknown type name makes valueOf throw, which is caught; then, as when the type is
            // absent, the item takes its group's BeautyType.
            if(!TextUtils.isEmpty(type)){
                try{
                    resourceType = BeautyType.valueOf(type);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
            if(resourceType == null) {
                resourceType = makeupType.getType();
            }
            data.setFilterType(resourceType);

            // A missing or non-numeric value gives NaN from optDouble, which stays NaN as a float.
            double value = object.optDouble("value");
            data.setValue((float) value);

            makeupType.addBeautyValue(data);
        }
        return makeupType;
    }

    public int getVerCode() {
        return verCode;
    }
}
