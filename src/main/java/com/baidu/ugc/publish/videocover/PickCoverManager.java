/*
 * Loads preview frames from one video and saves a chosen frame as a JPEG cover. The constructor
 * opens the video in a FrameManager and caches its duration; loadCoverList asks for five square
 * thumbnails spread across the video, and loadSingleCover asks for one frame at a given time. Both
 * deliver results through the caller's FrameCallback. onDestroy must be called to release the
 * FrameManager, and saveToSdCard is a standalone static helper.
 */
package com.baidu.ugc.publish.videocover;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.utils.UIUtils;
import com.baidu.ugc.videoframe.FrameCallback;
import com.baidu.ugc.videoframe.FrameManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PickCoverManager {

    private FrameManager mFrameManager;
    /**
     * Static, so every instance shares it; it is only set when loadCoverList runs.
     */
    private static int ITEM_SIZE;
    private long mDuration;
    private static String COVER_DIR;

    public PickCoverManager(String videoPath) {
        mFrameManager = new FrameManager();
        mFrameManager.setDataSource(videoPath);
        mDuration = mFrameManager.getDuration();
        if (PublishFileUtils.getVideoCoverDir() != null) {
            COVER_DIR = PublishFileUtils.getVideoCoverDir().getAbsolutePath();
        }
    }

    public static String getCoverDir() {
        return PublishFileUtils.getVideoCoverDir().getAbsolutePath();
    }

    public void loadSingleCover(long frameTime, FrameCallback callback) {
        // Any pending frame requests are cancelled first, so only the newest single-frame request
        // delivers to its callback.
        mFrameManager.cancelAll();
        mFrameManager.getFrameAtTime(frameTime, callback);
    }

    public void loadCoverList(FrameCallback callback) {
        // 60 dp converted to pixels for the current screen density; it is used as both the width
        // and the height of each thumbnail.
        ITEM_SIZE = UIUtils.dip2px(UgcSdk.getInstance().getContext(), 60);
        long[] times = createFrameTimeArray();
        mFrameManager.getFrameAtTimes(times, ITEM_SIZE, ITEM_SIZE, true, callback);
    }

    private long[] createFrameTimeArray() {
        long duration = mFrameManager.getDuration();
        // The last sample is taken at 98% of the duration rather than at the very end.
        float percentages[] = new float[]{0.00f, 0.25f, .5f, .75f, 0.98f};
        long[] times = new long[percentages.length];
        for (int i = 0, len = times.length; i < len; i++) {
            // Each time is the fraction of the duration scaled by 1000: a duration of 10000 at
            // 0.25 gives 2,500,000.
            times[i] = (long) (duration * percentages[i] * 1000f);
        }
        return times;
    }

    public void onDestroy() {
        mFrameManager.release();
    }

    public long getDuration() {
        // Scaled by 1000, the same factor applied to the frame times.
        return mDuration * 1000;
    }

    public static String saveToSdCard(String folderPath, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            String picPath = "";
            if (!TextUtils.isEmpty(folderPath)) {
                File folderFile = new File(folderPath);
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }
                // Named by the current time in milliseconds; a second save in the same millisecond
                // writes over the same file.
                File picFile = new File(folderFile, System.currentTimeMillis() + ".jpg");

                if (!picFile.exists()) {
                    picFile.createNewFile();
                }

                fos = new FileOutputStream(picFile);
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                picPath = picFile.getAbsolutePath();
            }
            // An empty folderPath skips the write and returns "", the same value returned when any
            // step throws.
            return picPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
