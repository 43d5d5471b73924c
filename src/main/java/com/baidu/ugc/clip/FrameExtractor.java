/*
 * Each request becomes ClipGroups through ClipSplitter. submit then delivers cache hits at once
 * and queues the other frames on one lazily created single-thread executor. The executor, future
 * list, cache and paused flag are static and shared by every caller, so pause or release from one
 * screen affects work queued by any other. release keeps the executor, while releaseAll shuts it
 * down, and the next submit creates a new one.
 */
package com.baidu.ugc.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Takes the thumbnails of the clip strips: ClipSplitter plans the frame times, one background
 * thread decodes them (a video frame through MediaMetadataRetriever, a photo scaled down), and
 * each bitmap goes to its listener on the main thread. Taken frames are kept in a cache by key.
 */
public final class FrameExtractor {
    private static final int CACHE_SIZE = 60;
    /**
     * Bitmaps are cached by ClipFrame key and outlive a single request; only release or releaseAll
     * clears them.
     */
    private static final BitmapCache cache = new BitmapCache(CACHE_SIZE);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;
    /**
     * Holds the future of every queued decode so that release can cancel it. Entries are removed
     * only when release clears the list.
     */
    private static final List<Future<?>> pending = new ArrayList<>();
    /**
     * volatile because the decoding thread reads the flag while another thread sets it.
     */
    private static volatile boolean paused;

    private FrameExtractor() {
    }

    /** Thumbnails of one media item, count of them spread over its trimmed length. */
    public static void extractFromData(MultiMediaData media, Context context, int count, int width,
            int height, FrameLoadListener listener) {
        SingleSplitRequest request = new SingleSplitRequest();
        request.media = media;
        request.count = count;
        // The duration is the trimmed span, end - start. A null media gives 0 and leaves that case
        // to ClipSplitter.
        request.duration = media != null ? media.end - media.start : 0;
        request.width = width;
        request.height = height;
        // A null group means there is nothing to take, and no listener call follows.
        ClipGroup group = ClipSplitter.buildClip(request, listener);
        if (group != null) {
            submit(group.frames);
        }
    }

    /** Thumbnails spread over the whole timeline of the source. */
    public static void extractFromSource(MultimediaSource source, Context context, int count,
            int width, int height, FrameLoadListener listener) {
        if (source == null) {
            return;
        }
        SplitRequest request = new SplitRequest();
        request.count = count;
        request.duration = source.getDuration();
        request.width = width;
        request.height = height;
        request.mediaList = source.getMediaList();
        request.segments = source.getMediaSegments();
        List<ClipGroup> groups = ClipSplitter.buildClipList(request, listener);
        // A null list from ClipSplitter ends the request with no thumbnails.
        if (groups == null) {
            return;
        }
        for (ClipGroup group : groups) {
            submit(group.frames);
        }
    }

    /**
     * Same as extractFromSource; context is passed along but not used by either method.
     */
    public static void extractFrames(MultimediaSource source, Context context, int count, int width,
            int height, FrameLoadListener listener) {
        extractFromSource(source, context, count, width, height, listener);
    }

    /** Frames not yet taken are skipped until the next request. */
    public static void pause() {
        // Not synchronized. A decode already running finishes, and queued tasks return as soon as
        // they start. Because the next submit clears the flag, tasks still queued from before run
        // again too. For example, queue A, B and C, pause during A, then submit D before B starts:
        // B, C and D are all decoded.
        paused = true;
    }

    /** Drops the frames not yet taken and the cache. */
    public static synchronized void release() {
        for (Future<?> future : pending) {
            // cancel(false) does not interrupt a running decode, which may still cache and deliver
            // its bitmap after the clear below. Queued tasks never start.
            future.cancel(false);
        }
        pending.clear();
        cache.clear();
    }

    /** As release, and stops the decoding thread. */
    public static synchronized void releaseAll() {
        release();
        if (executor != null) {
            // shutdownNow interrupts the running decode. executor becomes null, so the next submit
            // creates a fresh thread.
            executor.shutdownNow();
            executor = null;
        }
    }

    private static synchronized void submit(List<ClipFrame> frames) {
        if (frames == null || frames.isEmpty()) {
            return;
        }
        // A new request lifts the pause for every task still queued, not only for these frames.
        paused = false;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        for (final ClipFrame frame : frames) {
            // A cache hit skips the executor but is still posted to the main thread. Hits can
            // therefore reach the listener before decodes queued earlier, not in index order.
            final Bitmap cached = cache.get(frame.key);
            if (cached != null) {
                deliver(frame, cached);
                continue;
            }
            pending.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (paused) {
                        return;
                    }
                    // A null bitmap is neither cached nor delivered, so the listener never gets a
                    // call for that index.
                    Bitmap bitmap = decode(frame);
                    if (bitmap != null) {
                        cache.put(frame.key, bitmap);
                        deliver(frame, bitmap);
                    }
                }
            }));
        }
    }

    private static void deliver(final ClipFrame frame, final Bitmap bitmap) {
        // The bitmap comes from the decoding thread, so it is posted to the main looper. The
        // listener is read when the post runs, so clearing frame.listener before then drops the
        // delivery.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (frame.listener != null) {
                    frame.listener.setThumbnail(frame.index, bitmap);
                }
            }
        });
    }

    private static Bitmap decode(ClipFrame frame) {
        // Without a path there is nothing to decode, for photos and videos alike.
        if (frame.path == null) {
            return null;
        }
        // Type 0 is a photo. The bounds-only pass reads its size without loading the pixels.
        if (frame.type == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(frame.path, options);
            int sample = 1;
            // Only the width sets the sample. For example, outWidth 4000 and width 500 step the
            // sample through 2, 4 and 8 (4000/16 = 250 is below 500), so the decoded width is 500.
            // A width of 0 or less keeps the full size.
            while (frame.width > 0 && options.outWidth / (sample * 2) >= frame.width) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(frame.path, options);
        }
        // Every type other than 0 is treated as video.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(frame.path);
            // frame.time is in microseconds, as getFrameAtTime expects. CLOSEST_SYNC takes the
            // nearest sync frame, so the thumbnail may come from a slightly different time.
            Bitmap bitmap = retriever.getFrameAtTime(frame.time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null && frame.width > 0 && frame.height > 0) {
                // The scale is exactly width by height, ignoring the frame's own ratio, and
                // applies only when both are positive.
                bitmap = Bitmap.createScaledBitmap(bitmap, frame.width, frame.height, true);
            }
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Errors from release are swallowed so that they cannot replace the bitmap or null
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
