// Stand-in for Glide's RequestBuilder (see Glide.java): loads on a small pool, shows on the main
// thread; a newer load into the same view wins over an older one.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Object, RequestBuilder<?>> LATEST = new WeakHashMap<>();

    private final Context context;
    private final Object model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    /**
     * Returns nothing, whereas Glide's into gives back the ViewTarget, and nothing is cached in
     * memory or on disk, so every call decodes again.
     */
    public void into(final ImageView view) {
        synchronized (LATEST) {
            LATEST.put(view, this);
        }
        if (options.isCenterCrop()) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Drawable placeholder = options.getPlaceholder(context);
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        if (model instanceof Drawable) {
            view.setImageDrawable((Drawable) model);
            return;
        }
        if (model instanceof Integer && options.getTransformations().isEmpty()) {
            view.setImageResource((Integer) model);
            return;
        }
        POOL.execute(() -> {
            final Drawable result = loadDrawable();
            MAIN.post(() -> {
                synchronized (LATEST) {
                    if (LATEST.get(view) != RequestBuilder.this) {
                        return;
                    }
                    LATEST.remove(view);
                }
                Drawable shown = result != null ? result : options.getError(context);
                if (shown != null) {
                    view.setImageDrawable(shown);
                }
            });
        });
    }

    @SuppressWarnings("unchecked")
    public void into(final SimpleTarget<T> target) {
        POOL.execute(() -> {
            final Drawable result = loadDrawable();
            if (result != null) {
                // A failed load calls nothing on the target, whereas Glide calls its onLoadFailed.
                MAIN.post(() -> target.onResourceReady((T) result, null));
            }
        });
    }

    private Drawable loadDrawable() {
        try {
            Bitmap bitmap = decode();
            if (bitmap == null) {
                return null;
            }
            for (Transformation<Bitmap> t : options.getTransformations()) {
                bitmap = t.transform(context, bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            Log.w("Glide", "load failed: " + model, e);
            return null;
        }
    }

    private Bitmap decode() throws IOException {
        if (model instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        }
        String s = model instanceof File ? ((File) model).getAbsolutePath() : String.valueOf(model);
        // A null or empty model ends in the error drawable; Glide would first show a fallback
        // drawable if one was set, which these options cannot hold.
        if (model == null || s.isEmpty()) {
            return null;
        }
        if (options.getFrameMicros() >= 0) {
            return videoFrame(s, options.getFrameMicros());
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(s)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0) {
            // not an image: the first frame of a video
            return isRemote(s) ? null : videoFrame(s, 0);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        int w = options.getOverrideWidth();
        int h = options.getOverrideHeight();
        // Override here only picks a power-of-two sample size: 4000x3000 asked at 500x500 stops at
        // sample 4 and decodes 1000x750, whereas Glide scales further toward the asked size.
        if (w > 0 && h > 0) {
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h) {
                sample *= 2;
            }
            decode.inSampleSize = sample;
        }
        try (InputStream in = open(s)) {
            return BitmapFactory.decodeStream(in, null, decode);
        }
    }

    private static boolean isRemote(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    private InputStream open(String s) throws IOException {
        if (isRemote(s)) {
            HttpURLConnection c = (HttpURLConnection) new URL(s).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            return c.getInputStream();
        }
        if (s.startsWith("content:") || s.startsWith("file:") || s.startsWith("android.resource:")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(s));
            if (in == null) {
                throw new IOException("no stream for " + s);
            }
            return in;
        }
        return new FileInputStream(s);
    }

    private Bitmap videoFrame(String s, long micros) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (s.startsWith("content:") || s.startsWith("file:")) {
                retriever.setDataSource(context, Uri.parse(s));
            } else {
                retriever.setDataSource(s);
            }
            int w = options.getOverrideWidth();
            int h = options.getOverrideHeight();
            Bitmap frame = retriever.getFrameAtTime(micros, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null && w > 0 && h > 0) {
                float scale = Math.min(1f, Math.max((float) w / frame.getWidth(), (float) h / frame.getHeight()));
                frame = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                        Math.max(1, (int) (frame.getHeight() * scale)), true);
            }
            return frame;
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            retriever.release();
        }
    }
}
