/*
 * Shows the lyric lines of a song over the capture preview and moves them along on a private
 * clock. resume() saves a start position and uptime, and a 100 ms ticker sets position to that
 * start plus the elapsed uptime, then refreshLines() picks the current and next line from the
 * ordered line list. pause() folds the elapsed time into position, and updateProgress() or
 * seekTo() move it from outside, re-basing the clock when it is running. Lines come from
 * setLyrics(), called directly or by loadLyric(), and setShowNotEndTime() blanks lines that start
 * at or after a limit. The tab marking, the count-down points and the duet dimming all read the
 * shared kSongType and position.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.lyric.LyricLoader;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsInfo;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsLineInfo;
import com.baidu.ugc.ui.widget.lyrics.widget.KSongCountDown;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lyric panel over the camera preview in k-song capture: the song name, the solo/duet switch,
 * the lead-in count-down points and the current and next lyric line. While recording it keeps its
 * own clock (resume/pause); the shoot screen seeks it to the recorded position.
 * Types: 1 solo, 2 duet (lines of the other singer are dimmed), 3 follow (no switch).
 */
public class RecordKSongView extends RelativeLayout {

    /**
     * Every callback is made only while a listener is set; release() clears it, so later taps
     * reach no one.
     */
    public interface OnRecordKSongListener {
        /** The duet lines are shown for the first time: the host may show its duet tip. */
        void showChorusTips();

        void onSoloSelected();

        void onChorusSelected();
    }

    /**
     * Period of the lyric clock; a shown line can trail the clock by up to this many milliseconds.
     */
    private static final int TICK_MS = 100;
    /** Count-down points before the first line: one a second, at most this many. */
    private static final int MAX_LEAD_POINTS = 3;

    private final TextView nameView;
    private final LinearLayout tabLayout;
    private final TextView soloTab;
    private final TextView chorusTab;
    private final TextView hotPartView;
    private final KSongCountDown countDown;
    private final TextView currentLineView;
    private final TextView nextLineView;

    private OnRecordKSongListener listener;
    private final LyricLoader loader = new LyricLoader();
    /**
     * Filled from the lyrics tree map's values, so it is in key order; refreshLines stops at the
     * first line starting after the position, so it takes this order to be ascending start time.
     */
    private final List<LyricsLineInfo> lines = new ArrayList<>();

