/*
 * Process-wide holder of one RemoteMuxerCallback that is reused for every muxing job. getInstance
 * creates the holder under the class lock, and start cancels any earlier job before starting the
 * same object with new data.
 */
package com.baidu.ugc.capture.manager;

import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;

public class MuxerTaskManager {

    private static MuxerTaskManager instance;
    private RemoteMuxerCallback uploadTask;

    private MuxerTaskManager() {
    }

    public static MuxerTaskManager getInstance() {
        synchronized (MuxerTaskManager.class) {
            if (instance == null) {
                instance = new MuxerTaskManager();
            }
        }
        return instance;
    }

    public void cancel() {
        if (uploadTask == null) {
            return;
        }
        uploadTask.cancel();
    }

    /**
     * The first call creates the callback; later calls cancel the existing one and then start it
     * again with the new data.
     */
    public void start(VideoMuxerData videoMuxerData) {
        if (uploadTask == null) {
            uploadTask = new RemoteMuxerCallback();
        } else {
            cancel();
        }
        uploadTask.start(videoMuxerData);
    }
}
