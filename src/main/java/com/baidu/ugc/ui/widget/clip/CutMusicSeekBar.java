/*
 * Draws a row of vertical rounded bars, one per stored sample, as a strip for picking part of a
 * piece of music. Samples arrive through addSample, usually by way of loadSamples, which fills the
 * list by cycling a fixed table. addSample also tracks the largest sample so that onDraw can scale
 * each bar against the view height. Two x positions set from outside, playStartX and currentPlayX,
 * split the bars into three colour bands at draw time. The setters only store values and post an
 * invalidate, so all bar placement and colouring is worked out in onDraw.
 */
package com.baidu.ugc.ui.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.capture.R;
import com.baidu.ugc.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义音频截取view
 *
 */
public class CutMusicSeekBar extends View {

    /**
     * Bar stroke width in px, from 1dp; it is also the paint's stroke width, while itemSpace is
     * the gap between bars, from 3dp.
     */
    private int itemWidth;
    private int itemSpace;
    private Paint paint;
    private int screenWidth;
    private float playStartX;
    private float currentPlayX;
    /**
     * Largest sample seen since the last loadSamples; starting at 1 keeps the ratio division in
     * addSample away from zero.
     */
    private int maxSample = 1;
    /**
     * Holds scaleLimit / maxSample, so in onDraw the expression sample * scaleRatio / scaleLimit
     * reduces to sample / maxSample, the bar's share of the view height.
     */
    private float scaleRatio = 0.0f;
    private int scaleLimit = 100;

    /**
     * When true the band between playStartX and currentPlayX uses brand_color, otherwise white_70.
     */
    private boolean brandHighlight = true;

    public CutMusicSeekBar(Context context) {
        this(context, null);
    }

    public CutMusicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutMusicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = TimeFormatUtils.getScreenWidth(context);

        itemWidth = TimeFormatUtils.dp2px(context, 1.0F);
        itemSpace = TimeFormatUtils.dp2px(context, 3.0F);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(itemWidth);
        paint.setColor(getResources().getColor(R.color.color_ffffff));
        // Round caps extend each line by half the stroke width past both ends, which gives the
        // bars rounded tips.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Rebuilds the samples from sampleTable in order, wrapping when count exceeds the table
     * length; a zero count only resets maxSample and returns before the samples are cleared or a
     * redraw is posted.
     */
    public void loadSamples(int count) {

        // Resetting to 1 lets the first new sample above 1 set a fresh maximum and ratio.
        maxSample = 1;
        if (count == 0) {
            return;
        }

        if (waveData != null) {
            waveData.clear();
        }

        for (int i = 0; i < count; i++) {
            int firIndex = i % sampleTable.length;
            addSample(sampleTable[firIndex]);
        }
        // Layout and redraw are posted so they run on the view's UI thread after every sample has
        // been added.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemSpace() {
        return itemSpace;
    }

