/*
 * Shows cartoon production progress as a progress bar with a percentage built from digit images,
 * plus an optional head icon. Construction inflates the layout into this frame, looks up the child
 * views and hides every digit. `setProgress` drives both the bar and the digit images. Each digit
 * value is turned into a drawable resource name by `getDigitKey`, and `loadDrawable` resolves that
 * name to an image.
 */
package com.baidu.ugc.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DrawableUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;

public class CartoonProductProgress extends FrameLayout {
    private ProgressBar progressBar;
    private ImageView hundredImage;
    private ImageView tenImage;
    private ImageView unitImage;
    private ImageView percentImage;
    private SimpleDraweeView headIcon;

    public CartoonProductProgress(Context context,
                                  AttributeSet attrs) {
        // Passes a default style attribute of 0 to the three-argument constructor, which does the
        // actual setup.
        this(context, attrs, 0);
    }

    public CartoonProductProgress(Context context,
                                  AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }


    /**
     * Looks up the drawable's id from its resource name first, so any name `getDigitKey` returns
     * must exist as a drawable.
     */
    private Drawable loadDrawable(String drawableResName) {
        return getResources().getDrawable(DrawableUtils.getDrawableId(drawableResName));
    }

    /**
     * Resetting the bar to 0 also lets the next positive value pass the same-value check in
     * `setProgress` and redraw the digits.
     */
    private void resetViews(){
        hundredImage.setVisibility(View.GONE);
        tenImage.setVisibility(View.GONE);
        unitImage.setVisibility(View.GONE);
        percentImage.setVisibility(View.GONE);
        progressBar.setProgress(0);
    }

    private void initView(Context context) {
        // The layout is attached to this frame, so the ids below are found among its own children.
        LayoutInflater.from(getContext()).inflate(CartoonLayoutResources.layout_cartoon_product_progress, this);
        progressBar = findViewById(CartoonIdResources.cartoon_progress_bar);
        hundredImage = findViewById(CartoonIdResources.progress_hundred_image);
        tenImage = findViewById(CartoonIdResources.progress_ten_image);
        unitImage = findViewById(CartoonIdResources.progress_unit_image);
        percentImage = findViewById(CartoonIdResources.progress_percent_image);
        headIcon = findViewById(CartoonIdResources.cartoon_head_icon);
        resetViews();
    }

    /**
     * Draws "100%" from the digit images 1, 0, 0 and leaves the bar's value untouched.
     */
    private void showFullProgress() {
        hundredImage.setImageDrawable(loadDrawable(getDigitKey(1)));
        tenImage.setImageDrawable(loadDrawable(getDigitKey(0)));
        unitImage.setImageDrawable(loadDrawable(getDigitKey(0)));
        hundredImage.setVisibility(View.VISIBLE);
        tenImage.setVisibility(View.VISIBLE);
        unitImage.setVisibility(View.VISIBLE);
        percentImage.setVisibility(VISIBLE);
    }

    /**
     * Leaves the unit digit and the percent sign as they were, while clearing the bar.
     */
    public void hideHighDigits() {
        this.hundredImage.setVisibility(View.GONE);
        this.tenImage.setVisibility(View.GONE);
        this.progressBar.setProgress(0);
    }

    public void setHeadIcon(Bitmap bitmap) {
        headIcon.setImageBitmap(bitmap);
        headIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Loads the local file through a Fresco controller; the crop is set on the drawee hierarchy
     * because Fresco scales through it rather than through the ImageView scale type.
     */
    public void setHeadIcon(String path) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.fromFile(new File(path)))
                .build();
        headIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        headIcon.setController(controller);
    }

    public void setHeadIconVisible(boolean visible) {
        headIcon.setVisibility(visible ? VISIBLE : GONE);
    }  

    public void setProgress(int progress) {
        // Values of 100 or more show the full-percent digits, values of 0 or less hide every
        // digit, and 1–99 are drawn digit by digit.
        if (progress >= 100) {
            showFullProgress();
        } else if (progress <= 0 || progress > 100) {
            resetViews();
        } else {
            // Redrawing is skipped when the bar already holds this value, so repeated identical
            // updates cost nothing.
            if (null != this.progressBar && this.progressBar.getProgress() != progress) {
                this.progressBar.setProgress(progress);
                // Splits the value into tens and units, e.g. 47 gives 4 and 7, and 5 gives 0 and
                // 5, which hides the tens image.
                int one = progress / 10;
                int two = progress % 10;
                String oneKey = getDigitKey(one);
                // 显示十位
                if (one == 0 || TextUtils.isEmpty(oneKey)) {
                    tenImage.setVisibility(View.GONE);
                } else {
                    tenImage.setImageDrawable(loadDrawable(oneKey));
                    tenImage.setVisibility(View.VISIBLE);
                }
                // 个位
                String twoKey = getDigitKey(two);
                if (!TextUtils.isEmpty(twoKey)) {
                    unitImage.setImageDrawable(loadDrawable(twoKey));
                    unitImage.setVisibility(View.VISIBLE);
                    percentImage.setVisibility(View.VISIBLE);
                }
                // The hundreds image is hidden in case an earlier value of 100 or more left it
                // showing.
                hundredImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps 0–9 to digit resource names and any other value to an empty string, which callers treat
     * as "do not show".
     */
    private String getDigitKey(int digit) {
        switch(digit) {
            case 1:
                return  "cartoon_product_progress_1";
            case 2:
                return  "cartoon_product_progress_2";
            case 3:
                return  "cartoon_product_progress_3";
            case 4: 
                return  "cartoon_product_progress_4";
            case 5:
                return  "cartoon_product_progress_5";
            case 6:
                return  "cartoon_product_progress_6";
            case 7:
                return  "cartoon_product_progress_7";
            case 8:
                return  "cartoon_product_progress_8";
            case 9:
                return  "cartoon_product_progress_9";
            case 0:
                return  "cartoon_product_progress_0";
            default:
                return "";
        }
    }   
}
