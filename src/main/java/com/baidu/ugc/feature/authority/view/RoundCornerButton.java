/*
 * Draws a button background as a filled rounded rectangle whose radius and colors come from XML
 * attributes. readAttributes reads them once in the constructor, and updateBackground builds
 * normal, pressed and disabled RoundRectDrawable instances and installs them through a
 * StateListDrawable. The view has no size yet when the constructor runs, so the drawables start at
 * 0 by 0 and onLayout resizes all three to the laid-out width and height.
 */
package com.baidu.ugc.feature.authority.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.baidu.ugc.resources2.TagViewAttrIds;

public class RoundCornerButton extends AppCompatButton {

    private float cornerRadius;
    private int backgroundColor;
    private int disabledBackgroundColor;
    private RoundRectDrawable normalDrawable = null;
    private RoundRectDrawable pressedDrawable = null;
    private RoundRectDrawable disabledDrawable = null;

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Missing attributes fall back to radius 0, a transparent background, and a disabled color
        // equal to the normal background, so without the disabled attribute a disabled button
        // looks the same as an enabled one.
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, TagViewAttrIds.RoundCornerButton, defStyleAttr, 0);

        this.cornerRadius = a.getDimension(TagViewAttrIds.RoundCornerButton_rcb_cornerRadius, 0);
        this.backgroundColor = a.getColor(TagViewAttrIds.RoundCornerButton_rcb_backgroundColor, Color.TRANSPARENT);
        this.disabledBackgroundColor = a.getColor(TagViewAttrIds.RoundCornerButton_rcb_backgroundColorDisabled, this.backgroundColor);
        this.updateBackground();

        a.recycle();
    }

    /**
     * Rebuilds all three drawables from the current fields and replaces the whole background on
     * every call; getWidth and getHeight are 0 until the view has been laid out.
     */
    public void updateBackground(){
        this.normalDrawable = new RoundRectDrawable(this.backgroundColor, this.cornerRadius);
        this.normalDrawable.setSize(this.getWidth(), this.getHeight());
        // For example 0xFF2080FF becomes 0x502080FF, and the transparent default 0x00000000
        // becomes 0x50000000, a dim black press.
        int pressColor = (this.backgroundColor & 0x00FFFFFF) | 0x50000000;  // Add 30% opacity
        this.pressedDrawable = new RoundRectDrawable(pressColor, this.cornerRadius);
        this.pressedDrawable.setSize(this.getWidth(), this.getHeight());
        this.disabledDrawable = new RoundRectDrawable(this.disabledBackgroundColor, this.cornerRadius);
        this.disabledDrawable.setSize(this.getWidth(), this.getHeight());
        StateListDrawable states = new StateListDrawable();
        // The three state sets do not overlap, so a disabled button shows the disabled drawable
        // whether or not it is pressed.
        states.addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_pressed}, this.normalDrawable);  // Normal
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, this.pressedDrawable);   // Pressed
        states.addState(new int[] {-android.R.attr.state_enabled}, this.disabledDrawable); // Disabled
        this.setBackgroundDrawable(states);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For l = 10 and r = 210 each drawable becomes 200 pixels wide.
        if (this.normalDrawable != null) this.normalDrawable.setSize(r - l, b - t);
        if (this.pressedDrawable != null) this.pressedDrawable.setSize(r - l, b - t);
        if (this.disabledDrawable != null) this.disabledDrawable.setSize(r - l, b - t);
    }

    /**
     * Draws only into its own rect, which starts empty and is set through setSize, not into the
     * bounds the drawable is given.
     */
    private static class RoundRectDrawable extends Drawable {

        final float cornerRadius;
        final Paint paint;
        private RectF rect;

        RoundRectDrawable(int color, float cornerRadius) {
            this.cornerRadius = cornerRadius;
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
            this.paint.setColor(color);
            rect = new RectF();
        }

        public void setSize(int w, int h) {
            this.rect.left = 0;
            this.rect.top = 0;
            this.rect.right = w;
            this.rect.bottom = h;
        }

        @Override
        public void draw(Canvas canvas) {
            if (this.cornerRadius == 0) {
                canvas.drawRect(rect, this.paint);
            } else {
                canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            this.paint.setAlpha(alpha);
            this.invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            this.paint.setColorFilter(cf);
            this.invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Reported as translucent for every color, opaque ones included.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
