/*
 * Routes the user into the shooting, preview or cartoon-production screens, mainly to resume a
 * saved draft. openDraft picks which draft instance to use, makes it DraftManager's current draft,
 * names the cache session after it and hands it to resumeDraft. resumeDraft builds capture params,
 * stores them on UgcSdk and picks a screen from the draft's resume page and cartoon data. Each
 * open* entry point stops silently when required objects or SDK callbacks are missing, and stops
 * when checkBusy reports an ongoing task. Otherwise it records the start data on the UgcSdk
 * singleton before launching.
 */
package com.baidu.ugc.draft.verify;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.ugc.CaptureState;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.schemelaunch.CartoonProduceLauncher;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.CartoonSchemeData;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.utils.ToastUtils;

import org.json.JSONObject;

public class DraftLauncher {

    /**
     * Returns true when a launch must be blocked, after showing a short centered toast; flag B is
     * tested first, so when both flags are set only its message appears.
     */
    public static boolean checkBusy() {
        if (CaptureState.getInstance().getFlagB()) {
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            // The publishing message varies with whether the current draft holds cartoon data.
            if (currentDraft != null && !TextUtils.isEmpty(currentDraft.getCartoonData())) {
                ToastUtils.showToast(StringRes.video_is_publish_2, Toast.LENGTH_SHORT,
                        Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            } else {
                ToastUtils.showToast(StringRes.video_is_publish, Toast.LENGTH_SHORT,
                        Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            }
            return true;
        }

        if (CaptureState.getInstance().getFlagA()) {
            ToastUtils.showToast(StringRes.cartoon_video_is_producing, Toast.LENGTH_SHORT,
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            return true;
        }

        return false;
    }

    /**
     * 打开草稿
     */
    public static void openDraft(Context context, VideoDraftBean draft, String preTab, String pageTag) {
        // draft must be non-null because it is dereferenced here; for a cartoon draft, an
        // in-memory draft with the same name is resumed in place of the passed object.
        if (!TextUtils.isEmpty(draft.getCartoonData())) {
            VideoDraftBean currentDraft;
            // entryType 1 matches against the current draft, and any other value matches against
            // the backup draft.
            if (UgcConfig.entryType == 1) {
                currentDraft = DraftManager.getInstance().getCurrentDraft();
            } else {
                currentDraft = DraftManager.getInstance().getBackupDraft();
            }
            if (currentDraft != null && TextUtils.equals(currentDraft.getDraftName(), draft.getDraftName())) {
                CachePaths.setSessionId(currentDraft.getDraftName());
                DraftManager.getInstance().setCurrentDraft(currentDraft, false);
                resumeDraft(context, currentDraft, preTab, pageTag);
                return;
            }
        }
        // Drafts without cartoon data, or with no name match, are resumed as passed; the session
        // id is set before the draft becomes current and is resumed.
        CachePaths.setSessionId(draft.getDraftName());
        DraftManager.getInstance().setCurrentDraft(draft, false);
        resumeDraft(context, draft, preTab, pageTag);
    }

    /**
     * 拍摄开始
     */
    public static void openShoot(Context context, UgcSdk.StartData startData) {
        // Returns without any feedback unless the context, the start data and both SDK callbacks
        // are present.
        if (context == null || startData == null || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }

        if (checkBusy()) {
            return;
        }

        // Stored before launching because the scheme data below reads preTab and preTag back from
        // the singleton.
        UgcSdk.getInstance().setStartData(startData);

        ShootLauncher.launchShoot(context,
                new ShootSchemeData()
                        .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                        .setPreTag(UgcSdk.getInstance().getStartData().mPreTag)
                        .setStartWithMultipleTask(startData.startWithMultipleTask)
                        .setFollow(false)
                        .setRecordStatus(601));
    }

    /**
     * 打开预览页
     */
    public static void openPreview(Context context, UgcSdk.StartData startData, String preTab) {
        if (context == null || startData == null || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }

        if (checkBusy()) {
            return;
        }

        UgcSdk.getInstance().setStartData(startData);

        // Preview opens with empty media fields, -1 video type and request code, and zero photo
        // size; only preTab comes from the caller.
        PreviewLauncher.launchPreview(context,
                new PreviewSchemeMatcherData()
                        .setMusicJson("")
                        .setPageFrom("")
                        .setLocalImageListKey("")
                        .setFramePath("")
                        .setPreTab(preTab)
                        .setPreTag("")
                        .setVideoPath("")
                        .setVideoType(-1)
                        .setPhotoPath("")
                        .setRequestCode(-1)
                        .setPhotoWidth(0)
                        .setPhotoHeight(0)
                        .setBackDelDraft(false));
    }

    /**
     * 漫剧制作
     */
    public static void openCartoon(Context context, UgcSdk.StartData startData, String preTab, VideoDraftBean draft) {
        // Unlike openShoot and openPreview, a null draft also aborts here.
        if (context == null || startData == null || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null || draft == null) {
            return;
        }

        if (checkBusy()) {
            return;
        }

        UgcSdk.getInstance().setStartData(startData);

        // Without cartoon data the page status stays 1; otherwise it is the produceStatus parsed
        // from the draft's cartoon JSON.
        int pageStatus = 1;
        if (!TextUtils.isEmpty(draft.getCartoonData())) {
            CartoonDraft cartoonDraft = new CartoonDraft();
            cartoonDraft.parseJson(draft.getCartoonData());
            pageStatus = cartoonDraft.produceStatus;
        }

        CartoonProduceLauncher.launchCartoonProduce(context,
                new CartoonSchemeData()
                        .setMusicJson(draft.getMusicData())
                        .setPageFrom("from_draft")
                        .setVideoPath(draft.getVideoPath())
                        .setPageStatus(pageStatus)
                        .setPreTab(preTab).setPreTag("")
                        .setUploadVideoType(-1));
    }

    /**
     * Chooses and launches the screen for a draft; each open* call it makes repeats the null and
     * busy checks and replaces the start data it is given.
     */
    private static void resumeDraft(Context context, VideoDraftBean draft, String preTab, String pageTag) {
        if (draft == null) {
            return;
        }

        int lastRecordType = draft.getResumePage();
        // Capture config uses the "draft_box" source with the caller's pageTag and preTab; if it
        // parses to null start data, nothing is launched.
        JSONObject params = UgcConfig.buildCaptureConfigFromJson(false, "", pageTag, "", "draft_box", 2, "0", preTab);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(params);
        if (startData != null) {
            CartoonDraft cartoonDraft = null;
            if (!TextUtils.isEmpty(draft.getCartoonData())) {
                cartoonDraft = new CartoonDraft();
                cartoonDraft.parseJson(draft.getCartoonData());
            }
            // Params are stored on the SDK before any screen is opened.
            UgcSdk.getInstance().setParams(params);
            if (cartoonDraft == null) {
                // Plain drafts: resume page 0 opens shooting, 1 opens preview, and any other value
                // launches nothing.
                if (lastRecordType == 0) {
                    openShoot(context, startData);
                } else if (lastRecordType == 1) {
                    openPreview(context, startData, "draft_box");
                }
            } else {
                // Cartoon drafts with no origin video and resume route 0 reopen shooting;
                // otherwise produceStatus 2 opens preview and any other status, e.g. 1, opens
                // cartoon production.
                if (TextUtils.isEmpty(cartoonDraft.originVideoPath) && draft.getResumeRoute() == 0) {
                    openShoot(context, startData);
                } else {
                    if (cartoonDraft.produceStatus == 2) {
                        openPreview(context, startData, "draft_box");
                    } else {
                        openCartoon(context, startData, "draft_box", draft);
                    }
                }
            }
        }
    }
}
