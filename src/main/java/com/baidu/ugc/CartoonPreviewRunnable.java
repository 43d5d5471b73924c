/*
 * Opens the cartoon produce page from the floating window on the main thread after a draft load,
 * reading the draft item, previous tab and previous tag held by its DraftLoadCallback.
 */
package com.baidu.ugc;

import com.baidu.ugc.schemelaunch.CartoonProduceLauncher;
import com.baidu.ugc.schemematcher.been.CartoonSchemeData;

/**
 * 二创生成
 */
class CartoonPreviewRunnable implements Runnable{
    final DraftLoadCallback callback;

    CartoonPreviewRunnable(DraftLoadCallback cartooncallback){
        callback = cartooncallback;
    }

    @Override
    public void run() {
        // Entry type 2 makes SchemeRouter's draft lookup compare against the backup draft from
        // then on.
        UgcConfig.entryType = 2;
        CartoonProduceLauncher.launchCartoonProduce(Application.getAppContext(),
                new CartoonSchemeData().setVideoPath(callback.draftItem.videoPath).setMusicJson(callback.draftItem.musicJsonData)
                        .setUploadVideoType(callback.draftItem.uploadVideoType).setPageStatus(callback.draftItem.progressState).setPageFrom("from_floating_window")
                        .setPreTab(callback.preTab).setPreTag(callback.preTag));
    }
}
