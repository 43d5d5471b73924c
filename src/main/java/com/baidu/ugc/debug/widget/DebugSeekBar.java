/*
 * A seek bar that edits the progress of one FaceKneadEntity and shows the resulting ratio in a
 * separate tip TextView that follows the thumb. It registers itself as its own change listener,
 * and the listener set from outside is kept and called after the bar's own handling.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.baidu.ugc.debug.FaceKneadEntity;

import java.text.DecimalFormat;

/**
 * @describe 显示seekbar的进度tip
 */
public class DebugSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private FaceKneadEntity kneadEntity;
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private OnSeekBarChangeListener userListener;

    private TextView tipView;

    public DebugSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DebugSeekBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Calls the super method directly because the override below only stores the external
        // listener.
        super.setOnSeekBarChangeListener(this);
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipView != null) {
            float x = super.getX();
            // Centers the tip over the thumb: the bar's x plus the thumb's center, minus half the
            // tip's measured width.
            float size = x + super.getThumb().getBounds().centerX() - tipView.getMeasuredWidth() / 2;
            tipView.setTranslationX(size);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean touch) {
        // Without an entity, the external listener is not called either.
        if (kneadEntity == null) {
            return;
        }
        // Writes progress straight into the entity, so a later FaceKneadEntity.toJson picks up the
        // new ratio. Once an entity is set, a tip view must be set too, because the tip is updated
        // here.
        kneadEntity.currentProgress = progress;
        // Uses the same mapping as FaceKneadEntity.toJson: progress 70 with ratio 1.0 shows 1.2.
        // This formatter uses the default locale.
        float value = (super.getProgress() - 50) / 100.0F + kneadEntity.ratio;
        tipView.setText(decimalFormat.format(value));

        if (userListener != null) {
            userListener.onProgressChanged(seekBar, progress, touch);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (userListener != null) {
            userListener.onStartTrackingTouch(seekBar);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (userListener != null) {
            userListener.onStopTrackingTouch(seekBar);
        }
    }

    public void setDebugFaceKneadEntity(FaceKneadEntity faceKneadEntity) {
        kneadEntity = faceKneadEntity;
    }

    /**
     * 保存外部设置的监听，进度事件由本控件转发
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The stored listener receives every event forwarded from the handlers above.
        userListener = listener;
    }

    public void setTipView(TextView textView) {
        tipView = textView;
    }
}
