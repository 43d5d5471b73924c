/*
 * Loads the starting beauty settings and hands them to the filter controller. loadBeautyData waits
 * 500 ms on the main handler. It then picks a DuBeautyGroupEntity from the backup draft or from
 * BeautyConfigStore, stores it back as the sub config, and applies it through applyBeautyData.
 */
package com.baidu.ugc.beauty.panel;

import android.text.TextUtils;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.MainHandler;

public class BeautyDataLoader {

    private ArFilterController beautyManager;

    public BeautyDataLoader(BaseActivity activity, ArFilterController controller) {
        this.beautyManager = controller;
        // ArContext.init runs on every construction, and the activity argument is not kept.
        ArContext.init();
    }

    public void loadBeautyData(final String scene) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                DuBeautyGroupEntity beautyConfig = null;
                // When UgcConfig.entryType is 2, the config comes from the backup draft: its
                // serialized beauty data is parsed if present, otherwise the store's selected sub
                // config is used. With no draft, nothing is applied.
                if (UgcConfig.entryType == 2) {
                    VideoDraftBean draft = DraftManager.getInstance().getBackupDraft();
                    if (draft != null) {
                        if (TextUtils.isEmpty(draft.getBeautyData())) {
                            beautyConfig = BeautyConfigStore.getInstance().getSubSelected();
                        } else {
                            beautyConfig = new DuBeautyGroupEntity();
                            beautyConfig.parse(draft.getBeautyData());
                        }
                    }
                } else {
                    // For other entry types, the publish preview scene reuses the stored sub
                    // config and every other scene takes the selected one.
                    if ("video_preview_from_publish".equals(scene)) {
                        beautyConfig = BeautyConfigStore.getInstance().getSubConfig();
                    } else {
                        beautyConfig = BeautyConfigStore.getInstance().getSubSelected();
                    }
                }
                // A null result skips both the store update and the apply step.
                if (beautyConfig != null) {
                    BeautyConfigStore.getInstance().setSubConfig(beautyConfig);
                    applyBeautyData(beautyConfig, false);
                }
            }
        }, 500);
    }

    /**
     * dynamicOnly goes straight to the controller; with no controller the call does nothing.
     */
    public void applyBeautyData(DuBeautyEntity beauty, boolean dynamicOnly) {
        if (beautyManager != null) {
            beautyManager.applyBeauty(beauty, dynamicOnly);
        }
    }
}
