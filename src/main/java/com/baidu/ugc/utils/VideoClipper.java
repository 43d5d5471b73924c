/*
 * Writes an mp4 to mOutputPath in two separate ways. clip runs copyRange on a new thread, which
 * remuxes the video and audio samples of the range without re-encoding and reports its error
 * string, or null, through notifyFinish. The frame-runner path instead keeps a MediaMuxer in
 * mMuxer: startMux adds one track and starts it, writeSampleData writes to it, and setVideoFinish,
 * called directly or through onError, stops and releases it. Both paths end in notifyFinish, which
 * tells the listener at most once, so one instance serves one output.
 */
package com.baidu.ugc.utils;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Cuts a time range out of a video into a new mp4. {@link #clip(long, long)} copies the samples of
 * the range (from the sync frame before its start) of the video and audio tracks on a worker
 * thread; the listener is told once, success or not. The clipper is also the muxer of a frame
 * runner that writes a re-encoded video track: {@link #startMux}, {@link #writeSampleData},
 * {@link #onError}, {@link #setVideoFinish}.
 */
public class VideoClipper {

    public static final int TRACK_AUDIO = 1;
    public static final int TRACK_VIDEO = 2;

    public interface ClipListener {
        void onFinish(boolean success, String errorInfo);
    }

    /**
     * One 1 MiB heap buffer is reused for every sample that copyRange reads.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private String mInputPath;
    private String mOutputPath;
    private ClipListener mListener;

    private MediaMuxer mMuxer;
    /**
     * Muxer index of the one track added by startMux; it is -1 until then.
     */
    private int mVideoTrack = -1;
    private boolean mStarted;
    /**
     * The first error recorded; once it is set, startMux and writeSampleData do nothing and the
     * finish report is a failure.
     */
    private volatile String mError;
    /**
     * Makes sure the listener is told only once, whichever path finishes first.
     */
    private boolean mNotified;

    public void setInputPath(String inputPath) {
        mInputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    public void setListener(ClipListener listener) {
        mListener = listener;
    }

    /** Copies [startUs, startUs + durationUs) of the input to the output on a worker thread. */
    public void clip(final long startUs, final long durationUs) {
        // Each call starts a new thread, and the listener is called on that thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String error = copyRange(startUs, durationUs);
                notifyFinish(error == null, error);
            }
        }, "video-clipper");
        worker.start();
    }

    /**
     * WrongConstant is suppressed because the extractor's sample flags are passed below as
     * MediaCodec buffer flags.
     */
    @SuppressLint("WrongConstant")
    String copyRange(long startUs, long durationUs) {
        // A failed precondition returns an error string instead of throwing; clip passes it on as
        // a failed finish.
        if (TextUtils.isEmpty(mInputPath) || !new File(mInputPath).isFile()) {
            return "input missing: " + mInputPath;
        }
        if (TextUtils.isEmpty(mOutputPath)) {
            return "no output path";
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(mInputPath);
            muxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // targets maps each extractor track index to its muxer track index, with -1 for tracks
            // that are neither video nor audio and are left out.
            int[] targets = new int[trackCount];
            boolean any = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                targets[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    targets[i] = muxer.addTrack(format);
                    if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                        // The rotation is carried over as an orientation hint, which MediaMuxer
                        // accepts only before start.
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                    any = true;
                }
            }
            if (!any) {
                // The finally block still runs and releases the muxer without stopping it, since
                // it never started.
                return "no audio or video track";
            }
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The end bound is exclusive: with startUs 2,000,000 and durationUs 3,000,000, only
            // samples before 5,000,000 are copied.
            long endUs = startUs + durationUs;
            long baseUs = -1;
            // This first pass only measures. For each kept track it reads the time of the sync
            // sample at or before startUs, and the smallest becomes baseUs, so all tracks share
            // one time origin and stay in step.
            for (int i = 0; i < trackCount; i++) {
                if (targets[i] < 0) {
                    continue;
                }
                extractor.selectTrack(i);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long seekUs = extractor.getSampleTime();
                // getSampleTime is -1 when no sample is left, for example when startUs is past the
                // end, so such a track does not affect baseUs.
                if (seekUs >= 0 && (baseUs < 0 || seekUs < baseUs)) {
                    baseUs = seekUs;
                }
                extractor.unselectTrack(i);
            }
            for (int i = 0; i < trackCount; i++) {
                if (targets[i] < 0) {
                    continue;
                }
                extractor.selectTrack(i);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // Output times are shifted by baseUs. With a video sync at 1,800,000, audio at
                // 1,990,000 and startUs 2,000,000, baseUs is 1,800,000 and the audio starts at
                // 190,000. If no track found a sample, each track's first sample sets its own
                // origin.
                long firstUs = baseUs;
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    // The loop ends at the end of the track (size < 0) or at the first sample at
                    // or past endUs.
                    if (size < 0 || time >= endUs) {
                        break;
                    }
                    if (firstUs < 0) {
                        firstUs = time;
                    }
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = time - firstUs;
                    // Copying the sample flags keeps sync frames marked as key frames in the
                    // output.
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(targets[i], buffer, info);
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
            // started is cleared before stop, so if stop throws, the finally block does not call
            // stop a second time.
            started = false;
            muxer.stop();
            return null;
        } catch (Exception e) {
            // Any failure becomes the exception's string, and the finally block still releases the
            // extractor and muxer.
            return String.valueOf(e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // Errors from stop or release here are swallowed, so they do not replace the
                    // result already returned.
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception e) {
                    // an empty track cannot be stopped; the error was reported above
                }
            }
        }
    }

    // ---- muxer of a frame runner ----

    /** Adds the runner's track (TRACK_VIDEO) and starts writing. */
    @SuppressLint("WrongConstant")
    public synchronized void startMux(MediaFormat format, int track) {
        // Only the first start counts, and none after an error. The muxer is created lazily on
        // mOutputPath, which must be set before this call.
        if (mStarted || mError != null) {
            return;
        }
        try {
            if (mMuxer == null) {
                mMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            // Exactly one track is added, so the output holds only this format's track.
            mVideoTrack = mMuxer.addTrack(format);
            mMuxer.start();
            mStarted = true;
        } catch (Exception e) {
            // onError records the failure, then closes the muxer and tells the listener.
            onError("startMux: " + e);
        }
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples that arrive before startMux, after finishing or after an error are dropped
        // without notice.
        if (!mStarted || mError != null) {
            return;
        }
        try {
            // Every sample goes to mVideoTrack, whatever track value is passed in.
            mMuxer.writeSampleData(mVideoTrack, data, info);
        } catch (Exception e) {
            onError("writeSampleData: " + e);
        }
    }

    public void onError(String error) {
        // Overwrites any earlier error and then finishes, so a listener not yet told reports this
        // error.
        mError = error;
        setVideoFinish();
    }

    public boolean isError() {
        return mError != null;
    }

    /** The video track is complete: the file is closed and the listener told. */
    public void setVideoFinish() {
        // The lock covers only the muxer teardown; notifyFinish is called after it is released.
        synchronized (this) {
            if (mMuxer != null) {
                try {
                    // stop is called only after a successful start. A stop or release failure
                    // becomes the error only if none was recorded, so the first cause is reported.
                    if (mStarted) {
                        mMuxer.stop();
                    }
                    mMuxer.release();
                } catch (Exception e) {
                    if (mError == null) {
                        mError = "stop: " + e;
                    }
                }
                // With mMuxer cleared, a second call skips the teardown, and notifyFinish ignores
                // it.
                mMuxer = null;
                mStarted = false;
            }
        }
        notifyFinish(mError == null, mError);
    }

    private void notifyFinish(boolean success, String error) {
        ClipListener listener;
        synchronized (this) {
            // The check and the set happen under the lock, while the listener itself is called
            // outside it.
            if (mNotified) {
                return;
            }
            mNotified = true;
            listener = mListener;
        }
        if (listener != null) {
            listener.onFinish(success, error);
        }
    }
}
