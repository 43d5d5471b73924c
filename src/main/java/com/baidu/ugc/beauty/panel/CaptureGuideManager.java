/*
 * Decides whether to show one first-use guide on the capture screen. Callers feed it anchors,
 * music data and lifecycle flags. showGuides returns early unless guides are enabled, none has
 * been shown, dismissGuides has not run, layout is ready, the page has resumed and the first-shoot
 * guide flag is off. Guides are tried in a fixed order (template, header tools, then music), and
 * the first that reports success sets guideShown, which nothing clears.
 */
package com.baidu.ugc.beauty.panel;

import android.view.View;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.widget.CaptureTemplateGuideTextView;
import com.baidu.ugc.ui.widget.HeaderToolsGuideView;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;

/**
 * 录制页各种guide提示管理 (titleitems guide  模板录制引导  音乐引导)
 *
 */

public class CaptureGuideManager {
    //定位引导
    private View anchorView;
    //title items
    private View headerToolsAnchor;
    //音频引导
    private MusicData musicData;

    //录制引导
    private View templateAnchor;

    private MusicClipGuideTextView musicGuide;
    private CaptureTemplateGuideTextView templateGuide;
    private HeaderToolsGuideView headerToolsGuide;

    private boolean guideShown;
    private boolean guideEnabled;
    private boolean layoutReady;
    private boolean resumed;
    private boolean dismissed;

    private UgcVideoCaptureActivity activity;

    public CaptureGuideManager(UgcVideoCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides whichever guide views exist and sets dismissed, which blocks every later showGuides
     * call.
     */
    public void dismissGuides() {
        if (headerToolsGuide != null) {
            headerToolsGuide.dismiss();
        }

        if (templateGuide != null) {
            templateGuide.hideGuide();
        }

        if (musicGuide != null) {
            musicGuide.hide(false, false);
        }

        dismissed = true;
    }

    public void setGuideEnabled(boolean enabled) {
        this.guideEnabled = enabled;
    }

    /**
     * This and markLayoutReady only set flags, so showGuides has to be called again afterwards for
     * them to count.
     */
    public void markResumed() {
        this.resumed = true;
    }

    public void markLayoutReady() {
        this.layoutReady = true;
    }

    public void setAnchors(View anchor, View headerToolsAnchor) {
        this.anchorView = anchor;
        this.headerToolsAnchor = headerToolsAnchor;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public void setTemplateGuide(CaptureTemplateGuideTextView guide, View anchor) {
        this.templateGuide = guide;
        this.templateAnchor = anchor;
    }

    public void showGuides() {
        if (!guideEnabled) {
            return;
        }
        if (guideShown) {
            return;
        }
        if (dismissed) {
            return;
        }
        if (!layoutReady || !resumed) {
            return;
        }
        if (FirstlyShootGuideConfig.isCaptureShowedFirstShootGuide) {
            return;
        }

        // The template guide view is fetched again from the activity here, replacing any view
        // given through setTemplateGuide; only its anchor's visibility decides whether it is
        // tried.
        if (templateAnchor != null && templateAnchor.getVisibility() == View.VISIBLE) {
            templateGuide = activity.getTemplateGuideView();
            if (templateGuide != null && templateGuide.showGuide()) {
                guideShown = true;
                return;
            }
        }

        // Visibility is checked on headerToolsAnchor, but the guide is positioned against
        // anchorView from setAnchors.
        if (headerToolsAnchor != null && headerToolsAnchor.getVisibility() == View.VISIBLE) {
            headerToolsGuide = activity.getHeaderToolsGuideView();
            if (headerToolsGuide != null && headerToolsGuide.show(anchorView)) {
                guideShown = true;
                return;
            }
        }

        if (musicData != null) {
            musicGuide = activity.getMusicClipGuideView();
            if (musicGuide != null) {
                musicGuide.setMusicGuideClipRemind(musicData);
                // Here guideShown takes show()'s result directly, so a false result leaves later
                // calls free to try again.
                guideShown = musicGuide.show();
            }
        }
    }
}
