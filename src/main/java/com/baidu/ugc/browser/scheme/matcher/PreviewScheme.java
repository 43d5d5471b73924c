/*
 * Opens a video preview screen from route parameters. openPreview reads about twenty values,
 * parses effect_data into VideoEffectData when it is non-empty, and picks the target activity by
 * page_from before calling UgcVideoPreviewActivity.startPreview with the request code.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.ui.activity.UgcPublishPreviewAcitivty;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;

import router.Route;
import router.RouteRequest;

@Route(scheme = "avrecorder", host = "video", path = "/preview")
public class PreviewScheme extends BaseScheme {

    private void openPreview(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        String tag = request.getString("tag");
        String videoPath = request.getString("video_path");
        // Missing numeric and boolean keys read as 0 and false through the Bundle getters, so
        // upload_video_type, photo_width and photo_height default to 0 and the flags to false.
        int uploadVideoType = request.getParams().getInt("upload_video_type");
        boolean onlyPreView = request.getParams().getBoolean("onlyPreview", false);
        String musicData = request.getString("musicData");
        boolean isNeedSaveLocal = request.getParams().getBoolean("is_need_save_local");
        String effectData = request.getString("effect_data");
        String localImageListKey = request.getString("local_image_list_key");
        String photoList = request.getString("photo_list");
        String photoEffectData = request.getString("photo_effect_data");
        String pageFrom = request.getString("page_from");
        boolean isShootTiming = request.getParams().getBoolean("is_shoot_timing");
        String sframePath = request.getString("sframe_path");
        String photoPath = request.getString("photo_path");
        int photoWidth = request.getParams().getInt("photo_width");
        int photoHeight = request.getParams().getInt("photo_height");
        boolean goBackDel = request.getParams().getBoolean("backDelDraft");
        VideoEffectData videoEffectData = null;
        // Empty or missing effect data leaves videoEffectData null.
        if (!TextUtils.isEmpty(effectData)) {
            videoEffectData = VideoEffectData.parse(effectData);
        }
        // When opened from the publish page, the publish preview activity is used with onlyPreview
        // forced true, is_need_save_local forced false and page_from passed as the same constant,
        // so those three request values are ignored; any other page_from, including none, goes to
        // UgcVideoPreviewActivity with the request values as given.
        if ("video_preview_from_publish".equals(pageFrom)) {
            UgcVideoPreviewActivity.startPreview(context, UgcPublishPreviewAcitivty.class,
                    tab, tag, videoPath, uploadVideoType, true, musicData, false, "video_preview_from_publish",
                    videoEffectData, localImageListKey, photoList, photoEffectData,
                    sframePath, isShootTiming, photoPath, photoWidth, photoHeight, request.getRequestCode(), goBackDel);
        } else {
            UgcVideoPreviewActivity.startPreview(context, UgcVideoPreviewActivity.class,
                    tab, tag, videoPath, uploadVideoType, onlyPreView, musicData, isNeedSaveLocal,
                    pageFrom, videoEffectData, localImageListKey, photoList, photoEffectData,
                    sframePath, isShootTiming, photoPath, photoWidth, photoHeight, request.getRequestCode(), goBackDel);
        }
    }

    @Override
    public boolean handle(Context context, RouteRequest request) {
        openPreview(context, request);
        return true;
    }
}
