/*
 * Tracks a running flag for a capture host and saves one recorder frame as a PNG. start and stop
 * flip the flag and notify the ScreenshotHost. saveScreenshot installs a BitmapListener on the
 * host's recorder, writes the delivered bitmap on ThreadPool, and reports the path and size back
 * on the main thread. saveScreenshot does not look at the running flag.
 */
package com.baidu.ugc.beauty.panel;

import android.graphics.Bitmap;

import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.listener.BitmapListener;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;

/**
 * 录制内容截屏
 */
public class ScreenshotHelper {
    public interface ScreenshotHost {
        void onStop();

        void onStart();

        RecordManager getRecorder();

        void onScreenshotSaved(String savePath, int width, int height);
    }

    private ScreenshotHost callback;
    private boolean running;

    public ScreenshotHelper(ScreenshotHost callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
        if (callback != null) {
            callback.onStart();
        }
    }

    public void stop() {
        running = false;
        if (callback != null) {
            callback.onStop();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void saveScreenshot() {
        // Without a host or a recorder, no listener is installed.
        if (callback == null || callback.getRecorder() == null) {
            return;
        }
        callback.getRecorder().setBitmapListener(new BitmapListener() {
            @Override
            public void onBitmapCaptured(final Bitmap bitmap) {
                // A null or recycled bitmap is dropped and the host gets no callback.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is written, and the bitmap is not recycled, unless the draft
                        // photo directory exists.
                        File pathCapture = CachePaths.getDraftDir(CachePaths.getPhotoDir());
                        if (pathCapture != null && pathCapture.exists()) {
                            // The name is the current time in milliseconds followed by
                            // "capture.png", so saves in different milliseconds get different
                            // files.
                            String filename = System.currentTimeMillis() + "capture.png";
                            // Saved as PNG with quality 100, and the returned path is what the
                            // host receives.
                            final String path = FileUtils3.saveBitmap(pathCapture.getAbsolutePath(), filename, bitmap, 100, Bitmap.CompressFormat.PNG);
                            // Width and height are read before recycle, so the size can still be
                            // reported after the pixels are released.
                            final int width = bitmap.getWidth();
                            final int height = bitmap.getHeight();
                            bitmap.recycle();
                            // The host is told only when the file exists after saving, and the
                            // callback is posted to the main thread.
                            if (FileUtils3.fileExists(path)) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onScreenshotSaved(path, width, height);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }
}
