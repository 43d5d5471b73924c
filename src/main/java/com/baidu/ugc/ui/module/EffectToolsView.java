/*
 * Builds the capture screen's tool row (music, filter, beauty, template, audio, focus) from one
 * inflated layout and sends its taps to a CaptureToolsCallback. The start data's camera button
 * list is parsed once, in the constructor, into has-flags. These are combined with runtime gates
 * (music and theme allowed, cartoon, family upload, capture mode) whenever setVisibility(VISIBLE)
 * or setButtonsShown(true) runs. bindListener must come before taps: it supplies the callback and
 * the activity used by the music tap, the reports and image loading. Music state decides whether a
 * music tap resets capture or opens a MusicDialog, whose actions return through the Listener
 * methods.
 */
package com.baidu.ugc.ui.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.ui.module.MusicDisplayView;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.MusicDialog;
import com.baidu.ugc.ui.widget.CaptureTemplateGuideTextView;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.List;

/**
 * 录制页的工具按钮（音乐、滤镜、美颜、模板、录音、跟焦）
 */
public class EffectToolsView extends LinearLayout implements View.OnClickListener, MusicDialog.Listener {

    /**
     * 点击事件
     */
    private CaptureToolsCallback effectListener;

    /**
     * 容器
     */
    private ViewGroup contentView;

    /**
     * 音乐显示View
     */
    private MusicDisplayView musicDisplayView;

    /**
     * Clickable wrapper around musicDisplayView; isMusicVisible reports its visibility.
     */
    private View musicLayout;
    /**
     * Set by setMusicStatus. While false, a music tap only refreshes the panel and reports, and
     * touches give no press feedback.
     */
    private boolean musicEnabled = true;  // 是否开启音乐tab

    private View beautifyContainer;
    private View filterContainer;
    private MyImageView beautifyIcon;
    private TextView filterText;
    private ImageView filterIcon;
    private View faceFocusContainer;
    private TextView faceFocusText;

    private RelativeLayout templateContainer;
    /**
     * Runtime gate for the template button, set by setThemeAllowed and always checked together
     * with hasThemeButton.
     */
    private boolean themeAllowed = true;

    private RelativeLayout audioLayout;
    private ImageView audioIcon;
    private TextView audioText;
    /**
     * Set by setRecordAudioStatus; gates both the press feedback and the audio toggle in onClick.
     */
    private boolean audioAllowed = true;

    private MusicDialog musicDialog;
    /**
     * True after setMusicPlaying and false after resetMusic. It picks resetCapture or the music
     * dialog on tap, and the label handling in cartoon mode.
     */
    private boolean musicPlaying = false;

    // 音乐权限
    private boolean musicAllowed = true;

