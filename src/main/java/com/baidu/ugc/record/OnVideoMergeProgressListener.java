package com.baidu.ugc.record;

/** Progress of joining the recorded segments into one video. */
public interface OnVideoMergeProgressListener {
    /** Percent done, 0 to 100. */
    void onUpdateProgress(int progress);

    void onUpdateProgressFinished();

    /** Presentation time of the sample just written, in microseconds. */
    void onPtsTime(long ptsTime);
}
