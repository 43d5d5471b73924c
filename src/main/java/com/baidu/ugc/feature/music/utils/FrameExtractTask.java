/*
 * Runs on a background worker to turn a list of album items into at most ten JPEG frames in the
 * aimusic cache directory, then zips and Base64-encodes them and posts them to the main thread
 * through ZipUploadTask. Photos give one frame each and videos one per whole second, all sharing
 * one running index that names the files and caps the total.
 */
package com.baidu.ugc.feature.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

class FrameExtractTask implements Runnable {

    final AiMusicManager manager;

    /**
     * Cloned LocalAlbumInfo items from extractPhotoFrames; a raw type, so each item is cast when
     * read.
     */
    final ArrayList albums;

    /**
     * Duration from extractPhotoFrames; zero selects each photo's uri instead of its path, and the
     * value is passed on with the upload.
     */
    final long duration;

    FrameExtractTask(AiMusicManager aiMusicManager, ArrayList list, long dt) {
        manager = aiMusicManager;
        albums = list;
        duration = dt;
    }

    @Override
    public void run() {
        // Sets the manager's start time, later used for elapsedTime.
        manager.startTime = System.currentTimeMillis();
        File cacheDir = CachePaths.getCacheSubdir("aimusic");
        String destPath = cacheDir.getAbsolutePath();
        int index = 0;
        for (Iterator iterator = albums.iterator(); iterator.hasNext();) {
            LocalAlbumInfo localAlbumInfo = (LocalAlbumInfo)iterator.next();
            // The cap is checked before each item, so no item is started once ten frames exist.
            if (index >= 10 || Thread.currentThread().isInterrupted()) {
                break;
            }
            if (localAlbumInfo.mediaType == 0) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // Decoding at 1/16 size in RGB_565 keeps memory small; a photo that fails to
                    // decode or write is skipped without using up an index.
                    options.inSampleSize = 16;
                    Bitmap bitmap = duration == 0 ? BitmapFactory.decodeFile(localAlbumInfo.uri, options) : BitmapFactory.decodeFile(localAlbumInfo.path, options);
                    FileOutputStream fos = new FileOutputStream(String.format(destPath + File.separator + "%s.jpg", new Object[] { String.valueOf(index) }));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    fos.flush();
                    fos.close();
                    index++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // video
                int i;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(localAlbumInfo.path);
                    // This local duration is the video length in milliseconds and shadows the
                    // field.
                    int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    int videoTime = duration / 1000;
                    // Frames left in the budget, limited by the video's whole seconds: with index
                    // 7 and a 5.5 s video, videoTime is 5 and maxFrame is min(5, 3) = 3, giving
                    // frames at 0, 1 and 2 s saved as 7.jpg to 9.jpg.
                    int maxFrame = 10 - index;
                    maxFrame = videoTime < maxFrame ? videoTime : maxFrame;
                    // Videos under three whole seconds add nothing.
                    if (videoTime > 2) {
                        for (i = 0; i < maxFrame; i++) {
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            try {
                                Bitmap scaled = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                    scaled = mmr.getScaledFrameAtTime(i * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 220, 400);
                                } else {
                                    Bitmap bitmap = mmr.getFrameAtTime(i * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    scaled = BitmapUtils.scaleBitmap(bitmap, 220, 400, true);
                                }
                                FileOutputStream fos = new FileOutputStream(String.format(destPath + File.separator + "%s.jpg", String.valueOf(index)));
                                scaled.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                                fos.flush();
                                fos.close();
                                index++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Released in finally so every retriever is freed even when reading fails.
                        mmr.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Zipping returns false after reset, so nothing is sent then.
        if (AiMusicManager.zipFiles(destPath, destPath, "imagezip")) {
            File zipFile = new File(destPath + File.separator + "imagezip.zip");
            try {
                FileInputStream inputStream = new FileInputStream(zipFile);
                byte[] buffer = new byte[(int) zipFile.length()];
                inputStream.read(buffer);
                inputStream.close();
                final String data = Base64.encodeToString(buffer, Base64.DEFAULT);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // The request is made from the main thread; ZipUploadTask carries the encoded data
                // and this task's duration.
                MainHandler.getInstance().post(new ZipUploadTask(this, data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
