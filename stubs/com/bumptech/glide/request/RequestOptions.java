// Stand-in for Glide's RequestOptions (see com/bumptech/glide/Glide.java).
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.List;

public class RequestOptions {
    private boolean centerCrop;
    private Drawable placeholder;
    private int placeholderId;
    private Drawable error;
    private int errorId;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    private int overrideWidth = -1;
    private int overrideHeight = -1;
    private long frameMicros = -1;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    /** The frame of a video at the given time, in microseconds. */
    public static RequestOptions frameOf(long frameTimeMicros) {
        RequestOptions o = new RequestOptions();
        o.frameMicros = frameTimeMicros;
        return o;
    }

    public static RequestOptions overrideOf(int width, int height) {
        return new RequestOptions().override(width, height);
    }

    public RequestOptions centerCrop() {
        // Only a flag, read as the view's scale type; Glide adds a cropping transformation
        // instead.
        centerCrop = true;
        return this;
    }

    public RequestOptions circleCrop() {
        return transform(new CircleCrop());
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        error = drawable;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Recorded but never read here.
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        // Adds to a chain applied in order, whereas in Glide a later transform replaces the
        // earlier one unless several are passed together.
        transformations.add(transformation);
        return this;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public Drawable getPlaceholder(Context context) {
        return placeholder != null ? placeholder : placeholderId != 0 ? context.getResources().getDrawable(placeholderId) : null;
    }

    public Drawable getError(Context context) {
        return error != null ? error : errorId != 0 ? context.getResources().getDrawable(errorId) : null;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public long getFrameMicros() {
        return frameMicros;
    }

    public List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }
}
