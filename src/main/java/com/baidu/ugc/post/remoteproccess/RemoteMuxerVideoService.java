/*
 * Runs each mux job on its own "RemoteMuxer" thread and reports a start, progress and one outcome
 * (success, abort or failure) to two optional observers: the remote listener and the registered
 * callback. A job comes either from a stored source path and the no-argument startMuxer, or from
 * JSON. mux then sends it to an early success, a failure, the composer or a blocking transcode.
 * Binder calls arrive on the caller's binder threads, so every field they share with the mux
 * thread is volatile.
 */
package com.baidu.ugc.post.remoteproccess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.muxer.MuxerUtils;
import com.baidu.ugc.engine.render.VideoComposer;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.video.transcode.TranscodeSession;
import com.google.gson.Gson;

import java.io.File;

/**
 * The muxing service, run in its own process (see the manifest) so that a crash while muxing does
 * not take the screens down. A client binds it, sets its RemoteMuxerListener and hands it a job
 * as the JSON of a VideoMuxerData. A job whose video is already made is answered with that
 * file; a single video clip is written out with the transcoder; other jobs (photos, several
 * clips) are composed by the render engine's composer (VideoComposer).
 */
public class RemoteMuxerVideoService extends Service {
    /**
     * Compared with the state that transcodeBlocking returns; a file counts as done only with this
     * state and an output file on disk.
     */
    static final int STATE_SUCCEED = 4;

    private volatile RemoteMuxerListener listener;
    private volatile RemoteMuxerCallback registeredCallback;
    private volatile String sourcePath;
    /**
     * Holds the transcode only while transcodeBlocking runs, so abortMuxer has something to
     * cancel; it is null at all other times, including during composer jobs.
     */
    private volatile TranscodeSession session;
    /**
     * Set by abortMuxer and cleared by start. It is read only after a transcode returns and when
     * the composer completes, so an abort during composing shows only if composing completes.
     */
    private volatile boolean aborted;

    private final RemoteMuxerVideoAidlInterface.Stub binder = new RemoteMuxerVideoAidlInterface.Stub() {
        @Override
        public void setSourcePath(String path) {
            // Kept for the no-argument startMuxer, which reads it when called.
            sourcePath = path;
        }

        @Override
        public void startMuxer() {
            // Only the video path is set, so MuxerUtils decides from that path alone whether any
            // muxing is needed.
            VideoMuxerData data = new VideoMuxerData();
            data.setVideoPath(sourcePath);
            start(data);
        }

        @Override
        public void registerCallback(RemoteMuxerCallback callback) {
            registeredCallback = callback;
        }

        @Override
        public void startMuxer(String muxerDataJson) {
            VideoMuxerData data = null;
            try {
                // Malformed JSON throws a JsonSyntaxException, which is a RuntimeException; data
                // then stays null and mux reports "muxer data missing" instead of the binder call
                // failing.
                data = new Gson().fromJson(muxerDataJson, VideoMuxerData.class);
            } catch (RuntimeException e) {
                data = null;
            }
            start(data);
        }

        @Override
        public void setOnMuxerListner(RemoteMuxerListener muxerListener) {
            listener = muxerListener;
        }

        @Override
        public void abortMuxer() {
            // The flag is set before cancel so that, when transcodeBlocking returns, mux reports
            // an abort rather than a failure. The session is read into a local because mux can set
            // it to null at any moment.
            aborted = true;
            TranscodeSession running = session;
            if (running != null) {
                running.cancel();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void start(final VideoMuxerData data) {
        // Cleared before the thread starts, so an abort of an earlier job does not end this one;
        // each call starts a fresh thread of its own.
        aborted = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mux(data);
            }
        }, "RemoteMuxer").start();
    }

