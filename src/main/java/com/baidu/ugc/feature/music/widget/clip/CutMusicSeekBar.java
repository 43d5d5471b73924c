/*
 * Draws the audio waveform as evenly spaced vertical bars, one per sample, coloured relative to
 * two markers: playStartX for the clip start and playX for the play position. Samples arrive
 * through addSample or, when no real data exists, through fillSamples, which cycles a fixed table.
 * Each addition updates the largest amplitude seen and the scale used to size the bars. The marker
 * setters post an invalidate, so the strip redraws on the UI thread.
 */
package com.baidu.ugc.feature.music.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制音频波形
 */

public class CutMusicSeekBar extends View {
    /**
     * Cleared when the view becomes GONE and by fillSamples; an empty list draws only a background
     * colour.
     */
    private List<Short> samples = new ArrayList<>();
    private Paint paint;
    private int itemWidth, itemSpace;
    private int maxBarHeight = 100;
    /**
     * Equals maxBarHeight / maxAmplitude and is updated only when a new maximum arrives; for
     * example, a maximum of 10000 gives 0.01.
     */
    private float amplitudeScale = 0;
    private int maxAmplitude = 1;
    private float playX;
    private boolean highlightEnabled = true;
    private float playStartX;

    private static final short[] SCALE_TABLE = {26441, 11236, 9749, 15417, 18028, 13486, 9014, 15503, 10309, 14693,
            16276, 6184, 14162, 8377, 11106, 18120, 7711, 531, 9376, 12685, 2346, 424, 7429, 8590, 3488, 173, 3327,
            3541, 559, 559, 4924, 6163, 4678, 4678, 2237, 5427, 5420, 3974, 3974, 3974, 2135, 3420, 1129, 1129, 376,
            1052, 983, 983, 1218, 2191, 1997, 1997, 1997, 884, 1774, 1225, 212, 212, 57, 1078, 1128, 465, 18, 18, 18,
            420, 2229, 2801, 4491, 3218, 2689, 3817, 4768, 3810, 3912, 4343, 2223, 2747, 3405, 3297, 3126, 2769, 2639,
            3248, 3258, 2794, 2751, 2300, 1849, 2140, 3583, 2025, 3186, 1740, 1141, 1346, 1379, 1601, 1758, 1628, 1558,
            1916, 1820, 1596, 1783, 1968, 1428, 1623, 1106, 1576, 1284, 1070, 1031, 840, 717, 1129, 1063, 875, 751,
            654, 588, 618, 1016, 697, 823, 676, 700, 500, 516, 426, 366, 371, 363, 479};

    public CutMusicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutMusicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DensityUtils.getScreenWidth(context);
        itemWidth = DensityUtils.dpToPx(context, 1.0F);
        itemSpace = DensityUtils.dpToPx(context, 3.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(itemWidth);
        paint.setColor(getResources().getColor(ColorRes.color_ffffff));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Resets the maximum to 1 before refilling; a count of 0 returns right after that and leaves
     * the existing samples in place.
     */
    public void fillSamples(int count) {
        maxAmplitude = 1;
        if (count == 0) {
            return;
        }
        if (samples != null) {
            samples.clear();
        }
        for (int i = 0; i < count; i++) {
            addSample(SCALE_TABLE[i % SCALE_TABLE.length]);
        }

        // Layout and redraw are posted so they run on the UI thread after all samples are added.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void addSample(short sample) {
        if (sample > maxAmplitude) {
            maxAmplitude = sample;
            amplitudeScale = (float) maxBarHeight / maxAmplitude;
        }
        if (samples == null) {
            samples = new ArrayList<>();
        }
        samples.add(sample);
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int amp = 0;
        int top = 0;
        int bottom = 0;
        if (samples.size() == 0) {
            canvas.drawColor(getResources().getColor(ColorRes.color_0FFFFFFF));
            return;
        }
        for (int i = 0; i < samples.size(); i++) {
            // Bar height is sample × scale / maxBarHeight × height - 5, which is sample /
            // maxAmplitude of the view height minus 5 px; for example 5000 of 10000 in a 200 px
            // view gives 95. Samples not above the view height, and results of 0 or less, get a 20
            // px bar.
            if (samples.get(i) > getHeight()) {
                amp = (int) (samples.get(i) * amplitudeScale / maxBarHeight * getHeight() - 5f);
            } else {
                amp = 0;
            }
            if (amp <= 0) {
                amp = 20;
            }
            // Centres the bar vertically.
            top = (getHeight() - amp) / 2;
            bottom = top + amp;
            // The centre of bar i is at i × (space + width) + width / 2.
            int x = (itemSpace + itemWidth) * i + itemWidth / 2;
            // Stops at the first bar that would reach the right edge, so extra samples are not
            // drawn.
            if (getWidth() - x < 0.5) {
                return;
            }
            // Bars up to the clip start are dimmed. Bars between start and play position use the
            // brand colour while highlight is on, and the rest use white_70.
            if (x >= 0 && x <= playStartX) {
                paint.setColor(getResources().getColor(ColorRes.white_20));
            } else if ((x > playStartX && x < playX)) {
                if (highlightEnabled) {
                    paint.setColor(getResources().getColor(ColorRes.brand_color));
                } else {
                    paint.setColor(getResources().getColor(ColorRes.white_70));
                }
            } else if (x >= playX && x <= getWidth()) {
                paint.setColor(getResources().getColor(ColorRes.white_70));
            }
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // GONE drops the samples, so the next draw shows only the background until new samples are
        // added.
        if (visibility == View.GONE && samples != null) {
            samples.clear();
        }
    }

    /**
     * The redraw is posted, so callers on other threads can move the marker.
     */
    public void setCurrentPlayX(float currentPlayX) {
        this.playX = currentPlayX;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setPlayStartX(float playStartX) {
        this.playStartX = playStartX;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
