package com.baidu.capture.bridge;

import android.content.Context;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.ReportBuilder;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.ui.res.StringIds;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a login result given as JSON. It always posts a ReportBuilder event on the default
 * EventBus, carrying the tag and a success or error marker. Only a successful login with tag 1
 * goes further: it tags the current draft with the user id, shows a toast, records shoot status,
 * sends a click report for two business types and publishes the draft.
 */
public class LoginResultNotifier {

    public static void handleLoginResult(Context context, String params) {
        // These defaults hold when parsing fails: tag 0 and no success, so the event is still
        // posted as login_error and nothing else runs.
        boolean loginSuccess = false;
        int tag = 0;
        String businessType = null;
        try {
            JSONObject data = new JSONObject(params);
            loginSuccess = data.optBoolean("isLogin");
            tag = data.optInt("tag");
            businessType = data.optString("businessType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus eventBus = EventBus.getDefault();
        ReportBuilder loginEvent = new ReportBuilder();
        loginEvent.setEventCode(tag);
        loginEvent.setExtra(loginSuccess ? "login_success" : "login_error");
        eventBus.post(loginEvent);
        // Example: {"isLogin":true,"tag":1} takes this branch, while tag 2 or isLogin false only
        // posts the event.
        if (loginSuccess && tag == 1) {
            VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
            // The user id is set on the draft before the same draft object is published at the end
            // of this branch.
            draft.setUserID(DraftManager.getInstance().getCurrentUserId());
            ToastUtils.show(StringIds.ugc_draft_save_toast);
            FirstlyShootGuideConfig.getHasShootStatus(AppContext.getContext(), true);
            if ("collection_music_login".equals(businessType)
                    || "guide_action_draft_box_login".equals(businessType)) {
                // collection_music_login maps to "collection" and guide_action_draft_box_login to
                // "draft_box"; the outer check ensures one of them matches, so the empty default
                // is never reported.
                String fromTab = "";
                if ("collection_music_login".equals(businessType)) {
                    fromTab = "collection";
                } else if ("guide_action_draft_box_login".equals(businessType)) {
                    fromTab = "draft_box";
                }
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doClickReport("get_diamonds_login", "video_preview", null,
                        fromTab, null, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            CaptureBridge.sendUpdateType(1);
            DraftManager.getInstance().publishDraftAndGoHome(context, draft, true);
        }
    }

    /**
     * Handles a login result using the application context.
     */
    public static void handleLoginResultJson(String params) {
        handleLoginResult(AppContextUtil.getContext(), params);
    }
}
