/*
 * Declares a preview-screen component that binds the preview's views and cover controller and
 * keeps the cartoon selector and cover state in step with the draft. It also writes its state into
 * the draft and into result data, and handles back presses, cover changes and local saving. attach
 * hands it the preview activity and a State holder. onUpdate has an empty default, so implementers
 * need not override it.
 */
package com.baidu.ugc.preview.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.VideoPublisher;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.ui.module.MusicDisplayView;
import com.baidu.ugc.g1.contract.Listener;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;

import java.util.List;

public interface GroupSecondarySpec extends Listener {
    /** The host screen is going away; nothing to do unless a component needs it. */
    @Override
    default void onUpdate() {
    }
    /**
     * Takes every preview view it may touch, plus the draft, in a single call.
     */
    void bindPreviewViews(VideoDraftBean videoDraftBean, PreviewBelowToolsView previewBelowToolsView, View previewPhoto, MusicDisplayView mMusicDisplayView,
                          ImageView previewPlay, ImageView previewControl, PreviewBelowToolsFit previewBelowToolsFit, CoverEditController mCoverEditController);

    void clearSwitchingCover();

    /** Puts the cartoon selector and the cover state back to the draft's. */
    void syncCartoonState();

    void setSelectorVisibility(int visibility);

    void reset();

    boolean handleCoverSelection();

    /**
     * Writes the component's state into the given draft, in the opposite direction from
     * syncCartoonState.
     */
    void fillDraftBean(VideoDraftBean videoDraftBean);

    int getCartoonMediaCount();

    /**
     * The boolean result reports whether the component handled the back press.
     */
    boolean onBackPressed(boolean doAutoPlay);

    void onCoverChanged(String pageTag, String tag);

    void fillResultData(UgcSdk.ResultData data);

    void onPreviewShown(ViewStub stub, UgcPreViewFrameLayout root);

    /**
     * Takes the same ContractHolder of State that GroupTertiarySpec.attach receives.
     */
    void attach(UgcVideoPreviewActivity main_sub_child_sub, ContractHolder<State> holder);

    boolean isEnabled();

    /**
     * Receives the clip list together with a TimeRange.
     */
    void buildMediaList(List<MultiMediaData> clipDatas, TimeRange timeRange);

    void saveLocalVideo(VideoPublisher mMPublisher, MultimediaSource mMultimediaSource, BgMusicPlayer mMusicPlayView, ViewGroup mMusicPanelLayout, int i, MusicRecordController mMusicController);

}
