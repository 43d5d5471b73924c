/*
 * Routes the result returned by the preview screen toward publishing. A success code with a video
 * path or photos builds report key/value pairs and sends a "next" click report. When the user is
 * logged in it goes on to handleResult. Otherwise it stores a PostLoginHandler holding the data
 * and asks the host to log in; notifyLoginResult later passes the outcome to that handler, which
 * resumes handleResult. handleResult follows a "scheme" jump type from preferences, otherwise
 * tries PublishLauncher and falls back to the draft scheme jump.
 */
package com.baidu.ugc.preview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import capture.CaptureServices;

import com.baidu.ugc.capture.manager.ActivityStack;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ReportBuilder;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AiPhotoManager;
import com.baidu.ugc.config.PathConfig;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.scheme.SchemeUrls;
import com.baidu.ugc.schemelaunch.PublishLauncher;
import com.baidu.ugc.schemematcher.been.PublishSchemeMatcherData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.AppContext;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 预览回调
 *
 */
public class PreviewResultHandler {

    private static final String TAG = "com.baidu.ugc.h1.p.b";

    /**
     * At most one pending handler. processResult's logged-out path sets it, and notifyLoginResult
     * clears it after a successful login. A second logged-out result replaces the first.
     */
    private LoginResultListener loginListener;

    /**
     * volatile with the double-checked lock below lets other threads see a fully built instance
     * without taking the lock on every call.
     */
    private volatile static PreviewResultHandler instance;

    public static PreviewResultHandler getInstance() {
        if (instance == null) {
            synchronized (PreviewResultHandler.class) {
                if (instance == null) {
                    instance = new PreviewResultHandler();
                }
            }
        }
        return instance;
    }

