/*
 * Shows a tap-dismissable TextView only when a per-page boolean preference allows it. show()
 * checks the music last stored by setMusicGuideClipRemind: if it has a url or a local path and the
 * page's flag is still true, it clears the flag, makes the view visible and schedules hideRunnable
 * on the shared main handler. The key comes from setup, so setup and setMusicGuideClipRemind must
 * run before show to use the right flag and music. All visibility methods share one runnable, so
 * hiding cancels a pending automatic hide.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.PreferenceUtils;

/**
 * Hint that the chosen background music can be trimmed. It is offered for music that has a
 * source (a url or a local file) and shows once per page (the preference key holds the page), then
 * hides after 3 seconds or on tap.
 */
@SuppressLint("AppCompatCustomView")
public class MusicClipGuideTextView extends TextView implements View.OnClickListener {
    private static final String KEY_PREFIX = "music_clip_guide_";
    private static final long HIDE_DELAY = 3000;

    private MusicData musicData;
    private boolean aiSupported;
    private boolean showed;
    private String page = "";
    /**
     * One instance for the view's whole lifetime, so removeCallbacks cancels exactly the hide that
     * was posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public MusicClipGuideTextView(Context context) {
        this(context, null);
    }

    public MusicClipGuideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicClipGuideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /** The page ("video_record", "video_preview", ...) that keeps its own once-only flag. */
    public void setup(Context context, String page) {
        this.page = page == null ? "" : page;
    }

    public void setMusicGuideClipRemind(MusicData data) {
        setMusicGuideClipRemind(data, false);
    }

    public void setMusicGuideClipRemind(MusicData data, boolean aiSupported) {
        this.musicData = data;
        this.aiSupported = aiSupported;
    }

    public boolean shouldShowMusicGuideClipRemind(MusicData data, boolean aiMusicSwitch) {
        // Both sources empty means there is nothing to trim, so the hint is never offered.
        // TextUtils.isEmpty also treats null as empty.
        if (data == null || (TextUtils.isEmpty(data.url) && TextUtils.isEmpty(data.localPath))) {
            return false;
        }
        // Defaults to true, so a page that has never shown the hint has no stored value and
        // qualifies.
        return PreferenceUtils.getBoolean(KEY_PREFIX + page, true);
    }

    /** Shows the hint if it is due; true when it was shown now. */
    public boolean show() {
        if (!shouldShowMusicGuideClipRemind(musicData, aiSupported)) {
            setVisibility(View.GONE);
            return false;
        }
        // The flag is cleared before the hint appears, so the hint does not come back for this
        // page even if the view is hidden at once.
        PreferenceUtils.putBoolean(KEY_PREFIX + page, false);
        // Records only that show() succeeded in this view instance; nothing resets it.
        showed = true;
        setVisibility(View.VISIBLE);
        // Removing first leaves a single pending hide, so a repeated show restarts the 3-second
        // window instead of stacking hides.
        MainHandler.getInstance().removeCallbacks(hideRunnable);
        MainHandler.getInstance().postDelayed(hideRunnable, HIDE_DELAY);
        return true;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setMusicGuideClipVisible(boolean visible, boolean autoHide) {
        if (!visible) {
            // Cancelling here stops an earlier timer from hiding the view after it is shown again.
            MainHandler.getInstance().removeCallbacks(hideRunnable);
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (autoHide) {
            // Without autoHide the view stays until it is tapped or hidden explicitly.
            MainHandler.getInstance().postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public void showGuide(boolean visible, boolean autoHide) {
        setMusicGuideClipVisible(visible, autoHide);
    }

    public void hide(boolean visible, boolean autoHide) {
        setMusicGuideClipVisible(visible, autoHide);
    }

    @Override
    public void onClick(View v) {
        // A tap hides the view at once and cancels the timer; the page's preference flag is not
        // touched here.
        setMusicGuideClipVisible(false, false);
    }
}
