/*
 * Keeps track of the cartoon draft that is currently open for the signed-in owner and repairs that
 * draft's saved cartoon state when it is reopened. The open draft's name is stored in preferences
 * under a key that ends with the owner id, and `restoreDraft` and `clearCurrent` read or clear
 * that key. `restoreDraft` and `loadDraftCartoon` share one pattern. They register a one-shot
 * listener on `DraftManager`, ask it to load the draft JSON by name, adjust the cartoon part, and
 * save the result back visible. Both restore paths also report a produce state to
 * `PluginListenerManager` so that listeners see the restored progress.
 */
package com.baidu.ugc.cartoon;

import android.text.TextUtils;

import com.baidu.capture.CaptureUserHolder;
import com.baidu.ugc.PluginListenerManager;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.draft.verify.DraftCallbackAdapter;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;

public class CartoonDraftManager {
    private static CartoonDraftManager instance;

    /**
     * Lazily creates the shared instance, re-checking inside the class lock so that concurrent
     * first calls do not each build one.
     */
    public static CartoonDraftManager getInstance() {
        if (null == instance) {
            synchronized (CartoonDraftManager.class) {
                if (null == instance) {
                    instance = new CartoonDraftManager();
                }
            }
        }
        return  instance;
    }

    /**
     * Prefers the capture user's id and falls back to the SDK callback's id, returning an empty
     * string when no callback is registered.
     */
    private String getOwnerId() {
        String userId = CaptureUserHolder.getInstance().getUserId();
        if (!StringUtils.isBlank(userId)) {
            return userId;
        }
        UgcSdkCallback sdkCallback = UgcSdk.getInstance().getUgcSdkCallback();
        return null != sdkCallback ? sdkCallback.getUserId() : "";
    }

    /**
     * Appends the owner id so that each user gets a separate preference slot, e.g.
     * "CURRENT_CARTOON_VIDEO_KEY" with owner "123" becomes "CURRENT_CARTOON_VIDEO_KEY123", and
     * with no owner it is the bare key.
     */
    public String buildDraftKey(String key) {
        return key + getOwnerId();
    }

    public void clearCurrent() {
        // 生成空的requeset参数
        String emptyCartoonParams = CartoonGenerator.getInstance().toJsonParams("", 0, -1, false);
        // Listeners first receive an empty produce state (empty path, progress 0, status -1); only
        // then is the stored draft name cleared.
        PluginListenerManager.updateCartoonProduceState(emptyCartoonParams);
        getInstance().saveCurrentDraft("");
    }

