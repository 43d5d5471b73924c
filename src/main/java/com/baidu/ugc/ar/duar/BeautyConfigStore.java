/*
 * Holds the app-wide pair of beauty config stores, one main and one sub, behind one eagerly
 * created instance, and exposes their configs, selections, listeners and saving. Each instance
 * method passes its call straight to the matching store, and both stores receive this instance as
 * their BeautyConfigSource. Static helpers map a face type to its icon and build the built-in
 * "none_face" config, whose items come from the facial-features data manager.
 */
package com.baidu.ugc.ar.duar;

import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.DrawableRes;

public class BeautyConfigStore implements BeautyConfigSource {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same two stores.
     */
    private static BeautyConfigStore instance = new BeautyConfigStore();

    public static BeautyConfigStore getInstance() {
        return instance;
    }

    /**
     * Both stores get this instance as their source; main config reads and writes go to mainStore,
     * sub ones to subStore.
     */
    private MainBeautyStore mainStore = new MainBeautyStore(this);
    private SubBeautyStore subStore = new SubBeautyStore(this);

    /**
     * Listener add and remove calls here reach only the main store; sub listeners go through
     * addSubListener and removeSubListener.
     */
    public void addMainListener(ConfigListener listener) {
        mainStore.addListener(listener);
    }

    public void removeMainListener(ConfigListener listener) {
        mainStore.removeListener(listener);
    }

    @Override
    public DuBeautyGroupEntity getMainConfig() {
        return mainStore.getConfig();
    }

    @Override
    public void setMainConfig(DuBeautyGroupEntity config) {
        mainStore.setConfig(config);
    }

    public DuBeautyGroupEntity getMainSelected() {
        return mainStore.getSelected();
    }

    public void addSubListener(ConfigListener listener) {
        subStore.addListener(listener);
    }

    public void removeSubListener(ConfigListener listener) {
        subStore.removeListener(listener);
    }

    @Override
    public DuBeautyGroupEntity getSubConfig() {
        return subStore.getConfig();
    }

    public DuBeautyGroupEntity getSubSelected() {
        return subStore.getSelected();
    }

    public void setSubConfig(DuBeautyGroupEntity config) {
        subStore.setConfig(config);
    }

    /**
     * Only the main store is reset; the sub store keeps its config.
     */
    public void reset() {
        mainStore.reset();
    }

    public void saveMainConfig(DuBeautyGroupEntity config) {
        if (mainStore == null) {
            return;
        }
        mainStore.save(config);
    }

    public void saveSubConfig(DuBeautyGroupEntity config){
        if (subStore == null){
            return;
        }
        subStore.save(config);
    }

    /**
     * Returns null while the AR context is unavailable, otherwise the beauty folder the AR
     * resource config reports, so callers must handle null.
     */
    public static String getBeautyDir() {
        if (!ArContext.isAvailable()) {
            return null;
        }
        return DuArResConfig.getBeautyDir();
    }

    /**
     * Types 1 to 4 each map to their own icon; any other value, e.g. 0 or 5, falls back to the
     * same icon as type 2.
     */
    public static final int getFaceIcon(int type) {
        switch (type) {
            case 1:
                return DrawableRes.ic_face_defaut;
            case 2:
                return DrawableRes.ic_face_normal;
            case 3:
                return DrawableRes.ic_face_baby;
            case 4:
                return DrawableRes.ic_face_net_hot;
            default:
                return DrawableRes.ic_face_normal;
        }
    }

    /**
     * Only the key "none_face" builds a config; any other key returns null, and a null key throws
     * NullPointerException, as any switch on a null String does. The none config has id 0 and is
     * marked as the none group.
     */
    public static DuBeautyGroupEntity getFaceConfig(String key) {
        DuBeautyGroupEntity beautyConfig = null;
        switch (key) {
            case "none_face":
                beautyConfig = new DuBeautyGroupEntity(0, "无", null, 0f, null);
                beautyConfig.setIconId(DrawableRes.ic_face_none);
                beautyConfig.mGroup = DuBeautyGroupEntity.DEAUTY_GROUP_NONE;
                // Whitening and smoothing are zero here, while the face-shape items that follow
                // take the value their BeautyType holds instead of zero.
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.whiten, 0f));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.smooth, 0f));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.eye, BeautyType.eye.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.thinFace, BeautyType.thinFace.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.cheekboneWidth, BeautyType.cheekboneWidth.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.threeCounts, BeautyType.threeCounts.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.upCount, BeautyType.upCount.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.middleCount, BeautyType.middleCount.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.downCount, BeautyType.downCount.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.faceWidth, BeautyType.faceWidth.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.chinHeight, BeautyType.chinHeight.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.noseWidth, BeautyType.noseWidth.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.noseLength, BeautyType.noseLength.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.jawAngleWidth, BeautyType.jawAngleWidth.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.eyeDistance, BeautyType.eyeDistance.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.eyeAngle, BeautyType.eyeAngle.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.mouthWidth, BeautyType.mouthWidth.value));
                beautyConfig.addBeautyValue(createBeautyData(FacialFeaturesBeautyDataManager.MFilterType.eyebrowDistance, BeautyType.eyebrowDistance.value));
                break;
        }
        return beautyConfig;
    }

    /**
     * Asks the facial-features data manager for a fresh item of the given filter type, then sets
     * its default and current value to the same number so both start equal.
     */
    private static DuBeautyEntity createBeautyData(FacialFeaturesBeautyDataManager.MFilterType mFilterType, Float beautyType) {
        DuBeautyEntity comFilter = FacialFeaturesBeautyDataManager.getInstance().createFilterItem(mFilterType);
        comFilter.setDefValue(beautyType);
        comFilter.setValue(beautyType);
        return comFilter;
    }
}
