/*
 * Extracts video frames with one MediaMetadataRetriever and returns them on the main thread. Each
 * request builds a FrameResponse holding the callback, the scaling settings and the delivery. It
 * wraps that response with the shared retriever in a request runnable and queues it on the
 * single-thread FrameExecutor, so requests run one after another in submit order. setDataSource
 * comes before any request, and release cancels pending work.
 */
package com.baidu.ugc.videoframe;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class FrameManager {
    private MediaMetadataRetriever mFrameRetriever;
    //request
    private FrameExecutor mFrameExecutor;
    //deliver
    private FrameDelivery mFrameDelivery;

    public FrameManager() {
        mFrameExecutor = new FrameExecutor();
        mFrameDelivery = new FrameDelivery();
        mFrameRetriever = new MediaMetadataRetriever();
    }

    public void setDataSource(String path) {
        // A missing or empty path is ignored without notice, leaving the retriever's source
        // unchanged.
        if (checkFileExists(path)) {
            try {
                // Failures are only printed, so the caller gets no signal that the source was not
                // set.
                mFrameRetriever.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取指定时间帧
     */
    public void getFrameAtTime(long timeUs, FrameCallback callback) {
        // A zero size with isScale false returns the frame at its decoded size.
        getFrameAtTime(timeUs, 0, 0, false, callback);
    }

    /**
     * 获取指定时间帧
     *
     * @param timeUs 单位：微秒
     */
    public void getFrameAtTime(long timeUs, int outWidth, int outHeight, boolean isScale, FrameCallback callback) {
        //拼装response
        FrameResponse response = FrameResponse.createScaleResponse(mFrameDelivery,
                isScale,
                outWidth,
                outHeight,
                callback);

        //创建请求任务
        Runnable singleFrameRequest =
                new SingleFrameRequest(mFrameExecutor, mFrameRetriever, new long[] {timeUs}, response);
        //执行请求
        mFrameExecutor.startTask(singleFrameRequest);
    }

    /**
     * 单一线程，取多个时间点的缩略图集合，最终线程结束一次性返回所有结果
     */
    public void getFrameAtTimes(long[] timesUs, int outWidth, int outHeight, boolean isScale,
            FrameCallback callback) {
        FrameResponse response = FrameResponse.createScaleResponse(mFrameDelivery,
                isScale,
                outWidth,
                outHeight,
                callback);
        // All times go into one task, so the callback fires once with the whole list.
        Runnable multiFrameRequest = new MultiFrameRequest(mFrameExecutor, mFrameRetriever, timesUs, response);
        mFrameExecutor.startTask(multiFrameRequest);
    }

    /**
     * 单一线程，按照顺序取帧，每取到一帧返回单个结果
     */
    public void getFrameSerialAtTimes(long[] timesUs, int outWidth, int outHeight, boolean isScale,
            FrameCallback callback) {
        FrameResponse response = FrameResponse.createScaleResponse(mFrameDelivery,
                isScale,
                outWidth,
                outHeight,
                callback);
        // Each frame is delivered as soon as it is extracted, tagged with its index in timesUs.
        Runnable multiFrameSerialRequest = new MultiFrameSerialRequest(mFrameExecutor,
                mFrameRetriever, timesUs, response);
        mFrameExecutor.startTask(multiFrameSerialRequest);
    }

    /**
     * 获取媒体总时长
     */
    public long getDuration() {
        String strDuration = mFrameRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A missing duration yields "0", and text that cannot be parsed also falls through to 0.
        // The platform reports this key in milliseconds.
        strDuration = (null == strDuration) ? "0" : strDuration;
        long durationMs = 0;
        try {
            durationMs = Long.parseLong(strDuration);
        } catch (NumberFormatException e) {

        }
        return durationMs;
    }

    public void release() {
        // Results already posted to the main thread are removed first, so callbacks queued before
        // release do not run.
        mFrameDelivery.cancelAll();
        mFrameExecutor.cancelAll();
        // Queued requests are dropped. The retriever is released on the request thread, after a
        // request that may be running there now, and that thread then stops.
        mFrameExecutor.startTask(new Runnable() {
            @Override
            public void run() {
                try {
                    mFrameRetriever.release();
                } catch (java.io.IOException e) {
                    // the platform's release may throw (API 29+); nothing is left to clean up then
                }
                // After this shutdown, startTask drops any new work, so no later request reaches
                // the released retriever.
                mFrameExecutor.shutdown();
            }
        });
    }

    /**
     * 检查文件是否存在
     */
    private boolean checkFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public void cancelAll() {
        // Unlike release, this keeps the retriever and the request thread usable.
        mFrameExecutor.cancelAll();
    }
}
