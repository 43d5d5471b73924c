/*
 * Groups several DuBeautyEntity children into one makeup style. Each child is filed twice: hidden
 * or visible (mHideValues / mBeautyValues), and face-skin or feature (mFaceSkinLnList /
 * mFeaturesLnList). The group also carries a face-knead file path built from a parent and a
 * relative path, selection, gender and group tags, and nested default groups. parse and toJson
 * convert it to and from JSON. beautyData2Map flattens it into a BeautyType→value map, which
 * setBeautyData stores in VideoMuxerData. DuBeautyEntity.setfaceBeauty separately reads the
 * features list, hidden values and knead path.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuBeautyGroupEntity extends DuBeautyEntity {
    private static final String TAG = "DuBeautyGroupEntity";

    /**
     * Used by parse as the fallback array key for "values"; the parent writes a number under the
     * same key, and optJSONArray returns null for that number.
     */
    public static final String JK_VALUE = "value";
    public static final String JK_VALUES = "values";
    public static final String JK_LAST_ITEM_POS = "lastItemPos";
    /**
     * Read only by parse as an object mapping MFilterType names to floats; toJson writes hidden
     * children into the "values" array instead.
     */
    public static final String JK_HIDE_VALUES = "hideValues";
    public static final String JK_FACE_KNEAD_PATH = "beautyJsonPath";
    public static final String JK_FACE_KNEAD_PARENT_PATH = "beautyJsonParentPath";
    /**
     * 该美妆是否需要默认展示上
     */
    public static final String JK_FACE_DATA_SELECT = "select";
    public static final String JK_FACE_DATA_GENDER = "gender";
    public static final String JK_FACE_DATA_GROUP = "group";
    public static final String JK_FACE_DATA_DEFAULT_BEAUTY_GROUP = "default_beauty_groups";
    public static final String DEAUTY_GROUP_NORMAL = "normal";
    public static final String DEAUTY_GROUP_NONE = "none";
    public static final String DEAUTY_GROUP_DEFAULT = "default";

    public static final BeautyType sFaceKneadPathType = BeautyType.beautyJsonPath;

    /**
     * Null until addBeautyValue or parse runs. beautyData2Map copies this list and mHideValues, so
     * both must be non-null before it is called.
     */
    public List<DuBeautyEntity> mBeautyValues;

    @Deprecated
    public List<DuBeautyEntity> mHideValues;

    private String mFaceKneadRelativePath;
    private String mPath;
    private String mFaceFolderName;

    /**
     * addBeautyValue puts the caller's original objects here, while mBeautyValues and mHideValues
     * receive copies, so the two views can hold different instances.
     */
    private List<DuBeautyEntity> mFeaturesLnList = new ArrayList<>();
    private List<DuBeautyEntity> mFaceSkinLnList = new ArrayList<>();

    /**
     * Only stored and round-tripped through JSON by this class.
     */
    public int mLastItemPos = 0;

    /**
     * 美妆标记:是需要默认展示
     * 0 不展示 1 展示
     */
    private int mSelect = 0;

    /**
     * 性别:
     * 0 女 1 男 默认0
     */
    public int mGender = 0;

    /**
     * The value DEAUTY_GROUP_DEFAULT makes setBeautyData use mDefaultBeautyGroups; parse turns an
     * empty value into DEAUTY_GROUP_NORMAL.
     */
    public String mGroup = DEAUTY_GROUP_NORMAL;

    /**
     * 美妆里配置的默认美妆组
     */
    public List<DuBeautyGroupEntity> mDefaultBeautyGroups = null;

    public DuBeautyGroupEntity(int id, String name, String icon,
                               float defValue, FacialFeaturesBeautyDataManager.MFilterType type) {
        super(id, name, icon, defValue, type);
    }

    public DuBeautyGroupEntity(int id, String name, int iconResId, float defValue,
                               BeautyType type, String mLowIntensity) {
        super(id, name, iconResId, defValue, type, mLowIntensity);
    }

    public DuBeautyGroupEntity() {
    }

    public boolean isDefaultSelect(){
        return mSelect == 1;
    }

    public List<DuBeautyGroupEntity> getDefaultBeautyGroups() {
        return mDefaultBeautyGroups;
    }

    public void setDefaultBeautyGroups(List<DuBeautyGroupEntity> values) {
        this.mDefaultBeautyGroups = values;
    }

    /**
     * The copy's default becomes the source's current value, so resetting it returns to the value
     * at add time; a copy with hide set goes to mHideValues. A null argument adds nothing, but
     * both lists are still created.
     */
    public void addBeautyValue(DuBeautyEntity value) {
        if (mBeautyValues == null){
            mBeautyValues = new ArrayList<>();
        }
        if (mHideValues == null)
            mHideValues = new ArrayList<>();
        if (value != null) {
            DuBeautyEntity copyValue = value.copy();
            copyValue.setDefValue(value.getValue());
            copyValue.setValue(value.getValue());
            if (copyValue.getHide()) {
                mHideValues.add(copyValue);
            } else {
                mBeautyValues.add(copyValue);
            }

            if (isFaceSkin(value.getType())) {
                mFaceSkinLnList.add(value);
            } else {
                mFeaturesLnList.add(value);
            }
        }
    }

    public List<DuBeautyEntity> getHideValues() {
        return mHideValues;
    }

    public List<DuBeautyEntity> getBeautyValues() {
        return mBeautyValues;
    }

    public List<DuBeautyEntity> getFeaturesList(){
        return mFeaturesLnList;
    }

    public boolean hasFeatures(){
        return mFeaturesLnList != null && !mFeaturesLnList.isEmpty();
    }

    public boolean hasFaceSkin() {
        return mFaceSkinLnList != null && !mFaceSkinLnList.isEmpty();
    }

    public List<DuBeautyEntity> getFaceSkinList() {
        return mFaceSkinLnList;
    }

    @Override
    public JSONObject toJson() {
        return toJson(true);
    }

    /**
     * Visible and hidden children go into one "values" array, each carrying its own visibility
     * flag, so parse can split them again. Nested default groups are written with false, so their
     * own default groups are not serialized and output stops at one level.
     */
    public JSONObject toJson(boolean includeDefaults) {
        JSONObject jo = super.toJson();
        try {
            jo.put(JK_LAST_ITEM_POS, mLastItemPos);
            JSONArray arr = new JSONArray();
            if (mBeautyValues != null) {
                for (DuBeautyEntity effect : mBeautyValues) {
                    if (effect == null) continue;
                    arr.put(effect.toJson());
                }
            }
            if (mHideValues != null) {
                for (DuBeautyEntity effect : mHideValues) {
                    if (effect == null) continue;
                    arr.put(effect.toJson());
                }
            }
            jo.put(JK_VALUES, arr);
            jo.put(JK_FACE_DATA_SELECT, mSelect);
            jo.put(JK_FACE_DATA_GENDER, mGender);
            jo.put(JK_FACE_DATA_GROUP, mGroup);
            jo.put(JK_FACE_KNEAD_PATH, mFaceKneadRelativePath);
            jo.put(JK_FACE_KNEAD_PARENT_PATH, mPath);
            //默认的美妆组合
            if (includeDefaults && !ListUtils.isEmpty(mDefaultBeautyGroups)) {
                JSONArray sArr = new JSONArray();
                for (DuBeautyGroupEntity effect : mDefaultBeautyGroups) {
                    sArr.put(effect.toJson(false));
                }
                jo.put(JK_FACE_DATA_DEFAULT_BEAUTY_GROUP, sArr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public boolean parse(JSONObject jo) {
        if (jo == null) return false;
        // The parent's result is ignored, so a group with no or unknown type is still read, and
        // this method returns true for any non-null object.
        super.parse(jo);
        mLastItemPos = jo.optInt(JK_LAST_ITEM_POS, 0);
        mBeautyValues = new ArrayList<>();
        mHideValues = new ArrayList<>();
        // These lists are created once and reused, so entries from an earlier parse or
        // addBeautyValue must be dropped before refilling them.
        mFaceSkinLnList.clear();
        mFeaturesLnList.clear();
        JSONArray arr = jo.optJSONArray(JK_VALUES);
        if (arr == null) {
            arr = jo.optJSONArray(JK_VALUE);
        }
        if (arr != null) {
            for (int i = 0, size = arr.length(); i < size; i++) {
                JSONObject joEffect = arr.optJSONObject(i);
                if (joEffect != null) {
                    DuBeautyEntity effect = new DuBeautyEntity();
                    // Children whose type cannot be resolved fail to parse and are left out of
                    // every list.
                    if (effect.parse(joEffect)) {
                        if (effect.getHide()) {
                            mHideValues.add(effect);
                        } else {
                            mBeautyValues.add(effect);
                        }

                        if (isFaceSkin(effect.getType())) {
                            mFaceSkinLnList.add(effect);
                        } else {
                            mFeaturesLnList.add(effect);
                        }
                    }
                }
            }
        }
        JSONObject hideJo = jo.optJSONObject(JK_HIDE_VALUES);
        if (hideJo != null) {
            Iterator<String> keys = hideJo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                float value = (float) hideJo.optDouble(key);
                // An unknown key here is skipped.
                FacialFeaturesBeautyDataManager.MFilterType type;
                try {
                    type = FacialFeaturesBeautyDataManager.MFilterType.valueOf(key);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    continue;
                }
                // For example, a key K with 0.4 yields a hidden child of type K whose value and
                // default are both 0.4; these children enter only mHideValues, not the skin or
                // feature lists.
                DuBeautyEntity hideValue = new DuBeautyEntity();
                hideValue.setDefValue(value);
                hideValue.setValue(value);
                hideValue.setType(type);
                hideValue.setHide(true);
                mHideValues.add(hideValue);
            }
        }

        // If neither the JSON nor the resolved type gave an icon id, the icon is looked up from
        // BeautyConfigStore by group id.
        if (getIconId() == 0) {
            setIconId(BeautyConfigStore.getFaceIcon(getId()));
        }

        // A missing key gives 0, so the group is not selected by default.
        mSelect = jo.optInt(JK_FACE_DATA_SELECT);

        mGender = jo.optInt(JK_FACE_DATA_GENDER);

        mGroup = jo.optString(JK_FACE_DATA_GROUP);

        if (TextUtils.isEmpty(mGroup)){
            mGroup = DEAUTY_GROUP_NORMAL;
        }

        // Missing keys give "", so getFaceKneadPath then yields just the separator.
        mFaceKneadRelativePath = jo.optString(JK_FACE_KNEAD_PATH);

        mPath = jo.optString(JK_FACE_KNEAD_PARENT_PATH);

        //解析默认化数据
        JSONArray values = jo.optJSONArray(JK_FACE_DATA_DEFAULT_BEAUTY_GROUP);
        if (values != null && values.length() > 0) {
            for (int i = 0, len = values.length(); i < len; i++) {
                Object obj = values.opt(i);
                if (obj == null) {
                    continue;
                }
                if (mDefaultBeautyGroups == null) {
                    mDefaultBeautyGroups = new ArrayList<>();
                }
                DuBeautyGroupEntity childBeautyGroup = new DuBeautyGroupEntity();
                childBeautyGroup.parse(values.optJSONObject(i));
                mDefaultBeautyGroups.add(childBeautyGroup);
            }
        }
        return true;
    }
    

    /**
     * Each element is read as a float; a missing or non-numeric element becomes 0.0.
     */
    public static float[] parseFloat(JSONArray arr) {
        float[] values = null;
        try {
            if (arr != null && arr.length() > 0) {
                values = new float[arr.length()];
                for (int i = 0, j = values.length; i < j; i++) {
                    values[i] = (float) arr.optDouble(i, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Keeps only keys that getFilterTypeByName resolves to a type with a non-null BeautyType, in
     * key-iteration order. A value that is missing or non-numeric becomes NaN through optDouble.
     * Returns null for a null or empty object.
     */
    public static List<Pair<FacialFeaturesBeautyDataManager.MFilterType, Float>> parsePair(JSONObject joChild) {
        List<Pair<FacialFeaturesBeautyDataManager.MFilterType, Float>> values = null;
        try {
            if (joChild != null && joChild.length() > 0) {
                if (joChild != null) {
                    values = new ArrayList<>(joChild.length());
                    Iterator<String> keys = joChild.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        FacialFeaturesBeautyDataManager.MFilterType type = null;
                        try {
                            type = FacialFeaturesBeautyDataManager.getFilterTypeByName(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (type != null && type.type != null) {
                            values.add(Pair.create(type, (float) joChild.optDouble(key)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Inverse of parsePair: each pair is keyed by the enum name, null pairs and pairs with a null
     * type are skipped, and a repeated type keeps its last value. Returns null for a null or empty
     * list.
     */
    public static JSONObject toJSONObject(List<Pair<FacialFeaturesBeautyDataManager.MFilterType, Float>> values) {
        if (values != null && values.size() > 0) {
            try {
                JSONObject childJo = new JSONObject();
                for (Pair<FacialFeaturesBeautyDataManager.MFilterType, Float> pair : values) {
                    if (pair == null || pair.first == null) continue;
                    childJo.put(pair.first.name(), pair.second);
                }
                return childJo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DuBeautyGroupEntity that = (DuBeautyGroupEntity) o;
        // Beyond the parent's id or type match, two groups of the same class are equal when their
        // names are equal and non-empty.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(that.name) && name.equals(that.name);
    }

    /**
     * Hidden values are applied after visible ones, so a type present in both ends with the hidden
     * value; the knead path is then stored under beautyJsonPath.
     */
    public Map<BeautyType, Object> beautyData2Map() {
        Map<BeautyType, Object> reustl = new SafeConcurrentHashMap<>();
        List<DuBeautyEntity> valuesBeautys = getBeautyValues();
        List<DuBeautyEntity> hideValues = getHideValues();
        transBeautyEntityList2Map(reustl, new ArrayList<>(valuesBeautys));
        transBeautyEntityList2Map(reustl, new ArrayList<>(hideValues));
        reustl.put(BeautyType.beautyJsonPath, getFaceKneadPath());
        return reustl;
    }

    private static void transBeautyEntityList2Map(Map<BeautyType, Object> reustl, List<DuBeautyEntity> entitys) {
        if (entitys == null) return;
        int entitySize = entitys.size();
        for (int i = 0; i < entitySize; i++) {
            DuBeautyEntity entity = entitys.get(i);
            if (entity != null) {
                // Stores the numeric value only, including NaN, never the materials string.
                reustl.put(entity.getType(), entity.getValue());
            }
        }
    }

    /**
     * 组装当前美妆组的效果参数数据
     * @return json数据
     */
    public String formatReportData() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject values = new JSONObject();
            if (mBeautyValues != null) {
                for (DuBeautyEntity effect : mBeautyValues) {
                    if (effect == null) continue;
                    values.put(effect.name, effect.value);
                }
            }
            if (mHideValues != null) {
                for (DuBeautyEntity effect : mHideValues) {
                    if (effect == null) continue;
                    values.put(effect.name, effect.value);
                }
            }
            jsonObject.put(getId() + "", values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * @return 是否为“无”美妆组
     */
    public boolean isNone() {
        // Compares the name to a fixed literal that marks the empty choice; setBeautyData skips
        // such groups.
        return !TextUtils.isEmpty(name) && name.equals("\u65e0");
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Joins the parent and relative paths with the separator; for example, "/a/b" and "face.json"
     * give "/a/b/face.json".
     */
    public String getFaceKneadPath() {
        return mPath + File.separator + mFaceKneadRelativePath;
    }

    public BeautyType getFaceKneadType() {
        return sFaceKneadPathType;
    }

    /**
     * data must be non-null whenever filter is a real group. For a "default" group, each child's
     * map is stored by gender: 0 goes to the general map and any other value to the male map. A
     * later child of the same gender replaces an earlier one. Any other group stores its own map
     * as the general map only.
     */
    public static void setBeautyData(VideoMuxerData data,DuBeautyGroupEntity filter){
        if (filter == null || filter.isNone()) {
            return;
        }
        //对美妆的特殊处理
        if (TextUtils.equals(filter.mGroup,DuBeautyGroupEntity.DEAUTY_GROUP_DEFAULT) && !ListUtils.isEmpty(filter.getDefaultBeautyGroups())){
            // 以最后一个默认选中的组的性别为准
            boolean male = false;
            for (DuBeautyGroupEntity defaultBeautyGroup : filter.getDefaultBeautyGroups()) {
                if (defaultBeautyGroup == null) {
                    continue;
                }
                if (defaultBeautyGroup.mGender == 0){
                    data.setAREditBeautyMap(defaultBeautyGroup.beautyData2Map());
                    if (defaultBeautyGroup.isDefaultSelect()){
                        male = false;
                    }
                }else {
                    data.setAREditBeautyMapForMale(defaultBeautyGroup.beautyData2Map());
                    if (defaultBeautyGroup.isDefaultSelect()){
                        male = true;
                    }
                }
            }
            data.setDefaultMale(male);
            // Marks that the maps came from the default groups rather than from the user-chosen
            // group itself.
            data.setDefaultBeauty(true);
        }else {
            data.setAREditBeautyMap(filter.beautyData2Map());
        }
    }
}
