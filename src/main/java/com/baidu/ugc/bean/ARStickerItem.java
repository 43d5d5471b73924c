/*
 * Holds one AR sticker's settings and converts them to and from JSON through the IJSONAble pair
 * parse and toJson. parse reads top-level keys plus the optional nested badge, topic_info,
 * tip_info and author objects, and hands music_compilation to MusicData.parseNetBean. toJson
 * writes the same keys and nested shapes back, with MusicData.toJSONFromNetBean for the music
 * part, so its output can be fed to parse again. The JK_ constants are keys that both directions
 * share.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.ar.IJSONAble;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ARStickerItem implements IJSONAble, Serializable {

    /**
     * Keys used by both parse and toJson; changing one changes the read and write format together.
     */
    public static final String JK_ABILITY = "ability";
    public static final String JK_EXAMPLE_VID = "example_vid";
    public static final String JK_MAX_SDK_VERSION = "sdk_version_max";
    public static final String JK_MIN_SDK_VERSION = "sdk_version_min";
    public static final String JK_MODEL_SK = "model_sk";
    public static final String JK_MODEL_URL = "model_url";
    public static final String JK_NEDD_MODEL = "need_model";
    public static final String JK_SLAM_STATUS = "slam_status";
    public static final String JK_SUB_TYPE = "sub_type";

    /**
     * Seconds-like default for both tip durations: it is the fields' initial value and the
     * fallback parse uses when tip_info lacks a duration key.
     */
    public static final int TIP_DURATION_DEF = 3;

    public String sk;
    public String id;
    public String name;
    public String bgurl;
    public String file;
    public String musicId;
    public String filterId;
    public String tip;
    public String stickerMusicInfo;

    public MusicData musicCompilation;

    public String topicId;
    public String topicName;
    public int topicType;


    /**
     * Starts at 10, but parse overwrites it with optInt, which gives 0 when sub_type is missing.
     */
    public int mArType = 10;
    protected boolean mSlamStatus;
    protected int mMaxtVersion;
    protected int mMinVersion;
    protected String mGameScore;
    public String mBadgeIconUrl;
    public String mBadgeType;

    // 贴纸控制模式
    protected int controlMode;
    
    // 贴纸挂载模式
    protected int mStickerMode;

    // 示例视频id
    protected String mExampleVid;


    // 能力值
    protected int mAbility;
    // 模型url
    protected String mModelUrl;
    protected String mModelSk;
    // 是否需要模型
    protected boolean mNeedModel;

    public int mTipType;
    public String mTipText;
    public String mTipPicUrl;
    public int mTipShowTimes;
    public int mTxtTipDuration = TIP_DURATION_DEF;
    public int mPicTipDuration = TIP_DURATION_DEF;

    public String mAuthorHead;
    public String mAuthorNickname;
    public int mAuthorDisplay;

    @Override
    public void parse(JSONObject data) {
        // A null object leaves every field as it was.
        if (null == data) {
            return;
        }

        // optString returns an empty string for a missing key, so after parse these string fields
        // are empty rather than null when the key is absent.
        sk = data.optString("sk");
        id = data.optString("id");
        name = data.optString("name");
        bgurl = data.optString("bgurl");
        file = data.optString("file");
        musicId = data.optString("music_id");
        filterId = data.optString("filter_id");
        tip = data.optString("tip");
        mArType = data.optInt(JK_SUB_TYPE);
        // Only the integer 1 counts as true; 0, 2 or a missing key all give false, and toJson
        // writes the flag back as 1 or 0.
        mSlamStatus = 1 == data.optInt(JK_SLAM_STATUS);
        mMaxtVersion = data.optInt(JK_MAX_SDK_VERSION);
        mMinVersion = data.optInt(JK_MIN_SDK_VERSION);
        mGameScore = data.optString("gameScore");

        // Each nested object is optional; when it is absent, the fields it feeds are not reset and
        // keep whatever values they held before this call.
        JSONObject badgeInfo = data.optJSONObject("badge");
        if (null != badgeInfo ) {
            mBadgeIconUrl = badgeInfo.optString("icon");
            mBadgeType = badgeInfo.optString("type");
        }

        JSONObject topicInfo = data.optJSONObject("topic_info");
        if (null != topicInfo) {
            topicName = topicInfo.optString("name");
            topicId = topicInfo.optString("id");
            // topicType falls back to 0 when the nested object has no type.
            topicType = topicInfo.optInt("type", 0);
        }

        controlMode = data.optInt("control_mode");

        mStickerMode = data.optInt("sticker_mode", 0);
        mAbility = data.optInt(JK_ABILITY);
        mModelUrl = data.optString(JK_MODEL_URL);
        mModelSk = data.optString(JK_MODEL_SK);
        mNeedModel = data.optBoolean(JK_NEDD_MODEL);

        JSONObject tipInfo = data.optJSONObject("tip_info");
        if (null != tipInfo) {
            mTipType = tipInfo.optInt("type_tip", 0);
            mTipText = tipInfo.optString("text_tip");
            mTipPicUrl = tipInfo.optString("pic_tip");
            mTipShowTimes = tipInfo.optInt("show_times", 0);
            // Durations fall back to TIP_DURATION_DEF, so a tip_info without them still gives 3
            // for both.
            mTxtTipDuration = tipInfo.optInt("txt_tip_duration", TIP_DURATION_DEF);
            mPicTipDuration = tipInfo.optInt("pic_tip_duration", TIP_DURATION_DEF);
        }

        JSONObject author = data.optJSONObject("author");
        if (null != author) {
            mAuthorHead = author.optString("avatar");
            mAuthorNickname = author.optString("nickname");
            mAuthorDisplay = author.optInt("display", 0);
        }

        stickerMusicInfo = data.optString("music_info");

        mExampleVid = data.optString(JK_EXAMPLE_VID);

        // 背景音compilation
        JSONObject mcJSON = data.optJSONObject("music_compilation");
        // Called even when music_compilation is absent, in which case optJSONObject passes null to
        // parseNetBean.
        musicCompilation = MusicData.parseNetBean(mcJSON);
    }

    @Override
    public JSONObject toJson() {
        // The badge, topic_info, tip_info and author objects below are always written, even when
        // their fields were never set, so the output keeps the shape parse expects.
        JSONObject data = new JSONObject();

        try {
            data.put("sk", sk);
            data.put("id", id);
            data.put("name", name);
            data.put("bgurl", bgurl);
            data.put("file", file);
            data.put("music_id", musicId);
            data.put("filter_id", filterId);
            data.put("tip", tip);
            data.put(JK_SUB_TYPE, mArType);
            data.put(JK_SLAM_STATUS, mSlamStatus ? 1 : 0);
            data.put(JK_MAX_SDK_VERSION, mMaxtVersion);
            data.put(JK_MIN_SDK_VERSION, mMinVersion);
            data.put("gameScore", mGameScore);

            JSONObject badgeInfo = new JSONObject();
            badgeInfo.put("icon", mBadgeIconUrl);
            badgeInfo.put("type", mBadgeType);
            data.put("badge", badgeInfo);

            JSONObject topicInfo = new JSONObject();
            topicInfo.put("name", topicName);
            topicInfo.put("type", topicType);
            topicInfo.put("id", topicId);
            data.put("topic_info", topicInfo);

            data.put("control_mode", controlMode);


            data.put("sticker_mode", mStickerMode);


            data.put(JK_ABILITY, mAbility);
            data.put(JK_MODEL_URL, mModelUrl);
            data.put(JK_MODEL_SK, mModelSk);
            data.put(JK_NEDD_MODEL, mNeedModel);
            // tip_info
            JSONObject tipInfo = new JSONObject();
            tipInfo.put("type_tip", mTipType);
            tipInfo.put("text_tip", mTipText);
            tipInfo.put("pic_tip", mTipPicUrl);
            tipInfo.put("show_times", mTipShowTimes);
            tipInfo.put("txt_tip_duration", mTxtTipDuration);
            tipInfo.put("pic_tip_duration", mPicTipDuration);

            data.put("tip_info", tipInfo);

            JSONObject author = new JSONObject();
            author.put("avatar", mAuthorHead);
            author.put("nickname", mAuthorNickname);
            author.put("display", mAuthorDisplay);
            data.put("author", author);

            data.put("music_info", stickerMusicInfo);

            data.put(JK_EXAMPLE_VID, mExampleVid);

            // music compilation
            if (musicCompilation != null) {
                // A separate catch so a failing music conversion is only logged; every other key
                // has already been written and the object is still returned.
                try {
                    JSONObject musicC = MusicData.toJSONFromNetBean(musicCompilation);
                    data.put("music_compilation", musicC);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

}
