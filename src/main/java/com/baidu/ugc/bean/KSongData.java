/*
 * The repair checks build on one another: hasHotPart and hasMusicScore read MusicData, isCanRepair
 * adds the solo type and the headset, and isCanAutoRepair adds the capture switch.
 * isAutoRepairFromConfig reads the SDK start data instead of this object. toJson and parse map
 * every field to a fixed key. Music is nested as an object, and the chorus data goes through
 * VideoFollowData's own toJson and parse.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A k-song recording: the song, solo or chorus (mKsongType 1 solo, 2 chorus host, 3 chorus with
 * someone's video), the hot part flag, the recorded, original and repaired vocal tracks and their
 * uploads. The draft keeps it as JSON (toJson/parse).
 */
public class KSongData implements Serializable {

    public MusicData mMusicData;
    public int mKsongType;
    /** The hot part (refrain) rather than the whole song. */
    public boolean mIshot;
    public boolean isKSongHuaMode;
    public String mKSongHuaTongRecordPath;
    public VideoFollowData mKsongChorusData;
    public boolean mIsOpenRepair;
    public boolean mIsOriginal;
    public boolean mIsWearHeadset;
    public int mMusicDuration;
    public float mVolume = 1.0f;
    public String mLocalAudioPath;
    public String mBosAudioUrl;
    public String mOriginalAudioPath;
    public String mOriginalAudioUrl;
    public String mRepairedAudioUrl;
    public String mRepairedLocalAudioPath;

    /** The song has a karaoke part marked inside it. */
    public boolean hasHotPart() {
        // The end must be strictly after the start: a start and end of 30000 and 30000 mean no hot
        // part, as do both left at 0 or a null MusicData.
        return mMusicData != null && mMusicData.mKaraokeEndTime > mMusicData.mKaraokeStartTime;
    }

    /** The hot part was chosen and the song has one. */
    public boolean isRealHot() {
        return mIshot && hasHotPart();
    }

    /** The song comes with the score that repairing the vocals needs. */
    public boolean hasMusicScore() {
        return mMusicData != null && mMusicData.bgRepairSwitch;
    }

    /** Vocals can be repaired for a solo with a score, sung with a headset. */
    public boolean isCanRepair() {
        // Only type 1 qualifies, so chorus hosts (2) and guests (3) never repair, whatever the
        // score or headset.
        return mKsongType == 1 && hasMusicScore() && mIsWearHeadset;
    }

    public boolean isAutoRepairFromConfig() {
        // A missing mKSongConfigEntity in the start data gives false instead of throwing.
        return UgcSdk.getInstance().getStartData().mKSongConfigEntity != null
                && UgcSdk.getInstance().getStartData().mKSongConfigEntity.repairKaraokeSwitch;
    }

    /** Repair was switched on at capture and still can be done. */
    public boolean isCanAutoRepair() {
        return mIsOpenRepair && isCanRepair();
    }

    /** Singing along with someone else's chorus video. */
    public boolean isChorusGuest() {
        return mKsongType == 3;
    }

    public static String toJson(KSongData data) {
        // A null record gives null, not the text "null".
        if (data == null) {
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
            // The text from MusicData.toJSON is parsed again so the music nests as an object. A
            // null value, here or in any path below, leaves its key out, because JSONObject.put
            // removes the key when given null.
            jo.put("music", data.mMusicData == null ? null : new JSONObject(MusicData.toJSON(data.mMusicData)));
            jo.put("ksongType", data.mKsongType);
            jo.put("isHot", data.mIshot);
            jo.put("huaMode", data.isKSongHuaMode);
            jo.put("huaTongRecordPath", data.mKSongHuaTongRecordPath);
            jo.put("chorusData", VideoFollowData.toJson(data.mKsongChorusData));
            jo.put("openRepair", data.mIsOpenRepair);
            jo.put("original", data.mIsOriginal);
            jo.put("wearHeadset", data.mIsWearHeadset);
            jo.put("musicDuration", data.mMusicDuration);
            // JSONObject.put rejects NaN and infinite doubles with a JSONException.
            jo.put("volume", (double) data.mVolume);
            jo.put("localAudioPath", data.mLocalAudioPath);
            jo.put("bosAudioUrl", data.mBosAudioUrl);
            jo.put("originalAudioPath", data.mOriginalAudioPath);
            jo.put("originalAudioUrl", data.mOriginalAudioUrl);
            jo.put("repairedAudioUrl", data.mRepairedAudioUrl);
            jo.put("repairedLocalAudioPath", data.mRepairedLocalAudioPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /** Reads what toJson wrote; null for empty or malformed text. */
    public static KSongData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed text throws here and gives null. Once the text parses, missing keys fall
            // back to 0, false or null, and volume falls back to 1.0, matching the field defaults.
            JSONObject jo = new JSONObject(json);
            KSongData data = new KSongData();
            JSONObject music = jo.optJSONObject("music");
            // The nested object is turned back into text for MusicData.parse.
            data.mMusicData = music == null ? null : MusicData.parse(music.toString());
            data.mKsongType = jo.optInt("ksongType");
            data.mIshot = jo.optBoolean("isHot");
            data.isKSongHuaMode = jo.optBoolean("huaMode");
            data.mKSongHuaTongRecordPath = opt(jo, "huaTongRecordPath");
            data.mKsongChorusData = VideoFollowData.parse(opt(jo, "chorusData"));
            data.mIsOpenRepair = jo.optBoolean("openRepair");
            data.mIsOriginal = jo.optBoolean("original");
            data.mIsWearHeadset = jo.optBoolean("wearHeadset");
            data.mMusicDuration = jo.optInt("musicDuration");
            data.mVolume = (float) jo.optDouble("volume", 1.0);
            data.mLocalAudioPath = opt(jo, "localAudioPath");
            data.mBosAudioUrl = opt(jo, "bosAudioUrl");
            data.mOriginalAudioPath = opt(jo, "originalAudioPath");
            data.mOriginalAudioUrl = opt(jo, "originalAudioUrl");
            data.mRepairedAudioUrl = opt(jo, "repairedAudioUrl");
            data.mRepairedLocalAudioPath = opt(jo, "repairedLocalAudioPath");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String opt(JSONObject jo, String key) {
        // isNull is true both for a missing key and for JSON null, so absent paths read back as
        // null instead of the "" that optString would give.
        return jo.isNull(key) ? null : jo.optString(key);
    }
}