    /**
     * Bars whose centre x is at or left of this value are drawn in white_20.
     */
    public void setPlayStartX(float playStartX) {
        this.playStartX = playStartX;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Playback position in view px; bars right of playStartX and left of this value get the
     * highlight colour.
     */
    public void setCurrentPlayX(float currentPlayX) {
        this.currentPlayX = currentPlayX;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Only ever raises maxSample, so the scale follows the largest value since the last reset.
     */
    public void addSample(short sample) {
        if (sample > maxSample) {
            maxSample = sample;
            scaleRatio = scaleLimit / (float) maxSample;
        }
        if (null == waveData) {
            waveData = new ArrayList<Short>();
        }
        waveData.add(sample);
    }

    private List<Short> waveData = new ArrayList<Short>();

    /**
     * Source values cycled by loadSamples; the first entry is the largest, so any non-empty load
     * leaves maxSample at that value.
     */
    private static final short[] sampleTable = {
            26441,
            11236,
            9749,
            15417,
            18028,
            13486,
            9014,
            15503,
            10309,
            14693,
            16276,
            6184,
            14162,
            8377,
            11106,
            18120,
            7711,
            531,
            9376,
            12685,
            2346,
            424,
            7429,
            8590,
            3488,
            173,
            3327,
            3541,
            559,
            559,
            4924,
            6163,
            4678,
            4678,
            2237,
            5427,
            5420,
            3974,
            3974,
            3974,
            2135,
            3420,
            1129,
            1129,
            376,
            1052,
            983,
            983,
            1218,
            2191,
            1997,
            1997,
            1997,
            884,
            1774,
            1225,
            212,
            212,
            57,
            1078,
            1128,
            465,
            18,
            18,
            18,
            420,
            2229,
            2801,
            4491,
            3218,
            2689,
            3817,
            4768,
            3810,
            3912,
            4343,
            2223,
            2747,
            3405,
            3297,
            3126,
            2769,
            2639,
            3248,
            3258,
            2794,
            2751,
            2300,
            1849,
            2140,
            3583,
            2025,
            3186,
            1740,
            1141,
            1346,
            1379,
            1601,
            1758,
            1628,
            1558,
            1916,
            1820,
            1596,
            1783,
            1968,
            1428,
            1623,
            1106,
            1576,
            1284,
            1070,
            1031,
            840,
            717,
            1129,
            1063,
            875,
            751,
            654,
            588,
            618,
            1016,
            697,
            823,
            676,
            700,
            500,
            516,
            426,
            366,
            371,
            363,
            479
    };


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Hiding with GONE drops the samples, so the next draw shows only the empty background
        // fill.
        if (visibility == GONE) {
            if (waveData != null) {
                waveData.clear();
            }
        }
    }

    public void setBrandHighlight(boolean highlight) {
        brandHighlight = highlight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startX;
        int startY;
        int stopX;
        int stopY;
        // With no samples the whole view is filled with color_0FFFFFFF and no bars are drawn.
        if (waveData.size() == 0) {
            canvas.drawColor(getResources().getColor(R.color.color_0FFFFFFF));
            return;
        }

        for (int i = 0; i < waveData.size(); i++) {
            int itemHeight;
            // Only samples above the view height in px are scaled; the rest, and any result of
            // zero or less, get a fixed 20 px bar. Example: height 150, maxSample 26441, sample
            // 13486 gives 13486 / 26441 * 150 - 5 = 71.5, cast to 71.
            if (waveData.get(i) > getHeight()) {
                itemHeight = (int) (waveData.get(i) * scaleRatio / scaleLimit * getHeight() - 5.0f);
            } else {
                itemHeight = 0;
            }
            if (itemHeight <= 0) {
                itemHeight = 20;
            }
            // Centres the bar vertically within the view.
            startY = (getHeight() - itemHeight) / 2;
            stopY = startY + itemHeight;
            // Bar i is centred half a stroke plus i pitches of itemWidth + itemSpace from the
            // left; with itemWidth 3 and itemSpace 9, bar 2 sits at 1 + 2 * 12 = 25.
            startX = itemWidth / 2 + i * (itemWidth + itemSpace);
            stopX = startX;
            // Once a bar centre reaches the right edge, every later bar lies further right, so
            // drawing stops there.
            if (getWidth() - startX < 0.5) {
                return;
            }

            // Up to playStartX is the dim band, the highlight runs up to currentPlayX, and from
            // there to the view width the bars are white_70.
            if (startX >= 0 && startX <= playStartX) {
                paint.setColor(getResources().getColor(R.color.white_20));

            } else if (startX > playStartX && startX < currentPlayX) {
                if (brandHighlight) {
                    paint.setColor(getResources().getColor(R.color.brand_color));
                } else {
                    paint.setColor(getResources().getColor(R.color.white_70));
                }

            } else if (startX >= currentPlayX && startX <= getWidth()) {
                paint.setColor(getResources().getColor(R.color.white_70));
            }

            canvas.drawLine(startX, startY, stopX, stopY, paint);

        }
    }

}
