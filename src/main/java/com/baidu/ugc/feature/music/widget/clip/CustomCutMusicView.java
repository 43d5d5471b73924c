/*
 * Shows a waveform strip of an audio track with a draggable slider that picks the clip start time.
 * loadWaveform stores the duration and start time and extracts peak samples on a background
 * thread. The samples are downsampled or repeated to fit the bar count and fed into
 * CutMusicSeekBar; loadWaveform also places the slider, the start marker and the floating time
 * label. The slider's touch listener moves the slider within the track, updates the label and
 * markers, and reports the chosen time when the gesture ends. pxPerMs holds milliseconds per pixel
 * (duration / trackWidth) and converts between position and time in both directions.
 */
package com.baidu.ugc.feature.music.widget.clip;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.ugc.media.audio.AudioWaveExtractor;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制音频波形和定义裁剪的布局
 */

public class CustomCutMusicView extends FrameLayout {
    private CutMusicSeekBar seekBar;
    private long duration = 0;
    private TextView startTimeView, totalTimeView, currentTimeView;
    private View slideView;
    private int screenWidth;
    private int padding, trackWidth = 0;
    private float pxPerMs;
    private int lastTouchX, currentTime;
    private OnMusicSliderSlideListener sliderListener;

    /**
     * Multiplies the slider x by pxPerMs, which holds ms per pixel: 60000 ms over 1000 px gives
     * 60, so x = 250 maps to 15000 ms.
     */
    private float viewXToTime(View view) {
        return view.getX() * pxPerMs;
    }

    /**
     * The inverse of viewXToTime: 15000 ms at 60 ms per px puts the play marker at x = 250.
     */
    public void setPlayPosition(int position) {
        float x = (float) position / pxPerMs;
        seekBar.setCurrentPlayX(x);
    }

