/*
 * Rounds the corners by giving the view an outline provider that reports a rounded rectangle over
 * its full size and turning on clipping to that outline, so everything drawn inside is cut to the
 * shape.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A frame with rounded corners: its content is clipped to a rounded rectangle of the set radius.
 */
public class MyCardView extends FrameLayout {
    /**
     * In pixels; it stays 0 until setRadius is called, which leaves the corners square.
     */
    private float radius;

    public MyCardView(Context context) {
        this(context, null);
    }

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Makes the framework ask the provider for the outline again, so the new radius applies to
        // the clip.
        invalidateOutline();
    }

    public float getRadius() {
        return radius;
    }
}
