/*
 * start hands load to ThreadPool.getInstance. load picks a source bitmap, falls back to a drawn
 * picture for a video with no frame, fits the bitmap to the requested size, writes it under the
 * cache directory and reports once to the listener. Any failure, including a RuntimeException from
 * decoding or saving, becomes an error string, and a loader cancelled during the load reports
 * nothing.
 */
package com.baidu.ugc.utils.cover.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.cover.CoverListener;
import com.baidu.ugc.utils.cover.CoverLoader;
import com.baidu.ugc.utils.cover.model.CoverRequest;
import com.baidu.ugc.utils.cover.model.CoverResult;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.nio.Buffer;

/**
 * Takes the cover from the request: a frame captured from the preview (its buffer), else from its
 * media: the frame of a video at the request's time stamp (ms), or the photo; a video with no frame gets the k-song
 * voice picture; cropped to the request's ratio when asked, scaled to its size and saved as
 * a JPEG in the cover cache directory.
 */
public class LocalCoverLoader extends CoverLoader {

    private static final int JPEG_QUALITY = 90;
    /**
     * The media type treated as video; any other type is decoded as a still image.
     */
    private static final int TYPE_VIDEO = 1;

    private final String mType;

    public LocalCoverLoader(String type) {
        mType = type;
    }

    public void start() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /** Runs the load on the calling thread. */
    public void load() {
        // Read once into locals so the rest of the load uses one request and one listener, even if
        // prepare runs again meanwhile.
        CoverRequest req = request;
        CoverListener l = listener;
        if (req == null || l == null) {
            return;
        }
        CoverResult result = new CoverResult();
        String error = null;
        try {
            // A preview buffer takes priority, and media is decoded only when no buffer was given;
            // a buffer that yields null does not fall back to decoding.
            Bitmap bitmap = req.buffer != null ? fromBuffer(req.buffer, req.width, req.height)
                    : decode(req.mediaData, req.timestamp);
            // Only video media falls back to the picture; a still image that fails to decode ends
            // as an error.
            if (bitmap == null && req.mediaData != null && req.mediaData.type == TYPE_VIDEO) {
                bitmap = picture(req);
            }
            if (bitmap == null) {
                error = "no cover frame";
            } else {
                bitmap = fit(bitmap, req);
                // The millisecond time stamp gives each save its own name, e.g.
                // cover_smart_<millis>.jpg.
                result.path = FileUtils3.saveJpeg(coverDir().getAbsolutePath(),
                        "cover_" + mType + "_" + System.currentTimeMillis() + ".jpg", bitmap, JPEG_QUALITY);
                if (TextUtils.isEmpty(result.path)) {
                    error = "cover not saved";
                }
            }
        } catch (RuntimeException e) {
            error = String.valueOf(e);
        }
        // Checked only after all the work, so a cancelled load may still have saved a file but
        // tells nobody.
        if (cancelled) {
            return;
        }
        if (error != null) {
            l.onCoverError(mType, error);
        } else {
            l.onCoverSaved(mType, result);
        }
    }

    /** A frame read from the preview (RGBA rows, bottom row first), turned upright. */
    static Bitmap fromBuffer(Buffer buffer, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Rewound so the copy starts at the first pixel wherever the buffer's position was left.
        buffer.rewind();
        raw.copyPixelsFromBuffer(buffer);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        // createBitmap can return its source; recycling it in that case would destroy the result.
        if (upright != raw) {
            raw.recycle();
        }
        return upright;
    }

    static Bitmap decode(MultiMediaData media, long timestampMs) {
        if (media == null || TextUtils.isEmpty(media.path)) {
            return null;
        }
        if (media.type == TYPE_VIDEO) {
            // The ms time stamp is clamped at 0 and multiplied by 1000, e.g. 1500 becomes 1500000
            // for extractFrame.
            return MediaUtils.extractFrame(media.path, Math.max(0L, timestampMs) * 1000L);
        }
        // Media sizes are floored at 1, so an unknown size of 0 still gives a valid target.
        return BitmapUtils.decodeSampledBitmap(media.path, Math.max(1, media.width), Math.max(1, media.height));
    }

    /** A take with no video frame (a k-song voice take): the picture its edit screen shows, at the request's ratio. */
    private static Bitmap picture(CoverRequest req) {
        // With a ratio, width 720 at ratio 0.75 gives height 960; a zero width or height makes
        // createBitmap throw, which load reports as an error.
        int height = req.ratio > 0 ? Math.round(req.width / req.ratio) : req.height;
        Bitmap bitmap = Bitmap.createBitmap(req.width, height, Bitmap.Config.ARGB_8888);
        Drawable picture = ResUtils.getDrawable(DrawableIds.bg_ksong_huatong_mode);
        picture.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        picture.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap fit(Bitmap bitmap, CoverRequest req) {
        int width = req.width;
        int height = req.height;
        // A positive ratio overrides the request's height, as in picture.
        if (req.ratio > 0 && width > 0) {
            height = Math.round(width / req.ratio);
        }
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        if (req.cropped) {
            return BitmapUtils.scaleBitMapCenterCrop(bitmap, width, height, true);
        }
        // Shrinks only, keeping the aspect: 1920x1080 into 720x1280 gives min(0.375, 1.185) =
        // 0.375, so 720x405.
        float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        // Each side is floored at 1 so a tiny scale cannot ask for a zero-size bitmap.
        return BitmapUtils.scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static File coverDir() {
        File dir = new File(AppContext.get().getCacheDir(), "ugc_cover");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
