package com.baidu.ugc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.ugc.editvideo.record.entity.EffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo-theme panel of the edit screen: a list of themes (templates for a photo or album
 * video), the one picked, and a progress bar with a time label for playing the themed video.
 * Picking, confirming and clearing a theme and dragging the bar go to the listener.
 */
public class SelectPhotoThemeLayout extends FrameLayout {

    /** The edit screen's theme controller. */
    public interface ThemeSelectionListener {
        void onThemeSelected(EffectInfo themeMetadata);

        void onThemeCleared(EffectInfo themeMetadata);

        void onThemeApplied(EffectInfo themeMetadata);

        void onSeekProgress(int progress);

        void onSeekStart();

        void onSeekStop();
    }

    /** The older theme controller's callbacks. */
    public interface SelectPhotoTheme {
        void onCancelSelect(EffectInfo item);

        void onSureSelect(EffectInfo effectInfo);

        void onSelectedPhotoTheme(EffectInfo item);

        void onThemeProgressChange(int progress);

        void onThemeStartTrackingTouch();

        void onThemeStopTrackingTouch();
    }

    private ThemeSelectionListener listener;
    private SelectPhotoTheme oldListener;
    private Activity activity;
    private final List<EffectInfo> themes = new ArrayList<>();
    private EffectInfo current;
    private EffectInfo entryTheme;
    private boolean allVideo;
    private boolean hideLocalThemes;
    private boolean timeLineTheme;
    private MoveTextSeekBar seekBar;
    private TextView timeIndicator;

    public SelectPhotoThemeLayout(Context context) {
        super(context);
    }

    public SelectPhotoThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectPhotoThemeListener(ThemeSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectPhotoThemeListener(SelectPhotoTheme listener) {
        oldListener = listener;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    /** The themes on offer. */
    public void setThemes(List<EffectInfo> list) {
        themes.clear();
        if (list != null) {
            themes.addAll(list);
        }
    }

    /** The themes shown: local ones are left out when only the user's own frames may show. */
    public List<EffectInfo> getShownThemes() {
        List<EffectInfo> shown = new ArrayList<>();
        for (EffectInfo info : themes) {
            if (info != null && !(hideLocalThemes && info.isLocal)) {
                shown.add(info);
            }
        }
        return shown;
    }

    /** Marks the current theme selected in the list. */
    public void refreshThemes() {
        for (EffectInfo info : themes) {
            if (info != null) {
                info.isSelected = current != null && current.id != null && current.id.equals(info.id);
            }
        }
    }

    public void loadData() {
        refreshThemes();
    }

    public void setIsAllVideo(boolean allVideo) {
        this.allVideo = allVideo;
    }

    public boolean isAllVideo() {
        return allVideo;
    }

    public void setHideLocalThemes(boolean hide) {
        hideLocalThemes = hide;
    }

    public void isTimeLineTheme(boolean timeLine) {
        timeLineTheme = timeLine;
    }

    /** The theme in use when the panel opens. */
    public void setPhotoThemeMetadata(EffectInfo info) {
        current = info;
        entryTheme = info;
        refreshThemes();
    }

    public EffectInfo getCurrentPhotoThemeBean() {
        return current;
    }

    /** Whether the theme differs from the one the panel opened with. */
    public boolean isDtaftChange() {
        String now = current == null ? null : current.id;
        String before = entryTheme == null ? null : entryTheme.id;
        return now == null ? before != null : !now.equals(before);
    }

    /** A theme of the shown list was tapped: it is applied at once. */
    public void selectTheme(int index) {
        List<EffectInfo> shown = getShownThemes();
        if (index < 0 || index >= shown.size()) {
            return;
        }
        current = shown.get(index);
        refreshThemes();
        if (listener != null) {
            listener.onThemeApplied(current);
        }
        if (oldListener != null) {
            oldListener.onSelectedPhotoTheme(current);
        }
    }

    /** Confirm: the theme stays and the panel closes. */
    public void confirm() {
        entryTheme = current;
        if (listener != null) {
            listener.onThemeSelected(current);
        }
        if (oldListener != null) {
            oldListener.onSureSelect(current);
        }
    }

    /** Cancel: the theme the panel opened with comes back. */
    public void cancel() {
        current = entryTheme;
        refreshThemes();
        if (listener != null) {
            listener.onThemeCleared(current);
        }
        if (oldListener != null) {
            oldListener.onCancelSelect(current);
        }
    }

    public void onSeekStart() {
        if (listener != null) {
            listener.onSeekStart();
        }
        if (oldListener != null) {
            oldListener.onThemeStartTrackingTouch();
        }
    }

    public void onSeekProgress(int progress) {
        if (listener != null) {
            listener.onSeekProgress(progress);
        }
        if (oldListener != null) {
            oldListener.onThemeProgressChange(progress);
        }
    }

    public void onSeekStop() {
        if (listener != null) {
            listener.onSeekStop();
        }
        if (oldListener != null) {
            oldListener.onThemeStopTrackingTouch();
        }
    }

    public MoveTextSeekBar getSeekBar() {
        if (seekBar == null) {
            seekBar = new MoveTextSeekBar(getContext());
        }
        return seekBar;
    }

    public TextView getTimeIndicator() {
        if (timeIndicator == null) {
            timeIndicator = new TextView(getContext());
        }
        return timeIndicator;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
