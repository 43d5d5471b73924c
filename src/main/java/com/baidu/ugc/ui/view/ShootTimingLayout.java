/*
 * Shows a scrollable timeline where the user places beat points on a music track, with one
 * timeline pixel standing for a fixed share of 15 seconds (totalWidthPx is 15000 ms). Scrolling
 * updates the pointer time label, then checks whether a point may be added at the pointer or sits
 * near an existing one, and reports both to a TimingStateListener. When scrolling stops, the
 * background music is sought to a start time before the pointer. If the track is shorter than the
 * clip, playback is split into whole track loops (loopIndex) plus an offset. A java.util.Timer
 * then polls the player every 100 ms to loop playback, move the seek bar's play mark and follow it
 * with the scroller. UI callbacks and the timer thread share currentPointPx, dragged, addPointMode
 * and loopIndex. setMaxDuration should run before setShootTimingStartTime and setMusic, because
 * both work from timelineWidthPx.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.media.audio.AudioWaveExtractor;
import com.baidu.ugc.bean.DoubleSwitch;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 立拍卡点
 */
public class ShootTimingLayout extends FrameLayout {

    /**
     * Its scrollX is the pointer position on the 15-second pixel scale; its listener drives every
     * pointer update below.
     */
    private ShootTimingHorizontalScrollView scrollView;

    /**
     * Holds one marker ImageView per entry of pointList; refreshPointViews rebuilds it from
     * scratch.
     */
    private RelativeLayout breakPointsContainer;

    /**
     * Draws the waveform samples, the current play position and the recorded start position.
     */
    private ShootTimingSeekBar seekBar;

    //回放起点距离当前位置的最大间隔（毫秒）
    private double minGapMs = 3000.0;

    /**
     * Pointer position on the timeline in pixels, derived from the time as pointTimeMs /
     * maxDurationMs * timelineWidthPx; since timelineWidthPx is maxDurationMs on the 15 s scale,
     * this comes out close to the clamped scrollX.
     */
    private float currentPointPx;

    //closest point to currentPoint
    private float snapPointPx;

    //列表头控件宽度
    private int startHandleWidth;

    //列表尾控件宽度
    private int endHandleWidth;
    /**
     * Least distance a new point must keep from its neighbours in canAddPoint. For example,
     * gapTime 0.5 s is 5 tenths, so with totalWidthPx 1050 it gives 5 * 1050 / 150 = 35 px.
     */
    private float snapTolerancePx;

    /**
     * 手指左侧开始打点的距离
     */
    private int startOffsetPx;

    /**
     * 单个打点的宽度
     */
    private float minPointGapPx;
    /**
     * 15秒对应的像素长度
     */
    private int totalWidthPx;
    /**
     * seekBar的像素长度
     */
    private int timelineWidthPx;
    /**
     * Spacers at both ends of the track, sized in updateHandleWidths to half the screen width less
     * 16 dp.
     */
    private View startHandle;
    private View endHandle;

    /**
     * Point positions in timeline pixels. canAddPoint, isNearPoint and the start-time getters
     * insert the pointer, sort the list in place and remove the pointer again, so the list ends up
     * sorted as a side effect.
     */
    private List<Float> pointList;

    private TextView pointerTimeText;

    /**
     * Pointer time at the last scroll stop. While dragged, the timer treats it as the loop end.
     */
    private double scrollTimeMs;

    /**
     * Clip length in ms that is mapped onto timelineWidthPx; set through setMaxDuration.
     */
    private int maxDurationMs;

    private List<DoubleSwitch> timingPoints;

    private DecimalFormat timeFormat;

    private TimingStateListener scrollChangedListener;


    /**
     * Pointer time updated live during scrolling; it feeds currentPointPx and the label.
     */
    private double pointTimeMs;

    private String musicPath;
    /**
     * Time of the recorded start. Every start time computed here is clamped so it does not fall
     * before it.
     */
    private long shootTimingStartMs;
    /**
     * True once the user has left the pointer more than 100 ms away from the recorded start; the
     * timer then loops between a start point and scrollTimeMs and stops following the play
     * position.
     */
    private boolean dragged = false;
    /**
     * Time in ms of the most recently added point, used as the loop start in add-point mode.
     */
    private double addPointTime;
    private boolean addPointMode = false;
    private BgMusicPlayer musicPlayer;
    private Timer playbackTimer;
    /**
     * Playable track length (player duration minus the music start position), set in onPlayerReady
     * and zero until then.
     */
    private long musicDuration;
    /**
     * Number of whole track lengths before the current play position when the track is shorter
     * than the clip; the timer adds loopIndex * musicDuration to the player position.
     */
    private int loopIndex;

