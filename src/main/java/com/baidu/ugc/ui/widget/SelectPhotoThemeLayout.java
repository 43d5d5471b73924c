/*
 * Keeps the full list of themes, the theme now applied (current) and the theme in use when the
 * panel opened (entryTheme). Almost every change ends in refreshThemes, which rebuilds the
 * selected flags and gives the visible subset to the adapter. A tapped theme is applied at once:
 * its template is read from disk or downloaded first. Confirming makes that theme the new entry
 * theme; cancelling goes back to the entry theme. Every theme action and seek-bar drag is passed
 * to both listener kinds, when set. The list, seek bar and buttons are only joined to their
 * handlers once the layout has been inflated from XML.
 */
package com.baidu.ugc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.AeffectResourceManager;
import com.baidu.ugc.capture.manager.ThemeDataLoader;
import com.baidu.ugc.capture.manager.ThemeEffectLoader;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.EffectInfoWrapper;
import com.baidu.ugc.ui.adapter.PhotoThemeAdapter;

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

    /**
     * The listeners are not exclusive: each event goes to both when both are set.
     */
    private ThemeSelectionListener listener;
    private SelectPhotoTheme oldListener;
    private Activity activity;
    private final List<EffectInfo> themes = new ArrayList<>();
    /**
     * The applied theme; null means no theme.
     */
    private EffectInfo current;
    /**
     * What cancel restores and what isDtaftChange compares against.
     */
    private EffectInfo entryTheme;
    private boolean allVideo;
    private boolean hideLocalThemes;
    private boolean timeLineTheme;
    private MoveTextSeekBar seekBar;
    private TextView timeIndicator;
    private PhotoThemeAdapter themeAdapter;

    public SelectPhotoThemeLayout(Context context) {
        super(context);
    }

    public SelectPhotoThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The panel's controls (preview_select_photo_theme), each joined to the method that does its work. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        themeAdapter = new PhotoThemeAdapter(getContext());
        themeAdapter.setOnItemClickListener(new PhotoThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, EffectInfo effectInfo, boolean isNoMusic) {
                // The position is an index into getShownThemes(), the same list the adapter was
                // given.
                selectTheme(position);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.select_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(themeAdapter);
        seekBar = (MoveTextSeekBar) findViewById(R.id.ugc_photo_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // the screen moves the bar as the video plays; only the user's drag seeks
                if (fromUser) {
                    onSeekProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                onSeekStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                onSeekStop();
            }
        });
        timeIndicator = (TextView) findViewById(R.id.tv_time_indicator);
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.iv_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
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
        // The list is copied, and null gives an empty list. The adapter shows the change only
        // after refreshThemes.
        themes.clear();
        if (list != null) {
            themes.addAll(list);
        }
    }

    /** The themes shown: local ones are left out when only the user's own frames may show. */
    public List<EffectInfo> getShownThemes() {
        List<EffectInfo> shown = new ArrayList<>();
        for (EffectInfo info : themes) {
            // Null entries are always skipped; local themes are skipped only while hideLocalThemes
            // is set.
            if (info != null && !(hideLocalThemes && info.isLocal)) {
                shown.add(info);
            }
        }
        return shown;
    }

    /** Marks the current theme selected in the list, and shows the list. */
    public void refreshThemes() {
        for (EffectInfo info : themes) {
            if (info != null) {
                // Themes are matched by id, not by object, so a freshly loaded copy of the current
                // theme is still marked. A current theme with a null id marks nothing.
                info.isSelected = current != null && current.id != null && current.id.equals(info.id);
            }
        }
        if (themeAdapter != null) {
            themeAdapter.setData(getShownThemes());
        }
    }

    /** The server's themes (the cached list first), every tab's in turn, each once. */
    public void loadData() {
        refreshThemes();
        // Asks for 1 when the SDK was started in landscape and 0 otherwise.
        ThemeDataLoader.loadThemes(UgcSdk.getInstance().getStartData().mIsHorizontalScreen ? 1 : 0,
                new ThemeDataLoader.ThemeCallback() {
                    @Override
                    public void onSuccess(List<EffectInfoWrapper> tabs) {
                        List<EffectInfo> list = new ArrayList<>();
                        List<String> ids = new ArrayList<>();
                        // Duplicates are removed by id across tabs, keeping the first seen in tab
                        // order: tabs [A,B] and [B,C] give [A,B,C]. A null tab list gives an empty
                        // list, which clears the themes.
                        for (int i = 0; tabs != null && i < tabs.size(); i++) {
                            for (EffectInfo info : tabs.get(i).data) {
                                if (info != null && !ids.contains(info.id)) {
                                    ids.add(info.id);
                                    list.add(info);
                                }
                            }
                        }
                        setThemes(list);
                        refreshThemes();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    public void setIsAllVideo(boolean allVideo) {
        this.allVideo = allVideo;
        if (themeAdapter != null) {
            themeAdapter.setIsAllVideo(allVideo);
        }
    }

    public boolean isAllVideo() {
        return allVideo;
    }

    public void setHideLocalThemes(boolean hide) {
        hideLocalThemes = hide;
        // Refreshing makes the filter take effect straight away.
        refreshThemes();
    }

    public void isTimeLineTheme(boolean timeLine) {
        timeLineTheme = timeLine;
    }

    /** The theme in use when the panel opens. */
    public void setPhotoThemeMetadata(EffectInfo info) {
        current = info;
        // Both fields are set to the same theme, so isDtaftChange is false right after opening.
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
        // Compares ids: null and null give false, null and an id give true, "a" and "b" give true.
        return now == null ? before != null : !now.equals(before);
    }

    /** A theme of the shown list was tapped: it is applied at once. */
    public void selectTheme(int index) {
        List<EffectInfo> shown = getShownThemes();
        // An index outside the shown list is ignored, for example a late tap after the list
        // shrank.
        if (index < 0 || index >= shown.size()) {
            return;
        }
        final EffectInfo picked = shown.get(index);
        // The old theme is kept so a failed download can bring it back.
        final EffectInfo previous = current;
        // The selection shows in the list at once, even though applying it may wait for a
        // download.
        current = picked;
        refreshThemes();
        // a server theme is read from its unpacked template, downloaded first when it isn't there
        if (picked.templateInfo == null && picked.isResourceLoaded()) {
            // Once the resources are present, the template is read from finalFilePath and stored
            // on the item, so picking the theme again skips the read.
            picked.templateInfo = AeffectResourceManager.getInstance().loadTemplate(picked.finalFilePath);
        }
        // Only a server theme with a URL and no template is downloaded; any other case is applied
        // right away with the template it has.
        if (picked.templateInfo == null && !picked.isLocal && !TextUtils.isEmpty(picked.resourceUrl)) {
            ThemeEffectLoader.downloadTheme(picked, new ThemeEffectLoader.EffectCallback() {
                @Override
                public void onProgressUpdate(EffectInfo info, long downloadSize, long totalSize, int percent) {
                }

                @Override
                public void onCached(EffectInfo info) {
                    // The theme is applied from onCached, and only if it is still the current one:
                    // picking another theme during the download makes this do nothing.
                    if (current == picked) {
                        applyCurrent();
                    }
                }

                @Override
                public void onDownloaded(EffectInfo info) {
                }

                @Override
                public void onFailed(EffectInfo info) {
                    // Rolls back to the previous theme only if no other theme was picked in the
                    // meantime.
                    if (current == picked) {
                        current = previous;
                        refreshThemes();
                    }
                }
            });
            return;
        }
        applyCurrent();
    }

    /**
     * Reports current as applied but not confirmed. entryTheme is untouched, so cancel can still
     * undo it.
     */
    private void applyCurrent() {
        if (listener != null) {
            listener.onThemeApplied(current);
        }
        if (oldListener != null) {
            oldListener.onSelectedPhotoTheme(current);
        }
    }

    /** Confirm: the theme stays and the panel closes. */
    public void confirm() {
        // Makes current the new baseline, so a later cancel or isDtaftChange compares against it.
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
        // The listeners are told about the restored entry theme, which may be null.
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
        // Without an inflated bar, a detached bar is created so callers never get null; that bar
        // is not in the layout and has no seek listener.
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
        // Changes only visibility; the selection and the lists are kept.
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
