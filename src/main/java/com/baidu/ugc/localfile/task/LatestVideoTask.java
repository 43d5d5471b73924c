/*
 * Finds the newest video on external storage that has an .mp4 or .mov suffix and a file that
 * exists. It fills one LocalAlbumInfo with that video's path, duration, size and stored width and
 * height. That info object is the task result handed to the callback through BaseLoadTask. The
 * task reports false only when the query returns no cursor or an exception is thrown.
 */
package com.baidu.ugc.localfile.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.bean.LocalAlbumInfo;

import java.io.File;

public class LatestVideoTask extends BaseLoadTask {
     /**
      * Holds the application context taken from the constructor argument, so a null argument
      * throws in the constructor.
      */
     private Context context = null;
    /**
     * Created once and set as the result object, so the callback gets this instance whether or not
     * it was filled.
     */
    private LocalAlbumInfo info = new LocalAlbumInfo();

    public LatestVideoTask(Context context, LoadCallback listener){
         this.context = context.getApplicationContext();
         this.result = info;
         super.setCallback(listener);
     }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Rows come newest first; the loop below stops at the first usable one.
            Cursor cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            if (cursor == null) {
                return false;
            }

            try {
                // getColumnIndexOrThrow makes a cursor missing any of these columns throw, and the
                // catch turns that into a false result.
                final int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                final int columnIndexDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                final int columnIndexDataSize = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                final int columnIndexWidth = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
                final int columnIndexHeight = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);

                String filePath;
                long duration;
                long size;
                int width;
                int height;

                // The info object is set at most once, from the first usable row; if every row is
                // skipped the result stays an empty info while the task still reports success.
                while (cursor.moveToNext()) {
                    filePath = cursor.getString(columnIndexData);
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }

                    int ext = filePath.lastIndexOf('.');
                    if (ext < 0) {
                        continue;
                    }

                    // Only .mp4 and .mov pass. The comparison happens after lower-casing, so .MP4
                    // counts.
                    boolean isVideo = false;
                    String suffix = filePath.substring(ext).toLowerCase();
                    if (".mp4".equals(suffix)
                            || ".mov".equals(suffix)
                            ) {
                        isVideo = true;
                    }
                    if (!isVideo) {
                        continue;
                    }

                    // Duration is read as an int and widened to long. Width and height are taken
                    // as stored, with no fallback when they are 0.
                    duration = cursor.getInt(columnIndexDuration);
                    size = cursor.getLong(columnIndexDataSize);
                    width = cursor.getInt(columnIndexWidth);
                    height = cursor.getInt(columnIndexHeight);

                    // 加载视频文件
                    File file = new File(filePath);
                    // A row whose file is gone is skipped, so the search moves on to the next
                    // newest video.
                    if (!file.exists()) {
                        continue;
                    }
                    info.mediaType = 1;
                    info.setPath(filePath);
                    info.setDuration(duration);
                    info.setSize(size);
                    info.width = width;
                    info.height = height;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
