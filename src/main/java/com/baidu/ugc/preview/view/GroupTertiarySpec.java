package com.baidu.ugc.preview.view;

import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.g1.contract.Listener;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;

import java.util.AbstractMap;
import java.util.ArrayList;

public interface GroupTertiarySpec extends Listener {

    void attachPreviewActivity(UgcVideoPreviewActivity mUgcVideoPreviewActivity, ContractHolder<State> holder);

    boolean isExporting();

    boolean isPreviewActive();

    boolean isPreviewSupported();

    boolean hasWatermark();

    void onDestroy();

    boolean isEditable();

    boolean isCartoonPreview();

    void setFullScreen(boolean fullScreen);

    /**
     * Adds to the given list instead of returning a new one, as SecondarySpec.addActVideoType
     * does.
     */
    void fillTypeEntries(ArrayList<AbstractMap.SimpleEntry<String, String>> entries);

    /**
     * Autoplay is passed together with the draft, not set separately.
     */
    void setDraft(VideoDraftBean videoDraftBean, boolean doAutoPlay);

    void stopPreview();

    void release();

    void resetPreview();

    /**
     * pageStatus is a string, like the one SecondarySpec.setCartoonMode parses.
     */
    void setSpeedMode(boolean speedMode, String pageStatus);

    void setLoopEnabled(boolean loopEnable);

    void setMuted(boolean muted);
}
