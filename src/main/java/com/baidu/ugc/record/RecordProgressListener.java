package com.baidu.ugc.record;

/**
 * 录像回调
 */
public interface RecordProgressListener {
    /**
     * 录制进度回调
     */
    void onProgress(long timeStamp);

    /**
     * 录制完成片段
     */
    void onSegmentComplete();


    /**
     * 录制开始
     */
    void onRecordStart(int videoGroupId);


}
