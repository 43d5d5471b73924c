/*
 * A mutable record. Only the four-argument constructor fills each alias pair, so an entry built
 * with the empty constructor needs every alias set by hand to keep the pairs equal.
 */
package com.baidu.ugc.editvideo.editvideo.data;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.ugc.editvideo.magicmusic.EffectType;

/**
 * One entry of the effect lists on the edit screen (filter effects and time effects): its icon,
 * its name, the effect type it applies and, once looked up, the engine config of that effect.
 * The lists read the icon as icon/imgRes/imageRes, the name as name/title and the type as
 * type/effectType; each pair holds the same value.
 */
public class EffectData {
    /** Kind of list the entry belongs to: 1 filter effect, 2 time effect. */
    public static final int KIND_FILTER = 1;
    public static final int KIND_TIME = 2;

    public int icon;
    public int imgRes;
    public int imageRes;
    /**
     * Either KIND_FILTER or KIND_TIME; the constructor stores the value without checking it.
     */
    public int kind;
    public String name;
    public String title;
    public EffectType type;
    public EffectType effectType;
    /** Config looked up lazily from the effect type and cached here. */
    public MediaAEffectConfig effectConfig;
    public MediaAEffectConfig mSpecialEffectData;

    /**
     * Leaves every field at its default: numbers 0, references null, kind 0.
     */
    public EffectData() {
    }

    public EffectData(int icon, int kind, String name, EffectType effectType) {
        this.icon = icon;
        this.imgRes = icon;
        this.imageRes = icon;
        this.kind = kind;
        this.name = name;
        this.title = name;
        this.type = effectType;
        this.effectType = effectType;
    }
}
