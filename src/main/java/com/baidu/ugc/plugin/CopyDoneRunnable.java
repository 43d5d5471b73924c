/*
 * Posted to the main thread when CopyKSongFilesTask ends; it applies the copied song data to the
 * component unless that data is null.
 */
package com.baidu.ugc.plugin;

import com.baidu.ugc.bean.KSongData;

class CopyDoneRunnable implements Runnable {
    final CopyKSongFilesTask task;

    CopyDoneRunnable(CopyKSongFilesTask t) {
        task = t;
    }

    @Override
    public void run() {
        KSongData data = task.songData;
        if (data != null) {
            task.component.applyKSongData(data);
        }
    }
}
