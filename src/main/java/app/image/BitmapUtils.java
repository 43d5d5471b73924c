/*
 * Decodes and resizes photos for model input. decodeSampled reads the image size first, picks a
 * power-of-two subsample, then decodes and turns the bitmap upright by its EXIF orientation.
 * loadThumbnail prefers the media store's mini thumbnail and falls back to decodeSampled. A null
 * bitmap passes through the scaling and rotation helpers as null.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

/**
 * 模型输入图片的解码与缩放
 */
public class BitmapUtils {
    private static final int SAMPLE_SIZE = 512;

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Uses filtering, so the result is smoothly interpolated.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleBitmapNoFilter(Bitmap bitmap, int width, int height) {
        // Without filtering each output pixel copies its nearest source pixel, so no colours are
        // blended.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /** Turns the bitmap upright by the file's EXIF orientation. */
    public static Bitmap rotateByExif(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                // Only the three pure rotations are mapped; any other orientation value, mirrored
                // ones included, leaves degrees at 0 and returns the bitmap unchanged.
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            // An unreadable EXIF block is treated as upright rather than failing the decode.
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // Builds a new rotated bitmap; for 90 or 270 degrees its width and height are swapped
        // compared with the input.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the file at about 512 pixels on its shorter side, upright. */
    public static Bitmap decodeSampled(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved shorter side still reaches 512. For 4000x3000 the
        // sample goes 1, 2, 4 (3000/8=375 stops it), giving about 1000x750. If the bounds decode
        // failed, the sizes are -1, so the sample stays 1.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= SAMPLE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return rotateByExif(BitmapFactory.decodeFile(path, options), path);
    }

    /** The media store's mini thumbnail of the image, else the file decoded. */
    public static Bitmap loadThumbnail(Context context, int imageId, String path) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            // Any failure in the thumbnail lookup falls through to decoding the file itself.
            bitmap = null;
        }
        return bitmap != null ? bitmap : decodeSampled(context, path);
    }
}
