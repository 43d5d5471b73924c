/*
 * Listens once for a draft load started by SchemeRouter.openCartoonProduce. It makes the loaded
 * draft current, then posts a CartoonPreviewRunnable that reads this callback's fields to open the
 * cartoon produce page.
 */
package com.baidu.ugc;

import android.text.TextUtils;

import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.draft.verify.DraftCallbackAdapter;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.MainHandler;

/**
 * 加载草稿后进入二创生成页面
 */
class DraftLoadCallback extends DraftCallbackAdapter {

    final DraftItem draftItem;
    final String preTab;
    final String preTag;

    DraftLoadCallback(SchemeRouter router, DraftItem draftItem, String preTab, String preTag) {
        this.draftItem = draftItem;
        this.preTab = preTab;
        this.preTag = preTag;
    }

    @Override
    public void onDraftJsonLoaded(String draftContent) {
        if (!TextUtils.isEmpty(draftContent)) {
            VideoDraftBean videodraftbean = new VideoDraftBean();
            videodraftbean.parse(draftContent);
            DraftManager.getInstance().setCurrentDraft(videodraftbean, false);
            CachePaths.setSessionId(videodraftbean.getDraftName());
        }
        // The page is posted even when the content is empty, so it still opens from the draft item
        // alone; the listener then unregisters so later loads do not relaunch it.
        MainHandler.getInstance().post(new CartoonPreviewRunnable(this));
        DraftManager.getInstance().removeListener(this);
    }

}
