/*
 * Funnels the events of one muxing job into a single UploadCallback, which can be swapped at any
 * time. Two sources feed it. getMuxerListener hands muxerListener out for the host plugin's
 * events. The RemoteMuxerClient made on the first start reports through serviceListener, which
 * maps its events onto muxerListener except failures, whose ErrorLogInfo goes straight to the
 * callback. Errors sent as text become ErrorLogInfo through parseError. asBinder and
 * Stub.asInterface let this object pass through a binder and be found again in the same process.
 */
package com.baidu.ugc.post.remoteproccess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.report.ErrorCallback;
import com.google.gson.Gson;

/**
 * One muxing job run outside the caller: the host plugin (MuxerBridge) when it takes the job, else
 * the muxing service in its own process (RemoteMuxerClient). The job's events reach one
 * {@link UploadCallback}; events of the plugin arrive through {@link #getMuxerListener()}.
 */
public class RemoteMuxerCallback {
    static final String DESCRIPTOR = "com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback";

    /**
     * Receives the events of a muxing job. Callers name the events differently, so every event has
     * a default that hands it on to its other name: a callback overrides the names it uses.
     */
    public interface UploadCallback {
        default void onMuxerStart() {
            onPrepare();
        }

        default void onMuxerProgress(int progress) {
        }

        default void onMuxerSuccess(String path) {
            onSuccess(path);
        }

        default void onMuxerFail(ErrorCallback ec) {
            onFailure(ec);
        }

        default void onMuxerAbort() {
            onCancel();
        }

        default void onPrepare() {
        }

        default void onSuccess(String path) {
            onSaved(path);
        }

        default void onSaved(String path) {
        }

        default void onFailure(ErrorCallback ec) {
            onError(ec);
        }

        default void onError(ErrorCallback ec) {
        }

        default void onCancel() {
        }
    }

    /** Status events of the host plugin's muxer (see MuxerBridge.addSegment). */
    public interface MuxerEventListener {
        void onMuxerStart();

        void onMuxerProgress(int progress);

        void onMuxerComplete(String path);

        void onMuxerFail(String errorInfo);

        void onMuxerCancel();
    }

    /**
     * volatile, so a callback set on one thread is seen by events arriving on another. Each event
     * reads it once into a local, so a setCallback(null) between the check and the call cannot
     * cause a null dereference.
     */
    private volatile UploadCallback callback;
    private RemoteMuxerClient client;
    private Binder binder;

    private final MuxerEventListener muxerListener = new MuxerEventListener() {
        @Override
        public void onMuxerStart() {
            UploadCallback cb = callback;
            if (cb != null) {
                cb.onMuxerStart();
            }
        }

        @Override
        public void onMuxerProgress(int progress) {
            UploadCallback cb = callback;
            if (cb != null) {
                cb.onMuxerProgress(progress);
            }
        }

        @Override
        public void onMuxerComplete(String path) {
            UploadCallback cb = callback;
            if (cb != null) {
                cb.onMuxerSuccess(path);
            }
        }

        @Override
        public void onMuxerFail(String errorInfo) {
            UploadCallback cb = callback;
            if (cb != null) {
                cb.onMuxerFail(parseError(errorInfo));
            }
        }

        @Override
        public void onMuxerCancel() {
            UploadCallback cb = callback;
            if (cb != null) {
                cb.onMuxerAbort();
            }
        }
    };

    private final RemoteMuxerClient.OnOuterRemoteMuxerListener serviceListener =
            new RemoteMuxerClient.OnOuterRemoteMuxerListener() {
                @Override
                public void onMuxerStart() {
                    muxerListener.onMuxerStart();
                }

                @Override
                public void onMuxerSuccess(String resultVideo) {
                    muxerListener.onMuxerComplete(resultVideo);
                }

                @Override
                public void onMuxerProgress(int progress) {
                    muxerListener.onMuxerProgress(progress);
                }

                @Override
                public void onMuxerAbort() {
                    muxerListener.onMuxerCancel();
                }

                @Override
                public void onMuxerFail(ErrorLogInfo info) {
                    // A null info is replaced by parseError(null), the fallback entry with an
                    // empty message.
                    UploadCallback cb = callback;
                    if (cb != null) {
                        cb.onMuxerFail(info != null ? info : parseError(null));
                    }
                }
            };

    public RemoteMuxerCallback() {
    }

    /** An error sent as text: the JSON of an ErrorLogInfo, or a plain message. */
    static ErrorLogInfo parseError(String errorInfo) {
        ErrorLogInfo info = null;
        // Empty or null text skips parsing. Text that does not parse as an ErrorLogInfo object,
        // such as a plain message, makes Gson throw, and a JSON null yields null; both cases fall
        // back below.
        if (!TextUtils.isEmpty(errorInfo)) {
            try {
                info = new Gson().fromJson(errorInfo, ErrorLogInfo.class);
            } catch (RuntimeException e) {
                info = null;
            }
        }
        if (info == null) {
            // The fallback keeps the raw text (empty for null), so the failure message is not
            // lost.
            info = new ErrorLogInfo(7, "error_mixtrue", null, errorInfo == null ? "" : errorInfo, null);
        }
        return info;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setUploadCallback(UploadCallback callback) {
        setCallback(callback);
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public MuxerEventListener getMuxerListener() {
        return muxerListener;
    }

    /** Starts muxing the data; null data only prepares the muxer (binds the service). */
    public void start(VideoMuxerData data) {
        // The client is made once and its listener is registered before startMuxer is called;
        // later starts reuse the same client.
        if (client == null) {
            client = new RemoteMuxerClient(this);
            client.setOnOuterRemoteMuxerListener(serviceListener);
        }
        client.startMuxer(data);
    }

    public void startMuxer(VideoMuxerData data) {
        start(data);
    }

    public void cancel() {
        // Before the first start there is no client, and this does nothing.
        if (client != null) {
            client.abortMuxer();
        }
    }

    /** Cancels a running job and lets go of the muxing service. */
    public void release() {
        // abortMuxer is sent while the client still exists. Clearing client afterwards makes the
        // next start build a new one.
        cancel();
        if (client != null) {
            client.release();
            client = null;
        }
    }

    /** A binder for this callback, found again by {@link Stub#asInterface} in the same process. */
    public synchronized IBinder asBinder() {
        // One binder per instance, made on the first call under the lock, so every caller gets the
        // same binder and asInterface finds this object through it.
        if (binder == null) {
            binder = new Binder();
            binder.attachInterface(new Local(this), DESCRIPTOR);
        }
        return binder;
    }

    private static final class Local implements IInterface {
        final RemoteMuxerCallback owner;

        Local(RemoteMuxerCallback owner) {
            this.owner = owner;
        }

        @Override
        public IBinder asBinder() {
            // Returns the owner's binder, so the binder and its interface point at each other.
            return owner.asBinder();
        }
    }

    public static final class Stub {
        private Stub() {
        }

        /** The callback behind a binder of {@link #asBinder()}; null for a null or foreign binder. */
        public static RemoteMuxerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Only a Local attached by asBinder matches; anything else under the descriptor gives
            // null.
            return local instanceof Local ? ((Local) local).owner : null;
        }
    }
}
