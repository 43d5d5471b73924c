/*
 * Builds the per-gender makeup group lists from the makeuplist.json file in a preset directory.
 * parse(File) reads the file, then the JSON overload reads verCode and, for each of "male" and
 * "female", the position and a "data" array of groups. parseGenderData turns each group object
 * into a DuBeautyGroupEntity through getMakeupCategoryInfo. parseChildList then adds that group's
 * items, with file paths resolved against the directory. A non-empty gender list gets the "none"
 * entry at index 0. FacialMakeupPresetHelper caches the result, and FacialMakeupDataManager copies
 * the lists into its storage models.
 */
package com.baidu.ugc.ar.duar;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.utils.FileUtil;
import com.baidu.ugc.R;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeupNetData {

    private static final String TAG = "MakeupNetData";

    private static final String MAKEUP_CONFIG_FILE = "makeuplist.json";

    /**
     * Read from each gender's "position" and 0 when that key is missing.
     */
    int mMalePosition;

    List<DuBeautyGroupEntity> mListMale;

    int mFemalePosition;

    List<DuBeautyGroupEntity> mListFemale;

    private int mVerCode;;

    public static MakeupNetData parse(File dir) {
        JSONObject json = null;
        try {
            // Any read or JSON error leaves json null, which the overload turns into a null result
            // rather than an exception.
            String content = FileUtil.readFileText(new File(dir, MAKEUP_CONFIG_FILE));
            json = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MakeupNetData.parse(dir.getAbsolutePath(), json);
    }

    private static MakeupNetData parse(String dir, JSONObject json) {
        // An empty object {} also yields null, so callers see no data.
        if (json == null || json.length() == 0) {
            return null;
        }
        MakeupNetData data = new MakeupNetData();
        data.mVerCode = json.optInt("verCode");
        JSONObject malejson = json.optJSONObject("male");
        // A missing gender leaves its list null. A gender present with an empty "data" array gets
        // an empty list and no none entry.
        if (malejson != null) {
            data.mMalePosition = malejson.optInt("position");
            data.mListMale = parseGenderData(dir, malejson.optJSONArray("data"));
            if(data.mListMale != null && data.mListMale.size() > 0) {
                // Prepending shifts every configured group up by one: three groups become indices
                // 1 to 3 behind the none entry at 0.
                data.mListMale.add(0, FacialMakeupPresetHelper.getNoneEntity());
            }
        }
        JSONObject femaleJson = json.optJSONObject("female");

        if (femaleJson != null) {
            data.mFemalePosition = femaleJson.optInt("position");
            data.mListFemale = parseGenderData(dir, femaleJson.optJSONArray("data"));
            if(data.mListFemale != null && data.mListFemale.size() > 0) {
                data.mListFemale.add(0, FacialMakeupPresetHelper.getNoneEntity());
            }
        }
        return data;
    }

    private static List<DuBeautyGroupEntity> parseGenderData(String dir, JSONArray arr) {
        if (arr == null) {
            return null;
        }
        DuBeautyGroupEntity group = null;
        List<DuBeautyGroupEntity> result = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // Each element's "type" selects the group template and its "data" array supplies
                // the items.
                JSONObject obj = (JSONObject) arr.opt(i);
                String type = obj.optString("type");
                JSONArray childArr = obj.optJSONArray("data");
                group = getMakeupCategoryInfo(type);
                group = parseChildList(dir, childArr, group);
                // Groups of an unrecognised type are dropped, since getMakeupCategoryInfo returns
                // null and parseChildList passes that null through.
                if (group != null) {
                    // A group without "position" gets DEFAULT_POSITION (2).
                    group.mLastItemPos = obj.optInt("position", FacialMakeupPresetHelper.DEFAULT_POSITION);
                    result.add(group);
                }

            }
        }
        return result;
    }

    private static DuBeautyGroupEntity getMakeupCategoryInfo(String type) {
        Resources rec = AppContext.get().getResources();
        // Lips get id 100, cheeks 200 and every other listed type 300, all with default strength
        // 0.5. The first three take their names from string resources and the rest use fixed
        // Chinese text. Any other type, including the empty string from a missing key, returns
        // null.
        switch (type) {
            case FacialMakeupPresetHelper.MAKEUP_GROUUP_LIPS:
                return new DuBeautyGroupEntity(100, rec.getString(R.string.beauty_makeup_lips), ResourceUtils.getDrawableId("beauty_makeup_lips"), 0.5f, BeautyType.lips, null);
            case FacialMakeupPresetHelper.MAKEUP_GROUUP_CHEEKS:
                return new DuBeautyGroupEntity(200, rec.getString(R.string.beauty_makeup_cheeks), ResourceUtils.getDrawableId("beauty_makeup_cheeks"), 0.5f, BeautyType.cheeks, null);
            case FacialMakeupPresetHelper.MAKEUP_GROUUP_HIGHLIGHT:
                return new DuBeautyGroupEntity(300, rec.getString(R.string.beauty_makeup_highlight), ResourceUtils.getDrawableId("beauty_makeup_highlight"), 0.5f, BeautyType.highlight, null);
            case FacialMakeupPresetHelper.MAKEUP_GROUUP_EYELINER:
                return new DuBeautyGroupEntity(300, "眼线", ResourceUtils.getDrawableId("beauty_makeup_eyeliner"), 0.5f, BeautyType.eyeliner, null);

            case FacialMakeupPresetHelper.MAKEUP_GROUUP_EYESHADOW:
                return new DuBeautyGroupEntity(300, "眼影", ResourceUtils.getDrawableId("beauty_makeup_eyeshadow"), 0.5f, BeautyType.eyeshadow, null);
            case FacialMakeupPresetHelper.MAKEUP_GROUUP_EYEBALL:
                return new DuBeautyGroupEntity(300, "美瞳", ResourceUtils.getDrawableId("beauty_makeup_eyeball"), 0.5f, BeautyType.eyeball, null);
            case FacialMakeupPresetHelper.MAKEUP_GROUUP_EYELASH:
                return new DuBeautyGroupEntity(300, "睫毛", ResourceUtils.getDrawableId("beauty_makeup_eyeball"), 0.5f, BeautyType.eyelash, null);
            case FacialMakeupPresetHelper.MAKEUP_GROUUP_EYEBROW:
                return new DuBeautyGroupEntity(300, "眉毛", ResourceUtils.getDrawableId("beauty_makeup_eyebrow"), 0.5f, BeautyType.eyebrow, null);
            default:
                return null;
        }
    }

    private static DuBeautyGroupEntity parseChildList(String dir, JSONArray arr, DuBeautyGroupEntity group) {
        // A group with no "data" array is still returned, so it is kept with no items.
        if (arr == null || group == null) {
            return group;
        }
        // Adds a trailing separator once so relative names can be appended: /x/makeup plus
        // icons/a.png gives /x/makeup/icons/a.png.
        if (!TextUtils.isEmpty(dir)) {
            char endChar = dir.charAt(dir.length() - 1);
            if (endChar != File.separatorChar) {
                dir += File.separator;
            }
        }
        for (int i = 0; i < arr.length(); i++) {
            DuBeautyEntity gestureItem = new DuBeautyEntity();
            JSONObject obj = arr.optJSONObject(i);
            gestureItem.setId(obj.optInt("id"));
            String icon = obj.optString("icon");
            // A relative icon file takes precedence. Otherwise the item keeps a resource icon
            // name.
            if (!TextUtils.isEmpty(icon)) {
                gestureItem.setIcon(Uri.parse(dir + icon).toString());
            } else {
                gestureItem.setIconName(obj.optString("iconName"));
            }
            gestureItem.name = obj.optString("name");
            // The materials path is always prefixed with dir, so a missing "path" yields the
            // directory itself.
            gestureItem.setMaterials(dir + obj.optString("path"));
            String typeName = obj.optString("type");
            BeautyType type = null;
            if (!TextUtils.isEmpty(typeName)) {
                try {
                    type = BeautyType.valueOf(typeName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An item without a valid "type" inherits its group's type, so an untyped item in a
            // lips group becomes lips.
            if (type == null) {
                type = group.getType();
            }
            gestureItem.setFilterType(type);
            // optDouble without a fallback returns NaN when "value" is absent, and that NaN is
            // stored as the item's strength.
            gestureItem.setValue((float) obj.optDouble("value"));
            group.addBeautyValue(gestureItem);
        }
        return group;
    }

    public int getVerCode() {
        return mVerCode;
    }
}
