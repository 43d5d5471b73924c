/*
 * Wraps Glide requests behind null and empty checks. The view overloads funnel into the one that
 * applies RequestOptions, the target overload hands the drawable to a custom target, and the
 * circle overloads build circle-crop options through circleOptions. Each request is tied to the
 * given context through Glide.with.
 */
package com.baidu.ugc.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loads of lists and panels through Glide: a URL or path into a view, optionally with a
 * placeholder, options or a round crop. Empty addresses and missing views load nothing.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // A fresh RequestOptions applies Glide's defaults: no placeholder and no error image.
        loadImage(context, url, imageView, new RequestOptions());
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // One resource serves as both placeholder and error image, so a failed load keeps showing
        // it.
        loadImage(context, url, imageView, new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    public static void loadImage(Context context, String url, ImageView imageView, RequestOptions options) {
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * For callers that take the loaded Drawable themselves instead of showing it in a view.
     */
    public static void loadImage(Context context, String url, SimpleTarget<Drawable> target) {
        if (context == null || target == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).into(target);
    }

    /**
     * Loads round; placeholder and error are drawable resources, 0 for none.
     */
    public static void loadImageCircle(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).apply(circleOptions(placeholder, error)).into(imageView);
    }

    /**
     * The same rounding for a drawable already in memory; a null drawable loads nothing.
     */
    public static void loadImageCircle(Context context, Drawable drawable, int placeholder, int error, ImageView imageView) {
        if (context == null || imageView == null || drawable == null) {
            return;
        }
        Glide.with(context).load(drawable).apply(circleOptions(placeholder, error)).into(imageView);
    }

    private static RequestOptions circleOptions(int placeholder, int error) {
        // circleCrop is always applied; placeholder and error are set only when they are nonzero.
        RequestOptions options = new RequestOptions().circleCrop();
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        if (error != 0) {
            options.error(error);
        }
        return options;
    }
}
