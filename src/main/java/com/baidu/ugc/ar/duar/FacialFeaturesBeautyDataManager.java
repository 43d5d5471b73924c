/*
 * Holds starting beauty levels per BeautyType in a singleton map, and a catalog enum that ties
 * each beauty adjustment to an id, display label, icon resource, default value, BeautyType and a
 * hide flag. createFilterItem turns one enum constant into a DuBeautyEntity by copying those
 * fields. getFilterTypeByName finds a constant from its Java name.
 */
package com.baidu.ugc.ar.duar;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.ar.DrawableRes;

import java.util.HashMap;

/**
 * 美颜数据。
 */
public class FacialFeaturesBeautyDataManager {

    /**
     * Created eagerly when the class initialises, so getInstance never returns null and needs no
     * locking.
     */
    private static FacialFeaturesBeautyDataManager instance = new FacialFeaturesBeautyDataManager();
    /**
     * Most levels start at 0.5, but faceWidth, jawAngleWidth, noseWidth and cheekboneWidth start
     * at 0.0. These can differ from the enum defaults: whiten is 0.5 here but 0.7 in MFilterType.
     */
    private HashMap<BeautyType, Float> beautyLevels = new HashMap<>();


    private FacialFeaturesBeautyDataManager() {

        beautyLevels.put(BeautyType.whiten, 0.5f);
        beautyLevels.put(BeautyType.smooth, 0.5f);
        beautyLevels.put(BeautyType.eye, 0.5f);
        beautyLevels.put(BeautyType.thinFace, 0.5f);

        beautyLevels.put(BeautyType.threeCounts, 0.5f);
        beautyLevels.put(BeautyType.upCount, 0.5f);
        beautyLevels.put(BeautyType.middleCount, 0.5f);
        beautyLevels.put(BeautyType.downCount, 0.5f);
        beautyLevels.put(BeautyType.faceWidth, 0.0f);
        beautyLevels.put(BeautyType.chinHeight, 0.5f);
        beautyLevels.put(BeautyType.jawAngleWidth, 0.0f);
        beautyLevels.put(BeautyType.eyeDistance, 0.5f);

        beautyLevels.put(BeautyType.eyeAngle, 0.5f);
        beautyLevels.put(BeautyType.eyebrowDistance, 0.5f);
        beautyLevels.put(BeautyType.mouthWidth, 0.5f);
        beautyLevels.put(BeautyType.noseWidth, 0.0f);
        beautyLevels.put(BeautyType.noseLength, 0.5f);
        beautyLevels.put(BeautyType.cheekboneWidth, 0.0f);
    }

    public static FacialFeaturesBeautyDataManager getInstance() {
        return instance;
    }

    public static MFilterType getFilterTypeByName(String name) {
        // Matches the constant's Java name, such as "thinFace", not its display label. An unknown
        // name throws IllegalArgumentException and a null name throws NullPointerException.
        return Enum.valueOf(MFilterType.class, name);
    }

    /**
     * The ids are not unique, because every constant from upCount onward uses 0, the same as
     * whiten. hide is true only for the six entries upCount through eyeAngle, and those six reuse
     * the icons of earlier entries.
     */
    public enum MFilterType {
        whiten(0, "美白", DrawableRes.ic_meiyan_meibai, 0.7f, BeautyType.whiten, false),
        smooth(1, "磨皮", DrawableRes.ic_meiyan_mopi, 1.0f, BeautyType.smooth, false),
        eye(2, "大眼", DrawableRes.ic_meiyan_dayan, 0.0f, BeautyType.eye, false),
        thinFace(3, "瘦脸", DrawableRes.ic_meiyan_shoulian, 0.0f, BeautyType.thinFace, false),
        threeCounts(4, "脸长", DrawableRes.ic_meiyan_changlian, 0.5f, BeautyType.threeCounts, false),
        chinHeight(5, "下巴", DrawableRes.ic_meiyan_xiaba, 0.5f, BeautyType.chinHeight, false),

        eyeDistance(9, "眼距", DrawableRes.ic_meiyan_yanjv, 0.5f, BeautyType.eyeDistance, false),
        mouthWidth(10, "嘴形", DrawableRes.ic_meiyan_zuixing, 0.5f, BeautyType.mouthWidth, false),
        eyebrowDistance(11, "眉距", DrawableRes.ic_meiyan_meijv, 0.5f, BeautyType.eyebrowDistance, false),

        upCount(0, "发际线", DrawableRes.ic_meiyan_meibai, 0.5f, BeautyType.upCount, true),
        middleCount(0, "中庭", DrawableRes.ic_meiyan_mopi, 0.5f, BeautyType.middleCount, true),
        downCount(0, "下庭", DrawableRes.ic_meiyan_dayan, 0.5f, BeautyType.downCount, true),

        faceWidth(0, "窄脸", DrawableRes.ic_meiyan_shoulian, 0.0f, BeautyType.faceWidth, true),
        jawAngleWidth(0, "下颌角", DrawableRes.ic_meiyan_changlian, 0.0f, BeautyType.jawAngleWidth, true),
        eyeAngle(0, "眼角", DrawableRes.ic_meiyan_xiaba, 0.5f, BeautyType.eyeAngle, true),

        noseWidth(0, "鼻宽", DrawableRes.ic_meiyan_bikuan, 0.0f, BeautyType.noseWidth, false),
        noseLength(0, "鼻长", DrawableRes.ic_meiyan_bichang, 0.5f, BeautyType.noseLength, false),
        cheekboneWidth(0, "颧骨", DrawableRes.ic_meiyan_quangu, 0.0f, BeautyType.cheekboneWidth, false),

        /**
         * Built with the short constructor, so it has a null label, iconId 0, value 0.0 and hide
         * false.
         */
        globalScaleValue(0, null, BeautyType.globalScaleValue),
        ;

        public int id;
        public String name;
        public float value;
        public int iconId;
        /**
         * Neither constructor assigns this, so it stays null.
         */
        public String icon;
        public BeautyType type;
        public boolean hide;

        MFilterType(int id, String name, int iconId, float value, BeautyType type, boolean hide) {

            this.id = id;
            this.name = name;
            this.iconId = iconId;
            this.value = value;
            this.type = type;
            this.hide = hide;
        }

        /**
         * iconId, value and hide keep their Java defaults of 0, 0.0f and false.
         */
        MFilterType(int id, String name, BeautyType type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    public DuBeautyEntity createFilterItem(MFilterType mFilterType) {

        // A null type gives a null entity instead of an exception.
        if (mFilterType == null) {
            return null;
        }

        // The constant itself is passed as the last argument, so the entity can reach its
        // BeautyType. The icon and hide flag are applied afterwards through setters.
        DuBeautyEntity sItem = new DuBeautyEntity(mFilterType.id, mFilterType.name, null, mFilterType.value, mFilterType);
        sItem.setIconId(mFilterType.iconId);
        sItem.setHide(mFilterType.hide);
        return sItem;
    }
}
