/*
 * Static bitmap helpers built on BitmapFactory, Bitmap, Matrix and android.util.Base64. File
 * decoding first checks that the path is an existing file and returns null otherwise. Sampled
 * decoding reads only the image bounds, picks a power-of-two sample size, and then decodes. The
 * scale and crop methods return a new bitmap, recycle the source only when asked, and never
 * recycle the bitmap they return. Many public methods are other names that delegate to one
 * implementation.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap decode, scale, crop and Base64 encode/decode through the platform.
 */
public class BitmapUtils {

    /** Longest side of a bitmap loaded by {@link #loadScaledBitmap(String)}. */
    private static final int DEFAULT_MAX_SIDE = 1280;

    // ---- decode ----

    public static Bitmap decodeFile(String path) {
        // isFile is false for missing paths and for directories, so the method returns null before
        // BitmapFactory is tried.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeFile(path);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        // getResources is called on context, so a null context throws.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Decodes a file, sub-sampled by powers of two so that it is not smaller than reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sampling uses the bounds from the first pass; the second decode then uses the chosen
        // size.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A non-positive requested size means no sub-sampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles the sample size while both halved sides stay at least the requested size.
        // Example: 4000x3000 for 640x640 goes to 2 (2000x1500), then 4 (1000x750), and stops
        // before 8 (500x375), giving 4.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap loadScaledBitmap(String path) {
        // Samples toward 640x640 first so a large file is not decoded at full size, then scales
        // the result so its longer side is at most 1280. Example: 6000x1000 cannot be halved while
        // keeping 640 on the short side, so it is decoded at full size and then scaled to
        // 1280x213.
        Bitmap bitmap = decodeSampledBitmap(path, DEFAULT_MAX_SIDE / 2, DEFAULT_MAX_SIDE / 2);
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= DEFAULT_MAX_SIDE) {
            return bitmap;
        }
        // Example: 2000x1000 gives scale 0.64 and 1280x640; scaleBitmap recycles the sampled copy.
        float scale = DEFAULT_MAX_SIDE * 1f / max;
        return scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** Loads the file at about width x height and rotates it by rotation degrees. */
    public static Bitmap loadScaledBitmap(String path, int width, int height, float rotation) {
        Bitmap bitmap = decodeSampledBitmap(path, width, height);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Only shrinks: the smaller of the two ratios keeps the aspect ratio inside width x
        // height, and a ratio of 1 or more is ignored.
        float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // With no scale and no rotation, the decoded bitmap itself is returned without a copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---- Base64 ----

    /** Decodes a Base64 image (a "data:image/...;base64," prefix is allowed); null when invalid. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Drops everything up to and including "base64," so a data URL header is removed; without
        // that marker the whole string is decoded.
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String base64) {
        return base64ToBitmap(base64);
    }

    /** Compresses and encodes as Base64 without line breaks; null for a null bitmap. */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String compressToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return bitmapToBase64(bitmap, format, quality);
    }

    public static String compressToString(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return bitmapToBase64(bitmap, format, quality);
    }

    public static String encodeBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return bitmapToBase64(bitmap, format, quality);
    }

    public static String encodeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return bitmapToBase64(bitmap, format, quality);
    }

    public static String encodeToString(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return bitmapToBase64(bitmap, format, quality);
    }

    // ---- scale and crop ----

    /** Scales to exactly width x height; the source is recycled when recycle is set. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        // Null input or a non-positive size returns the input unchanged and recycles nothing.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // When the size already matches, the source itself is returned and never recycled.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return the same object, and recycling it then would destroy the
        // result.
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Scales to cover width x height keeping the aspect ratio, then crops the centre. */
    public static Bitmap scaleBitMapCenterCrop(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The larger ratio makes both sides cover the box, and Math.max keeps rounding from
        // pushing a side below the target. Example: 1000x500 into 300x300 gives scale 0.6 and
        // 600x300, then a crop starting at x 150.
        float scale = Math.max(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        int scaledW = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledH = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
        Bitmap result = Bitmap.createBitmap(scaled, (scaledW - width) / 2, (scaledH - height) / 2, width, height);
        // The intermediate scaled copy is freed unless it is the result or the caller's own
        // bitmap.
        if (scaled != result && scaled != bitmap) {
            scaled.recycle();
        }
        if (recycle && bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }

    /** Centre crop to the aspect ratio of width x height, scaled to width x height. */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        return scaleBitMapCenterCrop(bitmap, width, height, recycle);
    }

    /** The region (x, y, width, height), clamped to the bitmap. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height, boolean recycle) {
        return cropBitmapLeft(bitmap, x, y, width, height, recycle);
    }

    public static Bitmap cropBitmapLeft(Bitmap bitmap, int x, int y, int width, int height, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // Clamps the origin inside the bitmap and the size to what remains, at least 1 pixel.
        // Example: x 500 with width 800 on a 1000-wide bitmap gives width 500.
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        width = Math.max(1, Math.min(width, bitmap.getWidth() - x));
        height = Math.max(1, Math.min(height, bitmap.getHeight() - y));
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
