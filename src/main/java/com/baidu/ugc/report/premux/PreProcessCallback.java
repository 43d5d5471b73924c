/*
 * Carries muxer error results and raw muxer progress from PreMuxerStep to PreProcessor.
 */
package com.baidu.ugc.report.premux;

import com.baidu.ugc.report.ErrorCallback;

interface PreProcessCallback {
    void onResult(ErrorCallback ec);

    void onMuxerProgress(int progress);
}
