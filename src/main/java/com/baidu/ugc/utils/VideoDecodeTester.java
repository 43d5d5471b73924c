/*
 * Runs the frame runner on the calling thread, with a new VideoClipper as its muxer, and forwards
 * the clipper's single finish report to this tester's listener. An exception thrown by the runner
 * becomes a clipper error. setVideoFinish is called afterwards, so the listener, if set, hears
 * exactly once even when the runner never finished the track.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.editvideo.data.VideoInfo;
import com.baidu.ugc.encoder.CliperVideoRunner;

/**
 * Checks that a video can be decoded and re-encoded on this device: the cut of the video info
 * (cutPoint, cutDuration) is run through the frame runner into the video path, and the listener
 * learns whether it worked.
 */
public class VideoDecodeTester implements Runnable {

    public interface OnVideoCutFinishListener {
        /** logPath is the error of a failed cut, null on success. */
        void onFinish(boolean ret, String logPath);
    }

    private final VideoInfo mVideoInfo;
    private String mVideoPath;
    private OnVideoCutFinishListener mListener;

    public VideoDecodeTester(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        VideoClipper clipper = new VideoClipper();
        // mVideoPath must be set before run, because startMux creates the output file at this
        // path.
        clipper.setOutputPath(mVideoPath);
        clipper.setListener(new VideoClipper.ClipListener() {
            @Override
            public void onFinish(boolean success, String errorInfo) {
                if (mListener != null) {
                    mListener.onFinish(success, errorInfo);
                }
            }
        });
        try {
            new CliperVideoRunner(clipper, mVideoInfo).run();
        } catch (RuntimeException e) {
            // onError records the failure and also finishes the clipper, so the later
            // setVideoFinish call changes nothing.
            clipper.onError(String.valueOf(e));
        }
        // the runner ends by finishing the video track; this covers a runner that stopped early
        clipper.setVideoFinish();
    }
}
