/*
 * Decides whether the first-shoot guide is shown on the capture, preview and publish screens, and
 * optionally shows a toast to users who have already published. Logged-in users need
 * getHasShootStatus to succeed once per run; it fills the shared static flags
 * hasGetShootStatusRequest and mHasNotPublishVideo and posts an EventBus event so screens can
 * refresh. updateFirstShootGuideStatus then combines those flags with the start-data switch, a
 * per-screen show limit and the show counts kept in UgcSharedPreferences. Logged-out users skip
 * the server check and only face the switch and the show limit. resetFirstlyShootGuideHttpStatus
 * clears both flags so the next getHasShootStatus call asks the server again.
 */
package com.baidu.ugc.feature.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.baidu.ugc.UgcMessageEvents;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.utils.MToast;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstlyShootGuideConfig {
    private static final String TAG = "FirstlyShootGuideConfig";
    public static final String DRAFT_BOX_LOGIN = "draft_box_login";
    public static final String MUSIC_COLLECTION_TAB_LOGIN = "collection_music_tab_login";
    public static final String MUSIC_COLLECTION_LOGIN = "collection_music_login";
    public static final String GUIDE_ACTION_DRAFT_BOX_LOGIN = "guide_action_draft_box_login";

    public static boolean isFollowRecordLoadFinished = true;

    //抽样用户的模块使能标志++
    public static final int CAPTURE = 1;
    public static final int PREVIEW = 2;
    public static final int PUBLISH = 3;
    /*未发过视频时为true*/
    public static boolean mHasNotPublishVideo = false;
    /*标识位：本次运行中是否已经成功请求过hasrecdvideo接口*/
    public static boolean hasGetShootStatusRequest = false;
    /*录制页模块显示标识*/
    public static boolean isCaptureShowedFirstShootGuide = false;
    /*预览页模块显示标识*/
    public static boolean isPreviewShowedFirstShootGuide = false;
    /*发布页模块显示标识*/
    public static boolean isPublishShowedFirstShootGuide = false;
    //抽样用户的模块使能标志--

    /***************************抽样用户接口**********************************/
    /**
     * 仅登录用户执行！
     * 调用{@link #getHasShootStatus}之前，需要保证{@link UgcSdk#getInstance()} != null
     *
     * 若needShowHasPublishToast为true，在请求到数据后，如果mHasNotPublishVideo为false，则会主动显示tips；
     * 若needShowHasPublishToast为false，则不显示tips，请业务楼层通过{@link #mHasNotPublishVideo}查询；
     * @param context
     * @param needShowHasPublishToast
     */
    public static void getHasShootStatus(Context context, boolean needShowHasPublishToast) {
        // Once a response has been parsed, hasGetShootStatusRequest stays true, so later calls
        // send no request until resetFirstlyShootGuideHttpStatus clears it.
        if (!UgcSdk.isLogin() || hasGetShootStatusRequest) {
            return;
        }
        // The current time in milliseconds goes into the value sent under the hasrecdvideo key, so
        // each request body differs.
        String ugcid = "visittime=" + System.currentTimeMillis();

        HashMap<String, String> params_ = new HashMap<>();
        params_.put("hasrecdvideo", ugcid);
        String host = "";
        // With no SDK callback the host stays an empty string and the post goes to that empty
        // host.
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            host = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }

        HttpPool httpPool = HttpPool.getInstance();
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onload(JSONObject response) {
                if (response.has("hasrecdvideo")) {
                    try {
                        JSONObject hasrecdvideo = response.getJSONObject("hasrecdvideo");
                        // Only status "0" counts as success; any other status, or a JSONException,
                        // leaves hasGetShootStatusRequest false so a later call retries.
                        if(hasrecdvideo.getString("status").equals("0")) {
                            hasGetShootStatusRequest = true;
                            JSONObject data = hasrecdvideo.getJSONObject("data");
                            int recdvideo = data.getInt("recdvideo");
                            // A recdvideo value other than 0 or 1 leaves mHasNotPublishVideo
                            // unchanged.
                            if (recdvideo == 0) { //发过视频recdvideo为1，没发过焦视频recdvideo为0
                                mHasNotPublishVideo = true;
                            } else if (recdvideo == 1) {
                                mHasNotPublishVideo = false;
                            }

                            //模块状态更新
                            EventBus.getDefault().post(new UgcMessageEvents().setType("first_shoot_guide")
                                    .setObj(mHasNotPublishVideo ? "is_first_shoot_user" :  "no_first_shoot_user"));
                            // The toast goes only to users who have already published;
                            // showHasPublishToast also requires the start-data switches.
                            if (needShowHasPublishToast) {
                                if (!mHasNotPublishVideo) {
                                    showHasPublishToast();
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            // A failed request changes no flag, so the next getHasShootStatus call tries again.
            @Override
            public void onFailed(String errMsg) {

            }
        };

        httpPool.submitPost(context, host, HttpPool.makePostParams(params_), httpCallback);
    }

    /**
     * Shows the toast only when start data exists, firstlyShootTest and
     * firstlyShootHasPublishedSwitch are both 1, and the toast text is not empty.
     */
    private static void showHasPublishToast() {
        if (UgcSdk.getInstance().getStartData() != null &&
                (UgcSdk.getInstance().getStartData().firstlyShootTest == 1)
                && (UgcSdk.getInstance().getStartData().firstlyShootHasPublishedSwitch == 1)
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().firstlyShootHasPublishedTxt)) {
            MToast.showToastMessage(UgcSdk.getInstance().getStartData().firstlyShootHasPublishedTxt,
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Clears both flags, so a logged-in user is treated as not a first-shoot user until
     * getHasShootStatus succeeds again.
     */
    public static void resetFirstlyShootGuideHttpStatus() {
        hasGetShootStatusRequest = false;
        mHasNotPublishVideo = false;
    }

    /**
     * 更新首发指引载体的状态
     * @param view
     * @param type 类型为1=拍摄页，2=预览页，3=发布页
     * @return true表示展示新手指引；false表示不展示新手指引
     */
    public static boolean updateFirstShootGuideStatus(FirstlyShootGuideView view, int type) {
        //首发指引功能使能标志
        boolean enableFlag;
        // firstlyShootTest must equal 1 for any screen to show the guide; missing start data turns
        // the guide off.
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().firstlyShootTest == 1) {
            enableFlag = true;
        } else {
            enableFlag = false;
        }
        int showCount = 0;
        int enableCount = 0;
        // A type other than 1, 2 or 3 leaves both counts at 0, so 0 < 0 is false and the view is
        // always hidden.
        if (CAPTURE == type) {
            showCount = UgcSharedPreferences.getShowCaptureTipsNum();
            if (UgcSdk.getInstance().getStartData() != null) {
                enableCount = UgcSdk.getInstance().getStartData().firstlyShootCaptureNum;
            }
        } else if (PREVIEW == type) {
            showCount = UgcSharedPreferences.getShowPreviewTipsNum();
            if (UgcSdk.getInstance().getStartData() != null) {
                enableCount = UgcSdk.getInstance().getStartData().firstlyShootPreviewNum;
            }
        } else if (PUBLISH == type) {
            showCount = UgcSharedPreferences.getShowPublishTipsNum();
            if (UgcSdk.getInstance().getStartData() != null) {
                enableCount = UgcSdk.getInstance().getStartData().firstlyShootPublishNum;
            }
        }
        // Logged-out users do not need the server status, only the switch and the show limit.
        if(!UgcSdk.isLogin()) { //未登录用户允许展示
            if (enableFlag && showCount < enableCount) { //显示次数小于配置次数，允许其展示
                // The count goes up only when the view changes from hidden to visible, so repeated
                // calls while it is shown count once; for example, with limit 3 and count 2, the
                // view is shown and the count becomes 3, and the next call finds 3 < 3 false and
                // hides it.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    if (CAPTURE == type) {
                        UgcSharedPreferences.addShowCaptureTipsNum();
                    } else if (PREVIEW == type) {
                        UgcSharedPreferences.addShowPreviewTipsNum();
                    } else if (PUBLISH == type) {
                        UgcSharedPreferences.addShowPublishTipsNum();
                    }
                }
                return true;
            } else {
                view.setVisibility(View.GONE);
                return false;
            }
        } else {
            // Logged-in users also need a successful status request that reported no published
            // video.
            if ((enableFlag && hasGetShootStatusRequest && mHasNotPublishVideo && showCount < enableCount)) {
                if (view.getVisibility() != View.VISIBLE) {
                    if (CAPTURE == type) {
                        UgcSharedPreferences.addShowCaptureTipsNum();
                    } else if (PREVIEW == type) {
                        UgcSharedPreferences.addShowPreviewTipsNum();
                    } else if (PUBLISH == type) {
                        UgcSharedPreferences.addShowPublishTipsNum();
                    }
                }
                // This branch counts before making the view visible, and the logged-out branch
                // does it the other way round; both raise the count once for each change from
                // hidden to visible.
                view.setVisibility(View.VISIBLE);
                return true;
            } else {
                view.setVisibility(View.GONE);
                return false;
            }
        }
    }

    /**
     * Logged-out users always count as first-shoot users; logged-in users count only after a
     * successful status request that reported no published video.
     */
    public static boolean isFirstShootUser() {
        if (!UgcSdk.isLogin()) { //未登陆用户是首发用户
            return true;
        }
        return (hasGetShootStatusRequest && mHasNotPublishVideo);
    }
}