    /**
     * duration and currentTime are in milliseconds; the labels show whole seconds.
     */
    public void loadWaveform(final String url, final String localPath, final long duration, int currentTime) {
        this.duration = duration;
        this.currentTime = currentTime;
        totalTimeView.setText(DensityUtils.formatTime((int) duration / 1000));
        // The number of bars that fit is the screen width minus one padding, divided by one bar
        // plus one gap; for example (1080 - 60) / (3 + 9) = 85.
        final int sampleCount = (screenWidth - padding) / (seekBar.getItemWidth() + seekBar.getItemSpace());
        new AsyncTask<Void, Void, List<Short>>() {
            @Override
            protected List<Short> doInBackground(Void... params) {
                List<Short> waves = new ArrayList<Short>();
                // The step passed is duration × 1000 / bar count; the returned list can still be
                // longer or shorter than the bar count, and onPostExecute handles both cases.
                AudioWaveExtractor.extractWaveform(url, localPath, 0, duration, waves, duration * 1000 / sampleCount);
                return waves;
            }

            @Override
            protected void onPostExecute(List<Short> shorts) {
                // With no samples, the seek bar fills itself from its built-in table and posts its
                // own redraw, which is why invalidate is called only in the other branch.
                if (shorts == null || shorts.size() <= 0) {
                    seekBar.fillSamples(sampleCount);
                } else {
                    // With more samples than bars, each bar takes the maximum of interval
                    // consecutive samples; for example 850 samples over 85 bars gives buckets of
                    // 10.
                    if (shorts.size() > sampleCount) {
                        short max = 0;
                        int interval = shorts.size() / sampleCount;
                        short start = 0;
                        for (short i = 0; i < sampleCount; i++) {

                            short bucketMax = 0;
                            for (short j = start; j < start + interval; j++) {
                                Short sample = ListUtils.safeGet(shorts, j);
                                if (sample != null && sample > bucketMax) {
                                    bucketMax = shorts.get(j);
                                    max = bucketMax;
                                }
                            }
                            // 区间内没有正值时沿用上一个区间的最大值
                            seekBar.addSample(max);
                            start = (short) (start + interval);
                        }
                    } else {
                        // With fewer samples than bars, the samples repeat cyclically and
                        // positions that map to index 0 are skipped, so 40 samples over 85 bars
                        // yield 82 bars.
                        int index = 0;
                        for (int i = 0; i < sampleCount; i++) {
                            index = i % shorts.size();
                            if (index > 0 && index < shorts.size()) {
                                seekBar.addSample(shorts.get(index));

                            }
                        }
                    }
                    seekBar.invalidate();
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Milliseconds per pixel of track, with trackWidth taken from the constructor; every
        // position conversion below uses it.
        pxPerMs = (float) this.duration / trackWidth;
        slideView.setTranslationX(this.currentTime / pxPerMs);
        seekBar.setPlayStartX(this.currentTime / pxPerMs);
        this.setPlayPosition(this.currentTime);
        currentTimeView.setText(DensityUtils.formatTime(this.currentTime / 1000));

        // Centres the time label over the slider and clamps it to [0, trackWidth - label width];
        // the start label is hidden whenever the time label has moved away from 0.
        float trans = (float) this.currentTime / pxPerMs - currentTimeView.getWidth() / 2;
        if (trans <= 0) {
            trans = 0;
        }
        if (trans > trackWidth - currentTimeView.getWidth()) {
            trans = trackWidth - currentTimeView.getWidth();
        }
        currentTimeView.setTranslationX(trans);
        if (trans != 0) {
            startTimeView.setVisibility(INVISIBLE);
        } else {
            startTimeView.setVisibility(VISIBLE);
        }
    }

    public void setOnMusicSliderSlideListener(OnMusicSliderSlideListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    public CustomCutMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * trackWidth is the screen width minus padding on both sides, while the waveform bar count
     * subtracts only one padding.
     */
    public CustomCutMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutIds.layout_custom_cut_music, this);
        padding = DensityUtils.dpToPx(context, 20.0F);
        startTimeView = findViewById(ViewIds.start_time);
        totalTimeView = findViewById(ViewIds.total_time);
        currentTimeView = findViewById(ViewIds.current_start_time);
        slideView = findViewById(ViewIds.slide_view);
        seekBar = findViewById(ViewIds.cut_music_seekbar);
        screenWidth = DensityUtils.getScreenWidth(context);
        trackWidth = screenWidth - padding * 2;
        //  为滑块添加触摸事件，在触摸事件中更新坐标

        slideView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen x is used so the delta stays correct while the slider itself moves
                // under the finger.
                int x = (int) event.getRawX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch down the play marker jumps to the slider, and the highlight
                        // stays off until release.
                        seekBar.setCurrentPlayX(v.getX());
                        seekBar.setHighlightEnabled(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // lastTouchX is updated after every event, so DOWN records the origin and
                        // each MOVE applies only the change since the previous event.
                        int dx = x - lastTouchX;
                        int trans = (int) (slideView.getTranslationX() + dx);
                        // Keeps the slider within [0, trackWidth].
                        if (trans < 0) {
                            trans = 0;
                        }
                        if (trans > trackWidth) {
                            trans = trackWidth;
                        }
                        slideView.setTranslationX(trans);

                        int labelTrans = trans - currentTimeView.getWidth() / 2;
                        if (labelTrans < 0) {
                            labelTrans = 0;
                        }
                        if (labelTrans > trackWidth - currentTimeView.getWidth()) {
                            labelTrans = trackWidth - currentTimeView.getWidth();
                        }
                        currentTimeView.setTranslationX(labelTrans);
                        currentTime = (int) viewXToTime(v);
                        currentTimeView.setText(DensityUtils.formatTime(currentTime / 1000));
                        // The start label shows only when the time label is at least one label
                        // width from the left; the total label hides within two label widths of
                        // the right end.
                        if (labelTrans >= currentTimeView.getWidth()) {
                            startTimeView.setVisibility(VISIBLE);
                        } else {
                            startTimeView.setVisibility(INVISIBLE);
                        }
                        if (labelTrans > trackWidth - currentTimeView.getWidth() * 2) {
                            totalTimeView.setVisibility(INVISIBLE);
                        } else {
                            totalTimeView.setVisibility(VISIBLE);
                        }
                        seekBar.setPlayStartX(v.getX());
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP and CANCEL both report the final time in ms and turn the highlight
                        // back on.
                        if (sliderListener != null) {
                            sliderListener.onSlideFinished(currentTime);
                        }
                        seekBar.setHighlightEnabled(true);
                        seekBar.setCurrentPlayX(v.getX());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (sliderListener != null) {
                            sliderListener.onSlideFinished(currentTime);
                        }
                        seekBar.setHighlightEnabled(true);
                        seekBar.setCurrentPlayX(v.getX());
                        break;
                }
                lastTouchX = x;
                // Returning true consumes the gesture, so the MOVE and UP events keep arriving at
                // this listener.
                return true;
            }
        });
    }

    public interface OnMusicSliderSlideListener {
        void onSlideFinished(int currentTime);
    }
}