    /**
     * Read by setKSongTabVisibility (3 hides the switch), setTipsVisible and setLine (2 allows the
     * tip and the dimming); setKSongType and updateKSongType write it.
     */
    private int kSongType;
    private int selectedTab;
    /**
     * Song position in ms the lines are chosen for; while playing each tick recomputes it from the
     * clock base instead of adding to it.
     */
    private long position;
    /**
     * Any negative value means no limit; isShown reads it.
     */
    private int showNotEndTime = -1;
    private boolean playing;
    /**
     * Clock base: position = playStartPosition + (now - playStartUptime). Example: resumed at 5000
     * ms, 2300 ms of uptime later the position is 7300.
     */
    private long playStartUptime;
    private long playStartPosition;
    private boolean contentHidden;
    private TextView tipView;
    /**
     * Makes showChorusTips fire at most once for this view, however often the type is switched to
     * duet.
     */
    private boolean chorusTipsShown;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after pause() or release() returns here without re-posting, which
            // ends the loop.
            if (!playing) {
                return;
            }
            // Taken from uptime rather than adding TICK_MS each time, so late ticks do not add up
            // to drift.
            position = playStartPosition + (SystemClock.uptimeMillis() - playStartUptime);
            refreshLines();
            // The ticker re-posts itself; only the playing check and removeCallbacks stop it.
            MainHandler.getInstance().postDelayed(this, TICK_MS);
        }
    };

    public RecordKSongView(Context context) {
        super(context);
        // Base padding of 16 dp; the column takes four times it on top to sit below the upper
        // controls.
        int pad = DensityUtils.dip2px(context, 16);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(pad, pad * 4, pad, pad);
        LayoutParams columnLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        columnLp.addRule(ALIGN_PARENT_TOP);
        addView(column, columnLp);

        nameView = newText(context, 14, Color.WHITE);
        column.addView(nameView);

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        soloTab = newText(context, 14, Color.WHITE);
        soloTab.setText(R.string.ugc_capture_capture_ksong_solo);
        soloTab.setPadding(pad, pad / 2, pad, pad / 2);
        chorusTab = newText(context, 14, Color.WHITE);
        chorusTab.setText(R.string.ugc_capture_capture_ksong_chorus);
        chorusTab.setPadding(pad, pad / 2, pad, pad / 2);
        tabLayout.addView(soloTab);
        tabLayout.addView(chorusTab);
        column.addView(tabLayout);
        // A tap marks the tab and tells the listener, but does not change kSongType or refresh the
        // lines, so duet dimming follows only when the host calls updateKSongType.
        soloTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKSongTab(1);
                if (listener != null) {
                    listener.onSoloSelected();
                }
            }
        });
        chorusTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKSongTab(2);
                if (listener != null) {
                    listener.onChorusSelected();
                }
            }
        });

        // Stays hidden until showHotPart(); hideContent() hides it again.
        hotPartView = newText(context, 12, Color.WHITE);
        hotPartView.setText(R.string.ugc_capture_capture_ksong_part);
        hotPartView.setVisibility(GONE);
        column.addView(hotPartView);

        countDown = new KSongCountDown(context, null);
        LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countLp.topMargin = pad / 2;
        column.addView(countDown, countLp);

        currentLineView = newText(context, 18, Color.WHITE);
        // The next line is smaller and partly transparent so the current line stands out.
        nextLineView = newText(context, 15, Color.argb(0x99, 0xff, 0xff, 0xff));
        column.addView(currentLineView);
        column.addView(nextLineView);
    }

    /**
     * Every label shares this setup: centred, single-line text sized in sp.
     */
    private static TextView newText(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }

    public void setOnRecordKSongListener(OnRecordKSongListener listener) {
        this.listener = listener;
    }

    public void setMusicName(String name) {
        nameView.setText(name);
    }

    /**
     * Stores the type only: tabs and lines are not updated, and the new type takes effect at the
     * next refreshLines or visibility call.
     */
    public void setKSongType(int type) {
        kSongType = type;
    }

    /**
     * Sets the type and shows the lyrics for it again; the first duet view asks the host for its
     * duet tip.
     */
    public void updateKSongType(int type) {
        kSongType = type;
        contentHidden = false;
        currentLineView.setVisibility(VISIBLE);
        nextLineView.setVisibility(VISIBLE);
        // Follow type (3) leaves the tab marking as it was.
        if (type == 1 || type == 2) {
            selectKSongTab(type);
        }
        if (type == 2 && !chorusTipsShown && listener != null) {
            chorusTipsShown = true;
            listener.showChorusTips();
        }
        // Redraws now so the dimming of the other singer's lines follows the new type.
        refreshLines();
    }

    public void setKSongTabVisibility(int visibility) {
        // The follow type keeps the switch hidden whatever visibility is asked for.
        tabLayout.setVisibility(kSongType == 3 ? GONE : visibility);
    }

    /**
     * 1 solo, 2 duet: the chosen tab is white, the other dimmed.
     */
    public void selectKSongTab(int tab) {
        selectedTab = tab;
        soloTab.setAlpha(tab == 1 ? 1f : 0.5f);
        chorusTab.setAlpha(tab == 2 ? 1f : 0.5f);
    }

    /**
     * Reads the lyric file in the background; the lines replace the current ones before
     * listener.onLoaded() runs.
     */
    public void loadLyric(File file, LyricLoader.OnLoadListener onLoadListener) {
        loader.load(file, new LyricLoader.ResultCallback() {
            @Override
            public void onResult(LyricsInfo lyricsInfo) {
                // setLyrics also accepts null and then clears the lines.
                setLyrics(lyricsInfo);
            }
        }, onLoadListener);
    }

    public void setLyrics(LyricsInfo lyricsInfo) {
        // A null info or map leaves the list empty, so both line views go blank.
        lines.clear();
        if (lyricsInfo != null && lyricsInfo.getLyricsLineInfoTreeMap() != null) {
            lines.addAll(lyricsInfo.getLyricsLineInfoTreeMap().values());
        }
        refreshLines();
    }

    /**
     * Lines that start at or after this time (ms) are not shown: the end of the hot part or of
     * the follow video. -1 shows the song to its end.
     */
    public void setShowNotEndTime(int endTime) {
        showNotEndTime = endTime;
        // Redraws at once so lines beyond the new limit disappear without waiting for a tick.
        refreshLines();
    }

    /**
     * Moves the lyrics to position (ms of the song). fromRecord: the shoot screen's recorded
     * position after a pause; the lead-in points are then no longer shown.
     */
    public void updateProgress(long position, boolean fromRecord) {
        this.position = position;
        // While running, the clock is re-based on the new position; otherwise the next tick would
        // compute from the old base and undo the seek.
        if (playing) {
            playStartPosition = position;
            playStartUptime = SystemClock.uptimeMillis();
        }
        // A position of 0 keeps the points, since the song has not yet moved past the lead-in.
        if (fromRecord && position > 0) {
            countDown.clearPoints();
        }
        refreshLines();
    }

    public void seekTo(int position) {
        // The int is widened to ms; a seek never clears the lead-in points.
        updateProgress(position, false);
    }

    /**
     * Starts the lyric clock from the current position (recording started or resumed).
     */
    public void resume() {
        // Without this guard a second call would reset the base and queue a second ticker.
        if (playing) {
            return;
        }
        playing = true;
        playStartPosition = position;
        playStartUptime = SystemClock.uptimeMillis();
        // Clears the started state before the animation starts, as setStartPointStatus(false)
        // would.
        countDown.setStart(false);
        countDown.startAnimation();
        // Removing first keeps at most one ticker queued.
        MainHandler.getInstance().removeCallbacks(ticker);
        MainHandler.getInstance().postDelayed(ticker, TICK_MS);
    }

    public void pause() {
        if (playing) {
            // Freezes the clock at the moment of pausing; when not playing, position already holds
            // the last value set.
            position = playStartPosition + (SystemClock.uptimeMillis() - playStartUptime);
        }
        playing = false;
        MainHandler.getInstance().removeCallbacks(ticker);
        countDown.pauseAnimation();
        // One refresh so the lines match the frozen position.
        refreshLines();
    }

    /**
     * Shows one point per whole second between the position and the first line, at most three.
     */
    public void showStartPoint() {
        // firstLineFrom gives null when that line is past the end limit, and then no points are
        // shown.
        LyricsLineInfo first = firstLineFrom(position);
        int points = 0;
        if (first != null) {
            // Example: position 2000 and the first line at 4700 give 2700 / 1000 = 2 points; a
            // line at 9000 gives 7, capped to 3; a line already running gives a negative value, so
            // 0 and clearPoints().
            points = (int) Math.min(MAX_LEAD_POINTS, Math.max(0, (first.getStartTime() - position) / 1000));
        }
        if (points > 0) {
            countDown.showPoints(points, false);
        } else {
            countDown.clearPoints();
        }
    }

    /**
     * Shows count lead-in points with no lyric line yet (a hot part starts in the middle of the
     * song).
     */
    public void showEmptyView(int count) {
        // Both lines are blanked; the next refreshLines from a tick or seek writes them again.
        currentLineView.setText("");
        nextLineView.setText("");
        countDown.showPoints(count, false);
    }

    /**
     * started false lets the next resume() run the count-down animation again.
     */
    public void setStartPointStatus(boolean started) {
        countDown.setStart(started);
    }

    public void showHotPart() {
        hotPartView.setVisibility(VISIBLE);
    }

    /**
     * Hides the lyrics, the switch and the points until updateKSongType shows them again.
     */
    public void hideContent() {
        // Only updateKSongType turns the line views back on; the switch and the hot-part label
        // need setKSongTabVisibility and showHotPart.
        contentHidden = true;
        currentLineView.setVisibility(GONE);
        nextLineView.setVisibility(GONE);
        tabLayout.setVisibility(GONE);
        hotPartView.setVisibility(GONE);
        countDown.clearPoints();
    }

    public void setKSongTipView(TextView tipView) {
        this.tipView = tipView;
    }

    public boolean isTipsEnabled() {
        return tipView != null;
    }

    public void setTipsVisible(boolean visible) {
        if (tipView != null) {
            // The tip shows only in the duet type, even when visible is true.
            tipView.setVisibility(visible && kSongType == 2 ? VISIBLE : GONE);
        }
    }

    public void release() {
        // Stops the clock and ticker, cancels the loader and drops the listener and the lines.
        playing = false;
        MainHandler.getInstance().removeCallbacks(ticker);
        loader.cancel();
        listener = null;
        lines.clear();
    }

    public String getCurrentLineText() {
        // Returns what is on screen, so "" for a blanked or cut-off line.
        return currentLineView.getText().toString();
    }

    public String getNextLineText() {
        return nextLineView.getText().toString();
    }

    private boolean isShown(LyricsLineInfo line) {
        // Only the start time is tested: a line that begins before the limit is shown even if it
        // ends after it.
        return showNotEndTime < 0 || line.getStartTime() < showNotEndTime;
    }

    private LyricsLineInfo firstLineFrom(long time) {
        for (LyricsLineInfo line : lines) {
            if (line.getEndTime() > time || line.getStartTime() >= time) {
                return isShown(line) ? line : null;
            }
        }
        return null;
    }

    /**
     * The current line is the last one that started at or before the position (or the first line
     * while the song has not reached it); the next line follows it.
     */
    private void refreshLines() {
        // Example: lines starting at 0, 3500 and 7000 with position 5000 give current 1 and next
        // 2; with the first line at 1000 and position 0 no line qualifies, so current becomes 0
        // and next 1.
        int current = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getStartTime() <= position) {
                current = i;
            } else {
                break;
            }
        }
        if (current < 0 && !lines.isEmpty()) {
            current = 0;
        }
        // An empty list keeps current at -1, and both views are blanked.
        setLine(currentLineView, current >= 0 && current < lines.size() ? lines.get(current) : null);
        setLine(nextLineView, current + 1 < lines.size() ? lines.get(current + 1) : null);
    }

    private void setLine(TextView view, LyricsLineInfo line) {
        // A blanked line keeps whatever alpha the view last had.
        if (line == null || !isShown(line)) {
            view.setText("");
            return;
        }
        view.setText(line.getLineLyrics());
        // In a duet the lines of the other part (line type 1) are dimmed; 0 is the user's part,
        // 2 is sung together.
        view.setAlpha(kSongType == 2 && line.getLineType() == 1 ? 0.5f : 1f);
    }
}
