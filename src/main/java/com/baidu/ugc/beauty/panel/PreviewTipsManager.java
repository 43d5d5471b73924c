/*
 * Chooses at most one onboarding tip per call for the capture preview and shows it beside an
 * anchor view. Tip views come from bindTipViews and anchors from registerView, keyed by resource
 * id. showTipsIfNeeded tries the music, clip, sticker, text, subtitle and theme tips in that order
 * and stops at the first one shown. The primary slot sits above an anchor (sticker, text,
 * subtitle) and the secondary slot below one (music, clip, theme, auto-repair). A tip is skipped
 * while its slot is visible, and each tip kind counts its showings in persisted storage against a
 * limit.
 */
package com.baidu.ugc.beauty.panel;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import capture.CaptureServices;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.BaseConfig;
import com.baidu.ugc.bean.ClipTimeConfig;
import com.baidu.ugc.bean.EditFeatureConfig;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.MusicGuideConfig;
import com.baidu.ugc.bean.TipsSwitchConfig;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.StringUtils;

public class PreviewTipsManager implements View.OnClickListener {
    private MusicData musicData;
    private boolean autoRepairEnabled;
    private ReportParams editInfo;

    /**
     * Anchor views keyed by resource id, created on the first registerView. showAutoRepairTip and
     * the private show methods read it without a null check, so at least one view must be
     * registered first.
     */
    private SparseArray<View> viewById;
    private TextView primaryTipView;
    private TextView secondaryTipView;
    /**
     * Set once the music tip has shown, limiting it to one showing per instance on top of
     * MusicGuideConfig's stored count.
     */
    private boolean musicTipShown = false;

    public PreviewTipsManager() {

    }

    public void registerView(int id, View view) {
        if (viewById == null) {
            viewById = new SparseArray<>();
        }

        viewById.put(id, view);
    }

    /**
     * Hiding does not cancel the pending delayed hides; they still run later and set GONE again.
     */
    public void hideTips() {
        if (secondaryTipView != null && secondaryTipView.getVisibility() == View.VISIBLE) {
            secondaryTipView.setVisibility(View.GONE);
        }
        if (primaryTipView != null && primaryTipView.getVisibility() == View.VISIBLE) {
            primaryTipView.setVisibility(View.GONE);
        }
    }

    /** Whether a tip is on screen. */
    public boolean isShowing() {
        return (primaryTipView != null && primaryTipView.getVisibility() == View.VISIBLE)
                || (secondaryTipView != null && secondaryTipView.getVisibility() == View.VISIBLE);
    }

    /**
     * Both views must be non-null, because listeners are attached without a check. Clicking either
     * view hides only that view.
     */
    public void bindTipViews(TextView primaryTipView, TextView secondaryTipView) {
        this.primaryTipView = primaryTipView;
        this.secondaryTipView = secondaryTipView;
        this.primaryTipView.setOnClickListener(this);
        this.secondaryTipView.setOnClickListener(this);
    }

    public boolean isMusicTipShown() {
        return musicTipShown;
    }

    public void setMusicData(MusicData musicData, boolean autoRepairEnabled) {
        this.musicData = musicData;
        this.autoRepairEnabled = autoRepairEnabled;
    }

    public void setEditInfo(ReportParams editInfo) {
        this.editInfo = editInfo;
    }