    /**
     * Compared with musicDuration everywhere to decide between plain seeking and loop splitting.
     */
    private long clipDurationMs;

    public ShootTimingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Dimensions and lists must exist before the layout is inflated, and the scroll listener and
     * handle widths need the inflated views, so this order matters.
     */
    public ShootTimingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();

        initChildViews();
        setupScrollListener();
        setupLayout();
    }

    /**
     * Safe to call repeatedly; the field is nulled so startPlaybackTimer always creates a fresh
     * Timer.
     */
    private void cancelTimer() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
    }

    private void initDimensions() {
        timingPoints = new ArrayList<>();
        pointList = new ArrayList<>();
        // Locale.US guarantees '.' as the decimal separator, which Double.parseDouble in
        // getShootingTimingPoints relies on.
        timeFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

        // Both end spacers get half the screen width less 16 dp, and the full 15 s track spans the
        // screen width less 32 dp.
        startHandleWidth = DensityUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dipToPx(getContext(), 16);
        endHandleWidth = DensityUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dipToPx(getContext(), 16);

        totalWidthPx = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dipToPx(getContext(), 32);
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mShootTimingConfigEntity != null
                && UgcSdk.getInstance().getStartData().mShootTimingConfigEntity.gapTime > 0) {
            double minPointGap = (double) UgcSdk.getInstance().getStartData().mShootTimingConfigEntity.gapTime;
            // gapTime is in seconds; dividing by 0.1 turns it into 0.1 s ticks, and each tick is
            // totalWidthPx / 150 px.
            snapTolerancePx = (float) (((minPointGap / 0.1) * (double) totalWidthPx * 1.0d )/ 150.0d);
        } else {
            //1代表0.1秒，所以每150格代表15秒
            snapTolerancePx = totalWidthPx * 5 / 150;
        }

        // Integer division, so one 0.1 s tick is rounded down to whole pixels, for example 1048 /
        // 150 = 6 px.
        minPointGapPx = totalWidthPx / 150;

        // Converts gapTime from seconds to ms without the gapTime > 0 test used above, so a config
        // gapTime of 0 gives a minGapMs of 0.
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mShootTimingConfigEntity != null
                && minGapMs >= 0) {
            double sec = UgcSdk.getInstance().getStartData().mShootTimingConfigEntity.gapTime;
            minGapMs = sec * 1000;
        }
    }

    private void setupLayout() {
        updateHandleWidths();
    }

    private void initChildViews() {
        FrameLayout.inflate(getContext(), LayoutResources.layout_fixed_point_stop, this);
        startHandle = findViewById(ViewIds.view_start);
        endHandle = findViewById(ViewIds.view_end);
        LinearLayout container = (LinearLayout) findViewById(ViewIds.shoot_Timing_container);
        seekBar = (ShootTimingSeekBar) findViewById(ViewIds.seekBar);
        breakPointsContainer = (RelativeLayout) findViewById(ViewIds.rl_break_points_container);
        pointerTimeText = (TextView) findViewById(ViewIds.pointer_time);
        scrollView = (ShootTimingHorizontalScrollView) findViewById(ViewIds.hs_pointer_container);
    }

    private void setupScrollListener() {
        scrollView.setScrollViewListener(new ShootTimingHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ShootTimingHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Clamps scrollX into 0..timelineWidthPx; the upper bound applies only once
                // setMaxDuration has set a positive width.
                synchronized (ShootTimingLayout.class) {
                    int scrollX = ShootTimingLayout.this.scrollView.getScrollX();
                    if (scrollX <= 0) {
                        scrollX = 0;
                    } else if (timelineWidthPx > 0 && scrollX >= timelineWidthPx) {
                        scrollX = timelineWidthPx;
                    }

                    // Example: totalWidthPx 1050 and scrollX 350 give 5000 ms; with maxDurationMs
                    // 15000 the timeline is 1050 px, so currentPointPx is 350 and the label reads
                    // "5.0".
                    pointTimeMs = (double) scrollX / (double) totalWidthPx * 1.0d * 15000d;
                    currentPointPx = (float) ((pointTimeMs / (double) maxDurationMs) * (double) timelineWidthPx);
                    String pointTime = timeFormat.format((double) pointTimeMs / 1000d);
                    pointerTimeText.setText(pointTime);
                    // The listener is notified before the clamp below, so it can briefly see a
                    // pointer left of the recorded start.
                    notifyPointState();

                    // Keeps the pointer from resting before the recorded start; the scrollTo fires
                    // onScrollChanged again with the corrected position.
                    if (currentPointPx < startOffsetPx) {
                        ShootTimingLayout.this.scrollView.scrollTo(startOffsetPx, 0);
                    }
                }
            }

            @Override
            public void onScrollStop() {
                int scrollX = scrollView.getScrollX();
                if (scrollX <= 0) {
                    scrollX = 0;
                } else if (timelineWidthPx > 0 && scrollX >= timelineWidthPx) {
                    scrollX = timelineWidthPx;
                }

                // Same 15-second mapping as pointTimeMs, fixed here as the value the timer's
                // dragged loop uses.
                scrollTimeMs = (double) scrollX / (double) (totalWidthPx * 1d) * 15000d;
                // A stop within 100 ms of the recorded start counts as "not moved", so the timer
                // loops from the start instead of toward the pointer.
                if (Math.abs((scrollTimeMs - (double) shootTimingStartMs)) < 100) {
                    // 相差100毫秒，重置成未点击状态
                    dragged = false;
                } else {
                    dragged = true;
                }
                // Any scroll stop ends add-point mode, so the timer falls back to the dragged or
                // start-time loop.
                addPointMode = false;

                // seekToTime also calls seekAndPlay and restarts the timer, whereas seekMusic only
                // seeks. Example of the loop branch: beforeTime 7000 and musicDuration 3000 give
                // loopIndex 2 and a seek to 1000.
                if(musicDuration >= clipDurationMs) {
                    int beforeTime = (int) getMusicBefTime();
                    seekMusic(beforeTime);
                } else {
                    int beforeTime = (int) getMusicBefTime();
                    // musicDuration is still 0 before the player is ready, so the division is
                    // skipped and the raw time is used.
                    if (musicDuration > 0) {
                        loopIndex = (int) (beforeTime / musicDuration);
                    }
                    seekToTime(musicDuration > 0 ? (int) (beforeTime % musicDuration) : beforeTime);
                }
            }

            @Override
            public void onScrollStart() {

            }

        });
    }

    /**
     * Refuses a point within 5 ticks after the recorded start or within 5 ticks of the timeline
     * end, accepts any other spot when there are no points, and otherwise needs snapTolerancePx of
     * clearance from each sorted neighbour.
     */
    private synchronized boolean canAddPoint() {
        if (pointList == null) {
            return false;
        }

        // Only positions at or after startOffsetPx are caught here; a pointer left of it passes
        // this test.
        if (currentPointPx - startOffsetPx >= 0
                && currentPointPx - startOffsetPx <= minPointGapPx * 5) {
            return false;
        }

        if (timelineWidthPx - currentPointPx < minPointGapPx * 5) {
            //close the end
            return false;
        }

        if (pointList.size() == 0) {
            return true;
        }
        // indexOf finds the first equal value, so a pointer exactly on an existing point sees that
        // point as a neighbour at distance 0 and is refused.
        float tempCurrent = currentPointPx;
        pointList.add(tempCurrent);
        Collections.sort(pointList);
        int itemIndex = pointList.indexOf(tempCurrent);

        boolean isDis = false;
        if (itemIndex == 0) {
            float next = pointList.get(1);
            if (Math.abs((tempCurrent - next)) >= snapTolerancePx) {
                isDis = true;
            }
        } else if (itemIndex == pointList.size() - 1) {
            float previous = pointList.get(pointList.size() - 2);
            if (Math.abs((tempCurrent - previous)) >= snapTolerancePx) {
                isDis = true;
            }
        } else {
            float previous = pointList.get(itemIndex - 1);
            float next = pointList.get(itemIndex + 1);
            if (Math.abs((tempCurrent - previous)) >= snapTolerancePx
                    && Math.abs((tempCurrent - next)) >= snapTolerancePx) {
                isDis = true;
            }
        }
        // tempCurrent is boxed to Float, so this is remove(Object) and drops one equal element,
        // not an index.
        pointList.remove(tempCurrent);
        return isDis;
    }

    /**
     * Reports whether an existing point lies within one tick (minPointGapPx) of the pointer, and
     * stores that point in snapPointPx for removePoint; the recorded start position itself never
     * counts.
     */
    private synchronized boolean isNearPoint() {
        if (pointList == null) {
            return false;
        }

        if (pointList.size() == 0) {
            return false;
        }
        float tempCurrent = currentPointPx;
        if (Math.abs((tempCurrent - startOffsetPx)) <= minPointGapPx) {
            //main point not snap
            return false;
        }
        // -1 marks "no point found", so a removePoint after a miss removes nothing unless a point
        // sits at -1.
        snapPointPx = -1;
        pointList.add(tempCurrent);
        Collections.sort(pointList);
        int itemIndex = pointList.indexOf(tempCurrent);
        boolean isClose = false;
        if (itemIndex == 0) {
            float next = pointList.get(1);
            if (Math.abs((tempCurrent - next)) <= minPointGapPx) {
                isClose = true;
            }
            if (isClose) {
                snapPointPx = next;
            }
        } else if (itemIndex == pointList.size() - 1) {
            float previous = pointList.get(pointList.size() - 2);
            if (Math.abs((tempCurrent - previous)) <= minPointGapPx) {
                isClose = true;
            }
            if (isClose) {
                snapPointPx = previous;
            }
        } else {
            // When both neighbours are within range, the previous one wins.
            float previous = pointList.get(itemIndex - 1);
            float next = pointList.get(itemIndex + 1);
            if (Math.abs((tempCurrent - previous)) <= minPointGapPx) {
                isClose = true;
                snapPointPx = previous;
            } else if (Math.abs((tempCurrent - next)) <= minPointGapPx) {
                isClose = true;
                snapPointPx = next;
            }
        }
        pointList.remove(tempCurrent);
        return isClose;
    }

    /**
     * The task runs on the Timer's own thread, first after 150 ms and then every 100 ms; view
     * scrolling is posted back to the UI thread.
     */
    private void startPlaybackTimer() {
        if (seekBar == null || musicPlayer == null) {
            return;
        }

        cancelTimer();
        playbackTimer = new Timer();

        playbackTimer.schedule(new TimerTask() {
            // Limits seeks to one every 400 ms, so a seek is not repeated before the player's
            // reported position has moved past the loop end.
            long lastSeekTime = 0;

            @Override
            public void run() {
                if(musicPlayer != null && musicPlayer.getVideoPlayer() != null && musicPlayer.getMusicData() != null) {
                    if(musicDuration >= clipDurationMs) {
                        long currentPosition = musicPlayer.getVideoPlayer().getCurrentPosition();
                        // Makes the position relative to the music start offset and clamps it at
                        // 0.
                        currentPosition = currentPosition - musicPlayer.getMusicData().startPosition;
                        if (currentPosition < 0) {
                            currentPosition = 0;
                        }

                        // Three loop modes: dragged loops from getMusicLoopStartTime up to
                        // scrollTimeMs; add-point mode loops from addPointTime up to
                        // maxDurationMs; otherwise playback loops from shootTimingStartMs up to
                        // maxDurationMs.
                        if (dragged) {
                            if(currentPosition > scrollTimeMs && System.currentTimeMillis() - lastSeekTime > 400) {
                                lastSeekTime = System.currentTimeMillis();
                                int seekPosition = (int) getMusicLoopStartTime();
                                seekMusic(seekPosition);
                            }
                        } else {
                            if(addPointMode) {
                                if(currentPosition > maxDurationMs && System.currentTimeMillis() - lastSeekTime > 400) {
                                    lastSeekTime = System.currentTimeMillis();
                                    seekMusic((int) addPointTime);
                                }
                            } else {
                                if(currentPosition > maxDurationMs && System.currentTimeMillis() - lastSeekTime > 400){
                                    lastSeekTime = System.currentTimeMillis();
                                    seekMusic((int) shootTimingStartMs);
                                }
                            }
                        }
                        // Copied to a final local for the posted Runnable. On the 15 s scale, 6000
                        // ms with totalWidthPx 1050 puts the play mark at 420 px.
                        final long snapshot = currentPosition;
                        double position = (double) (snapshot * 1.0) / 15000.0;
                        // seekbar current play position
                        seekBar.setCurrentPlayX((float) (position * (double)(totalWidthPx * 1.0)));
                        // The scroller follows playback only while the user is not touching it;
                        // dragged is checked again when the Runnable runs, because it may have
                        // changed since posting.
                        if (!scrollView.isUserScrolling()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!dragged) {
                                        scrollToPlayPosition(snapshot);
                                    }
                                }
                            });
                        }
                    } else {
                        long currentPosition = musicPlayer.getVideoPlayer().getCurrentPosition();
                        // Virtual clip position: for example, loopIndex 2, musicDuration 3000 and
                        // a player offset of 500 give 6500 ms.
                        currentPosition = loopIndex * musicDuration + (currentPosition - musicPlayer.getMusicData().startPosition);

                        if (dragged) {
                            if(currentPosition > scrollTimeMs && System.currentTimeMillis() - lastSeekTime > 400) {
                                int seekPosition = (int) getMusicLoopStartTime();
                                // loopIndex is reset to match the seek target, so the next tick's
                                // virtual position starts from the right loop.
                                loopIndex = (int) (seekPosition / musicDuration);
                                lastSeekTime = System.currentTimeMillis();
                                seekMusic(seekPosition);
                            }
                        } else {
                            if(addPointMode) {
                                if(currentPosition > maxDurationMs && System.currentTimeMillis() - lastSeekTime > 400) {
                                    // Splits the clip time into a loop count and an offset within
                                    // the track, as in onScrollStop.
                                    loopIndex = (int) (addPointTime / musicDuration);
                                    lastSeekTime = System.currentTimeMillis();
                                    seekMusic((int) (addPointTime % musicDuration));
                                }
                            } else {
                                if(currentPosition > maxDurationMs && System.currentTimeMillis() - lastSeekTime > 400){
                                    loopIndex = (int) (shootTimingStartMs / musicDuration);
                                    lastSeekTime = System.currentTimeMillis();
                                    seekMusic((int) (shootTimingStartMs % musicDuration));
                                }
                            }
                        }

                        final long snapshot = currentPosition;
                        double position = (double) (snapshot * 1.0) / 15000.0;
                        // seekbar current play position
                        seekBar.setCurrentPlayX((float) (position * (double)(totalWidthPx * 1.0)));
                        if (!scrollView.isUserScrolling()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!dragged) {
                                        scrollToPlayPosition(snapshot);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }, 150, 100);
    }

    /**
     * Seeks only; it does not start playback or the timer.
     */
    private void seekMusic(int position) {
        if(musicPlayer != null) {
            musicPlayer.seek(position);
        }
    }

    private void updateHandleWidths() {
        if (startHandle == null || endHandle == null) {
            return;
        }
        ViewGroup.LayoutParams leftParams = startHandle.getLayoutParams();
        leftParams.width = startHandleWidth;
        startHandle.setLayoutParams(leftParams);

        ViewGroup.LayoutParams rightParams = endHandle.getLayoutParams();
        rightParams.width = endHandleWidth;
        endHandle.setLayoutParams(rightParams);
    }

    /**
     * startPlaybackTimer cancels any running timer first, so repeated calls leave one timer.
     */
    private void seekToTime(int time) {
        if (musicPlayer != null) {
            musicPlayer.seekAndPlay(time);
            startPlaybackTimer();
        }
    }

    /**
     * Rebuilds every marker as a 9x10 dp image whose x is the stored point pixel.
     */
    private void refreshPointViews() {
        if (breakPointsContainer == null) {
            return;
        }
        breakPointsContainer.removeAllViews();
        if (ListUtils.isEmptyList(pointList)) {
            return;
        }
        for (int i = 0; i < pointList.size(); i++) {
            ImageView images = new ImageView(getContext());

            images.setImageResource(DrawableResources.ic_shoot_timing_pointer_selector);

            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(getContext(), 9), DensityUtils.dipToPx(getContext(), 10));
            images.setLayoutParams(layoutParams);
            breakPointsContainer.addView(images);
            float px = pointList.get(i);
            // Markers more than one tick past the recorded start are drawn selected.
            images.setSelected(px - startOffsetPx > minPointGapPx);
            images.setX(px);
        }
    }

    /**
     * The parameter holds a time in ms; it is mapped to a scrollX on the 15 s scale and clamped to
     * the timeline.
     */
    private void scrollToPlayPosition(long px) {
        if (musicPlayer == null || musicPlayer.getVideoPlayer() == null || !musicPlayer.getVideoPlayer().isPlaying() || scrollView.isUserScrolling()) {
            return;
        }
        double position = (double) (px * 1.0) / 15000.0;
        double fakeScrollX = position * (double)(totalWidthPx * 1.0);

        if (fakeScrollX >= timelineWidthPx) {
            fakeScrollX = timelineWidthPx;
        } else if (fakeScrollX < 0) {
            fakeScrollX = 0;
        }

        smoothScrollToPx((int) fakeScrollX);
    }

    /**
     * Creates the player once and reuses it. Null data releases the music and stops the timer.
     */
    private void setMusicData(MusicData musicData, long position) {
        if(musicData != null) {
            if(musicPlayer == null) {
                musicPlayer = new BgMusicPlayer();
                musicPlayer.setDualTrack(false);
            }
            musicPlayer.setMusicData(musicData);
            musicPlayer.setPlayerListener(new BgMusicPlayer.PlayerListener() {
                @Override
                public void onPlayerReady(MediaPlayerCore player) {
                    // Example of the loop branch: position 7000 and musicDuration 3000 give
                    // loopIndex 2 and a seek to 1000.
                    musicDuration = musicPlayer.getVideoPlayer().getDuration() - musicPlayer.getMusicData().startPosition;
                    if(musicDuration >= clipDurationMs) {
                        seekToTime((int) position);
                    } else {
                        // 音乐时长不足时循环拼接
                        loopIndex = (int) (position / musicDuration);
                        long seekPosition = position % musicDuration;
                        seekToTime((int) seekPosition);
                    }
                }
            });

            musicPlayer.setPreparedInterceptor(new BgMusicPlayer.PreparedInterceptor() {
                @Override
                public boolean intercept(MediaPlayerCore player) {
                    // When invoked with a track shorter than the clip, advances to the next loop
                    // and restarts the track from 0; it returns true in all cases.
                    if(musicDuration < clipDurationMs) {
                        /* 拼接时 */
                        loopIndex++;
                        seekToTime(0);
                    }
                    return true;
                }
            });
        } else {
            releaseMusic();
        }
    }

    /**
     * The item count is the number of waveform bars that fit the timeline. durationPerItem divides
     * 15000 * 1000 over the bars of the full 15 s width, for example 150 bars give 100000 each.
     */
    private void loadWaveform(String musicPath, String originMusicPath, long clipDuration, int level) {
        final int itemCount = timelineWidthPx / (seekBar.getItemWidth() + seekBar.getItemSpace());
        final long durationPerItem = (15000 * 1000L)/(totalWidthPx / (seekBar.getItemWidth() + seekBar.getItemSpace()));
        // A blank path only resizes the bars; the same path as last time keeps the current
        // waveform. reset() clears the stored path to force a reload.
        if (StringUtils.isBlank(musicPath)) {
            seekBar.setSampleCount(itemCount);
            return;
        } else if(this.musicPath != null && musicPath.equals(this.musicPath)) {
            // musicPath 已经生成好的波形不再生成
            return;
        } else {
            seekBar.setSampleCount(itemCount);
        }
        this.musicPath = musicPath;
        // Extraction runs on the thread pool; onPostExecute applies the result on the UI thread.
        new AsyncTask<Void, Void, List<Short>>() {
            @Override
            protected List<Short> doInBackground(Void... voids) {
                ArrayList<Short> sampleList = new ArrayList<>();
                AudioWaveExtractor.extractWaveform(musicPath, originMusicPath, level, clipDuration, sampleList, durationPerItem);
                return sampleList;
            }
            @Override
            protected void onPostExecute(List<Short> data) {
                // A result arriving after the stored path has been blanked is dropped.
                if (data != null && data.size() > 0 && !StringUtils.isBlank(ShootTimingLayout.this.musicPath)) {
                    // adjust waveFormData to fit the container
                    seekBar.clearSamples();
                    // Downsamples by taking the maximum of each bucket of data.size() / itemCount
                    // samples, for example 450 samples into 150 bars gives buckets of 3.
                    if (data.size() >= itemCount) {
                        //Scale data size
                        int scaleSize = data.size() / itemCount;
                        for (short i = 0, p = 0; i < itemCount; i++, p += scaleSize) {
                            short max = 0;// Get the maximum as a scaling value
                            for (short m = p; m < p + scaleSize; m++) {
                                if (m >= 0 && m < data.size()) {
                                    if (data.get(m) > max) {
                                        max = data.get(m);
                                    }
                                }
                            }
                            seekBar.addSample(max);
                        }
                    } else {
                        // Fewer samples than bars repeats the data cyclically; index 0 is skipped
                        // by the position > 0 test.
                        for (int i = 0; i < itemCount; i++) {
                            int position = i % data.size();
                            if (position > 0 && position < data.size()) {
                                seekBar.addSample(data.get(position));
                            }
                        }
                    }
                    seekBar.invalidate();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Example: 10000 ms with totalWidthPx 1050 gives a 700 px timeline. The point container is one
     * marker width (9 dp) wider, and its margins are the spacer width less half a marker.
     */
    private void applyMaxDuration(int maxDuration) {
        maxDurationMs = maxDuration;

        double maxWidthPx = ((double) maxDurationMs / 15000d) * (totalWidthPx * 1d);
        timelineWidthPx = (int) maxWidthPx;

        ViewGroup.LayoutParams seekParam = seekBar.getLayoutParams();
        seekParam.width = timelineWidthPx;
        seekBar.setLayoutParams(seekParam);
        LinearLayout.LayoutParams pointParams = (LinearLayout.LayoutParams) breakPointsContainer.getLayoutParams();
        pointParams.width = timelineWidthPx + DensityUtils.dipToPx(getContext(), 9);
        pointParams.leftMargin = DensityUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dipToPx(getContext(), 16) - DensityUtils.dipToPx(getContext(), 9) / 2;
        pointParams.rightMargin = DensityUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dipToPx(getContext(), 16) - DensityUtils.dipToPx(getContext(), 9) / 2;
        breakPointsContainer.setLayoutParams(pointParams);
    }

    /**
     * 获取打点处取值
     */
    private double getMusicBefTime() {
        // Playback start after a scroll stop is the previous point's time, but no more than
        // minGapMs before the pointer; with no earlier point it is minGapMs before the pointer (at
        // least 0). It is never before the recorded start. Example: pointer 8000, previous point
        // 7000 gives 7000; previous point 2000 with a 3000 gap gives 5000.
        synchronized (this) {
            float tempCurrent = currentPointPx;
            pointList.add(tempCurrent);
            Collections.sort(pointList);
            int itemIndex = pointList.indexOf(tempCurrent);

            double startTime;
            if (itemIndex != 0) {
                float preTimeStamp = pointList.get(itemIndex - 1);
                startTime = ((double) preTimeStamp / (double) (totalWidthPx * 1d)) * 15000d;
                if (!(scrollTimeMs - startTime <= minGapMs)) {
                    startTime = scrollTimeMs - minGapMs;
                }
            } else {
                startTime = scrollTimeMs - minGapMs;
                if (startTime <= 0) {
                    startTime = 0;
                }
            }
            pointList.remove(tempCurrent);
            if (startTime < (double) shootTimingStartMs) {
                startTime = (double) shootTimingStartMs;
            }
            return startTime;
        }
    }

    /**
     * 获取打点处取值
     */
    private double getMusicLoopStartTime() {
        // Same as getMusicBefTime without the minGapMs limit: the previous point's time, or 0 when
        // none, clamped to the recorded start. The timer uses it as its dragged loop start.
        synchronized (this) {
            float tempCurrent = currentPointPx;
            pointList.add(tempCurrent);
            Collections.sort(pointList);
            int itemIndex = pointList.indexOf(tempCurrent);

            double startTime;
            if (itemIndex != 0) {
                float preTimeStamp = pointList.get(itemIndex - 1);
                startTime = ((double) preTimeStamp / (double) (totalWidthPx * 1d)) * 15000d;
            } else {
                startTime = 0;
            }
            pointList.remove(tempCurrent);
            if (startTime < (double) shootTimingStartMs) {
                startTime = (double) shootTimingStartMs;
            }
            return startTime;
        }
    }

    /**
     * Adds a point only if none sits exactly at the pointer, switches the timer to add-point mode
     * and seeks there; markers and listener are refreshed in every case. The point is appended
     * unsorted.
     */
    public void addPoint() {
        synchronized (this) {
            if (pointList != null && !pointList.contains(currentPointPx)) {
                addPointMode = true;
                dragged = false;

                // The point's time uses the 15-second scale. When the music loops, the seek uses
                // the offset within one track length.
                double startTime = ((double) currentPointPx / (double) (totalWidthPx * 1d)) * 15000d;
                addPointTime = startTime;
                if(musicPlayer != null) {
                    if (musicDuration > 0 && musicDuration < clipDurationMs) {
                        loopIndex = (int) (startTime / musicDuration);
                        seekMusic((int) (startTime % musicDuration));
                    } else {
                        seekMusic((int) startTime);
                    }
                }
                pointList.add(currentPointPx);
            }
            refreshPointViews();
            notifyPointState();
        }
    }

    /**
     * Removes the point found by the last isNearPoint call, so notifyPointState must have run at
     * the current pointer first.
     */
    public synchronized void removePoint() {
        if (pointList != null) {
            pointList.remove(snapPointPx);
        }
        refreshPointViews();
        notifyPointState();
    }

    /**
     * The musicPlayer field is kept rather than nulled, so a later setMusicData works on the same
     * instance.
     */
    public void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.setMusicData(null);
            musicPlayer.release();
        }
        cancelTimer();
    }

    public void resumePlayback() {
        if (musicPlayer != null && musicPlayer.getVideoPlayer() != null) {
            long offset = musicPlayer.getMusicData() != null ? musicPlayer.getMusicData().startPosition : 0;
            // The player position is absolute, so the music start offset is subtracted to match
            // seekToTime's relative time.
            seekToTime((int) (musicPlayer.getVideoPlayer().getCurrentPosition() - offset));
            startPlaybackTimer();
        }
    }

    /**
     * Stopping the timer also stops loop handling and the play-mark updates until playback is
     * restarted.
     */
    public void pausePlayback() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        cancelTimer();
    }

    public void smoothScrollToPx(int distance) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(distance, 0);
        }
    }

    /**
     * Clears the stored path so the next loadWaveform with the same path extracts again; points
     * are left untouched.
     */
    public void reset() {
        musicPath = null;
        seekBar.setCurrentPlayX(0);
        int itemCount = timelineWidthPx / (seekBar.getItemWidth() + seekBar.getItemSpace());
        seekBar.setSampleCount(itemCount);
    }

    public void setMusic(MusicData musicData, String musicPath, String originMusicPath, long clipDuration, int level, long position, long clipDurationSec) {
        // Must be set before setMusicData, because onPlayerReady and the interceptor compare
        // musicDuration with it.
        clipDurationMs = clipDurationSec * 1000;
        // 先加载音频波形
        loadWaveform(musicPath, originMusicPath, clipDuration, level);
        // 再加载音频
        setMusicData(musicData, position);
    }

    public interface TimingStateListener {
        void onCanAddPointChanged(boolean canAdd);

        void onNearPointChanged(boolean isClose);
    }

    public void setScrollChangedListener(TimingStateListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    /**
     * loadWaveform and reset derive the bar count from timelineWidthPx, so before this call they
     * get 0 bars.
     */
    public void setMaxDuration(int duration) {
        applyMaxDuration(duration);
    }

    /**
     * Overrides the timer's loop mode; onScrollStop and addPoint also set it.
     */
    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    public void setAddPoint(boolean addPoint) {
        this.addPointMode = addPoint;
    }

    /**
     * Example: 3000 ms with totalWidthPx 1050 gives startOffsetPx 210, clamped to the timeline.
     * Markers are refreshed because their selected state depends on this offset.
     */
    public void setShootTimingStartTime(long clipStartTime) {
        this.shootTimingStartMs = clipStartTime;
        double percent = ((double) clipStartTime / 15000d) * (totalWidthPx * 1d);
        if (percent >= timelineWidthPx) {
            percent = timelineWidthPx;
        } else if (percent < 0) {
            percent = 0;
        }
        this.startOffsetPx = (int) percent;
        smoothScrollToPx(startOffsetPx);
        updateRecordedPosition();
        refreshPointViews();
    }

    public void updateRecordedPosition() {
        if (seekBar != null) {
            seekBar.setRecordedPosition(startOffsetPx);
        }
    }

    /**
     * isNearPoint also updates snapPointPx, the point that removePoint acts on.
     */
    public void notifyPointState() {
        if (scrollChangedListener != null) {
            scrollChangedListener.onCanAddPointChanged(canAddPoint());
            scrollChangedListener.onNearPointChanged(isNearPoint());
        }
    }

    /**
     * Returns the live list, which the query methods sort in place.
     */
    public List<Float> getPointList() {
        return pointList;
    }

    /**
     * Refills and returns the same list on every call, so earlier results change too. Example:
     * point 350 px with maxDurationMs 15000 on a 1050 px timeline gives 5000 ms, formatted "5.0"
     * and parsed back as 5.0.
     */
    public List<DoubleSwitch> getShootingTimingPoints() {
        timingPoints.clear();
        if (timingPoints == null) {
            return timingPoints;
        }
        if (ListUtils.isEmptyList(pointList)) {
            return timingPoints;
        }
        if (timelineWidthPx <= 0) {
            return timingPoints;
        }
        DoubleSwitch pointModel;

        double intervalMsPx;
        double result;

        for (int i = 0; i < pointList.size(); i++) {
            // The conversion uses the maxDuration and timeline ratio, not the 15-second one. It is
            // rounded to 0.1 s through the formatter text, which uses '.' as the decimal separator
            // whatever the locale.
            intervalMsPx = pointList.get(i) * maxDurationMs / timelineWidthPx;
            result = Double.parseDouble(timeFormat.format((intervalMsPx / 1000d)));
            pointModel = new DoubleSwitch();
            pointModel.value = result;
            timingPoints.add(pointModel);
        }

        return timingPoints;
    }

    /** Redraws the break points (after the points or the duration changed). */
    public void refreshPoints() {
        refreshPointViews();
    }
}
