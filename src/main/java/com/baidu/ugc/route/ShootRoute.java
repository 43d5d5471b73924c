/*
 * Opens UgcVideoCaptureActivity for the avrecorder video /shoot route. Before that it writes route
 * values into process-wide state: the UgcSdk start data (previous tab, tag, loc and the selected
 * topic), UgcConfig.extraParam, and the cartoon and family sources. The remaining values become
 * Intent extras. Some extras are added only when non-empty, and others are added even when the
 * request lacks them. attachListener runs ahead of every read.
 */
package com.baidu.ugc.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;

import router.Route;
import router.RouteRequest;

@Route(scheme = "avrecorder", host = "video", path = "/shoot")
public class ShootRoute extends BaseScheme {
    private void launchActivity(Context context, RouteRequest request) {
        // A null request ends here with nothing started, yet handle still returns true.
        if (request == null) {
            return;
        }
        attachListener(request);

        String tab = request.getString("tab");
        String loc = request.getString("tag");
        String uploadloc = request.getString("loc");
        // mPreTag receives the "tag" value and mPreLoc the "loc" value. The "loc" value reaches
        // only the start data, never the intent.
        UgcSdk.getInstance().getStartData().mPreTab = tab;
        UgcSdk.getInstance().getStartData().mPreTag = loc;
        UgcSdk.getInstance().getStartData().mPreLoc = uploadloc;

        // 解析话题
        String argStringTopic = request.getString("topic");
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.parseJson(argStringTopic);
        UgcSdk.getInstance().getStartData().topicSelect = topicInfo;

        String syncUpload = request.getString("sync_upload");
        // An empty or missing sync_upload leaves any earlier extraParam in place.
        if (!TextUtils.isEmpty(syncUpload)) {
            UgcConfig.extraParam = syncUpload;
        }

        // 漫画参数透传到公共库
        String cartoonSource = request.getStringOr("comicSource", "");
        UgcSdk.getInstance().setCartoonData(cartoonSource);
        // 亲情弹幕参数透传
        String familySource = request.getStringOr("familySource", "");
        UgcSdk.getInstance().setFamilySource(familySource);

        boolean isFollow = request.getParams().getBoolean("isFollow", false);
        // record_status falls back to 601 and isFollow to false when the param is absent.
        int isDistance = request.getParams().getInt("record_status", 601);
        String kSongData = request.getString("kSongData");

        String musicPath = request.getString("music_path");
        String musicData = request.getString("musicData");
        String faceItem = request.getString("faceitem");

        String hepaiVideoPath = request.getString("hepai_video_path");
        String hepaiType = request.getString("hepai_type");
        String hepaiVid = request.getString("hepai_vid");
        String hepaiMusicId = request.getString("hepai_music_id");

        boolean isShowMultiTask = request.getParams().getBoolean("multitast");
        String imageData = request.getString("update_photo");
        String guideImage = request.getString("update_ar_photo");
        int familyKey = request.getParams().getInt("ar_family_key");
        boolean fromKSong = request.getParams().getBoolean("from_k_song");
        String extraTab = request.getParams().getString("extra_bottom_tab");

        Intent intent = new Intent(context, UgcVideoCaptureActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        // setFlags replaces any existing flags, so the multiple-task flag is added after it with
        // addFlags.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isShowMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        intent.putExtra("pretab", tab);
        // pretag carries the "tag" value that was read into loc.
        intent.putExtra("pretag", loc);
        intent.putExtra("update_photo", imageData);
        intent.putExtra("update_ar_photo", guideImage);
        intent.putExtra("ar_family_key", familyKey);

        intent.putExtra("isFollow", isFollow);

        intent.putExtra("record_status", isDistance);

        // K歌等参数，为空时不传
        if (!TextUtils.isEmpty(kSongData)) {
            intent.putExtra("kSongData", kSongData);
        }
        if (!TextUtils.isEmpty(musicPath)) {
            intent.putExtra("music_path", musicPath);
        }
        if (!TextUtils.isEmpty(musicData)) {
            intent.putExtra("musicData", musicData);
        }
        if (!TextUtils.isEmpty(faceItem)) {
            intent.putExtra("faceitem", faceItem);
        }

        // 合拍参数
        intent.putExtra("hepai_video_path", hepaiVideoPath);
        intent.putExtra("hepai_type", hepaiType);
        intent.putExtra("hepai_vid", hepaiVid);
        intent.putExtra("hepai_music_id", hepaiMusicId);

        // Like the hepai extras above, from_k_song and extra_bottom_tab are put unconditionally,
        // even when the request lacks them.
        intent.putExtra("from_k_song", fromKSong);
        intent.putExtra("extra_bottom_tab", extraTab);

        // Starts from the given context directly, which is why the new-task flag above is set for
        // non-Activity contexts.
        context.startActivity(intent);
    }
    @Override
    public boolean handle(Context context, RouteRequest request) {
        launchActivity(context, request);
        return true;
    }
}
