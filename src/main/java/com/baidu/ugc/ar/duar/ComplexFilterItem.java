/*
 * Adds beauty data to a filter, read from a JSON file in the filter's unpacked folder. Both entry
 * points call parseComplexFilter: parse for a filter that is already unpacked, and onResLoaded
 * after a download. That method rebuilds the face-skin list, the face-shape list, the makeup map
 * and the enable status from scratch. The getters hand out the live collections, so each re-read
 * changes what callers already hold.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.SafeConcurrentHashMap;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter that may be a complex one (complex == 1): besides its look it carries beauty levels, a
 * face shape and makeups, kept in its unpacked folder as a beauty group (CONFIG_NAME, the format of
 * DuBeautyGroupEntity) with the stages it leaves on ("enable"). DuEffectComplexStack applies them
 * while the filter is chosen.
 */
public class ComplexFilterItem extends FilterItem {

    public static final String CONFIG_NAME = "complex_config.json";

    private final SafeConcurrentHashMap<BeautyType, DuBeautyEntity> makeups = new SafeConcurrentHashMap<>();
    private final List<DuBeautyEntity> faceSkinValues = new ArrayList<>();
    private final List<DuBeautyEntity> featuresValues = new ArrayList<>();
    private BeautyEnableStatus beautyEnableStatus;

    /** A filter already unpacked reads its config right away. */
    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (isResLoaded()) {
            parseComplexFilter();
        }
    }

    /** Once the downloaded filter is unpacked, its config is read. */
    @Override
    public boolean onResLoaded(String dataRootDir) {
        boolean loaded = super.onResLoaded(dataRootDir);
        if (loaded) {
            parseComplexFilter();
        }
        return loaded;
    }

    /**
     * Reads the config from the filter's folder. A plain filter keeps no beauty data and returns
     * true (there is nothing to read, as FilterItem says); a complex one whose folder holds no
     * readable config returns false.
     */
    @Override
    public boolean parseComplexFilter() {
        // Everything is reset first, so a plain filter or a failed read keeps nothing from an
        // earlier read.
        makeups.clear();
        faceSkinValues.clear();
        featuresValues.clear();
        beautyEnableStatus = null;
        // rootFilePath takes precedence over getFilePath whenever it is non-empty.
        String dir = !TextUtils.isEmpty(rootFilePath) ? rootFilePath : getFilePath();
        if (!isComplexFilter()) {
            return true;
        }
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        String text = FileUtils.readText(new File(dir, CONFIG_NAME));
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            JSONObject jo = new JSONObject(text);
            DuBeautyGroupEntity group = new DuBeautyGroupEntity();
            group.parse(jo);
            // The group's face-skin list is taken as it is; its features list is split below.
            faceSkinValues.addAll(group.getFaceSkinList());
            for (DuBeautyEntity entity : group.getFeaturesList()) {
                // face-shape items are the MFilterType ones; the others are makeups
                if (entity.getMType() != null) {
                    featuresValues.add(entity);
                } else if (entity.getType() != null) {
                    // Makeups are keyed by type, so of two with the same type the later one stays;
                    // an entity with neither MType nor type is dropped.
                    makeups.put(entity.getType(), entity);
                }
            }
            // Without an enable object the status stays null. Inside it, each missing key defaults
            // to true, so {"filter": false} leaves makeup, faceSkin and features on and only the
            // filter lut off.
            JSONObject enable = jo.optJSONObject("enable");
            if (enable != null) {
                beautyEnableStatus = new BeautyEnableStatus();
                beautyEnableStatus.setMakeupEnable(enable.optBoolean("makeup", true));
                beautyEnableStatus.setFilterLutEnable(enable.optBoolean("filter", true));
                beautyEnableStatus.setFaceSkinEnable(enable.optBoolean("faceSkin", true));
                beautyEnableStatus.setFeaturesEnable(enable.optBoolean("features", true));
            }
            return true;
        } catch (Exception e) {
            // A malformed file ends in false, the same as a missing file.
            e.printStackTrace();
            return false;
        }
    }

    public SafeConcurrentHashMap<BeautyType, DuBeautyEntity> getMakeups() {
        return makeups;
    }

    public List<DuBeautyEntity> getFaceSkinValues() {
        return faceSkinValues;
    }

    public List<DuBeautyEntity> getfeaturesBeautyValues() {
        return featuresValues;
    }

    /** The stages the filter leaves on; null when it says nothing of them. */
    public BeautyEnableStatus getBeautyEnableStatus() {
        return beautyEnableStatus;
    }
}