    /**
     * Requires registerView and bindTipViews to have been called. The open tip shows only while
     * its stored count is 0, so once; the close tip shows while its count is 0, 1 or 2, so three
     * times. The count is bumped before the tip is displayed.
     */
    public boolean showAutoRepairTip(boolean isAutoRepairOpen) {
        View musicView = viewById.get(R.id.ugc_capture_preview_music_display_view);
        if (musicView == null || musicView.getVisibility() != View.VISIBLE) {
            return false;
        }

        //secondary提示位被占用时不显示
        if (secondaryTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        //配置
        if (!autoRepairEnabled) {
            return false;
        }

        String key = "auto_repair_close_tips";
        if (isAutoRepairOpen) {
            key = "auto_repair_open_tips";
        }
        // Example: a stored close count of 2 passes, the tip shows and 3 is written; on the next
        // call 3 > 2 returns false.
        int times = PreferenceUtils.getInt(key, 0);
        if (!isAutoRepairOpen) {
            if (times > 2) {
                return false;
            }
        } else {
            if (times > 0) {
                return false;
            }
        }

        PreferenceUtils.putInt(key, times + 1);

        String text = ResUtils.getString(isAutoRepairOpen ? R.string.ugc_auto_repair_open_tips
                : R.string.ugc_auto_repair_close_tips);

        int duration = 4;

        showTipBelow(musicView, text, R.id.ugc_capture_preview_music_display_view, duration);

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == primaryTipView) {
            primaryTipView.setVisibility(View.GONE);
        }
        if (v == secondaryTipView) {
            secondaryTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the text in the primary slot and sets its left margin to the anchor's horizontal centre
     * on screen; an anchor at x=300 with width 100 gives a margin of 350. The slot's layout params
     * must be RelativeLayout params for the cast to work. The duration is in seconds, so 4 becomes
     * a 4000 ms delayed hide, which is never cancelled and hides the slot whatever it shows at
     * that time.
     */
    private void showTipAbove(View anchor, String text, long duration) {
        if (primaryTipView != null && anchor != null) {
            primaryTipView.setText(text);
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) primaryTipView.getLayoutParams();
            params.leftMargin = loc[0] + anchor.getWidth() / 2;
            primaryTipView.setLayoutParams(params);
            primaryTipView.setVisibility(View.VISIBLE);

            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    primaryTipView.setVisibility(View.GONE);
                }
            }, duration * 1000);
        }
    }

    /**
     * Unlike showTipAbove, this leaves the horizontal position alone and only places the secondary
     * slot below the anchor id; the delayed hide uses the same seconds-to-milliseconds conversion.
     */
    private void showTipBelow(View anchor, String text, int anchorId, long duration) {
        if (secondaryTipView != null && anchor != null) {
            secondaryTipView.setText(text);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) secondaryTipView.getLayoutParams();
            // The rule is added to the same params each time, so earlier BELOW anchors are
            // replaced rather than kept.
            params.addRule(RelativeLayout.BELOW, anchorId);

            secondaryTipView.setLayoutParams(params);
            secondaryTipView.setVisibility(View.VISIBLE);

            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    secondaryTipView.setVisibility(View.GONE);
                }
            }, duration * 1000);
        }
    }

    private boolean showStickerTip() {
        View stickerView = viewById.get(R.id.ugc_capture_sticker);
        if (stickerView == null || stickerView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A visible primary slot means another above-anchor tip is showing, so this one waits.
        if (primaryTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        EditFeatureConfig previewConfigEntity =
                UgcSdk.getInstance().getStartData().mPreviewConfigEntity;
        if (previewConfigEntity == null) {
            return false;
        }

        BaseConfig stickerConfig = previewConfigEntity.stickerConfig;
        if (stickerConfig == null || stickerConfig.info == null) {
            return false;
        }

        // Shows while the saved count is below the configured showTimes, so a showTimes of 0 never
        // shows it. Configured text and duration win over the defaults, and a duration of zero or
        // less falls back to 4 seconds.
        int configStickerCount = stickerConfig.info.showTimes;
        int stickerCount =
                CaptureSpHelper.getSavedInt("show_edit_sticker_tips_count");
        if (stickerCount < configStickerCount) {
            CaptureSpHelper.incrementSavedCount(
                    "show_edit_sticker_tips_count");
            String text = TextUtils.isEmpty(stickerConfig.info.text) ?
                    ResUtils.getString(R.string.ugc_edit_sticker_remind) :
                    stickerConfig.info.text;
            int duration = stickerConfig.info.duration > 0 ? stickerConfig.info.duration : 4;
            showTipAbove(stickerView, text, duration);
            return true;
        }

        return false;
    }

    private boolean showSubtitleTip() {
        View subtitleView = viewById.get(R.id.ugc_capture_subtitle);
        if (subtitleView == null || subtitleView.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (primaryTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        EditFeatureConfig previewConfigEntity =
                UgcSdk.getInstance().getStartData().mPreviewConfigEntity;
        if (previewConfigEntity == null) {
            return false;
        }

        BaseConfig subtitleConfig = previewConfigEntity.subtitleConfig;
        if (subtitleConfig == null || subtitleConfig.info == null) {
            return false;
        }

        // Uses the same count, text and duration rules as the sticker tip, under its own subtitle
        // counter.
        int configSubtitleCount = subtitleConfig.info.showTimes;
        int subtitleCount =
                CaptureSpHelper.getSavedInt("show_edit_subtitle_tips_count");
        if (subtitleCount < configSubtitleCount) {
            CaptureSpHelper.incrementSavedCount(
                    "show_edit_subtitle_tips_count");
            String text = TextUtils.isEmpty(subtitleConfig.info.text) ?
                    ResUtils.getString(R.string.ugc_edit_text_remind) :
                    subtitleConfig.info.text;
            int duration = subtitleConfig.info.duration > 0 ? subtitleConfig.info.duration : 4;
            showTipAbove(subtitleView, text, duration);
            return true;
        }

        return false;
    }

    private boolean showTextTip() {
        View subtitleView = viewById.get(R.id.ugc_capture_subtitle);//与showSubtitleTip共用同一个view，做互斥处理
        if (subtitleView == null || subtitleView.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (primaryTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        int textColorCount =
                CaptureSpHelper.getSavedInt("show_edit_text_color_tips_count");
        // The colour tip is shown exactly once: the first call moves its counter from 0 to 1, and
        // every later call falls through to the font-config tip below.
        if (textColorCount == 0) {
            CaptureSpHelper.incrementSavedCount(
                    "show_edit_text_color_tips_count");
            String text = ResUtils.getString(R.string.ugc_edit_text_color_remind);
            int duration = 4;
            showTipAbove(subtitleView, text, duration);
            return true;
        }

        EditFeatureConfig previewConfigEntity =
                UgcSdk.getInstance().getStartData().mPreviewConfigEntity;
        if (previewConfigEntity == null) {
            return false;
        }

        BaseConfig textConfig = previewConfigEntity.fontConfig;
        if (textConfig == null || textConfig.info == null) {
            return false;
        }

        int configTextCount = textConfig.info.showTimes;
        int textCount =
                CaptureSpHelper.getSavedInt("show_edit_text_tips_count");
        // After the colour tip, the font tip follows the usual rule: it shows while
        // show_edit_text_tips_count is below fontConfig's showTimes.
        if (textCount < configTextCount) {
            CaptureSpHelper.incrementSavedCount(
                    "show_edit_text_tips_count");
            String text = TextUtils.isEmpty(textConfig.info.text) ?
                    ResUtils.getString(R.string.ugc_edit_text_remind) :
                    textConfig.info.text;
            int duration = textConfig.info.duration > 0 ? textConfig.info.duration : 4;
            showTipAbove(subtitleView, text, duration);
            return true;
        }

        return false;
    }

    private boolean showClipTip() {
        View clipView = viewById.get(R.id.clip_btn_layout);
        if (clipView == null || clipView.getVisibility() != View.VISIBLE) {
            return false;
        }

        //secondary提示位被占用时不显示
        if (secondaryTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        ClipTimeConfig config = UgcSdk.getInstance().getStartData().mPreviewClipEditConfigEntity;
        if (config == null) {
            return false;
        }
        // The clip tip keeps its own counter in CaptureSpHelper and is limited by
        // config.getTimes(); its show time falls back to 4 seconds when it is not positive.
        int currentCnt = CaptureSpHelper.getShowClipTipsCount();

        if (currentCnt < config.getTimes()) {
            CaptureSpHelper.incrementShowClipTipsCount();

            String text = TextUtils.isEmpty(config.getText()) ?
                    ResUtils.getString(R.string.ugc_clip_remind) :
                    config.getText();

            int duration = config.getShowTime() > 0 ? config.getShowTime() : 4;

            showTipBelow(clipView, text, R.id.clip_btn_layout, duration);

            return true;
        }
        return false;
    }

    private boolean showThemeTip() {
        View themeView = viewById.get(R.id.ugc_capture_theme);
        if (themeView == null || themeView.getVisibility() != View.VISIBLE) {
            return false;
        }

        //secondary提示位被占用时不显示
        if (secondaryTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        TipsSwitchConfig config = UgcSdk.getInstance().getStartData().newUserGuideEntity;
        // The theme tip needs the guide's display switch on as well as a count below
        // getShowTimes().
        if (config == null || !config.isDisplaySwitchOn()) {
            return false;
        }
        int currentCnt = CaptureSpHelper.getShowPhotoThemeTipsCount();

        if (currentCnt < config.getShowTimes()) {
            CaptureSpHelper.incrementShowPhotoThemeTipsCount();

            String text = TextUtils.isEmpty(config.getTipsText()) ?
                    ResUtils.getString(R.string.ugc_theme_remind) :
                    config.getTipsText();

            int duration = config.getShowDuration() > 0 ? config.getShowDuration() : 4;

            showTipBelow(themeView, text, R.id.ugc_capture_theme, duration);

            return true;
        }
        return false;
    }

    private boolean showMusicTip() {
        if (musicTipShown) {
            return false;
        }

        View musicView = viewById.get(R.id.ugc_capture_preview_music_display_view);
        if (musicView == null || musicView.getVisibility() != View.VISIBLE) {
            return false;
        }

        //secondary提示位被占用时不显示
        if (secondaryTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        // The AI flag chooses which guide config supplies the count check, text and show time. The
        // local-music requirement below applies only when AI music is off.
        boolean aiMusic = MusicGuideConfig.isAiMusicEnabled();
        if (!MusicGuideConfig.shouldShowClipGuide(aiMusic)) {
            return false;
        }

        if (!aiMusic) {
            //需已有本地音乐
            if (musicData == null || TextUtils.isEmpty(musicData.localPath)) {
                return false;
            }
        }

        // The flag and the stored count are both updated before the tip is displayed, so a failure
        // while showing still uses up the showing.
        musicTipShown = true;

        MusicGuideConfig.incrementClipGuideCount(aiMusic);

        String text = MusicGuideConfig.getGuideConfig(aiMusic).tipText;
        if (StringUtils.isBlankOrNullText(text)) {
            text = musicView.getContext().getResources()
                    .getString(aiMusic ? R.string.ugc_music_ai_remind : R.string
                            .ugc_music_clip_remind);
        }
        // The show time is used as is, with no 4-second fallback, unlike the other tips.
        long duration = MusicGuideConfig.getGuideConfig(aiMusic).showTime;
        showTipBelow(musicView, text, R.id.ugc_capture_preview_music_display_view, duration);
        //该提示仅曝光上报
        UgcSdk.getInstance().getUgcSdkReportCallback()
                .doOtherKeyReport("display",
                        "music_edit_guide",
                        "video_preview",
                        null,
                        null,
                        editInfo != null ? editInfo.getReportValue() : null,
                        null,
                        UgcSdk.getInstance().getStartData().mPreLoc,
                        null);
        return true;
    }

    /**
     * Needs both tip views bound and at least one anchor registered, and shows nothing while the
     * capture services' preview panel reports ready. The call order sets the priority: one tip at
     * most per call, the music tip first.
     */
    public void showTipsIfNeeded() {
        if (primaryTipView == null || secondaryTipView == null) {
            return;
        }

        if (viewById == null || viewById.size() == 0) {
            return;
        }

        {
            if (CaptureServices.getInstance().
                    getPreviewPanel().isReady()) {
                return;
            }
        }

        //music
        if (showMusicTip()) {
            return;
        }

        //裁剪
        if (showClipTip()) {
            return;
        }

        //贴纸
        if (showStickerTip()) {
            return;
        }

        //文字贴纸
        if (showTextTip()) {
            return;
        }

        //字幕
        if (showSubtitleTip()) {
            return;
        }

        //主题
        if (showThemeTip()) {
            return;
        }

    }
}
