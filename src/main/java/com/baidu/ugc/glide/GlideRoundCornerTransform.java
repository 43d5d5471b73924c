/*
 * Redraws each loaded bitmap into a new one of the same size, painting it through a shader inside
 * a rounded rectangle so the corners outside the curve stay transparent.
 */
package com.baidu.ugc.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of a loaded image; the radius is given in dp.
 */
public class GlideRoundCornerTransform extends BitmapTransformation {
    private final float radius;

    public GlideRoundCornerTransform(Context context, int radiusDp) {
        // Converts dp to pixels once: 8 dp at density 3.0 gives a 24 px radius.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's own size and ignores outWidth and outHeight; ARGB_8888
        // keeps an alpha channel for the cut corners.
        Bitmap out = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP on both axes, with a rect equal to the bitmap's size, draws each source pixel at
        // the same place.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), radius, radius, paint);
        return out;
    }
}