    public EffectToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flags first, then views. Neither step shows or hides buttons by itself; setVisibility,
        // setButtonsShown and the mode setters do that.
        parseCameraButtons();
        initViews(context);
    }

    private boolean hasMusicButton;
    private boolean hasStickerButton;
    private boolean hasFilterButton;
    private boolean hasThemeButton;
    /**
     * Set on the first successful setButtonsShown(true), so the layout-ready mark and delayed
     * guide display happen once.
     */
    private boolean effectPanelReady;

    /**
     * A null or empty list leaves every flag false, so setVisibility(VISIBLE) then hides the
     * beautify, music, template and filter buttons. Both "sticker" and "face" enable beautify.
     * "theme" counts only if the start data has a non-empty mThemeScheme. Flags are only ever set
     * to true, so duplicate names do no harm.
     */
    private void parseCameraButtons() {
        if (!(UgcSdk.getInstance().getStartData().getCameraBtns() != null
                && UgcSdk.getInstance().getStartData().getCameraBtns().size() > 0)) {
            return;
        }

        List<String> btnList = UgcSdk.getInstance().getStartData().getCameraBtns();
        for (String btnName : btnList) {
            if (TextUtils.equals(btnName, "music")) {
                hasMusicButton = true;
            }
            if (TextUtils.equals(btnName, "sticker") || TextUtils.equals(btnName, "face")) {
                hasStickerButton = true;
            }
            if (TextUtils.equals(btnName, "filter")) {
                hasFilterButton = true;
            }
            if (TextUtils.equals(btnName, "theme") && UgcSdk.getInstance().getStartData() != null
                    && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mThemeScheme)) {
                hasThemeButton = true;
            }
        }
    }

    /**
     * Set by setCaptureMode. Values 602 and 603 limit the row to filter and beautify in
     * setVisibility and block music and template in setButtonsShown.
     */
    private int captureMode;

    // 人脸是否开启跟焦
    private boolean faceFocusOn = false;

    /**
     * 初始化view
     */
    private void initViews(Context context) {
        // Inflated with no parent, so the root's XML layout params are dropped; addView below
        // gives it this LinearLayout's default params.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(
                LayoutResources.ugc_capture_effect_select_view, null);

        musicDisplayView = contentView.findViewById(ViewIds.ugc_capture_preview_music_display_view);
        musicLayout = contentView.findViewById(ViewIds.ugc_capture_preview_music_layout);
        filterContainer = contentView.findViewById(ViewIds.ugc_capture_filter_container);
        filterIcon = contentView.findViewById(ViewIds.ugc_capture_filter_icon);
        filterText = contentView.findViewById(ViewIds.ugc_capture_filter_tv);
        beautifyContainer = contentView.findViewById(ViewIds.ugc_capture_beautify_container);
        beautifyIcon = contentView.findViewById(ViewIds.ugc_capture_beautify);
        TextView beautifyText = contentView.findViewById(ViewIds.ugc_capture_beautify_tv);
        faceFocusContainer = contentView.findViewById(ViewIds.ugc_capture_facefocus_container);
        templateContainer = contentView.findViewById(ViewIds.rl_theme_template);
        audioLayout = contentView.findViewById(ViewIds.rl_record_audio_layout);
        audioIcon = contentView.findViewById(ViewIds.iv_record_audio);
        audioText = contentView.findViewById(ViewIds.tv_record_audio_text);
        faceFocusText = contentView.findViewById(ViewIds.ugc_capture_facefocus_tv);

        // All six containers share onClick, which dispatches on the view id.
        musicLayout.setOnClickListener(this);
        filterContainer.setOnClickListener(this);
        beautifyContainer.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        faceFocusContainer.setOnClickListener(this);
        templateContainer.setOnClickListener(this);

        // The touch listeners only dim on press and restore on release; they return false so the
        // click still reaches onClick.
        musicLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!EffectToolsView.this.musicEnabled) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        musicDisplayView.setImageAlpha(0.2f);

                        break;
                    case MotionEvent.ACTION_UP:
                        musicDisplayView.setImageAlpha(1f);

                        break;
                }
                return false;
            }
        });

        audioLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!EffectToolsView.this.audioAllowed) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        audioIcon.setAlpha(0.2f);
                        audioText.setAlpha(0.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                        audioIcon.setAlpha(1f);
                        audioText.setAlpha(1f);
                        break;
                }
                return false;
            }
        });

        addView(contentView);
    }

    @Override
    public void onEditMusic() {
        if (effectListener != null) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("panel_music_edit", "video_record", null, null, activity.getPageSource(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            effectListener.onViewDestroyed();
        }
    }

    @Override
    public void onChangeMusic() {
        if (effectListener != null) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("panel_music_change", "video_record", null, null, activity.getPageSource(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            effectListener.resetCapture();
        }
    }

    @Override
    public void onQuitMusic() {
        resetMusic();
        if (effectListener != null) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("panel_music_quit", "video_record", null, null, activity.getPageSource(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    public void stopMusicDisplay() {
        musicDisplayView.stopRotation();
    }

    /**
     * Shows the default icon and label when the item is null, its name matches the localized
     * default filter name, or its id is "1". Otherwise it shows the item's name and loads bgurl
     * into the icon through the bound activity.
     */
    public void setFilterItem(FilterItem filterData) {
        if (filterData == null
                || ResUtils.getString(StringResources.ugc_capture_widget_filter_default_name).equals(filterData.name)
                || TextUtils.equals("1", filterData.id)) {
            filterIcon.setImageResource(DrawableResources.ugc_capture_preview_filter_selector);
            filterText.setText(ResUtils.getString(StringResources.ugc_capture_widget_filter));
        } else {
            filterText.setText(filterData.name);
            ImageLoader.loadRoundedImageWithDefault(activity, filterData.bgurl, 0, 0, filterIcon);
        }
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public View getTemplateView() {
        return templateContainer;
    }

    private BaseActivity activity;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ViewIds.ugc_capture_preview_music_layout) {//点击音乐tab
            if (activity == null) {
                return;
            }

            if (effectListener != null) {
                effectListener.refreshPanel();
            }

            if (musicEnabled) {
                if (effectListener != null) {
                    if (!musicPlaying) {
                        effectListener.resetCapture();
                    } else {
                        //显示音乐对话框
                        if (musicDialog == null) {
                            musicDialog = new MusicDialog(activity.getActivity());
                            musicDialog.setListener(EffectToolsView.this);
                        }
                        musicDialog.show();
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "music_panel", "video_record", null, null, activity.getPageSource(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                    }
                }
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music", "video_record", null, null, activity.getPageSource(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }

        } else if (i == ViewIds.ugc_capture_beautify_container) {//点击美颜
            if (effectListener != null && effectListener.isRecording()) {
                return;
            }
            // Hides the whole row through the overridden setVisibility, which also dismisses
            // guides.
            setVisibility(GONE);

        } else if (i == ViewIds.rl_record_audio_layout) {//点击音频按钮
            if (audioAllowed) {
                // The tag holds the current audio state as a Boolean, so setRecordAudioView must
                // have run first. The state is negated, written back, and the new value sent to
                // the callback. Example: tag true → the view shows "off" and the callback gets
                // false.
                setRecordAudioView(true, !(Boolean) audioLayout.getTag());
                if (effectListener != null) {
                    effectListener.setRecordingEnabled((Boolean) audioLayout.getTag());
                }
            }

        } else if (i == ViewIds.ugc_capture_filter_container) {//点击滤镜

            if (effectListener != null) {
                effectListener.showEffectTools();
            }

        } else if (i == ViewIds.ugc_capture_facefocus_container) {//点击跟焦
            if (effectListener != null) {
                // Toggles focus mode: when on, the label is cyan with the face-focus text; when
                // off, it is white with the auto-focus text.
                if (faceFocusOn) {
                    faceFocusOn = false;
                } else {
                    faceFocusOn = true;
                }
                if (faceFocusOn) {
                    faceFocusText.setTextColor(Color.CYAN);
                    faceFocusText.setText(StringResources.ugc_capture_widget_face_focus);
                } else {
                    faceFocusText.setTextColor(Color.WHITE);
                    faceFocusText.setText(StringResources.ugc_capture_widget_auto_focus);
                }
                effectListener.setToolsVisible(faceFocusOn);
            }

        } else if (i == ViewIds.rl_theme_template) {//点击模板
            // When mPreLoc is "shoot_artist_plat", the tap only shows a tip and still reaches the
            // tail. Otherwise it returns when effect tools are already shown.
            if ("shoot_artist_plat".equals(UgcSdk.getInstance().getStartData().mPreLoc)) {
                ToastUtils.show(StringResources.shoot_artist_mode_tip);
            } else {
                if (effectListener != null && effectListener.isEffectToolsShown()) {
                    return;
                }
            }
        }

        // Common tail for every tap that did not return early.
        if (effectListener != null && effectListener.getHeaderToolsView() != null) {
            effectListener.getHeaderToolsView().setVisibility(GONE);
        }
        if (effectListener != null) {
            effectListener.clickEffectToolsSomeView(v);
        }
    }

    /**
     * Re-enables music at full alpha, clears the label and asks the callback to dismiss its tools.
     */
    public void resetMusic() {
        musicPlaying = false;
        musicDisplayView.setText("");
        setMusicStatus(true);
        if (effectListener != null) {
            effectListener.dismissTools();
        }
    }

    private CaptureTemplateGuideTextView templateGuideView;

    /**
     * Created once: inflated against contentView only to get layout params, then attached with
     * addView; later calls return the same view.
     */
    public CaptureTemplateGuideTextView getOrCreateTemplateGuide() {
        if (templateGuideView == null) { //模版提示view
            templateGuideView = (CaptureTemplateGuideTextView) LayoutInflater.from(getContext()).inflate(LayoutResources.ugc_template_guide_view, contentView, false);
            contentView.addView(templateGuideView);
        }
        return templateGuideView;
    }

    private boolean cartoonRecord = false;

    public void setIsCartoonRecord(boolean isCartoonRecord) {
        // Only true changes views: beautify is shown with the cartoon icon, and filter and
        // template are hidden. False just stores the flag for setVisibility and setButtonsShown.
        cartoonRecord = isCartoonRecord;

        if (isCartoonRecord) {//漫剧
            beautifyContainer.setVisibility(View.VISIBLE);
            beautifyIcon.setImageResource(DrawableResources.ugc_capture_cartoon_filter_selector);

            filterContainer.setVisibility(View.GONE);

            // With no music playing, the cartoon icon and the default label are set together;
            // while playing, only the default icon is replaced.
            if (!musicPlaying) {
                musicDisplayView.setTextAndIcon(DrawableResources.ugc_cartoon_music, ResUtils.getString(StringResources.ugc_capture_widget_music));
            } else {
                musicDisplayView.setDefaultIconRes(DrawableResources.ugc_cartoon_music);
            }

            templateContainer.setVisibility(View.GONE);
        }
    }

    private boolean familyUploadMode = false;

    public void setIsFamilyUploadMode(boolean isFamilyUploadMode) {
        // Each button shows only outside family upload mode and when its has-flag is set; the
        // template also needs themeAllowed. Music is hidden through musicDisplayView, not
        // musicLayout.
        familyUploadMode = isFamilyUploadMode;
        int isVisible = familyUploadMode ? View.GONE : View.VISIBLE;
        beautifyContainer.setVisibility(isVisible == View.VISIBLE && hasStickerButton ? View.VISIBLE : View.GONE);
        filterContainer.setVisibility(isVisible == View.VISIBLE && hasFilterButton ? View.VISIBLE : View.GONE);
        musicDisplayView.setVisibility(isVisible == View.VISIBLE && hasMusicButton ? View.VISIBLE : View.GONE);
        templateContainer.setVisibility(isVisible == View.VISIBLE && hasThemeButton && themeAllowed ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置正在播放的音乐
     */
    public void setMusicPlaying(MusicData musicData) {
        // Makes the next music tap open the dialog instead of resetting capture.
        musicPlaying = true;
        musicDisplayView.setData(musicData);
    }

    /**
     * 设置音乐状态
     */
    public void setMusicStatus(boolean canRecord) {
        // A disabled music button is drawn at half alpha; re-enabling restores full alpha.
        musicEnabled = canRecord;
        if (!musicEnabled) {
            musicDisplayView.setImageAlpha(0.5f);
        } else {
            musicDisplayView.setImageAlpha(1f);
        }
    }

    /**
     * 设置音乐名
     */
    public void setMusicText(MusicData musicData) {
        // Falls back to the default label for null data or an empty title; the String overload
        // then stops the rotation.
        if (musicData != null && !TextUtils.isEmpty(musicData.title)) {
            setMusicText(musicData.title);
        } else {
            setMusicText(getResources().getString(StringResources.ugc_capture_widget_music));
        }
    }

    public void setRecordAudioStatus(boolean canRecord) {
        // Disabling also turns off audioLayout, so its taps no longer reach onClick; the icon and
        // text drop to half alpha.
        audioAllowed = canRecord;
        if (!audioAllowed) {
            audioIcon.setAlpha(0.5f);
            audioText.setAlpha(0.5f);
            audioLayout.setEnabled(false);
        } else {
            audioIcon.setAlpha(1f);
            audioText.setAlpha(1f);
            audioLayout.setEnabled(true);
        }
    }

    /**
     * 录制类型
     *
     * @param type 录制类型
     */
    public void setRecordType(String type) {
        // "hfr" only dims beautify and template; they stay enabled and clickable.
        if ("hfr".equals(type)) {//慢动作录制，美颜、模版是灰色
            beautifyContainer.setAlpha(0.5f);
            templateContainer.setAlpha(0.5f);
        } else {
            beautifyContainer.setAlpha(1f);
            templateContainer.setAlpha(1f);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (captureMode == 602) {// 602模式只显示滤镜和美颜
            if (visibility == View.VISIBLE) {
                filterContainer.setVisibility(hasFilterButton ? View.VISIBLE : View.GONE);
                beautifyContainer.setVisibility(hasStickerButton ? View.VISIBLE : View.GONE);
                musicLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                templateContainer.setVisibility(View.GONE);
            } else {
                visibility = View.GONE;
            }
            if (effectListener != null && effectListener.getCaptureState() != null) {
                effectListener.getCaptureState().dismissGuides();
            }

        } else if (captureMode == 603) {// 603模式只显示滤镜和美颜
            if (visibility == View.VISIBLE) {
                filterContainer.setVisibility(hasFilterButton ? View.VISIBLE : View.GONE);
                beautifyContainer.setVisibility(hasStickerButton ? View.VISIBLE : View.GONE);
                musicLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                templateContainer.setVisibility(View.GONE);
            } else {
                visibility = View.GONE;
            }
            if (effectListener != null && effectListener.getCaptureState() != null) {
                effectListener.getCaptureState().dismissGuides();
            }

        } else {
            if (visibility == View.VISIBLE) {//显示音乐，美颜，特效
                beautifyContainer.setVisibility(hasStickerButton ? View.VISIBLE : View.GONE);
                musicLayout.setVisibility(hasMusicButton && musicAllowed ? View.VISIBLE : View.GONE);

                // The template needs its button, theme permission, and neither cartoon nor family
                // upload mode.
                boolean showTheme = hasThemeButton && themeAllowed && !cartoonRecord && !familyUploadMode;
                showTheme = showTheme && captureMode != 603 && captureMode != 602;

                templateContainer.setVisibility(showTheme ? View.VISIBLE : View.GONE);

                // Cartoon mode hides the filter whatever the start data lists.
                if (cartoonRecord) {
                    filterContainer.setVisibility(View.GONE);
                } else {
                    filterContainer.setVisibility(hasFilterButton ? View.VISIBLE : View.GONE);
                }
            } else {//visibility为GONE，则停止

                if (effectListener != null && effectListener.getCaptureState() != null) {
                    effectListener.getCaptureState().dismissGuides();
                }
                visibility = View.GONE;
            }
        }
        super.setVisibility(visibility);
    }

    public boolean isMusicVisible() {
        return musicLayout.getVisibility() == View.VISIBLE;
    }

    public void setMusicAllowed(boolean musicAllowed) {
        // Sets visibility directly, without checking hasMusicButton or captureMode; the next
        // setVisibility(VISIBLE) applies them again.
        this.musicAllowed = musicAllowed;
        if (!musicAllowed) {
            musicLayout.setVisibility(View.GONE);
        } else {
            musicLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setThemeAllowed(boolean themeAllowed) {
        // Same direct effect as setMusicAllowed: hasThemeButton and the mode checks apply again on
        // the next setVisibility(VISIBLE).
        this.themeAllowed = themeAllowed;
        if (!themeAllowed) {
            templateContainer.setVisibility(View.GONE);
        } else {
            templateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding leaves the tag unchanged. When shown, the tag, label and icon all follow
     * isOpenRecordAudio, and onClick toggles from that tag.
     */
    public void setRecordAudioView(boolean isShowAudioIcon, boolean isOpenRecordAudio) {
        if (isShowAudioIcon) {
            audioLayout.setVisibility(VISIBLE);
            if (isOpenRecordAudio) {
                audioLayout.setTag(true);
                audioText.setText(getResources().getString(StringResources.record_audio_on));
                audioIcon.setImageResource(DrawableResources.record_audio_on);
            } else {
                audioLayout.setTag(false);
                audioText.setText(getResources().getString(StringResources.record_audio_off));
                audioIcon.setImageResource(DrawableResources.record_audio_off);
            }
        } else {
            audioLayout.setVisibility(GONE);
        }
    }

    /**
     * 绑定EffectView的点击事件
     */
    public void bindListener(CaptureToolsCallback listener, BaseActivity activity) {
        // Both are needed: the activity is used for reports, the music dialog and filter image
        // loading.
        this.effectListener = listener;
        this.activity = activity;
    }

    /**
     * Showing only turns buttons on, never off, for each listed name that passes its gates, and
     * only when the list is non-empty. On the first such call with a callback that has a capture
     * state, it marks the layout ready and posts showGuides to the main handler after 2000 ms.
     */
    public void setButtonsShown(boolean shown) {

        // 显示录制页工具UI
        if (shown) {
            // 检测当前存在哪些工具
            if (UgcSdk.getInstance().getStartData().getCameraBtns() != null
                    && UgcSdk.getInstance().getStartData().getCameraBtns().size() > 0) {
                for (String btnName : UgcSdk.getInstance().getStartData().getCameraBtns()) {
                    if (TextUtils.equals(btnName, "music") && musicAllowed && captureMode != 603 && captureMode != 602) {
                        musicLayout.setVisibility(View.VISIBLE);
                    }
                    if ((TextUtils.equals(btnName, "sticker") || TextUtils.equals(btnName, "face")) && !cartoonRecord && !familyUploadMode) {
                        beautifyContainer.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals(btnName, "filter") && !cartoonRecord && !familyUploadMode) {
                        filterContainer.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.equals(btnName, "theme") && hasThemeButton && themeAllowed && !cartoonRecord && !familyUploadMode && captureMode != 603 && captureMode != 602) {
                        templateContainer.setVisibility(View.VISIBLE);
                    }
                }
                if (!effectPanelReady && effectListener != null && effectListener.getCaptureState() != null) {
                    effectPanelReady = true;
                    effectListener.getCaptureState().markLayoutReady();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            effectListener.getCaptureState().showGuides();
                        }
                    }, 2000);
                }
            }
        } else {// 隐藏工具UI
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beautifyContainer.setVisibility(View.GONE);
                    if (UgcSdk.getInstance().getStartData().getCameraBtns() != null
                            && UgcSdk.getInstance().getStartData().getCameraBtns().size() > 0) {
                        for (String btnName : UgcSdk.getInstance().getStartData().getCameraBtns()) {
                            if (TextUtils.equals(btnName, "music") && musicAllowed) {
                                musicLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Null, empty or the default label shows the default label with the disc stopped; any other
     * text is shown and the disc starts rotating.
     */
    public void setMusicText(String text) {
        if (text == null
                || "".equals(text)
                || getResources().getString(StringResources.ugc_capture_widget_music).equals(text)) {
            musicDisplayView.setText(getResources().getString(StringResources.ugc_capture_widget_music));
            musicDisplayView.stopRotation();
        } else {
            musicDisplayView.setText(text);
            musicDisplayView.startRotation();
        }
    }

    /** Shows or hides the beauty button (hidden while recording). */
    public void setBeautyVisible(boolean visible) {
        if (beautifyContainer != null) {
            beautifyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the filter button (hidden while recording). */
    public void setFilterVisible(boolean visible) {
        if (filterContainer != null) {
            filterContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The beauty button is selected while a beauty effect is on. */
    public void setBeautyState(boolean hasBeauty) {
        if (beautifyIcon != null) {
            beautifyIcon.setSelected(hasBeauty);
        }
    }

    /** The screen goes away: the music disc stops turning. */
    public void release() {
        if (musicDisplayView != null) {
            musicDisplayView.stopRotation();
        }
    }
}
