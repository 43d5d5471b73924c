/*
 * Starts audio and video muxing, first through MuxerBridge and otherwise through
 * RemoteMuxerVideoService, which is reached over a bound AIDL interface. startMuxer stores the
 * request and either binds the service, whose connection callback then sends the pending request,
 * or calls invokeMuxerService at once. invokeMuxerService serializes the data to JSON, registers
 * InnerMuxerListener, and starts the remote job. InnerMuxerListener relays remote events to the
 * outer listener and clears isMuxering when a job ends.
 */
package com.baidu.ugc.post.remoteproccess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.ugc.Application;
import com.baidu.ugc.muxer.MuxerBridge;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.log.ErrorLogInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * description:启动子进程合成视频
 */

public class RemoteMuxerClient {
    /**
     * Receives every outcome, including local failures built in invokeMuxerService; if it is null,
     * those outcomes are silently dropped.
     */
    private OnOuterRemoteMuxerListener mOnOuterRemoteMuxerListener;
    /**
     * Null until the connection is made and again after a disconnect or release, which makes the
     * next startMuxer bind again.
     */
    private RemoteMuxerVideoAidlInterface mMuxerVideoService;
    /**
     * The single pending request; it is cleared after each invocation attempt and on abort, so a
     * later reconnect does not resend it.
     */
    private VideoMuxerData mVideoMuxerData;
    /**
     * Volatile because it is written both from caller threads and from binder callbacks in
     * InnerMuxerListener.
     */
    private volatile boolean isMuxering = false;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMuxerVideoService = RemoteMuxerVideoAidlInterface.Stub.asInterface(service);
            // Sends the request that was waiting for the bind; if abortMuxer already cleared it,
            // nothing is started.
            if (mVideoMuxerData != null) {
                invokeMuxerService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMuxerVideoService = null;
        }
    };
    public void setOnOuterRemoteMuxerListener(OnOuterRemoteMuxerListener onOuterRemoteMuxerListener) {
        this.mOnOuterRemoteMuxerListener = onOuterRemoteMuxerListener;
    }

    /**
     * One listener instance is reused for every remote job.
     */
    private InnerMuxerListener mInnerMuxerListener = new InnerMuxerListener();

    /**
     * Passed to MuxerBridge.startMuxing; it stays null when the no-argument constructor is used.
     */
    private RemoteMuxerCallback mOwner;

    public RemoteMuxerClient() {

    }

    public RemoteMuxerClient(RemoteMuxerCallback owner) {
        mOwner = owner;
    }

    public InnerMuxerListener getInnerMuxerListener() {
        return mInnerMuxerListener;
    }

    /**
     * 启动子进程合成音画
     */
    public void startMuxer(VideoMuxerData videoMuxerData) {
        // The audio-mixture flag is copied from the SDK start data before the data is handed to
        // either path.
        if (videoMuxerData != null) {
            videoMuxerData.setUserNewAudioMixture(UgcSdk.getInstance().getStartData().mIsUseNewAudioMixture);
        }
        // When MuxerBridge reports that it has taken the job, the remote service is not used at
        // all.
        if (MuxerBridge.startMuxing(videoMuxerData, ArContext.getArType(), mOwner)) {
            return;
        }
        mVideoMuxerData = videoMuxerData;
        // The first call binds and defers the work to onServiceConnected; later calls reuse the
        // live connection.
        if (mMuxerVideoService == null) {
            bindService();
        } else {
            invokeMuxerService();
        }
    }

    /**
     * 中断合成操作
     */
    public void abortMuxer() {
        // Cleared first so that a new request is accepted even before the remote abort callback
        // arrives.
        isMuxering = false;
        // When MuxerBridge handles the cancel, the remote service and the pending request are left
        // untouched.
        if (MuxerBridge.cancel()) {
            return;
        }
        if (mMuxerVideoService != null) {
            try {
                mMuxerVideoService.abortMuxer();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Dropping the pending request keeps a bind that is still in progress from starting it
        // once the connection completes.
        mVideoMuxerData = null;
    }

    /**
     * 调用合成服务
     */
    private void invokeMuxerService() {
        // Requests arriving while a job is still running are ignored with no callback, and the
        // pending data is still cleared at the end.
        if (mVideoMuxerData != null) {
            if (!isMuxering) {
                // Gson throws on NaN or infinite float values by default, so without this setting
                // such fields would make serialization fail.
                GsonBuilder builder = new GsonBuilder();
                // 允许序列化 NaN 和 Infinity
                builder.serializeSpecialFloatingPointValues();
                Gson gson = builder.create();
                String json = gson.toJson(mVideoMuxerData);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // Set before the remote call; a RemoteException clears it again and the
                        // failure is passed to the listener.
                        isMuxering = true;
                        mMuxerVideoService.setOnMuxerListner(mInnerMuxerListener);
                        mMuxerVideoService.startMuxer(json);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        isMuxering = false;
                        if (mOnOuterRemoteMuxerListener != null) {
                            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                            errorLogInfo.type = 7;
                            errorLogInfo.doReport = true;
                            errorLogInfo.name = "error_mixtrue";
                            errorLogInfo.msg = "开始预处理合成视频,调用合成服务异常: " + e;
                            mOnOuterRemoteMuxerListener.onMuxerFail(errorLogInfo);
                        }
                    }

                } else {
                    if (mOnOuterRemoteMuxerListener != null) {
                        ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                        errorLogInfo.type = 7;
                        errorLogInfo.doReport = true;
                        errorLogInfo.name = "error_mixtrue";
                        errorLogInfo.msg = "开始预处理合成视频,合成信息转换丢失 json: " + json + " mVideoMuxerData：" + mVideoMuxerData;
                        mOnOuterRemoteMuxerListener.onMuxerFail(errorLogInfo);
                    }
                }
            }
        } else if (mOnOuterRemoteMuxerListener != null) {
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            errorLogInfo.type = 7;
            errorLogInfo.doReport = true;
            errorLogInfo.name = "error_mixtrue";
            errorLogInfo.msg = "开始预处理合成视频,合成信息丢失 mVideoMuxerData: " + mVideoMuxerData;
            mOnOuterRemoteMuxerListener.onMuxerFail(errorLogInfo);
        }
        // Runs on every path, so each stored request is tried only once.
        mVideoMuxerData = null;
    }

    /**
     * 绑定进程service
     */
    private void bindService() {
        Intent intent = new Intent(UgcSdk.getInstance().getContext(), RemoteMuxerVideoService.class);
        // The AR type travels with the bind intent so the service process can use it;
        // BIND_AUTO_CREATE creates the service if it is not running.
        intent.putExtra("ar_type", ArContext.getArType());
        UgcSdk.getInstance().getContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    private void startService() {
        Intent intent = new Intent("com.baidu.ugc.post.remoteproccess.RemoteMuxerVideoService");
        intent.setPackage(Application.getInstance().getPackageName());
        Application.getInstance().startService(intent);
    }

    /**
     * 解绑进程service
     */
    private void unbindService() {
        // Unbinds only while a service proxy is held.
        if (mMuxerVideoService != null) {
            //解绑合成服务
            Application.getInstance().unbindService(mServiceConnection);
        }
    }

    /**
     * Binder stub handed to the remote service; its methods run on binder threads and forward
     * events one by one to the outer listener.
     */
    public class InnerMuxerListener extends RemoteMuxerListener.Stub {

        @Override
        public void onMuxerSuccess(String resultVideo) throws RemoteException {
            isMuxering = false;
            if (mOnOuterRemoteMuxerListener != null) {
                mOnOuterRemoteMuxerListener.onMuxerSuccess(resultVideo);
            }
        }

        @Override
        public void onMuxerProgress(int progress) throws RemoteException {
            if (mOnOuterRemoteMuxerListener != null) {
                mOnOuterRemoteMuxerListener.onMuxerProgress(progress);
            }
        }

        @Override
        public void onMuxerAbort() throws RemoteException {
            isMuxering = false;
            if (mOnOuterRemoteMuxerListener != null) {
                mOnOuterRemoteMuxerListener.onMuxerAbort();
            }
        }

        @Override
        public void onMuxerFail(String errorInfo) throws RemoteException {
            isMuxering = false;
            if (mOnOuterRemoteMuxerListener != null) {
                // The remote side sends the error as JSON, which is parsed back into an
                // ErrorLogInfo here.
                mOnOuterRemoteMuxerListener.onMuxerFail(new Gson().fromJson(errorInfo, ErrorLogInfo.class));
            }
        }

        @Override
        public void onMuxerStart() throws RemoteException {
            if (mOnOuterRemoteMuxerListener != null) {
                mOnOuterRemoteMuxerListener.onMuxerStart();
            }
        }
    }

    /**
     * After release, the next startMuxer binds again because the service proxy is null.
     */
    public void release() {
        unbindService();
        mMuxerVideoService = null;
    }

    public interface OnOuterRemoteMuxerListener {

        void onMuxerStart();

        void onMuxerSuccess(String resultVideo);

        void onMuxerProgress(int progress);

        void onMuxerAbort();

        void onMuxerFail(ErrorLogInfo info);
    }
}