    private void processResult(Context context, int code, UgcSdk.ResultData data) {
        if (AppContext.debug) {
            Log.d(TAG, "onResult code = " + code);
        }

        // Only code 0 with a non-empty video path or at least one photo counts as success;
        // everything else goes to the else branch.
        if (code == 0 && data != null &&
                (!TextUtils.isEmpty(data.outputVideoPath) || (data.photoDataList != null && data
                .photoDataList.size() > 0))) {
            if (AppContext.debug) {
                Log.d(TAG, "onResult data = " + data.toJSON());
            }

            List<AbstractMap.SimpleEntry<String, String>> extraReport = new ArrayList<>();

            if (UgcSdk.getInstance().getStartData().isAiMusicSwitch) {
                // musicType above 0 gives "smart", exactly 0 gives "oper", and a negative value
                // keeps "none".
                String musicFrom = "none";
                if (data.musicType > 0) {
                    musicFrom = "smart";
                } else if (data.musicType == 0) {
                    musicFrom = "oper";
                }

                extraReport.add(new AbstractMap.SimpleEntry<>("music_from",
                        musicFrom));
                extraReport.add(new AbstractMap.SimpleEntry<>("music_pos",
                        String.valueOf(data.musicPos)));
                extraReport.add(new AbstractMap.SimpleEntry<>("music_play_num", data
                        .musicPlayNum));
            }

            if (!TextUtils.isEmpty(data.cartoonPackUpStr)) {
                extraReport.add(new AbstractMap.SimpleEntry<>("acg_act", data
                        .cartoonPackUpStr));
            }

            if (!TextUtils.isEmpty(data.themeId)) {
                extraReport.add(new AbstractMap.SimpleEntry<>("theme_id", data
                        .themeId));
            }
            if (!TextUtils.isEmpty(data.stickerIds)) {
                extraReport.add(new AbstractMap.SimpleEntry<>("sticker_pic", data
                        .stickerIds));
            }
            if (!TextUtils.isEmpty(data.textReport)) {
                extraReport.add(new AbstractMap.SimpleEntry<>("writing_name", data
                        .textReport));
            }

            if (!TextUtils.isEmpty(data.subtitleReport)) {
                extraReport.add(new AbstractMap.SimpleEntry<>("subtitle_name",
                        data.subtitleReport));
            }

            // 判断用户登录状态 若未登录则提示登录
            if (!UgcSdk.getInstance().isLogin()) {
                // Logged-out path: the report is tagged "unlogin", the data is stashed for after
                // login, and the method returns without publishing.
                extraReport.add(new AbstractMap.SimpleEntry<>("type",
                        "unlogin"));

                // mergeInfo is non-null once constructed, so if a later put throws, the partly
                // filled object is still reported.
                JSONObject mergeInfo = null;
                try {
                    mergeInfo = new JSONObject();
                    mergeInfo.put("self_num", AiPhotoManager.getInstance().getAlbumCount());
                    mergeInfo.put("stgy_num", AiPhotoManager.getInstance().getSmartAlbumCount());
                    mergeInfo.put("name", AiPhotoManager.getInstance().getCurrentFilter());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mergeInfo != null) {
                    extraReport.add(new AbstractMap.SimpleEntry<>("timeline_mergeinfo", mergeInfo.toString()));
                }

                if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk
                        .getInstance().getStartData
                                ().extInfo)) {
                    extraReport.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk
                            .getInstance().getStartData
                                    ().extInfo));
                }

                // The click report is sent before the login request, so it is recorded whatever
                // the login outcome.
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport
                        ("next", "video_preview", TextUtils.isEmpty
                                (data.tag) ? null : data.tag,
                                null
                                , PathConfig.dirPath, PathConfig.fileName, UgcSdk.getInstance()
                                        .getStartData().mPreLoc, extraReport);
                // The handler is stored before login is requested, so a login callback that
                // arrives during that call still finds it.
                loginListener = new PostLoginHandler(context, data);
                // 触发登录提示
                UgcSdk.getInstance().getUgcSdkCallback().login(context);
                ReportUtils.reportStage(3);
                return;
            }

            // Logged-in path: the same extras are built with type "login", and publishing
            // continues directly.
            extraReport.add(new AbstractMap.SimpleEntry<>("type",
                    "login"));
            JSONObject mergeInfo = null;
            try {
                mergeInfo = new JSONObject();
                mergeInfo.put("self_num", AiPhotoManager.getInstance().getAlbumCount());
                mergeInfo.put("stgy_num", AiPhotoManager.getInstance().getSmartAlbumCount());
                mergeInfo.put("name", AiPhotoManager.getInstance().getCurrentFilter());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mergeInfo != null) {
                extraReport.add(new AbstractMap.SimpleEntry<>("timeline_mergeinfo",
                        mergeInfo.toString()));
            }

            if (UgcSdk.getInstance().getStartData() != null && !TextUtils
                    .isEmpty(UgcSdk.getInstance()
                    .getStartData().extInfo)) {
                extraReport.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk
                        .getInstance().getStartData().extInfo));
            }

            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("next",
                    "video_preview",
                    TextUtils.isEmpty(data.tag) ? null : data.tag, null, PathConfig.dirPath, PathConfig.fileName,
                    UgcSdk.getInstance().getStartData().mPreLoc, extraReport);
            handleResult(context, data);

        } else {
            // Codes -1 and 1 both leave the preview; any other code, or code 0 without output,
            // does nothing.
            if (code == -1) {
                exitPreview();
            } else if (code == 1) {
                exitPreview();
            }
        }
    }

    /**
     * 草稿启动
     */
    private void openDraftScheme(Context context, UgcSdk.ResultData data) {
        // The draft sent depends on entryType. With 1, the current draft gets visibility 1 and is
        // saved. With 2 and a backup present, the backup is used. Any other case sends no draft.
        Bundle bundle = new Bundle();

        VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
        VideoDraftBean backUpBean = DraftManager.getInstance().getBackupDraft();
        if (UgcConfig.entryType == 1) {
            if (bean != null) {
                bean.setVisibility(1);
                DraftManager.getInstance().saveDraftWithMode(bean, false);
            }
        } else if (UgcConfig.entryType == 2 && backUpBean != null) {
            bean = backUpBean;
            // The backup is saved and backupDraft(0, false, false) is called only when the count
            // for its name is above 0. Its backup type is then reset to 0 and saved in every case.
            if (DraftManager.getInstance().getDraftCountByStatus(backUpBean.getDraftName()) > 0) {
                DraftManager.getInstance().saveDraftWithMode(bean, false);
                DraftManager.getInstance().backupDraft(0, false,
                        false);
            }
            bean.setBackUpType(0);
            DraftManager.getInstance().saveDraft(backUpBean);
        } else {
            bean = null;
        }
        if (bean != null) {
            // The draft travels as its JSON text under "draft"; the frame path is added only when
            // present.
            bundle.putString("draft", bean.toJson().toString());
        }
        if (!TextUtils.isEmpty(data.sampleFramePath)) {
            bundle.putString("sframe_path", data.sampleFramePath);
        }
        bundle.putInt("upload_video_type", data.uploadVideoType);
        bundle.putBoolean("is_need_save_local", data.isNeedSaveLocal);
        UgcSdk.getInstance().getUgcSdkCallback().schemeJump(SchemeUrls.getPublishScheme(), BaseActivity.getActivityFromContext(context),
                bundle);
    }

    /**
     * With jump type "scheme" this goes straight to the draft jump. Otherwise it builds publish
     * data from the start data and result, and openDraftScheme still runs if launchPublish returns
     * false.
     */
    public void handleResult(Context context, UgcSdk.ResultData data) {
        if (TextUtils.equals("scheme", CaptureSpHelper.getPublishJumpType())) {
            openDraftScheme(context, data);
        } else {
            PublishSchemeMatcherData publishSchemeMatcherData = new PublishSchemeMatcherData()
                    .setPreTab("video_preview").setPreLoc(UgcSdk.getInstance()
                            .getStartData()
                            .mPreLoc).setPreTag(data.tag)
                    .setFramePath(data.sampleFramePath)
                    .setUploadVideoType(data.uploadVideoType)
                    .setNeedSaveLocal(data.isNeedSaveLocal)
                    .setShootTiming(data.isShootTiming);
            boolean result = PublishLauncher.launchPublish(context, publishSchemeMatcherData);
            if (!result) {
                openDraftScheme(context, data);
            }
        }
    }

    public void exitPreview() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * 登录状态监听
     */
    interface LoginResultListener {
        /**
         * Called with the login outcome; implementations decide what to do on failure.
         */
        void onLoginResult(boolean isLogin);
    }

    /**
     * 登录成功后监听并操作
     */
    public static class PostLoginHandler implements LoginResultListener {
        /**
         * Held weakly so a waiting handler does not keep the caller's context alive; if it is
         * collected, handleResult is skipped.
         */
        WeakReference<Context> contextRef;
        UgcSdk.ResultData resultData;

        /**
         * A null context leaves contextRef null, so the result is never resumed.
         */
        public PostLoginHandler(Context context, UgcSdk.ResultData data) {
            if (context != null) {
                contextRef = new WeakReference<>(context);
            }

            resultData = data;
        }

        @Override
        public void onLoginResult(boolean isLogin) {
            // On success, this optionally reports if the preview panel is ready and re-stamps the
            // current draft with the current user id. It then shows the hint, resumes handleResult
            // when context and data remain, and posts on_login_success on the default EventBus.
            // The panel's setEnabled(false) runs for both outcomes.
            if (isLogin) {
                if (CaptureServices.getInstance().getPreviewPanel().isReady()) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport
                            ("get_diamonds_login", "video_preview",
                             null,
                                    "video_publish", PathConfig
                                            .dirPath,
                                    null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                // 登录后更新草稿的用户ID
                VideoDraftBean draftBean = DraftManager.getInstance().getCurrentDraft();
                if (draftBean != null) {
                    draftBean.setUserID(DraftManager.getInstance().getCurrentUserId());
                    DraftManager.getInstance().saveDraftWithMode(draftBean, false);
                }
                CaptureServices.getInstance().getPreviewPanel().showHint(AppContext.getContext(), true);
                Context context = null;
                if (contextRef != null) {
                    context = contextRef.get();
                }
                if (resultData != null && context != null) {
                    PreviewResultHandler.getInstance().handleResult(context, resultData);
                }
                ReportBuilder loginEvent = new ReportBuilder();
                loginEvent.setEventName("on_login_success");
                EventBus.getDefault().post(loginEvent);
            }
            CaptureServices.getInstance().getPreviewPanel().setEnabled(false);
        }
    }

    public void notifyLoginResult(boolean isLogin) {
        // The listener is cleared after a successful login, so a repeated notification does not
        // re-run the last pending result.
        LoginResultListener listener = loginListener;
        // The field is read once into a local, so clearing it does not affect this call. A failed
        // login keeps the handler, so a later success still resumes the saved result.
        if (listener != null) {
            if (isLogin) {
                loginListener = null;
            }
            listener.onLoginResult(isLogin);
        }
    }

    /**
     * Public entry point; all routing happens in processResult.
     */
    public void onResult(Context context, int code, UgcSdk.ResultData data) {
        processResult(context, code, data);
    }
}
