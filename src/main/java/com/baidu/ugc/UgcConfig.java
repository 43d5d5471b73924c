/*
 * Builds the JSON configuration for the video capture and publish flow by merging a server config
 * string with local defaults and the caller's arguments, and keeps some of those values in static
 * fields. buildCaptureConfig calls buildCaptureConfigFromJson with an empty config string, so the
 * builder falls back to the string cached by CaptureSpHelper. The builder copies keys one group at
 * a time, each in its own try block so one bad key does not stop the rest. It then fills defaults
 * for buttons, countdown, topic page and duration, adds the arguments and static values, reports
 * the result and may schedule a login-status fetch. The static fields change only when a config
 * string parses, so values from an earlier call otherwise persist.
 */
package com.baidu.ugc;

import android.text.TextUtils;

import com.baidu.ugc.bridge.LoginStatusChecker;
import com.baidu.ugc.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are static, mutable and mostly public, so any code in the process can read or
 * overwrite them between builds; nothing here synchronizes access.
 */
public class UgcConfig {

    /**
     * Durations are strings because they are copied from the config with optString; durationMax
     * and cameraDurationMin become max and min of the duration object in every built config.
     */
    public static String durationMax = "20";

    public static String cameraDurationMin = "3";

    /**
     * Fallback for getMinDuration when the start data is missing or holds a value that is not
     * positive.
     */
    public static int defaultMinDuration = 3;

    public static String photoDurationMax = "600";

    public static String photoDurationMin = "3";

    public static String photoText = "";

    public static int permissionTypeTest = 0;

    /**
     * Overwritten on each build: a caller passing 0 stores 1, and any other value, negative ones
     * included, is kept as given.
     */
    public static int entryType = 1;

    /**
     * Overwritten on each build with the preLoc argument, even when that argument is null.
     */
    public static String extraParam = "0";

    public static boolean aiMusicSwitch = false;//ai配乐开关是否打开，是否展示ai配乐

    public static double aiMusicDelayTime = 0;//是否展示ai配乐入口的延迟时间

    public static double photoMusicDelayTime = 0;//纯图片生成视频是否展示ai配乐入口的延迟时间

    /**
     * Updated only when the config has a music object, although the value is read from the
     * top-level key follow_time_perm_switch; until then it stays true.
     */
    private static boolean followTimePermSwitch = true;

    /**
     * Set from downgrade_text when a config parses, with a fixed Chinese message as default; stays
     * empty if no config has parsed yet.
     */
    public static String downgradeText = "";

    /**
     * These four fields come from the videoPublishAsync section and are always written to the
     * output under other names (sync_show_where, follow_show_times, index_show_times,
     * top_window_show_duration), so a later config without that section reuses the earlier values.
     */
    public static String groupType = "2";

    public static String concernProgressShowTimes = "2";

    public static String feedProgressShowTimes = "2";

    public static String topWindowShowDuration = "5";

    private static void startTimeoutTimer() {
        // The fetch is scheduled 3500 ms ahead; this runs only from the end of the builder, when
        // the CaptureState static flag is set.
        LoginStatusChecker.getInstance().scheduleFetch(3500L);
    }

    public static int getMinDuration() {
        // Uses the start data's minDuration when it is positive, else defaultMinDuration: a value
        // of 5 returns 5, while a null start data, 0 or -2 returns 3.
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        int minDuration = 0;
        if (startData != null) {
            minDuration = startData.minDuration;
        }
        if (minDuration <= 0) {
            minDuration = defaultMinDuration;
        }
        return minDuration;
    }

    /**
     * 服务端配置
     *
     * @param hiddenAlbum 是否隐藏相册入口，JsonData串中取 hide_album
     * @param publishHint 发布提示文案，JsonData串中取 publish_hint
     */
    public static JSONObject buildCaptureConfig(boolean hiddenAlbum, String publishHint, String preTab,
            String preTag, int entryType, String preLoc) {
        // subTab and configStr are passed as empty strings, so the pre_tag output key is empty and
        // the config comes from CaptureSpHelper rather than from the caller.
        return buildCaptureConfigFromJson(hiddenAlbum, publishHint, preTab, "", preTag, entryType,
                preLoc, "");
    }

