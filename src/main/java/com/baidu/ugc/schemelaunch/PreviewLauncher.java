/*
 * Packs the full preview state into one Bundle and routes it to the preview page: video path and
 * type, music, effects, photo list, single photo path and size, frame path and several flags. A
 * null data object is replaced by a default one. When the data's request code is zero or above, it
 * is attached to the request before dispatch; otherwise the request is dispatched without one.
 * Both branches return dispatch's boolean result.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import router.RouteRequest;

public class PreviewLauncher {
    public static boolean launchPreview(Context context, PreviewSchemeMatcherData previewSchemeData) {
        if (previewSchemeData == null) {
            previewSchemeData = new PreviewSchemeMatcherData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", previewSchemeData.getPreTab());
        bundle.putString("tag", previewSchemeData.getPreTag());
        bundle.putString("video_path", previewSchemeData.getVideoPath());
        // The video type is read with getVideoType but sent under upload_video_type, the same key
        // the publish and cartoon launchers use.
        bundle.putInt("upload_video_type", previewSchemeData.getVideoType());
        bundle.putBoolean("onlyPreview", previewSchemeData.getOnlyPreview());
        bundle.putString("musicData", previewSchemeData.getMusicJson());
        bundle.putBoolean("is_need_save_local", previewSchemeData.isNeedSaveLocal());
        bundle.putString("effect_data", previewSchemeData.getVideoEffectData());
        bundle.putString("local_image_list_key", previewSchemeData.getLocalImageListKey());
        bundle.putString("photo_list", previewSchemeData.getPhotoDataListJsonStr());
        bundle.putString("photo_effect_data", previewSchemeData.getPhotoEffectJsonStr());
        bundle.putString("page_from", previewSchemeData.getPageFrom());
        bundle.putBoolean("is_shoot_timing", previewSchemeData.isShootTiming());
        bundle.putString("sframe_path", previewSchemeData.getFramePath());
        bundle.putString("photo_path", previewSchemeData.getPhotoPath());
        bundle.putInt("photo_width", previewSchemeData.getPhotoWidth());
        bundle.putInt("photo_height", previewSchemeData.getPhotoHeight());
        bundle.putBoolean("backDelDraft", previewSchemeData.isBackDelDraft());
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/preview");
        if (previewSchemeData.getRequestCode() >= 0) {
            routeRequest.addParams(bundle);
            routeRequest.setRequestCode(previewSchemeData.getRequestCode());
            return routeRequest.dispatch(context);
        } else {
            routeRequest.addParams(bundle);
            return routeRequest.dispatch(context);
        }
    }
}
