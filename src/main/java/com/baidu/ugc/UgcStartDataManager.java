/*
 * Builds the JSON parameter object the capture screen starts with, from a server-issued capture
 * config that is either passed in fresh or read back from UgcSharedPreferences. startDataToJson
 * parses that config once, copies selected sections into the result, and fills defaults for camera
 * buttons, delay times, topic URL and duration. It then appends the caller's own arguments. Along
 * the way it overwrites public static fields that other code reads later (duration limits, AI
 * music flags, async-publish display values, downgrade text) and writes a few values to
 * PreferenceUtils. Those statics keep their values between calls, so the most recent successful
 * call decides them; refreshUpdateData only persists a new config and builds nothing.
 */
package com.baidu.ugc;

import android.text.TextUtils;

import com.baidu.ugc.publish.PublishLoginManager;
import com.baidu.ugc.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgcStartDataManager {

    /**
     * 传特殊值让其默认进入拍摄页
     */
    public static final int DEFAULT_ENTER_FROM_CAPTURE = 1;
    /**
     * 传特殊值让其默认进入草稿页
     */
    public static final int DEFAULT_ENTER_FROM_DRAFT = 2;

    /**
     * 50 * 1024 * 1024 = 52,428,800, so the limit is expressed in bytes.
     */
    public static final int MIN_SD_AVALIABLE_SIZE = 50 * 1024 * 1024;// 50M


    /**
     * Overwritten on every startDataToJson call with its from argument; DEFAULT_ENTER_FROM_CAPTURE
     * and DEFAULT_ENTER_FROM_DRAFT are the special values defined above.
     */
    public static int enterFrom;
    /**
     * The default constants are declared further down, but they are compile-time constant strings.
     * These qualified forward references therefore get their literal values ("3", "20", "3",
     * "600") rather than null.
     */
    public static String MIN_TIME_LIMIT = UgcStartDataManager.MIN_TIME_LIMIT_DEFAULT;
    public static String MAX_TIME_LIMIT = UgcStartDataManager.MAX_TIME_LIMIT_DEFAULT;
    public static String MIN_TIME_PHOTO_LIMIT = UgcStartDataManager.MIN_TIME_LIMIT_PHOTO_DEFAULT;
    public static String MAX_TIME_PHOTO_LIMIT = UgcStartDataManager.MAX_TIME_LIMIT_PHOTO_DEFAULT;
    /**
     * Replaced by the config's photo_text whenever a config parses, and becomes "" when that key
     * is absent.
     */
    public static String PHOTO_TITLE = "";
    /**
     * Set from permission_type_test (0 when absent) and echoed into every result under that same
     * key.
     */
    public static int PERMISSION_TUYPE_TEST = 0;


    /**
     * Holds the asyncUpload argument of the latest startDataToJson call, even when no config could
     * be read.
     */
    public static String mAsyncUpload;

    /**
     * Per-field fallbacks for the four async-publish display values; each one is used only when
     * videoPublishAsync is present but lacks that field.
     */
    private static final String SYNC_VIDEO_PUBLISH_SHOW_WHERE_DEFAULT = "2";
    private static final String SYNC_VIDEO_PUBLISH_FOLLOW_SHOW_TIMES_DEFAULT = "2";
    private static final String SYNC_VIDEO_PUBLISH_INDEX_SHOW_TIMES_DEFAULT = "2";
    private static final String SYNC_VIDEO_PUBLISH_TOP_WINDOW_DUARATION_DEFAULT = "5";

    /**
     * 后台是否启动视频发表异步
     */
    public static String SYNC_VIDEO_PUBLISH_SHOW_WHERE = SYNC_VIDEO_PUBLISH_SHOW_WHERE_DEFAULT;
    /**
     * 关注页运营位展示次数
     */
    public static String SYNC_VIDEO_PUBLISH_FOLLOW_SHOWTIMES = SYNC_VIDEO_PUBLISH_FOLLOW_SHOW_TIMES_DEFAULT;
    /**
     * 首页竖版feed流展示次数
     */
    public static String SYNC_VIDEO_PUBLISH_INDEX_SHOWTIMESS = SYNC_VIDEO_PUBLISH_INDEX_SHOW_TIMES_DEFAULT;
    /**
     * 运营位展示时间
     */
    public static String SYNC_VIDEO_PUBLISH_TOP_WINDOW_DUARATION = SYNC_VIDEO_PUBLISH_TOP_WINDOW_DUARATION_DEFAULT;


    public static final String FOLLOW_TIME_PERM_SWITCH = "is_follow_time_perm_switch";
    /**
     * The default is a compile-time constant, so this forward reference reads true. The field
     * changes only when a config containing a music object is processed.
     */
    private static boolean isFollowTimePermSwitch = UgcStartDataManager.IS_FOLLOW_TIME_PERM_SWITCH_DEFAULT;
    private static final boolean IS_FOLLOW_TIME_PERM_SWITCH_DEFAULT = true;

    /**
     * Copied from the config as text, so it becomes "" when absent because optString is used.
     */
    public static final String DEFAULT_POSITION_SWITCH = "default_position_switch";
    public static final String IS_PUBLISH_CONCURRENT_UPLOAD = "is_publish_concurrent_upload";
    public static final String PUBLISH_CONCURRENT_SIZE = "publish_concurrent_size";
    public static final String UPLOAD_ORIGINAL_SOURCE_MAX_SIZE = "upload_original_source_max_size";
    public static final String TEST_PUBLISH_USE_OLD_NETWORK = "test_publish_use_old_network";

    public static final String VIS_SAMPLE_SWITCH = "vis_sample_switch";
    public static final String USE_CAMERA2_API_SWITCH = "use_camera2_api_switch";
    public static final String AUTO_FACE_FOCUS_EXPOSURE = "auto_face_focus_exposure";
    public static final String FIRST_BOOT_CAMERA_DIRECTION = "first_boot_camera_direction";

    public static final String RECORD_CONFIG = "record_config";
    public static final String THEME_TEMPLATE_SCHEME = "themeScheme";

    //是否是AI配乐
    public static boolean isAIMusic = false;
    public static double aiMusicDelayTime = 0;
    public static double aiPhotoMusicDelayTime = 0;

    public static final String AI_MUSIC_SWITCH = "ai_music_switch";
    public static final String AI_PHOTO_MUSIC_SWITCH = "photo_movie_ai_music_switch";
    public static final String AI_MUSIC_DELAY_TIME = "ai_music_delay_time";
    public static final String AI_PHOTO_MUSIC_DELAY_TIME = "photo_music_delay_time";
    //混音开关 0为关闭混音包，1为打开混音包
    public static final String CONFIG_USE_NEW_AUDIO_MIXTURE = "useNewAudioMixture";

    private static final String MAX_TIME_LIMIT_DEFAULT = "20";

    private static final String MAX_TIME_LIMIT_PHOTO_DEFAULT = "600";

    private static final String MIN_TIME_LIMIT_DEFAULT = "3";

    private static final String MIN_TIME_LIMIT_PHOTO_DEFAULT = "3";
    
    /**
     * Fallback for getMinTimeLimitInt only; it is separate from the MIN_TIME_LIMIT string that the
     * capture config controls.
     */
    public static int MIN_TIME_LIMIT_INT = 3;
    //如果设定了最小时长（大于0），就用最小时长，否则用默认值
    public static int getMinTimeLimitInt() {
        // The minimum comes from the SDK's StartData, not from the capture config. A missing
        // StartData or a minDuration of 0 or below gives the fallback, e.g. minDuration -1 gives 3
        // while 8 gives 8.
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        int minDuration = 0;
        if (startData != null) {
            minDuration = startData.minDuration;
        }
        if (minDuration <= 0) {
            minDuration = MIN_TIME_LIMIT_INT;
        }
        return minDuration;
    }
    
    /**
     * 延时拍摄可选秒数
     */
    private static final String DELAY_TIME = "delaytime";
    /**
     * 最小值
     */
    private static final String DELAY_TIME_MIN = "3";
    /**
     * 最大值
     */
    private static final String DELAY_TIME_MAX = "5";

    /**
     * 拍摄时长
     */
    private static final String DURATION_INTERVAL = "duration";

    /**
     * Written into every result with value 1, regardless of the config.
     */
    private static final String SOURCE_TYPE_KEY = "source_type";
    private static final int SOURCE_TYPE_VALUE = 1;

    /**
     * Output key for the camera button array; the input config supplies the array under
     * camera_page_btn instead.
     */
    public static final String FUNC_SWITCH = "camerabtns";

    public static final String HIDE_ALBUM = "hide_album";
    public static final String PUBLISH_HINT = "publish_hint";
    public static final String PUBLISH_TITLE_LENGTH = "publish_title_length";
    public static final String PRE_TAB = "pre_tab";
    public static final String PRE_TAG = "pre_tag";
    public static final String PRE_LOC = "pre_loc";


    public static final String COVER_CLARIFY = "cover_clarity_tip";


    public static final String SMART_COVER_SWITCH = "smart_cover_switch";
    public static final String SMART_TYPE = "type";

    public static final String FOLLOW_RECORD_AUDIO_DESC = "follow_record_audio_desc";
    public static final String FOLLOW_RECORD_AUDIO_HAVE_REMIND = "follow_record_audio_have_remind";

    //云控文案 服务降级
    public static String DOWN_GRADE_TEXT = "";



    /**
     * 话题页地址，配置中没有时使用默认值
     */
    private static final String TOPIC_URL_KEY = "topic_pageurl";
    /**
     * Used only when the config has no non-empty topic_pageurl value.
     */
    private static final String TOPIC_URL_VALUE = "bdminivideo://webview?params=%7B%22url_key%22%3A%22"
            + "http%3A%2F%2Fsv.baidu.com%2Ffeedvideoui%2Fview%2Ftopiclist%22%7D";

    public static final String MUSICIAN_GUIDE_ENTRANCE = "guide_entrance";
    public static final String MUSICIAN_IMAGE_URL = "musician_image_url";
    public static final String MUSICIAN_JUMP_URL = "musician_jump_url";

    public static final String MUSICIAN_IMAGE_WH = "musician_image_wh";

    public static final String MUSIC_PANEL_RECORD_TABS = "record_panel_tabs";
    public static final String MUSIC_PANEL_PREVIEW_TABS = "preview_panel_tabs";

    public static final String CONFIG_DEFAULT_SUBTITLE_ITEM = "voice_word";//默认为字幕时tab下对应的item

    public static final String CONFIG_DEFAULT_K_SONG = "cloud_music";


    public static final String CONFIG_FACE_STICKER = "face";//美颜美型单独数据结构
    public static final String CONFIG_GOODS_JUMP_URL = "goods_url";//商品带货跳转链接数据结构


    /**
     * 拍视频赚钱配置
     */
    public static final String CONFIG_SHOOT_FOR_CASH = "shootvideo4cash";

    public static final String CONFIG_VIDEO_PHOTO_MIX = "video_photo_mix";

    /**
     * 底部按钮集合
     */
    public static final String CONFIG_CAPTURE_BOTTOM_BUTTON = "bottom_button_list";

    /**
     * 话题集合
     */
    public static final String CONFIG_PUBLISH_TOPIC = "publish_topic";

    /**
     * 默认美颜图标配置
     */
    public static final String CONFIG_DEFAULT_FACE_ITEM = "video_face_icon";

    /**
     * 照片电影配置
     */
    public static final String CONFIG_PHOTO_MOVIE = "photo_movie";

    /**
     * Stores a new config for later startDataToJson calls that receive no updateData. Empty or
     * unparsable input is dropped silently, leaving the stored config unchanged.
     */
    public static void refreshUpdateData(String updateData) {
        if (!TextUtils.isEmpty(updateData)) {
            try {
                JSONObject jsonConfig = new JSONObject(updateData);
                UgcSharedPreferences.setCaptureConfig(jsonConfig);
            } catch (JSONException e) {
            }
        }

    }
    

    /**
     * 获取进入拍摄页面所需要的配置数据
     * <p>
     * hide_album:是否隐藏相册
     * duration:拍摄视频时长范围
     * publish_hint:顶部话题提示item中说明图标下方的默认文字
     * camerabtns:拍摄页按钮功能控制
     * delaytime:延时拍摄按钮可选中的时长
     * pre_tab:标识拍摄页标签
     */
    public static JSONObject startDataToJson(boolean hideAlbum, String pubisHint, String preTab, String preLoc, int from, String asyncUpload) {
        // Passes an empty preTag and updateData, so this overload always builds from the stored
        // config and emits pre_tag as "".
        return startDataToJson(hideAlbum, pubisHint, preTab, "", preLoc, from, asyncUpload, "");
    }

    public static JSONObject startDataToJson(boolean hideAlbum, String pubisHint, String preTab, String preTag, String preLoc, int from, String asyncUpload, String updateData) {
        // Both statics are updated before any parsing, so they change even when the config is
        // missing or invalid.
        enterFrom = from;
        mAsyncUpload = asyncUpload;
        JSONObject param = new JSONObject();
        // Each flag records whether the config supplied a valid value for that key; a flag still
        // false after parsing makes the default block below fill that key in.
        boolean hasCameraBtn = false;
        boolean hasDelayTime = false;
        boolean hasTopicUrl = false;
        String configData = null;
        boolean isRefresh = false;
        // Fresh updateData wins over the stored config. It is saved back only after it parses, so
        // malformed update text neither replaces the stored copy nor yields any config-derived
        // keys.
        if (!TextUtils.isEmpty(updateData)) {
            configData = updateData;
            isRefresh = true;
        } else {
            configData = UgcSharedPreferences.getCaptureConfig();
        }
        if (!TextUtils.isEmpty(configData)) {
            JSONObject jsonConfig = null;
            try {
                jsonConfig = new JSONObject(configData);
                if (isRefresh) {
                    UgcSharedPreferences.setCaptureConfig(jsonConfig);
                }
            } catch (JSONException e) {
            }
            // When no config parses, this whole block is skipped and the statics it sets keep
            // their earlier values, so the duration pair still reflects the last successful config
            // or the defaults.
            if (jsonConfig != null) {
                try {
                    // optString cannot throw here; the catch only covers put.
                    param.put(DEFAULT_POSITION_SWITCH, jsonConfig.optString(DEFAULT_POSITION_SWITCH));
                } catch (JSONException e) {
                }
                try {
                    // getJSONArray throws when the key is missing or not an array, which leaves
                    // hasCameraBtn false so the four default buttons are used.
                    param.put(FUNC_SWITCH, jsonConfig.getJSONArray("camera_page_btn"));
                    hasCameraBtn = true;
                } catch (JSONException e) {
                }
                try {
                    JSONArray arr = jsonConfig.getJSONArray(DELAY_TIME);
                    param.put(DELAY_TIME, arr);
                    hasDelayTime = true;
                } catch (JSONException e) {
                }

                try {
                    // An absent key throws and an empty value is ignored; either way the default
                    // topic URL is added later.
                    String topicUrl = jsonConfig.getString(TOPIC_URL_KEY);
                    if (!TextUtils.isEmpty(topicUrl)) {
                        param.put(TOPIC_URL_KEY, topicUrl);
                        hasTopicUrl = true;
                    }
                } catch (JSONException e) {
                }

                try {
                    param.put(THEME_TEMPLATE_SCHEME, jsonConfig.getString(THEME_TEMPLATE_SCHEME));
                } catch (JSONException e) {
                }
                int useNew = -1;
                try {
                    // A missing useNewAudioMixture reads as 1, so the new mixing package is on
                    // unless the config turns it off.
                    useNew = jsonConfig.optInt(CONFIG_USE_NEW_AUDIO_MIXTURE, 1);
                    param.put(CONFIG_USE_NEW_AUDIO_MIXTURE, useNew);
                } catch (JSONException e) {
                }


                try {
                    // Written only when title_max_length exists and reads as an int; otherwise the
                    // previously stored length stays in preferences.
                    PreferenceUtils.putInt(PUBLISH_TITLE_LENGTH, jsonConfig.getInt("title_max_length"));
                } catch (JSONException e) {
                }


                try {
                    // The whole section is skipped when music is absent, so isAIMusic, both delay
                    // times and isFollowTimePermSwitch keep their prior values instead of
                    // resetting.
                    JSONObject musicObject = jsonConfig.optJSONObject("music");
                    if (musicObject != null) {
                        int switchAI = musicObject.optInt(AI_MUSIC_SWITCH);
                        // Only exactly 1 counts as on; a missing switch reads as 0 and therefore
                        // false.
                        isAIMusic = switchAI == 1;
                        param.put(AI_MUSIC_SWITCH, isAIMusic);
                        param.put(AI_PHOTO_MUSIC_SWITCH, musicObject.optInt(AI_PHOTO_MUSIC_SWITCH) == 1);
                        aiMusicDelayTime = musicObject.optDouble(AI_MUSIC_DELAY_TIME, 0);
                        param.put(AI_MUSIC_DELAY_TIME, aiMusicDelayTime);
                        aiPhotoMusicDelayTime = musicObject.optDouble(AI_PHOTO_MUSIC_DELAY_TIME, 0);
                        param.put(AI_PHOTO_MUSIC_DELAY_TIME, aiPhotoMusicDelayTime);

                        // Read from the top-level config, not from music, yet evaluated only when
                        // music exists. For example, a config with music but without
                        // follow_time_perm_switch turns the initial true into false.
                        isFollowTimePermSwitch = jsonConfig.optInt("follow_time_perm_switch") == 1;
                        param.put(FOLLOW_TIME_PERM_SWITCH, isFollowTimePermSwitch);


                        // Tab lists are passed on as JSON text rather than as arrays; a value that
                        // is not an array is treated like an absent one and the key is left out.
                        JSONArray tabsArray = musicObject.optJSONArray(MUSIC_PANEL_RECORD_TABS);
                        if (tabsArray != null) {
                            // 配了空数组即表示没有标签
                            param.put(MUSIC_PANEL_RECORD_TABS, tabsArray.toString());
                        }

                        tabsArray = musicObject.optJSONArray(MUSIC_PANEL_PREVIEW_TABS);
                        if (tabsArray != null) {
                            param.put(MUSIC_PANEL_PREVIEW_TABS, tabsArray.toString());
                        }
                    }
                } catch (JSONException e) {
                }

                try {
                    JSONObject smartCoverObject = jsonConfig.optJSONObject("smart_ai");
                    // If smart_ai is absent, optJSONObject returns null and this call throws a
                    // NullPointerException. The broad catch absorbs it, so none of the three
                    // smart-cover keys is written.
                    param.put(SMART_COVER_SWITCH, smartCoverObject.optInt(SMART_COVER_SWITCH) == 1);
                    param.put(SMART_TYPE, smartCoverObject.optJSONArray(SMART_TYPE));
                    param.put("puerility", smartCoverObject.optJSONObject("puerility"));
                } catch (Exception ignored) {
                }

                try {
                    // The nested object is copied only when present and actually an object.
                    JSONObject cover = jsonConfig.optJSONObject("cover_clarity_tip");
                    if (cover != null) {
                        param.put(COVER_CLARIFY, cover);
                    }
                } catch (Exception e) {
                }

                // 拍视频赚钱
                try {
                    JSONObject shootForCashObject = jsonConfig.optJSONObject(CONFIG_SHOOT_FOR_CASH);
                    if (shootForCashObject != null) {
                        param.put(CONFIG_SHOOT_FOR_CASH, shootForCashObject);
                    }
                } catch (Exception exception) {
                }
                try {
                    JSONObject earlyShowObject = jsonConfig.optJSONObject(CONFIG_FACE_STICKER);
                    if (earlyShowObject != null) {
                        param.put(CONFIG_FACE_STICKER, earlyShowObject);
                    }
                } catch (Exception exception) {
                }

                try {
                    // Saved to preferences only when non-empty, so an empty value leaves any
                    // earlier stored description in place.
                    String desc = jsonConfig.optString("record_desc");
                    if (!TextUtils.isEmpty(desc)) {
                        PreferenceUtils.putString(FOLLOW_RECORD_AUDIO_DESC, desc);
                    }
                } catch (Exception ignored) {
                }

                try {
                    // Like the record description, the stored camera direction is overwritten only
                    // by a non-empty value.
                    String firstBootCameraDirection = jsonConfig.optString(FIRST_BOOT_CAMERA_DIRECTION);
                    if (!TextUtils.isEmpty(firstBootCameraDirection)) {
                        PreferenceUtils.putString(FIRST_BOOT_CAMERA_DIRECTION, firstBootCameraDirection);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Falls back to the app's string resource when downgrade_text is absent; the
                    // text is echoed into the result near the end.
                    DOWN_GRADE_TEXT = jsonConfig.optString("downgrade_text", Application.getInstance().getString(R.string.down_grade_default_text));
                } catch (Exception ignored) { }

                //话题集合
                try {
                    JSONObject publishTopicConfig = jsonConfig.getJSONObject(CONFIG_PUBLISH_TOPIC);
                    param.put(CONFIG_PUBLISH_TOPIC, publishTopicConfig);
                } catch (JSONException e) {
                }
               
                //时长配置
                MAX_TIME_LIMIT = jsonConfig.optString("duration_max", MAX_TIME_LIMIT_DEFAULT);
                // Unlike the optional sections above, these limits and MAX_TIME_LIMIT reset to
                // their defaults whenever a config parses but lacks the key. They stay strings and
                // later form the duration min/max pair.
                MIN_TIME_LIMIT = jsonConfig.optString("camera_duration_min", MIN_TIME_LIMIT_DEFAULT);
                MAX_TIME_PHOTO_LIMIT = jsonConfig.optString("photo_duration_max", MAX_TIME_LIMIT_PHOTO_DEFAULT);
                MIN_TIME_PHOTO_LIMIT = jsonConfig.optString("photo_duration_min", MIN_TIME_LIMIT_PHOTO_DEFAULT);
                PHOTO_TITLE = jsonConfig.optString("photo_text", "");

                PERMISSION_TUYPE_TEST = jsonConfig.optInt("permission_type_test", 0);

                // 新手指导
                try {
                    // Each guide field defaults to 0 or "" when absent, so all these keys appear
                    // in the result once a config has parsed.
                    param.put("first_shoot_test", jsonConfig.optInt("first_shoot_test"));
                    param.put("first_capture_guide_switch", jsonConfig.optInt("first_capture_guide_switch"));
                    param.put("first_capture_guide_txt", jsonConfig.optString("first_capture_guide_txt"));
                    param.put("first_capture_guide_num", jsonConfig.optInt("first_capture_guide_num"));
                    param.put("first_capture_giveup_text_switch", jsonConfig.optInt("first_capture_giveup_text_switch"));
                    param.put("first_capture_giveup_text", jsonConfig.optString("first_capture_giveup_text"));
                    param.put("first_preview_guide_switch", jsonConfig.optInt("first_preview_guide_switch"));
                    param.put("first_preview_guide_txt", jsonConfig.optString("first_preview_guide_txt"));
                    param.put("first_preview_guide_num", jsonConfig.optInt("first_preview_guide_num"));
                    param.put("first_publish_guide_switch", jsonConfig.optInt("first_publish_guide_switch"));
                    param.put("first_publish_guide_txt", jsonConfig.optString("first_publish_guide_txt"));
                    param.put("first_publish_guide_num", jsonConfig.optInt("first_publish_guide_num"));

                    param.put("has_publish_video_txt_switch", jsonConfig.optInt("has_publish_video_txt_switch"));
                    param.put("has_publish_video_txt", jsonConfig.optString("has_publish_video_txt"));
                } catch (JSONException e) {
                }

                // cdn加速域名
                try {
                    param.put("video_cdn_accelerate_domain", jsonConfig.optString("video_cdn_accelerate_domain"));
                    param.put("image_cdn_accelerate_domain", jsonConfig.optString("image_cdn_accelerate_domain"));
                    param.put("anime_cdn_accelerate_domain", jsonConfig.optString("anime_cdn_accelerate_domain"));
                } catch (JSONException e) {
                }
                try {
                    // A missing do_backup_endpoint reads as false and a missing endpoint_type as
                    // 0.
                    param.put("do_backup_endpoint", jsonConfig.optBoolean("do_backup_endpoint"));
                    param.put("endpoint_type", jsonConfig.optInt("endpoint_type"));
                } catch (JSONException e) {
                }

                // https上传开关
                try {
                    // HTTPS upload defaults to 1 for both switches when the config does not
                    // specify them.
                    param.put("android_vod_https_switch", jsonConfig.optInt("android_vod_https_switch", 1));
                    param.put("android_bos_https_switch", jsonConfig.optInt("android_bos_https_switch", 1));
                } catch (Exception e) {
                }

                 /*
                 * 异步发布配置
                 */
                String asycPubish = jsonConfig.optString("videoPublishAsync");
                // The value is read as text and parsed again. If it is absent, empty or not valid
                // JSON, the four async-publish statics keep their previous values.
                if (!TextUtils.isEmpty(asycPubish)) {
                    try {
                        JSONObject asycObject = new JSONObject(asycPubish);
                        // Each field falls back to its own default independently, e.g.
                        // {"groupType":"1"} sets the location to "1" while the other three become
                        // "2", "2" and "5".
                        SYNC_VIDEO_PUBLISH_SHOW_WHERE = asycObject.optString("groupType", SYNC_VIDEO_PUBLISH_SHOW_WHERE_DEFAULT);
                        SYNC_VIDEO_PUBLISH_FOLLOW_SHOWTIMES = asycObject.optString("concernProgressShowTimes", SYNC_VIDEO_PUBLISH_FOLLOW_SHOW_TIMES_DEFAULT);
                        SYNC_VIDEO_PUBLISH_INDEX_SHOWTIMESS = asycObject.optString("feedProgressShowTimes", SYNC_VIDEO_PUBLISH_INDEX_SHOW_TIMES_DEFAULT);
                        SYNC_VIDEO_PUBLISH_TOP_WINDOW_DUARATION = asycObject.optString("duaration", SYNC_VIDEO_PUBLISH_TOP_WINDOW_DUARATION_DEFAULT);
                    } catch (JSONException e) {
                    }
                }

                try {
                    // optJSONObject returns null when the key is absent or not an object, and
                    // Android's JSONObject.put with a null value removes the mapping. Such keys
                    // are simply left out of the result, and the same holds for the similar copies
                    // below.
                    param.put(CONFIG_PHOTO_MOVIE, jsonConfig.optJSONObject(CONFIG_PHOTO_MOVIE));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    param.put(CONFIG_DEFAULT_FACE_ITEM, jsonConfig.optJSONObject(CONFIG_DEFAULT_FACE_ITEM));
                } catch (JSONException e) {
                }

                try {
                    param.put(CONFIG_GOODS_JUMP_URL, jsonConfig.optString(CONFIG_GOODS_JUMP_URL));
                } catch (JSONException e) {
                }
                try {
                    param.put(CONFIG_DEFAULT_SUBTITLE_ITEM, jsonConfig.optJSONObject(CONFIG_DEFAULT_SUBTITLE_ITEM));
                } catch (JSONException e) {
                }

                try {
                    param.put(CONFIG_DEFAULT_K_SONG, jsonConfig.optJSONObject(CONFIG_DEFAULT_K_SONG));
                } catch (JSONException e) {
                }

                try {
                    param.put(CONFIG_VIDEO_PHOTO_MIX, jsonConfig.optJSONObject(CONFIG_VIDEO_PHOTO_MIX));
                } catch (JSONException e) {
                }

                //底部按钮集合，控制显示那些按钮
                try {
                    // The same null rule applies when the button list is missing or not an array.
                    param.put(CONFIG_CAPTURE_BOTTOM_BUTTON, jsonConfig.optJSONArray(CONFIG_CAPTURE_BOTTOM_BUTTON));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    param.put("reprocess", jsonConfig.optJSONObject("reprocess"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    param.put("cover_edit", jsonConfig.optJSONObject("cover_edit"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // getJSONObject throws when the key is missing or not an object; the trace is
                    // printed and the key is left out.
                    param.put("preview_page_config", jsonConfig.getJSONObject("preview_page_config"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    // A missing size limit reads as 0.
                    param.put(UPLOAD_ORIGINAL_SOURCE_MAX_SIZE, jsonConfig.optInt(UPLOAD_ORIGINAL_SOURCE_MAX_SIZE));
                } catch (JSONException e) {
                }
                try {
                    // Converted to a boolean: only the value 1 means true.
                    param.put(TEST_PUBLISH_USE_OLD_NETWORK, jsonConfig.optInt(TEST_PUBLISH_USE_OLD_NETWORK) == 1);
                } catch (JSONException e) {
                }

                try{
                    param.put(VIS_SAMPLE_SWITCH, jsonConfig.optBoolean(VIS_SAMPLE_SWITCH));
                } catch (JSONException e) {
                }
                try {
                    // Camera2 is treated as enabled when the key is missing.
                    boolean camera2Info = jsonConfig.optBoolean(USE_CAMERA2_API_SWITCH, true);
                    param.put(USE_CAMERA2_API_SWITCH, camera2Info);
                } catch (JSONException e) {
                }
                try{
                    param.put(AUTO_FACE_FOCUS_EXPOSURE, jsonConfig.optInt(AUTO_FACE_FOCUS_EXPOSURE));
                } catch (JSONException e) {
                }

                // recordConfig 录制属性
                try {
                    // A missing record_config prints a stack trace and adds nothing.
                    param.put(RECORD_CONFIG, jsonConfig.getJSONObject(RECORD_CONFIG));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The entrance is read as text and reparsed, and an empty value skips all three
                // musician keys. A missing musician_image_wh makes optDouble return NaN, which put
                // rejects, so only the image URL and jump URL are written in that case.
                String guideEntranceString = jsonConfig.optString(MUSICIAN_GUIDE_ENTRANCE);
                if (!TextUtils.isEmpty(guideEntranceString)) {
                    try {
                        JSONObject guideEntranceObject = new JSONObject(guideEntranceString);
                        param.put(MUSICIAN_IMAGE_URL, guideEntranceObject.optString(MUSICIAN_IMAGE_URL));
                        param.put(MUSICIAN_JUMP_URL, guideEntranceObject.optString(MUSICIAN_JUMP_URL));
                        param.put(MUSICIAN_IMAGE_WH, guideEntranceObject.optDouble(MUSICIAN_IMAGE_WH));
                    } catch (JSONException e) {
                    }
                }

                // These three values are passed through as raw strings, "" when absent.
                try {
                    // 漫画风格的json字符串
                    param.put("cartoon_data", jsonConfig.optString("cartoon_data"));
                    // 漫画风格预览框
                    param.put("video_pop_window", jsonConfig.optString("video_pop_window"));
                    // 动漫美颜的配置
                    param.put("anime_conf", jsonConfig.optString("anime_conf"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Concurrent upload defaults to off (0) with a size of 4.
                    param.put(IS_PUBLISH_CONCURRENT_UPLOAD, jsonConfig.optInt(IS_PUBLISH_CONCURRENT_UPLOAD, 0));
                    param.put(PUBLISH_CONCURRENT_SIZE, jsonConfig.optInt(PUBLISH_CONCURRENT_SIZE, 4));
                } catch (JSONException e) {
                }
            }
        }
        // Runs whether or not any config parsed. All defaults share one try, so a failure in one
        // step would skip the rest.
        try {
            param.put(SOURCE_TYPE_KEY, SOURCE_TYPE_VALUE);

            if (!hasCameraBtn) {
                JSONArray array = new JSONArray();
                // Default camera buttons in this fixed order, used when the config gave no valid
                // camera_page_btn array.
                array.put(0, "timer");
                array.put(1, "music");
                array.put(2, "face");
                array.put(3, "filter");
                param.put(FUNC_SWITCH, array);
            }

            if (!hasDelayTime) {
                JSONArray delayArray = new JSONArray();
                // Delay choices default to the two strings "3" and "5".
                delayArray.put(0, DELAY_TIME_MIN);
                delayArray.put(1, DELAY_TIME_MAX);
                param.put(DELAY_TIME, delayArray);
            }
            if (!hasTopicUrl) {
                param.put(TOPIC_URL_KEY, TOPIC_URL_VALUE);
            }

            JSONObject durationJson = new JSONObject();
            // Both ends come from the string statics. For example, a first launch with no stored
            // config gives {"min":"3","max":"20"}.
            durationJson.put("min", MIN_TIME_LIMIT);
            durationJson.put("max", MAX_TIME_LIMIT);
            param.put(DURATION_INTERVAL, durationJson);

        } catch (JSONException e) {
        }
        try {
            // Caller arguments are added last, so they appear even when no config exists.
            param.put(HIDE_ALBUM, hideAlbum);
            param.put(PUBLISH_HINT, pubisHint);
            param.put(PRE_TAB, preTab);
            param.put(PRE_TAG, preTag);
            param.put(PRE_LOC, preLoc);
        } catch (JSONException e) {
        }

        try {
            // Emitted on every call, taken from the current config, an earlier one or the defaults
            // "2", "2", "2" and "5".
            param.put("sync_show_where", SYNC_VIDEO_PUBLISH_SHOW_WHERE);
            param.put("follow_show_times", SYNC_VIDEO_PUBLISH_FOLLOW_SHOWTIMES);
            param.put("index_show_times", SYNC_VIDEO_PUBLISH_INDEX_SHOWTIMESS);
            param.put("top_window_show_duration", SYNC_VIDEO_PUBLISH_TOP_WINDOW_DUARATION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            param.put("permission_type_test", PERMISSION_TUYPE_TEST);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param.put("downgrade_text", DOWN_GRADE_TEXT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The complete result is serialized and reported only when a report callback is
        // registered.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null, null, "capture_config_info", null, param.toString(), null, null);

        }

        // The delayed login handling is scheduled only in the main process, and only after the
        // result is fully built.
        if (Application.isMainProcess()) {
            everyEnterCaptureAction();
        }
        return param;
    }

    /***
     * 每次进入拍摄时，延迟触发发布登录信息的处理
     */
    private static void everyEnterCaptureAction() {
        // Each startDataToJson call in the main process posts this once with a delay argument of
        // 3500; what then runs is decided by PublishLoginManager.
        PublishLoginManager.getInstance().postDelay(3500);
    }

}