    /**
     * 获取录制配置，包含服务端数据和本地数据
     *
     * @param hiddenAlbum 是否隐藏相册入口，JsonData串中取 hide_album
     * @param publishHint 发布提示文案，JsonData串中取 publish_hint
     * @param configStr 配置信息
     */
    public static JSONObject buildCaptureConfigFromJson(boolean hiddenAlbum, String publishHint,
            String preTab, String subTab, String preTag, int entryType, String preLoc,
            String configStr) {

        // Example: entryType 0 stores 1, entryType 2 stores 2; the argument itself is not changed,
        // only the static field.
        UgcConfig.entryType = entryType == 0 ? 1 : entryType;
        UgcConfig.extraParam = preLoc;

        JSONObject captureConfig = new JSONObject();
        // A non-empty configStr wins; null or empty falls back to the cached string, and if that
        // is empty too, only defaults and arguments reach the output.
        String configStrFinal = !TextUtils.isEmpty(configStr) ? configStr
                : CaptureSpHelper.getCaptureConfig();
        // These flags record whether the config supplied topic page, camera buttons and countdown
        // values; each one that stays false gets a default after parsing.
        boolean isPublishTopic = false;
        boolean isCameraBtn = false;
        boolean isDelayTime = false;
        if (!TextUtils.isEmpty(configStrFinal)) {
            JSONObject captureConfigJson = null;
            // A parse failure leaves captureConfigJson null, which skips both copying blocks below
            // and leaves every static field at its previous value.
            try {
                captureConfigJson = new JSONObject(configStrFinal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (captureConfigJson != null) {
                try {
                    // optString returns an empty string for a missing key, so
                    // default_position_switch is always present once a config parses.
                    captureConfig.put("default_position_switch",
                            captureConfigJson.optString("default_position_switch"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // getJSONArray throws when the key is missing or not an array; the flag then
                    // stays false and the five default buttons are added later.
                    JSONArray cameraBtns = captureConfigJson.getJSONArray("camera_page_btn");
                    captureConfig.put("camerabtns", cameraBtns);
                    isCameraBtn = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    captureConfig.put("editbtns", captureConfigJson.getJSONArray("edit_page_btn"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Same pattern as the buttons: a missing or non-array delaytime keeps the flag
                    // false, and the default countdown options 3 and 5 are used.
                    captureConfig.put("delaytime", captureConfigJson.getJSONArray("delaytime"));
                    isDelayTime = true;
                } catch (JSONException e1) {
                }
                try {
                    // getString throws on a missing key, and an empty value is skipped on purpose;
                    // in both cases the flag stays false and the default topic page URL is
                    // written.
                    String pageUrl = captureConfigJson.getString("topic_pageurl");
                    if (!TextUtils.isEmpty(pageUrl)) {
                        captureConfig.put("topic_pageurl", pageUrl);
                        isPublishTopic = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    captureConfig.put("themeScheme", captureConfigJson.getString("themeScheme"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // optInt yields 1 when the key is absent or not numeric, so the mixture flag
                    // defaults on.
                    int enable = captureConfigJson.optInt("useNewAudioMixture", 1);
                    captureConfig.put("useNewAudioMixture", enable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // getInt throws when the key is absent, so the stored preference keeps
                    // whatever value it had before this call.
                    int titleLength = captureConfigJson.getInt("title_max_length");
                    PrefUtils.putInt("publish_title_length", titleLength);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //ai配乐
                try {
                    // Without a music object none of the AI music keys are written and the related
                    // static fields keep earlier values; inside it, optInt gives 0 for a missing
                    // switch, so the switches read false.
                    JSONObject musicJson = captureConfigJson.optJSONObject("music");
                    if (musicJson != null) {
                        aiMusicSwitch = musicJson.optInt("ai_music_switch") == 1;
                        captureConfig.put("ai_music_switch", aiMusicSwitch);
                        captureConfig.put("photo_movie_ai_music_switch",
                                musicJson.optInt("photo_movie_ai_music_switch") == 1);
                        // Delay times default to 0 when missing; both the static fields and the
                        // output hold the same number.
                        aiMusicDelayTime = musicJson.optDouble("ai_music_delay_time", 0);
                        captureConfig.put("ai_music_delay_time", aiMusicDelayTime);
                        photoMusicDelayTime = musicJson.optDouble("photo_music_delay_time", 0);
                        captureConfig.put("photo_music_delay_time", photoMusicDelayTime);
                        // Read from the top-level config, not from musicJson, yet only when
                        // musicJson exists.
                        followTimePermSwitch =
                                captureConfigJson.optInt("follow_time_perm_switch") == 1;
                        captureConfig.put("is_follow_time_perm_switch", followTimePermSwitch);
                        try {
                            // Panel tab arrays are stored as their JSON text, not as arrays, and
                            // skipped when missing so no key is written.
                            JSONArray recordPanelArray = musicJson.optJSONArray("record_panel_tabs");
                            if (recordPanelArray != null) {
                                captureConfig.put("record_panel_tabs", recordPanelArray.toString());
                            }
                            JSONArray previewPanelArray = musicJson.optJSONArray("preview_panel_tabs");
                            if (previewPanelArray != null) {
                                captureConfig.put("preview_panel_tabs", previewPanelArray.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Catching Exception rather than JSONException also covers a config without
                    // smart_ai: smartJson is then null, the first put throws, and none of the
                    // three smart keys is written.
                    JSONObject smartJson = captureConfigJson.optJSONObject("smart_ai");
                    captureConfig
                            .put("smart_cover_switch",
                                    smartJson.optInt("smart_cover_switch") == 1);
                    captureConfig.put("smart_type", smartJson.optJSONArray("type"));
                    captureConfig.put("puerility", smartJson.optJSONObject("puerility"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Nested objects such as cover_clarity_tip, shootvideo4cash and face are
                    // copied whole, and only when present.
                    JSONObject coverClarityObj = captureConfigJson.optJSONObject("cover_clarity_tip");
                    if (coverClarityObj != null) {
                        captureConfig.put("cover_clarity_tip", coverClarityObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject cashJson = captureConfigJson.optJSONObject("shootvideo4cash");
                    if (cashJson != null) {
                        captureConfig.put("shootvideo4cash", cashJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject faceJson = captureConfigJson.optJSONObject("face");
                    if (faceJson != null) {
                        captureConfig.put("face", faceJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Both preferences below are written only for non-empty values, so an empty or
                    // missing key keeps the value stored by an earlier build.
                    String followAudioDesc = captureConfigJson.optString("record_desc");
                    if (!TextUtils.isEmpty(followAudioDesc)) {
                        PrefUtils.putString("follow_record_audio_desc", followAudioDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String firstBootCameraDirection = captureConfigJson.optString("first_boot_camera_direction");
                    if (!TextUtils.isEmpty(firstBootCameraDirection)) {
                        PrefUtils.putString("first_boot_camera_direction", firstBootCameraDirection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Every parsed config resets downgradeText, to the fixed default when the key
                    // is missing.
                    downgradeText = captureConfigJson.optString("downgrade_text", "当前网络忙，上传失败请稍后重试");
                } catch (Exception e) {}

                // 添加话题按钮指向搜索页
                try {
                    // getJSONObject throws for a missing or non-object value, which is silently
                    // ignored, so publish_topic is then absent.
                    JSONObject topicJson = captureConfigJson.getJSONObject("publish_topic");
                    captureConfig.put("publish_topic", topicJson);
                } catch (JSONException e1) {
                }

                // duration相关配置
                durationMax = captureConfigJson.optString("duration_max", "20");
                // These defaults equal the initial field values, so a parsed config missing a key
                // resets that field, while a config that fails to parse leaves the field
                // untouched.
                cameraDurationMin = captureConfigJson.optString("camera_duration_min", "3");
                photoDurationMax = captureConfigJson.optString("photo_duration_max", "600");
                photoDurationMin = captureConfigJson.optString("photo_duration_min", "3");
                // 图片展示的配文
                photoText = captureConfigJson.optString("photo_text", "");
                // 读写权限动态化
                permissionTypeTest = captureConfigJson.optInt("permission_type_test", 0);

                // 首次拍摄相关引导配置
                try {
                    // 首拍AB实验
                    captureConfig.put("first_shoot_test", captureConfigJson.optInt("first_shoot_test"));
                    // 首拍流程：是否开启
                    captureConfig.put("first_capture_guide_switch", captureConfigJson.optInt("first_capture_guide_switch"));
                    // 首拍流程：引导文案
                    captureConfig.put("first_capture_guide_txt", captureConfigJson.optString("first_capture_guide_txt"));
                    // 首拍流程：引导次数
                    captureConfig.put("first_capture_guide_num", captureConfigJson.optInt("first_capture_guide_num"));
                    // 首拍流程：退出时弹窗，是否开启
                    captureConfig.put("first_capture_giveup_text_switch", captureConfigJson.optInt("first_capture_giveup_text_switch"));
                    // 首拍流程：退出时弹窗，弹窗文案
                    captureConfig.put("first_capture_giveup_text", captureConfigJson.optString("first_capture_giveup_text"));
                    // 预览页首拍引导：是否开启
                    captureConfig.put("first_preview_guide_switch", captureConfigJson.optInt("first_preview_guide_switch"));
                    // 预览页首拍引导：提示语
                    captureConfig.put("first_preview_guide_txt", captureConfigJson.optString("first_preview_guide_txt"));
                    // 预览页首拍引导：引导次数
                    captureConfig.put("first_preview_guide_num", captureConfigJson.optInt("first_preview_guide_num"));
                    // 发布页首拍引导：是否开启
                    captureConfig.put("first_publish_guide_switch", captureConfigJson.optInt("first_publish_guide_switch"));
                    // 发布页首拍引导：文案
                    captureConfig.put("first_publish_guide_txt", captureConfigJson.optString("first_publish_guide_txt"));
                    // 发布页首拍引导：引导次数
                    captureConfig.put("first_publish_guide_num", captureConfigJson.optInt("first_publish_guide_num"));
                    // 增加‘发布待id’状态文案开关
                    captureConfig.put("has_publish_video_txt_switch",
                            captureConfigJson.optInt("has_publish_video_txt_switch"));
                    // 增加‘发布待id’状态文案
                    captureConfig.put("has_publish_video_txt",
                            captureConfigJson.optString("has_publish_video_txt"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // cdn加速
                try{
                    // optString gives an empty string for missing domains, so all three CDN keys
                    // are always written once a config parses.
                    captureConfig.put("video_cdn_accelerate_domain", captureConfigJson.optString("video_cdn_accelerate_domain"));
                    captureConfig.put("image_cdn_accelerate_domain", captureConfigJson.optString("image_cdn_accelerate_domain"));
                    captureConfig.put("anime_cdn_accelerate_domain", captureConfigJson.optString("anime_cdn_accelerate_domain"));
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                // 是否进行https
                try{
                    // Missing values become false and 0 through the opt defaults.
                    captureConfig.put("do_backup_endpoint",
                            captureConfigJson.optBoolean("do_backup_endpoint"));
                    captureConfig.put("endpoint_type",
                            captureConfigJson.optInt("endpoint_type"));
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                //是否进行https vod & bos
                try {
                    // Both HTTPS switches default to 1 when the key is missing.
                    captureConfig.put("android_vod_https_switch", captureConfigJson.optInt("android_vod_https_switch", 1));
                    captureConfig.put("android_bos_https_switch", captureConfigJson.optInt("android_bos_https_switch", 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 发布异步刷流
                String videoPublishAsyncStr = captureConfigJson.optString("videoPublishAsync");
                // optString returns the text of a nested object as well as a plain string, so
                // videoPublishAsync may be either an object or JSON-encoded text; it is parsed
                // again below.
                if (!TextUtils.isEmpty(videoPublishAsyncStr)) {
                    try {
                        // A parse error here throws before any of the four fields is assigned, so
                        // all keep their old values; a parsed object with missing fields resets
                        // them to 2, 2, 2 and 5, the last read from the key duaration.
                        JSONObject videoPublishAsync = new JSONObject(videoPublishAsyncStr);
                        // 异步刷流控制字段：发布成功后插入刷流的时机，默认为2
                        groupType = videoPublishAsync.optString("groupType", "2");
                        // 关注页收到返回多少次进度开始展示进度
                        concernProgressShowTimes = videoPublishAsync.optString("concernProgressShowTimes", "2");
                        // 信息流收到返回多少次进度开始展示进度
                        feedProgressShowTimes = videoPublishAsync.optString("feedProgressShowTimes", "2");
                        // 展示进度到播放默认时长
                        topWindowShowDuration = videoPublishAsync.optString("duaration", "5");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 纯图片生成视频
                try {
                    // optJSONObject returns null for a missing key, and putting null removes the
                    // key in org.json, so these sections are simply absent from the output when
                    // not configured.
                    captureConfig.put("photo_movie", captureConfigJson.optJSONObject("photo_movie"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    captureConfig.put("video_face_icon", captureConfigJson.optJSONObject("video_face_icon"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 语音文字
                try {
                    captureConfig.put("voice_word", captureConfigJson.optJSONObject("voice_word"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 云端音乐引导
                try {
                    captureConfig.put("cloud_music", captureConfigJson.optJSONObject("cloud_music"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 图文视频混编
                try {
                    captureConfig.put("video_photo_mix", captureConfigJson.optJSONObject("video_photo_mix"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 拍摄页底部按钮配置
                try {
                    // Same null behaviour as the objects above: a missing or non-array
                    // bottom_button_list leaves the key out.
                    captureConfig.put("bottom_button_list", captureConfigJson.optJSONArray("bottom_button_list"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 重新编辑
                try {
                    captureConfig.put("reprocess", captureConfigJson.optJSONObject("reprocess"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 自定义封面
                try {
                    captureConfig.put("cover_edit", captureConfigJson.optJSONObject("cover_edit"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 预览页文字等icon设置
                try {
                    // getJSONObject throws for a missing page config, caught so the key is just
                    // left out.
                    captureConfig.put("preview_page_config", captureConfigJson.getJSONObject("preview_page_config"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // 发布页文字等icon设置
                try {
                    captureConfig.put("publish_page_config", captureConfigJson.getJSONObject("publish_page_config"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // 原片上传最大大小
                try {
                    // A missing maximum size is written as 0.
                    captureConfig.put("upload_original_source_max_size",
                            captureConfigJson.optInt("upload_original_source_max_size"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 发布页是否使用旧网络上传
                try {
                    // Stored as a boolean: only the value 1 yields true.
                    captureConfig.put("test_publish_use_old_network",
                            captureConfigJson.optInt("test_publish_use_old_network") == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 元信息上报
                try {
                    captureConfig.put("vis_sample_switch", captureConfigJson.optBoolean("vis_sample_switch"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // camera2兼容开关
                try {
                    // Unlike the other boolean flags, this one defaults to true when the key is
                    // missing.
                    captureConfig.put("use_camera2_api_switch", captureConfigJson.optBoolean("use_camera2_api_switch", true));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // camera模式开启人脸检测，是否支持自动调节对焦和曝光
                try {
                    captureConfig.put("auto_face_focus_exposure", captureConfigJson.optInt("auto_face_focus_exposure"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 强制开启横向录制
                try {
                    captureConfig.put("isHorizontalScreen", captureConfigJson.optInt("isHorizontalScreen"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    captureConfig.put("lograte", captureConfigJson.optJSONObject("lograte"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A second guard on the same parse result; a failed parse skips this block as well.
            if (captureConfigJson != null) {
                // 录制相关配置
                try {
                    // getJSONObject throws when record_config is missing, so that key is then left
                    // out.
                    captureConfig.put("record_config", captureConfigJson.getJSONObject("record_config"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 音乐页面的音乐创作入口、关注页流量支持作者端入口
                String guideEntranceStr = captureConfigJson.optString("guide_entrance");
                // Like videoPublishAsync, guide_entrance may be an object or JSON text and is
                // reparsed here.
                if (!TextUtils.isEmpty(guideEntranceStr)) {
                    try {
                        JSONObject guideEntrance = new JSONObject(guideEntranceStr);
                        captureConfig.put("musician_image_url", guideEntrance.optString("musician_image_url"));
                        captureConfig.put("musician_jump_url", guideEntrance.optString("musician_jump_url"));
                        // optDouble yields NaN when musician_image_wh is missing, and put rejects
                        // NaN with a JSONException, so the image and jump URLs stay but this key
                        // is absent.
                        captureConfig.put("musician_image_wh", guideEntrance.optDouble("musician_image_wh"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 动漫配置
                try {
                    // Stored as strings even when the config holds objects, because optString
                    // returns their JSON text.
                    captureConfig.put("cartoon_data",captureConfigJson.optString("cartoon_data"));
                    captureConfig.put("video_pop_window",captureConfigJson.optString("video_pop_window"));
                    captureConfig.put("anime_conf",captureConfigJson.optString("anime_conf"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 发布同步并发上传
                try {
                    // Defaults when missing: concurrent upload 1, concurrency size 4, size by CPU
                    // 1, bad network strategy 0.
                    captureConfig.put("is_publish_concurrent_upload", captureConfigJson.optInt("is_publish_concurrent_upload", 1));
                    captureConfig.put("publish_concurrent_size",
                            captureConfigJson.optInt("publish_concurrent_size", 4));
                    captureConfig.put("publish_concurrent_size_by_cpu",
                            captureConfigJson.optInt("publish_concurrent_size_by_cpu", 1));
                    captureConfig.put("publish_bad_network_strategy", captureConfigJson.optInt("publish_bad_network_strategy", 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //文章描述可配置
                try {
                    // -1 for either description bound marks it as not configured; the toast and
                    // strategy strings default to empty.
                    captureConfig.put("publish_description_min_num",
                            captureConfigJson.optInt("publish_description_min_num", -1));
                    captureConfig.put("publish_description_max_num",
                            captureConfigJson.optInt("publish_description_max_num", -1));
                    captureConfig.put("publish_description_limit_toast",
                            captureConfigJson.optString("publish_description_limit_toast"));
                    captureConfig.put("publish_description_baijiahao_strategy",
                            captureConfigJson.optString("publish_description_baijiahao_strategy"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Defaults to 1 when missing, as do the goods-attach and location switches
                    // below.
                    captureConfig.put("show_capture_bottom_default_buttons",
                        captureConfigJson.optInt("show_capture_bottom_default_buttons", 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 发布页物料能力
                try {
                    captureConfig.put("publish_goods_attach_switch",
                            captureConfigJson.optInt("publish_goods_attach_switch", 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 垂域是否展示定位
                try {
                    captureConfig.put("publish_location_switch",
                            captureConfigJson.optInt("publish_location_switch", 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 是否适配分屏多窗口模式
                try {
                    captureConfig.put("isInMultiWindowMode",
                        captureConfigJson.optBoolean("isInMultiWindowMode", false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // These defaults run whether or not a config parsed; source_type is always 1.
        try {
            // 来源为视频拍摄配置，1为拍摄
            captureConfig.put("source_type", 1);
            // 设置默认拍摄顶部按钮
            if (!isCameraBtn) {
                // put with an index on a new array fills it in order, giving timer, music, face,
                // filter and tune.
                JSONArray cameraBtnJsonArray = new JSONArray();
                cameraBtnJsonArray.put(0, "timer");
                cameraBtnJsonArray.put(1, "music");
                cameraBtnJsonArray.put(2, "face");
                cameraBtnJsonArray.put(3, "filter");
                cameraBtnJsonArray.put(4, "tune");
                captureConfig.put("camerabtns", cameraBtnJsonArray);
            }
            // 设置默认倒计时选项
            if (!isDelayTime) {
                JSONArray delayTimesJsonArray = new JSONArray();
                delayTimesJsonArray.put(0, "3");
                delayTimesJsonArray.put(1, "5");
                captureConfig.put("delaytime", delayTimesJsonArray);
            }
            // The default topic page is a fixed, URL-encoded scheme link written only when the
            // config gave no non-empty topic_pageurl.
            if (!isPublishTopic) {
                // 添加热点话题按钮
                captureConfig.put("topic_pageurl",
                        "bdminivideo://webview?params=%7B%22url_key%22%3A%22http%3A%2F%2Fvideo.example%2Ffeedvideoui%2Fview%2Ftopiclist%22%7D");
            }

            // 设置duration
            JSONObject durationObject = new JSONObject();
            // Built from the static fields, so with no parsed config the duration still carries
            // earlier values or the initial 3 and 20.
            durationObject.put("min", cameraDurationMin);
            durationObject.put("max", durationMax);
            captureConfig.put("duration", durationObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Caller arguments go in last and overwrite any same-named keys; pre_tag receives subTab
        // and pre_loc receives preTag as written.
        try {
            // 是否隐藏从相册选择
            captureConfig.put("hide_album", hiddenAlbum);
            // 发布提示
            captureConfig.put("publish_hint", publishHint);
            captureConfig.put("pre_tab", preTab);
            // 上一页tab名称
            captureConfig.put("pre_tag", subTab);
            // 上一页地址
            captureConfig.put("pre_loc", preTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 异步刷流控制字段：是否走异步刷流，为了发布后刷流时间传递
        try {
            // Written on every build from the static fields, which may hold values from an earlier
            // config.
            captureConfig.put("sync_show_where", groupType);
            captureConfig.put("follow_show_times", concernProgressShowTimes);
            captureConfig.put("index_show_times", feedProgressShowTimes);
            captureConfig.put("top_window_show_duration", topWindowShowDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The @ prefix is part of the output key name and must match what readers expect.
        try {
            //读写权限动态开关
            captureConfig.put("@permission_type_test", permissionTypeTest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 阻塞弹窗文案
        try {
            // downgradeText is written even when empty, which happens before any config has
            // parsed.
            captureConfig.put("downgrade_text", downgradeText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When a report callback is registered, the whole built config is sent as a string under
        // capture_config_info; with no callback nothing is reported.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance()
                    .getUgcSdkReportCallback()
                    .doReport(54, null, null,
                            null, null, null, "capture_config_info", null, captureConfig.toString(),
                            null, null);
        }

        // The login-status fetch is only scheduled when the CaptureState static flag is set, and
        // it happens after the config is fully built.
        if (CaptureState.getInstance().getStaticFlag()) {
            startTimeoutTimer();
        }

        // Returns a new object built on each call; an empty or unparsable config string still
        // produces the default buttons, countdown, topic page, duration and caller values.
        return captureConfig;
    }
}
