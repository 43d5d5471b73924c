/*
 * Describes one voice effect (pitch change, reverb, denoise or gain control) by id, name, effect
 * type code and group, and offers static helpers over lists of them. Lists are stored as a JSON
 * array of JSON strings: arrayToJson writes each item through toJson, and parseArray reads each
 * element back through parse. The convert4Report methods and getPitchTypeId pick the first item of
 * one group from such a list, and generateAudioChangeTypes turns a list into the int type codes in
 * list order. getAudioEffectByKsong supplies a fixed karaoke chain built from the private default
 * builders.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FakeVoiceInfo implements Serializable {

    // 音高美化项
    public static final String LUOLI_ID = "1";
    public static final String DASHU_ID = "2";
    public static final String ZHENGTAI_ID = "3";
    public static final String FEIZAI_ID = "4";
    public static final String XIAOJIEJIE_ID = "8";

    // 混响音效
    public static final String DONGTING_ID = "101";
    public static final String KTV_ID = "102";
    public static final String KONGLING_ID = "103";
    public static final String LUYINPENG_ID = "104";
    public static final String CHUNJING_ID = "105";
    public static final String JIAOTANG_ID = "106";
    public static final String REVERB_NOTHING = "100";

    // 其它
    public static final String PITCH_NOTHING = "0";

    /**
     * Group codes stored in groupId; getPitchTypeId and the convert4Report methods select items by
     * them.
     */
    public static final int PITCH_TYPE = 1;
    public static final int REVERB_TYPE = 2;
    public static final int DENOISE_TYPE = 3;
    public static final int AGC_TYPE = 4;

    public String id;
    public String name;
    public int iconResources;
    public int type;
    /**
     * Defaults to the pitch group, but parse sets it from JSON and gives 0 when groupId is
     * missing.
     */
    public int groupId = PITCH_TYPE;  // 音高和混响区分组

    /**
     * Uses only the first non-null pitch item; if that item has an empty id the result is "", even
     * if a later pitch item has an id. Example: a reverb item with id "101" followed by a pitch
     * item with id "2" gives an object with sound_id "2" and that item's name.
     */
    public static String convert4ReportByPitch(List<FakeVoiceInfo> sounds) {
        if (sounds == null || ListUtils.isEmptyList(sounds)) {
            return "";
        }

        FakeVoiceInfo soundMadeInfo = null;
        for (FakeVoiceInfo sound : sounds) {
            if (sound != null && sound.groupId == PITCH_TYPE) {
                soundMadeInfo = sound;
                break;
            }
        }
        if (soundMadeInfo == null || TextUtils.isEmpty(soundMadeInfo.id)) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sound_id", soundMadeInfo.id);
            jsonObject.put("sound_name", soundMadeInfo.name);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Same selection as convert4ReportByPitch, but for the reverb group and with reverb_id and
     * reverb_name keys.
     */
    public static String convert4ReportByReverb(List<FakeVoiceInfo> sounds) {
        if (sounds == null || ListUtils.isEmptyList(sounds)) {
            return "";
        }

        FakeVoiceInfo soundMadeInfo = null;
        for (FakeVoiceInfo sound : sounds) {
            if (sound != null && sound.groupId == REVERB_TYPE) {
                soundMadeInfo = sound;
                break;
            }
        }
        if (soundMadeInfo == null || TextUtils.isEmpty(soundMadeInfo.id)) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reverb_id", soundMadeInfo.id);
            jsonObject.put("reverb_name", soundMadeInfo.name);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Collects type codes of the non-null items in order; for the list from getAudioEffectByKsong
     * the result is 303, 201, 101.
     */
    public static int[] generateAudioChangeTypes(List<FakeVoiceInfo> soundMadeInfos) {
        if (soundMadeInfos == null || ListUtils.isEmptyList(soundMadeInfos)) {
            return new int[0];
        }

        List<Integer> arrays = new ArrayList<Integer>();
        for (FakeVoiceInfo soundMade : soundMadeInfos) {
            if (soundMade != null) {
                arrays.add(soundMade.type);
            }
        }
        if (ListUtils.isEmptyList(arrays)) {
            return new int[0];
        }
        int[] types = new int[arrays.size()];
        for (int i = 0; i < arrays.size(); ++i) {
            types[i] = arrays.get(i);
        }
        return types;
    }

    private static FakeVoiceInfo getAgcDefault() {
        FakeVoiceInfo agc = new FakeVoiceInfo();
        agc.type = 303;
        agc.groupId = AGC_TYPE;
        return agc;
    }

    /**
     * Fixed karaoke chain in this order: gain control, denoise, then the vocal reverb; the first
     * two carry no id or name.
     */
    public static List<FakeVoiceInfo> getAudioEffectByKsong() {
        List<FakeVoiceInfo> effects = new ArrayList<FakeVoiceInfo>();

        effects.add(getAgcDefault());
        effects.add(getDenoiseDefault());
        effects.add(getVocalEffect());

        return effects;
    }

    /**
     * The no-pitch entry: id PITCH_NOTHING and type 0, named by a string resource.
     */
    public static FakeVoiceInfo getDefault() {
        FakeVoiceInfo fakeVoiceInfo = new FakeVoiceInfo();
        fakeVoiceInfo.id = PITCH_NOTHING;
        fakeVoiceInfo.name = ResUtils.getString(StringResIds.ugc_fake_voice_nothing);
        fakeVoiceInfo.type = 0;
        fakeVoiceInfo.groupId = PITCH_TYPE;
        return fakeVoiceInfo;
    }

    private static FakeVoiceInfo getDenoiseDefault() {
        FakeVoiceInfo denoise = new FakeVoiceInfo();
        denoise.type = 201;
        denoise.groupId = DENOISE_TYPE;
        return denoise;
    }

    /**
     * Unlike convert4ReportByPitch, it skips pitch items with an empty id and keeps looking; it
     * returns PITCH_NOTHING when none has an id.
     */
    public static String getPitchTypeId(List<FakeVoiceInfo> effects) {
        if (effects == null || ListUtils.isEmptyList(effects)) {
            return PITCH_NOTHING;
        }

        for (FakeVoiceInfo effect : effects) {
            if (effect != null && effect.groupId == PITCH_TYPE && !TextUtils.isEmpty(effect.id)) {
                return effect.id;
            }
        }
        return PITCH_NOTHING;
    }

    public static FakeVoiceInfo getReverbDefault() {
        FakeVoiceInfo reverb = new FakeVoiceInfo();
        reverb.id = REVERB_NOTHING;
        reverb.name = ResUtils.getString(StringResIds.ugc_fake_voice_nothing);
        reverb.type = 100;
        reverb.groupId = REVERB_TYPE;
        return reverb;
    }

    private static FakeVoiceInfo getVocalEffect() {
        FakeVoiceInfo vocalEffect = new FakeVoiceInfo();
        vocalEffect.id = DONGTING_ID;
        vocalEffect.name = ResUtils.getString(StringResIds.ugc_fake_voice_vocal);
        vocalEffect.type = 101;
        vocalEffect.groupId = REVERB_TYPE;
        return vocalEffect;
    }

    /**
     * Returns null for an empty string or malformed JSON; iconResources is never read, so it stays
     * 0.
     */
    public static FakeVoiceInfo parse(String jsonstr) {
        if (TextUtils.isEmpty(jsonstr)) {
            return null;
        }
        FakeVoiceInfo info = new FakeVoiceInfo();

        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            info.id = jsonObject.optString("id");
            info.name = jsonObject.optString("name");
            info.type = jsonObject.optInt("type");
            info.groupId = jsonObject.optInt("groupId");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return info;
    }

    /**
     * Elements that fail parse are skipped, while a malformed array makes the whole result null;
     * an empty string also gives null.
     */
    public static List<FakeVoiceInfo> parseArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<FakeVoiceInfo> list = new ArrayList<FakeVoiceInfo>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                String element = jsonArray.optString(i);
                FakeVoiceInfo info = parse(element);
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Writes id, name, type and groupId only, so iconResources is lost on a round trip through
     * parseArray.
     */
    public static String toJson(FakeVoiceInfo info) {
        JSONObject tmp = new JSONObject();
        if (info == null) {
            return null;
        }
        try {
            tmp.put("id", info.id);
            tmp.put("name", info.name);
            tmp.put("type", info.type);
            tmp.put("groupId", info.groupId);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tmp.toString();
    }

    /**
     * Each item is stored as a JSON string, not a nested object, matching parseArray's use of
     * optString; null items are skipped.
     */
    public static String arrayToJson(List<FakeVoiceInfo> infos) {
        if (ListUtils.isEmptyList(infos)) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (FakeVoiceInfo fakeVoiceInfo: infos) {
                String json = toJson(fakeVoiceInfo);
                if (!TextUtils.isEmpty(json)) {
                    jsonArray.put(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonArray.toString();
    }

    /**
     * Two items are equal when their ids match, whatever their name, type or group.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (!(object instanceof FakeVoiceInfo)) return false;
        FakeVoiceInfo other = (FakeVoiceInfo) object;
        // 目前只比较id
        return TextUtils.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + iconResources;
        result = 31 * result + type;
        return result;
    }

    public FakeVoiceInfo() {
    }

    /**
     * groupType is stored in groupId and icon in iconResources.
     */
    public FakeVoiceInfo(String id, String name, int type, int groupType, int icon) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.groupId = groupType;
        this.iconResources = icon;
    }
}
