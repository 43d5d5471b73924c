// Stand-in for Glide's BitmapTransformation (see com/bumptech/glide/Glide.java).
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public abstract class BitmapTransformation implements Transformation<Bitmap> {

    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        return transform(resource, outWidth, outHeight);
    }

    /**
     * Glide's version also receives a BitmapPool first.
     */
    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);
}
