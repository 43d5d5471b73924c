/*
 * Turns the effects in a VideoEffectData into strings for reporting: display names, numeric ids
 * and a reverse flag, each serialized with Gson as a JSON array. Fixed effects map to hard-coded
 * names and ids, while the rest are looked up in effectInfo, which is filled once from string
 * resources when the class loads. The JSON builders return an empty string when there is no
 * effect, nothing applicable, or any exception, including the one thrown when a type has no entry
 * in effectInfo.
 */
package com.baidu.ugc.l0.e.effectjson;

import android.text.TextUtils;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.drawable.StringIds;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.SafeParseUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class EffectJson {

    /**
     * Maps an EffectType to {localized name, id as a string}; getEffectName reads index 0 and
     * getEffectId parses index 1.
     */
    private static HashMap<EffectType, String[]> effectInfo = new HashMap<>();

    static {

        // Runs in the static initializer, so AppContextUtil must already hold a context when
        // EffectJson is first used.
        effectInfo.put(EffectType.D_FAKE, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.fake_effect), "8"});
        effectInfo.put(EffectType.D_SKIN_NEEDLING, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.skin_needling_effect), "9"});
        effectInfo.put(EffectType.LR_MIRROR, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.lr_mirror_effect), "10"});
        effectInfo.put(EffectType.TB_MIRROR, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.tb_mirror_effect), "11"});
        effectInfo.put(EffectType.LR_TB_MIRROR, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.lr_tb_mirror_effect), "12"});
        effectInfo.put(EffectType.WAGGLE, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.waggle_effect), "13"});
        effectInfo.put(EffectType.DIZZINESS, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.dizziness_effect), "14"});
        effectInfo.put(EffectType.HALLUCINATION, new String[]{AppContextUtil.getContext().getResources().getString(StringIds.hallucination_effect), "15"});

    }

    public static String getEffectName(EffectType mType) {
        String effectName = "";
        switch (mType) {
            case SOUL_OUT:
                effectName = "灵魂出窍";
                break;
            case WHITE_BLACK:
                effectName = "黑白";
                break;
            case SCALE_BIG:
                effectName = "放大";
                break;
            case SIX_FRAME:
                effectName = "六宫格";
                break;
            case FOUR_FRAME:
                effectName = "四宫格";
                break;
            case THREE_FRAME:
                effectName = "三宫格";
                break;
            case NINE_FRAME:
                effectName = "九宫格";
                break;
            case TIME_REVERSE:
                effectName = "倒放";
                break;
            case TRANSITION_BOTH_SCREEN:
                effectName = "同框出镜";
                break;
            case TRANSITION_TWO:
                effectName = "对方出镜";
                break;
            case TRANSITION_ONE:
                effectName = "我出镜";
                break;
            case TRANSITION_BIG_SMALL_SCREEN:
                effectName = AppContext.get().getString(StringIds.transition_big_small_screen);
                break;
            case NO:
                effectName = "无";
                break;
            default:
                // Any type not named above falls back to effectInfo; a type missing there yields
                // null and the [0] access throws.
                effectName = effectInfo.get(mType)[0];
                break;
        }
        // Normalizes a null name from the resource lookup to an empty string.
        if (TextUtils.isEmpty(effectName)) {
            return "";
        }
        return effectName;
    }

    //通过effect生成效果json
    public static String getEffectNamesJson(VideoEffectData data) {
        try {
            if (!VideoEffectData.hasEffect(data)) {
                return "";
            }
            List<String> list = new ArrayList<>();
            if (VideoEffectData.hasMagicEffect(data)) {
                for (BaseEffect mEffect : data.getMagicEffectList()) {
                    list.add(getEffectName(mEffect.effectType));
                }
                // The HashSet drops repeats but also loses list order; e.g. [WHITE_BLACK,
                // WHITE_BLACK, NINE_FRAME] becomes the two names 黑白 and 九宫格 in set order.
                HashSet<String> h = new HashSet<>(list);
                list.clear();
                list.addAll(h);
            }
            // The time effect is appended after deduplication, so when present it always lands
            // last.
            if (VideoEffectData.hasReverseTimeEffect(data)) {
                list.add(getEffectName(data.getTimeEffect().effectType));
            }
            LogUtils.logDebug("effect_json: " + new Gson().toJson(list));
            return new Gson().toJson(list);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only TIME_REVERSE gives 1; every other type gives 0.
     */
    public static int getReverseFlag(EffectType mType) {
        int flag = 0;
        switch (mType) {
            case TIME_REVERSE:
                flag = 1;
                break;
        }
        return flag;
    }

    //通过时间特效生成倒放标记json
    public static String getReverseIdJson(VideoEffectData data) {
        try {
            if (!VideoEffectData.hasEffect(data)) {
                return "";
            }
            List<Integer> list = new ArrayList<>();
            // Only a reverse time effect produces output, e.g. a TIME_REVERSE time effect gives
            // "[1]"; any other data falls through to an empty string.
            if (VideoEffectData.hasReverseTimeEffect(data)) {
                list.add(getReverseFlag(data.getTimeEffect().effectType));
                LogUtils.logDebug("effect_id_json: " + new Gson().toJson(list));
                return new Gson().toJson(list);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    //通过effect生成效果id
    public static int getEffectId(EffectType mType) {
        // NO keeps 0; ids 1 to 7 are fixed below, and other types take the id string from
        // effectInfo, where a non-numeric string parses to 0 and a missing entry throws.
        int effectId = 0;
        switch (mType) {
            case NO:
                break;
            case WHITE_BLACK:
                effectId = 1;
                break;
            case SCALE_BIG:
                effectId = 2;
                break;
            case SOUL_OUT:
                effectId = 3;
                break;
            case NINE_FRAME:
                effectId = 4;
                break;
            case THREE_FRAME:
                effectId = 5;
                break;
            case FOUR_FRAME:
                effectId = 6;
                break;
            case SIX_FRAME:
                effectId = 7;
                break;
            default:
                effectId = SafeParseUtils.parseIntOrDefault(effectInfo.get(mType)[1], 0);
                break;
        }
        return effectId;
    }

    /**
     * Only magic effects count here and the time effect is ignored. Example: [SCALE_BIG,
     * LR_MIRROR, SCALE_BIG] yields 2 and 10 once each in HashSet order, such as "[2,10]"; no magic
     * effects gives an empty string.
     */
    public static String getEffectIdsJson(VideoEffectData data) {
        try {
            if (!VideoEffectData.hasEffect(data)) {
                return "";
            }
            List<Integer> list = new ArrayList<>();
            if (VideoEffectData.hasMagicEffect(data)) {
                for (BaseEffect mEffect : data.getMagicEffectList()) {
                    list.add(getEffectId(mEffect.effectType));
                }
                HashSet<Integer> h = new HashSet<>(list);
                list.clear();
                list.addAll(h);
                LogUtils.logDebug("effect_id_json: " + new Gson().toJson(list));
                return new Gson().toJson(list);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
