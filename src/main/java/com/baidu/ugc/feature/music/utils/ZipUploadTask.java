/*
 * Carries the encoded frame zip onto the main thread and passes it, with the task's duration, to
 * requestMusicFromImages.
 */
package com.baidu.ugc.feature.music.utils;

class ZipUploadTask implements Runnable {

    final FrameExtractTask task;

    final String encoded;

    ZipUploadTask(FrameExtractTask task, String data) {
        this.task = task;
        encoded = data;
    }

    @Override
    public void run() {
        task.manager.requestMusicFromImages(encoded, task.duration);
    }
}