    void mux(VideoMuxerData data) {
        // Reported before any check, so observers see a start even for a job that fails at once.
        started();
        if (data == null) {
            failed("muxer data missing");
            return;
        }
        // A job that needs no muxing is answered with its own video path, after a progress of 100.
        if (!MuxerUtils.needMuxer(data)) {
            progress(100);
            succeeded(data.getVideoPath());
            return;
        }
        StringBuilder errors = new StringBuilder();
        if (!MuxerUtils.checkMuxerData(data, errors)) {
            failed(errors.toString());
            return;
        }
        // Without an output path the file goes to the current session's draft folder, named like
        // mux_1700000000000.mp4 from the clock.
        String out = data.getVideoOutPath();
        if (TextUtils.isEmpty(out)) {
            out = new File(CachePaths.getDraftDir(CachePaths.getSessionId()), "mux_" + System.currentTimeMillis() + ".mp4")
                    .getAbsolutePath();
        }
        // Only exactly one item of type 1 is transcoded. An empty list, two clips, or a single
        // item of another type all go to the composer.
        if (data.getPhotoDataList().size() != 1 || data.getPhotoDataList().get(0).type != 1) {
            // mux returns once compose is called, and every outcome of this branch arrives only
            // through the listener below.
            new VideoComposer(data.getPhotoDataList(), out, data.getOutWidth(), data.getOutHeight()).compose(
                    new VideoComposer.Listener() {
                        @Override
                        public void onProgress(int value) {
                            progress(value);
                        }

                        @Override
                        public void onComplete(String path) {
                            if (aborted) {
                                aborted();
                            } else {
                                succeeded(path);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            failed(message);
                        }
                    });
            return;
        }
        // A single clip is re-encoded from its own path to out.
        MultiMediaData clip = data.getPhotoDataList().get(0);
        TranscodeSession transcode = new TranscodeSession(getApplicationContext());
        transcode.setSourcePath(clip.path);
        transcode.setOutputPath(out);
        // Size and bitrate are passed only when positive, so a job with 0 or less keeps whatever
        // the transcoder uses by default.
        if (data.getOutWidth() > 0 && data.getOutHeight() > 0) {
            transcode.setSize(data.getOutWidth(), data.getOutHeight());
        }
        if (data.getOutBitRate() > 0) {
            transcode.setVideoBitrate(data.getOutBitRate());
        }
        // Published before the blocking call so that abortMuxer, on a binder thread, can cancel
        // it. It is cleared once the call returns.
        session = transcode;
        int state = transcode.transcodeBlocking();
        session = null;
        // An abort takes priority over the state. Otherwise success needs both STATE_SUCCEED and a
        // real file at out, and any other state, such as 3, ends as "transcode ended in state 3".
        if (aborted) {
            aborted();
        } else if (state == STATE_SUCCEED && new File(out).isFile()) {
            progress(100);
            succeeded(out);
        } else {
            failed("transcode ended in state " + state);
        }
    }

    /**
     * Each notifier tells the remote listener first and then the callback. A RemoteException from
     * a dead client is swallowed, so the callback is still told.
     */
    private void started() {
        try {
            RemoteMuxerListener l = listener;
            if (l != null) {
                l.onMuxerStart();
            }
        } catch (RemoteException ignored) {
            // the client is gone
        }
        // The callback is reached through getMuxerListener and its calls throw no RemoteException,
        // so it needs no catch.
        RemoteMuxerCallback c = registeredCallback;
        if (c != null) {
            c.getMuxerListener().onMuxerStart();
        }
    }

    private void progress(int value) {
        try {
            RemoteMuxerListener l = listener;
            if (l != null) {
                l.onMuxerProgress(value);
            }
        } catch (RemoteException ignored) {
            // the client is gone
        }
        RemoteMuxerCallback c = registeredCallback;
        if (c != null) {
            c.getMuxerListener().onMuxerProgress(value);
        }
    }

    private void succeeded(String path) {
        try {
            RemoteMuxerListener l = listener;
            if (l != null) {
                l.onMuxerSuccess(path);
            }
        } catch (RemoteException ignored) {
            // the client is gone
        }
        RemoteMuxerCallback c = registeredCallback;
        if (c != null) {
            // The callback side gets onMuxerComplete where the remote listener gets
            // onMuxerSuccess, with the same path.
            c.getMuxerListener().onMuxerComplete(path);
        }
    }

    private void aborted() {
        try {
            RemoteMuxerListener l = listener;
            if (l != null) {
                l.onMuxerAbort();
            }
        } catch (RemoteException ignored) {
            // the client is gone
        }
        RemoteMuxerCallback c = registeredCallback;
        if (c != null) {
            // The callback side is told onMuxerCancel for the same abort.
            c.getMuxerListener().onMuxerCancel();
        }
    }

    private void failed(String message) {
        // The message is wrapped in an ErrorLogInfo with fixed type values and sent as JSON, so
        // both observers receive the identical string.
        ErrorLogInfo info = new ErrorLogInfo(7, "error_mixtrue", null, message, null);
        String json = new Gson().toJson(info);
        try {
            RemoteMuxerListener l = listener;
            if (l != null) {
                l.onMuxerFail(json);
            }
        } catch (RemoteException ignored) {
            // the client is gone
        }
        RemoteMuxerCallback c = registeredCallback;
        if (c != null) {
            c.getMuxerListener().onMuxerFail(json);
        }
    }
}
