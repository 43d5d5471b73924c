/*
 * Draws a waveform timeline of amplitude bars and a thin cursor at the play position. Bars before
 * the recorded end or the cursor, whichever is further, are drawn as played. Callers set the
 * sample count first, then feed levels with addSample, which stops accepting once the count is
 * reached; setCurrentPlayX and setRecordedPosition trigger a redraw. Bar i sits at x = i ×
 * (itemWidth + itemSpace), so callers mapping time to pixels use the same step through
 * getItemWidth and getItemSpace.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ugc.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed-point-stop timeline: the music's waveform as a row of bars (one per sample, each
 * ITEM_WIDTH wide with ITEM_SPACE between), the part already recorded and the play position.
 */
public class ShootTimingSeekBar extends View {
    private final List<Short> samples = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemWidth;
    private final int itemSpace;
    /**
     * Cap on stored samples. 0 means no cap, because addSample only enforces the limit when the
     * count is positive.
     */
    private int sampleCount;
    private float currentPlayX;
    private int recordedPosition;

    public ShootTimingSeekBar(Context context) {
        this(context, null);
    }

    public ShootTimingSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShootTimingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemWidth = Math.max(1, DensityUtils.dp(context, 2));
        itemSpace = Math.max(1, DensityUtils.dp(context, 2));
        barPaint.setColor(0x80FFFFFF);
        playedPaint.setColor(0xFFFE2C55);
        cursorPaint.setColor(0xFFFFFFFF);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemSpace() {
        return itemSpace;
    }

    /** How many bars the timeline holds. */
    public void setSampleCount(int count) {
        sampleCount = Math.max(0, count);
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void clearSamples() {
        samples.clear();
    }

    /** One bar's level (a 16-bit PCM peak); bars past the sample count are dropped. */
    public void addSample(short level) {
        // With sampleCount 5 and five levels already stored, a sixth is ignored. clearSamples
        // empties the list but keeps the count.
        if (sampleCount > 0 && samples.size() >= sampleCount) {
            return;
        }
        samples.add(level);
    }

    /**
     * Returns the list field itself, so changes made through it appear on the next draw.
     */
    public List<Short> getSamples() {
        return samples;
    }

    /** The play position, in px from the start of the timeline. */
    public void setCurrentPlayX(float x) {
        currentPlayX = x;
        invalidate();
    }

    /** Where the recorded part ends, in px. */
    public void setRecordedPosition(int px) {
        recordedPosition = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int step = itemWidth + itemSpace;
        for (int i = 0; i < samples.size(); i++) {
            // Normalises the peak against Short.MAX_VALUE. For example, a level of 16384 in a 100
            // px tall view gives about 0.5, which is a 50 px bar.
            float level = Math.abs((float) samples.get(i)) / Short.MAX_VALUE;
            // A silent sample still draws as a square of itemWidth, so the row of bars never
            // disappears.
            float barHeight = Math.max(itemWidth, level * height);
            float left = i * step;
            // Centres each bar vertically. A 50 px bar in a 100 px view spans y 25 to 75.
            float top = (height - barHeight) / 2f;
            // A bar counts as played when its left edge lies before the recorded end or the
            // cursor, whichever is further. Recorded bars therefore stay coloured when the cursor
            // is behind them.
            Paint paint = left < Math.max(recordedPosition, currentPlayX) ? playedPaint : barPaint;
            canvas.drawRect(left, top, left + itemWidth, top + barHeight, paint);
        }
        // Drawn after the bars, so the cursor sits on top of them.
        canvas.drawRect(currentPlayX, 0, currentPlayX + itemWidth, height, cursorPaint);
    }
}