    /**
     * The argument is only checked for emptiness; the draft that is actually queried is the name
     * stored under the owner's preference key.
     */
    public synchronized void restoreDraft(String draftName) {
        if (TextUtils.isEmpty(draftName)) return;
        String draftKey = buildDraftKey("CURRENT_CARTOON_VIDEO_KEY");
        String currentDraftName = PreferenceUtils.getString(draftKey);
        if (StringUtils.isBlank(currentDraftName)) return;
        // 草稿文件相对路径
        String relPath =  "draft" + File.separator + currentDraftName;
        File file = new File(UgcSdk.getInstance().getCacheDir(), relPath);
        // Stops when the draft file is absent from the cache's draft folder, so no query or
        // listener is started for it.
        if (!file.exists()) return;
        DraftManager manager = DraftManager.getInstance();
        manager.addListener(new DraftCallbackAdapter() {
            @Override
            public void onDraftJsonLoaded(String jsonData) {
                super.onDraftJsonLoaded(jsonData);
                if (TextUtils.isEmpty(jsonData)) return;
                final VideoDraftBean draft = new VideoDraftBean();
                draft.parse(jsonData);
                // The repair runs on the main handler after 2000 ms rather than inside the load
                // callback.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != draft.getCartoonData()) {
                            CartoonDraft cartoonDraft = new CartoonDraft();
                            cartoonDraft.parseJson(draft.getCartoonData());

                            // 状态修正
                            if (!cartoonDraft.floatWindowClosed &&
                                    (cartoonDraft.produceStatus == 0 ||
                                            cartoonDraft.produceStatus == 1 ||
                                            cartoonDraft.produceStatus == 3)) {
                                // 制作中断的
                                cartoonDraft.produceStatus = 3;
                                draft.setCartoonData(cartoonDraft.toJson());
                                DraftItem cartoonParams = CartoonGenerator.getInstance().buildRequestParams(cartoonDraft.originVideoCPath, 0, 3, true);
                                cartoonParams.videoPath = cartoonDraft.originVideoPath;
                                cartoonParams.draftName = draft.getDraftName();
                                cartoonParams.musicJsonData = draft.getMusicData();
                                cartoonParams.uploadVideoType = -1;
                                cartoonParams.draftComeFrom = 2;
                                PluginListenerManager.updateCartoonProduceState(cartoonParams.toString());
                            } else if (!cartoonDraft.floatWindowClosed && cartoonDraft.produceStatus == 2) {
                                // 制作成功的
                                CartoonDraft finalCartoonDraft = cartoonDraft;
                                DraftItem cartoonParams = CartoonGenerator.getInstance().buildRequestParams(finalCartoonDraft.originVideoCPath, 100, 2, true);
                                cartoonParams.draftComeFrom = 2;
                                cartoonParams.videoPath = finalCartoonDraft.originVideoPath;
                                cartoonParams.draftName = draft.getDraftName();
                                cartoonParams.musicJsonData = draft.getMusicData();
                                cartoonParams.uploadVideoType = -1;
                                PluginListenerManager.updateCartoonProduceState(cartoonParams.toString());
                            }
                            draft.setCartoonData(cartoonDraft.toJson());
                        }
                        // Both branches end by marking the draft visible and saving it in place,
                        // even when it has no cartoon data.
                        draft.setVisibility(1);
                        DraftManager.getInstance().saveDraftWithMode(draft, true);
                        
                    }
                }, 2000);
                // Unregisters right after scheduling, so later draft loads do not re-trigger this
                // repair.
                DraftManager.getInstance().removeListener(this);
            }
        });
        // Queries under the same owner id used in the preference key.
        manager.queryDraftByName(currentDraftName, getOwnerId());
    }

    public void saveCurrentDraft(String draftName) {
        PreferenceUtils.putString(buildDraftKey("CURRENT_CARTOON_VIDEO_KEY"), draftName);
    }

    /**
     * 载入草稿箱数据
     * @param draftName 草稿名
     */
    public synchronized void loadDraftCartoon(final String draftName) {
        if (TextUtils.isEmpty(CaptureUserHolder.getInstance().getUserId())) {
            // 用户未登录
            return;
        }
        if (StringUtils.isBlank(draftName)) {
            return;
        }
        String relPath =  "draft" + File.separator + draftName;
        File file = new File(UgcSdk.getInstance().getCacheDir(), relPath);
        if (!file.exists()) {
            return;
        }
        DraftManager manager = DraftManager.getInstance();
        manager.addListener(new DraftCallbackAdapter() {
            @Override
            public void onDraftJsonLoaded(String json) {
                super.onDraftJsonLoaded(json);
                if (TextUtils.isEmpty(json)) return;
                VideoDraftBean videoDraftBean = new VideoDraftBean();
                videoDraftBean.parse(json);
                String draftData = videoDraftBean.getCartoonData();
                // 草稿中含有卡通数据时修正状态
                if (!TextUtils.isEmpty(draftData)) {
                    CartoonDraft cartoonDraft = new CartoonDraft();
                    cartoonDraft.parseJson(draftData);
                    // 对于草稿箱中的AI卡通状态，设置为关闭
                    cartoonDraft.floatWindowClosed = true;
                    videoDraftBean.setCartoonData(cartoonDraft.toJson());
                }
                videoDraftBean.setVisibility(1);
                DraftManager.getInstance().saveDraftWithMode(videoDraftBean, true);
                // Removes itself after the first non-empty load; the query is issued only after
                // registration so that the callback cannot be missed.
                DraftManager.getInstance().removeListener(this);
            }
        });
        manager.queryDraftByName(draftName, getOwnerId());
    }

}
