/*
 * Opens the video clip screen for a path given in the stored requestData JSON. When
 * isOuterAlbumUpload is true, the video is first checked on a pool thread: its duration must be
 * above 3000 and at most 600000 ms, and a trial clip into a scratch file must succeed. Outcomes
 * are then posted through MainHandler and reported as either the clip screen's return value or a
 * fixed failure text. Without the flag, the screen opens at once on the calling thread.
 */
package com.baidu.capture.dispatch.invoke.launch;

import android.text.TextUtils;

import com.baidu.capture.R;
import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Capture;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.VideoClipper;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.baidu.ugc.utils.MediaUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class StartVideoClip extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void deliver(String json) {
        clipVideo(json, requestData, callback);
    }

    private void clipVideo(final String json, String requestData,
            final InvokeCallback callback) {
        try {
            final JSONObject jsonObject = new JSONObject(requestData);
            final String path = jsonObject.optString("path");
            // Defaults to false when absent, which skips the check and launches directly.
            boolean bool = jsonObject.optBoolean("isOuterAlbumUpload", false);

            if (bool) {
                // checkVideoDuration blocks on a latch while reading media, so it runs on a pool
                // thread rather than the caller's.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // On a false check a fixed text is reported; duration failures have
                        // already posted a toast.
                        boolean check = checkVideoDuration(path);
                        if (!check) {
                            // Both outcomes return through MainHandler, so reporting and the
                            // launch happen on its thread, not the pool thread.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    reportResult(
                                            "pluginInvoke-clipAct: checkVideo false",
                                            callback);
                                }
                            });
                        } else {
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    String result = Capture.startVideoClipActivity(
                                            jsonObject, json);
                                    reportResult(result, callback);
                                }
                            });

                        }
                    }
                });
            } else {
                // Direct path: the screen is launched and the result reported synchronously on the
                // thread that called deliver.
                String result = Capture.startVideoClipActivity(jsonObject, json);
                reportResult(result, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This catches malformed requestData JSON; exceptions later on the pool thread or
            // inside the posted runnables are not caught here.
            reportResult("pluginInvoke-clipAct " + e.getMessage(), callback);
        }
    }

    /**
     * Returns true only if the path is non-empty, the duration lies in (3000, 600000] ms and a
     * trial clip into checking.mp4 in the session draft directory succeeds. It blocks the calling
     * thread until the clipper's listener fires, which is why clipVideo calls it from the pool.
     */
    final boolean checkVideoDuration(String path) {
        File draftRootDir = CachePaths.getDraftDir(CachePaths.getSessionId());
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        long durationMs = MediaUtils.getVideoDuration(path);
        // Example: a 3000 ms video is rejected as too short while 3001 ms passes this bound; the
        // toast is posted before false is returned.
        if (durationMs <= 3000) { // [0, 3s]
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    int strId = R.string.ugc_video_duration_so_short;
                    ToastUtils.show(strId);
                }
            });
            return false;
        } else if (durationMs > 600000) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    int strId = R.string.ugc_video_duration_so_long;
                    ToastUtils.show(strId);
                }
            });
            // Above 600000 ms, which is ten minutes, the too-long toast is shown; exactly 600000
            // still passes.
            return false;
        }

        // deleteFilesIn is called on this scratch output both in the listener and in the catch.
        final File outputVideoFile = new File(draftRootDir, "checking.mp4");

        try {
            // A one-count latch and a one-element array let the listener hand its outcome back to
            // this thread; the array works around captured locals having to be effectively final.
            final CountDownLatch latch = new CountDownLatch(1);
            final boolean res[] = {false};

            VideoClipper videoClipper = new VideoClipper();
            videoClipper.setInputPath(path);
            videoClipper.setOutputPath(outputVideoFile.getAbsolutePath());
            videoClipper.setListener(new VideoClipper.ClipListener() {
                @Override
                public void onFinish(boolean b, String errorInfo) {
                    // 删除自检视频
                    MediaFiles.deleteFilesIn(outputVideoFile);
                    // The check passes only when onFinish reports success.
                    res[0] = b;
                    // The latch is released after the result is stored, so the waiting thread
                    // reads res[0] only once it is set.
                    latch.countDown();
                }
            });

            // Clips from 0 to 500 * 1000 in the clipper's units; only the success flag is used,
            // not the output.
            videoClipper.clip(0, 500 * 1000);
            try {
                // If the wait is interrupted, the exception is ignored and res[0] is read as is,
                // possibly still false.
                latch.await();
            } catch (Exception ignored) {
            }
            return res[0];
        } catch (Exception e) {
            // Any setup or clip exception counts as a failed check.
            MediaFiles.deleteFilesIn(outputVideoFile);
            return false;
        }
    }
}
