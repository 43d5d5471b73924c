package com.baidu.ugc.record;

/** Progress of a long recording job (merging, composing): progress, end and failure. */
public interface RecordEventListener {
    void onProgress(long input);

    void onComplete();

    void onFailure(int cur);
}
