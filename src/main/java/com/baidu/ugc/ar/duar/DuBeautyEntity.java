/*
 * Holds one beauty or makeup parameter: its id, name, icon, current and default float value, a
 * type and a materials string. The type is kept either as an MFilterType or as a BeautyType, and
 * getType resolves the effective BeautyType, preferring MFilterType's type. toJson and parse
 * round-trip an entity through JSON. The static setfaceBeauty and applyBeautyEntityList push
 * entity values into an IDumixRenderer. DuBeautyGroupEntity extends this class, and setfaceBeauty
 * reads the group's lists, so both classes have to change together.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.minivideo.arface.IDumixRenderer;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.bean.Jsonable;
import com.baidu.ugc.utils.ResourceUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuBeautyEntity implements Jsonable {

    private static final String TAG = "DuBeautyEntity";
    /**
     * These key strings are the stored JSON format; renaming any of them stops parse from reading
     * data written earlier.
     */
    public static final String JK_ID = "id";
    public static final String JK_NAME = "name";
    public static final String JK_ICON_NAME = "iconName";
    public static final String JK_ICON_ID = "iconID";
    public static final String JK_ICON = "icon";
    public static final String JK_VALUE = "value";
    public static final String JK_DEF_VALUE = "defValue";
    public static final String JK_TYPE = "type";
    public static final String JK_VISIBLE = "visiable";
    /**
     * 美妆原材料参数
     */
    public static final String JK_MATERIALS = "materials";

    public static final String LJK_TYPE_NAME = "typeName";

    /**
     * toJson writes JV_DISABLE when hide is true and JV_VISIBLE otherwise; parse treats only 0 as
     * hidden, and a missing key reads as 1, which means visible.
     */
    public static final int JV_DISABLE = 0;
    public static final int JV_VISIBLE = 1;

    /**
     * Set only when ResourceUtils finds a drawable for the name, so it can stay null even after
     * setIcon or parse has been given a name.
     */
    public String iconName;
    public int iconId;
    /**
     * May be NaN; in that case applyBeautyEntityList sends the materials string instead of a
     * number, and toJsonFloat writes it as a string.
     */
    public float value;
    private String mTypeName;

    protected void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public float defValue;
    public FacialFeaturesBeautyDataManager.MFilterType type;
    private String materials;
    private BeautyType filterType;
    public boolean hide;
    public String icon;
    public String name;
    public int id;

    /**
     * setIcon may turn a bare resource name into iconId and clear icon; value and defValue both
     * start at defValue.
     */
    public DuBeautyEntity(int id, String name, String icon, float defValue,
                          FacialFeaturesBeautyDataManager.MFilterType type) {
        this.id = id;
        this.name = name;
        setIcon(icon);
        this.value = defValue;
        this.defValue = defValue;
        this.type = type;
    }

    /**
     * defValue is left at 0 and type stays null here, so getType falls back to the given
     * BeautyType.
     */
    public DuBeautyEntity(int id, String name, int iconResId, float defValue,
                          BeautyType type, String params) {
        this.id = id;
        this.name = name;
        this.iconId = iconResId;
        this.value = defValue;
        this.filterType = type;
        this.materials = params;
    }

    public DuBeautyEntity() {
    }

    /**
     * 传递美妆信息给arBridge
     */
    public static void setfaceBeauty(DuBeautyEntity makeup,
                                     List<DuBeautyEntity> beauty, boolean notifyDef, IDumixRenderer arBridge) {
        if (arBridge == null) return;
        if (makeup instanceof DuBeautyGroupEntity) {
            DuBeautyGroupEntity group = (DuBeautyGroupEntity) makeup;
            BeautyType beautyType = group.getFaceKneadType();
            String kneadPath = group.getFaceKneadPath();
            if (beautyType != null && kneadPath != null) {
                arBridge.setBeautyValue(beautyType, kneadPath);
            }
            List<DuBeautyEntity> features = group.getFeaturesList();
            if (features != null) {
                applyBeautyEntityList(features, notifyDef, arBridge);
            }
            List<DuBeautyEntity> hideValues = group.getHideValues();
            applyBeautyEntityList(hideValues, false, arBridge);
        } else if (makeup != null) {
            if (notifyDef) {
                arBridge.setBeautyValue(makeup.getType(), makeup.defValue);
            } else {
                arBridge.setBeautyValue(makeup.getType(), makeup.value);
            }
        }

        if (beauty != null) {
            applyBeautyEntityList(beauty, false, arBridge);
        }
    }

    /**
     * arBridge is not null-checked here, so callers must pass a non-null renderer; setfaceBeauty
     * checks this before calling. Null and empty lists and null elements are skipped.
     */
    public static void applyBeautyEntityList(final List<DuBeautyEntity> entities, boolean notifyDef, IDumixRenderer arBridge) {
        if (entities == null || entities.isEmpty()) return;
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            DuBeautyEntity entity = entities.get(i);
            if (entity != null) {
                if (notifyDef) {
                    arBridge.setBeautyValue(entity.getType(), entity.getDefValue());
                } else {
                    if (Float.isNaN(entity.getValue())) {
                        arBridge.setBeautyValue(entity.getType(), entity.getMaterials());
                    } else {
                        arBridge.setBeautyValue(entity.getType(), entity.getValue());
                    }
                }
            }
        }
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        // A non-empty icon that starts neither with "http" nor with the file separator is treated
        // as a drawable name. For example, "face_a" makes icon null and sets iconName and iconId
        // only if the lookup succeeds, while "/x/face.png" is kept as icon.
        if (!TextUtils.isEmpty(icon) && !icon.startsWith("http") && icon.charAt(0) != File.separatorChar) {
            setIconName(icon);
            this.icon = null;
        }
    }

    public void setIconName(String iconName) {
        if (TextUtils.isEmpty(iconName)) return;
        int id = ResourceUtils.getDrawableId(iconName);
        // A lookup result of 0 or less means no drawable was found, and the existing iconName and
        // iconId are left unchanged.
        if (id > 0) {
            this.iconName = iconName;
            setIconId(id);
        }
    }

    public String getIconName() {
        return iconName;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setDefValue(float defValue) {
        this.defValue = defValue;
    }

    public float getDefValue() {
        return defValue;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean getHide() {
        return this.hide;
    }


    /**
     * MFilterType wins when both are set, so the value from setFilterType is ignored while a type
     * is present.
     */
    public BeautyType getType() {
        if (type != null) {
            return type.type;
        }
        return filterType;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public FacialFeaturesBeautyDataManager.MFilterType getMType() {
        return type;
    }

    public void setType(FacialFeaturesBeautyDataManager.MFilterType values) {
        this.type = values;
    }

    public void setFilterType(BeautyType mValues) {
        this.filterType = mValues;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String params) {
        this.materials = params;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(JK_NAME, getName());
            jo.put(JK_ID, getId());
            FacialFeaturesBeautyDataManager.MFilterType type = getMType();
            String typeName = null;
            if (type != null) {
                typeName = type.name();
            } else if (filterType != null) {
                typeName = filterType.name();
            }
            jo.put(JK_TYPE, typeName);
            jo.put(LJK_TYPE_NAME, mTypeName);
            jo.put(JK_VALUE, toJsonFloat(getValue()));
            jo.put(JK_DEF_VALUE, toJsonFloat(getDefValue()));
            jo.put(JK_ICON, getIcon());
            jo.put(JK_VISIBLE, getHide() ? JV_DISABLE : JV_VISIBLE);
            jo.put(JK_ICON_NAME, getIconName());
            jo.put(JK_ICON_ID, getIconId());
            //美妆生效参数
            jo.put(JK_MATERIALS, getMaterials());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * JSONObject rejects NaN numbers, so NaN is written as the string "NaN", which optDouble
     * parses back to NaN; 0.5f becomes the double 0.5.
     */
    private static Object toJsonFloat(float f) {
        return Float.isNaN(f) ? String.valueOf(f) : (Object) (double) f;
    }

    /**
     * Reads fields in an order that matters. value falls back to the current defValue, and
     * defValue then falls back to the value just read, so {"value":0.3} gives both 0.3. Icon
     * fields apply in turn: iconId, then iconName, then icon, which can override both. Missing
     * strings become "". Returns false when the type is empty or unknown, but every field read
     * before that point stays set and hide is not updated.
     */
    public boolean parse(JSONObject jo) {
        if (jo == null) return false;
        setName(jo.optString(JK_NAME));
        setId(jo.optInt(JK_ID));
        setValue(((float) jo.optDouble(JK_VALUE, getDefValue())));
        setDefValue(((float) jo.optDouble(JK_DEF_VALUE, getValue())));
        String icon = jo.optString(JK_ICON);
        setIconId(jo.optInt(JK_ICON_ID));
        setIconName(jo.optString(JK_ICON_NAME));
        setIcon(icon);
        String typeName = jo.optString(JK_TYPE);
        mTypeName = jo.optString(LJK_TYPE_NAME);
        if (TextUtils.isEmpty(mTypeName)) {
            mTypeName = typeName;
        }
        setMaterials(jo.optString(JK_MATERIALS));
        // mTypeName has already fallen back to the type string, so it is kept even on this failure
        // path.
        if (TextUtils.isEmpty(typeName)) return false;
        FacialFeaturesBeautyDataManager.MFilterType mfilterType = null;
        try {
            mfilterType = FacialFeaturesBeautyDataManager.getFilterTypeByName(typeName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mfilterType != null && mfilterType.type != null) {
            // A resolved MFilterType replaces any icon id read from the JSON with the type's own
            // iconId.
            setIconId(mfilterType.iconId);
            setType(mfilterType);
        } else {
            try {
                setFilterType(BeautyType.valueOf(typeName));
            } catch (Exception e) {
                return false;
            }
        }
        setHide((jo.optInt(JK_VISIBLE, 1) == JV_DISABLE));
        return true;
    }

    @Override
    public boolean parse(String json) {
        // Empty text or malformed JSON returns false instead of throwing.
        if (TextUtils.isEmpty(json)) return false;
        JSONObject jo;
        try {
            jo = new JSONObject(json);
            return parse(jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }
        if (!(o instanceof DuBeautyEntity)) {
            return false;
        }
        DuBeautyEntity entity = (DuBeautyEntity) o;
        // Two entities are equal when their ids match or their effective BeautyType is the same
        // and non-null. For example, ids 3 and 5 that both resolve to smooth compare equal.
        return id == entity.id || (this.getType() != null && this.getType().equals(entity.getType()));
    }

    /**
     * Shallow: the MFilterType and BeautyType references are shared with the source.
     */
    public DuBeautyEntity copy() {
        DuBeautyEntity entity = new DuBeautyEntity();
        entity.defValue = this.defValue;
        entity.id = this.id;
        entity.name = this.name;
        entity.icon = this.icon;
        entity.iconId = this.iconId;
        entity.value = this.value;
        entity.type = this.type;
        entity.filterType = this.filterType;
        entity.hide = this.hide;
        entity.materials = this.materials;
        return entity;
    }

    /**
     * Only whiten and smooth count as face skin; DuBeautyGroupEntity uses this to split its
     * children into skin and feature lists.
     */
    public static boolean isFaceSkin(BeautyType type) {
        return type == BeautyType.whiten || type == BeautyType.smooth;
    }
}
