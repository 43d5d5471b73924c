/*
 * Looks up the most recently added video in MediaStore on a background thread and copies its path,
 * duration, size and dimensions into a single LocalAlbumInfo. The constructor publishes that
 * object as the task result up front, so the listener receives it even when nothing matched, with
 * its fields left at their defaults. Only .mp4 and .mov files that exist on disk are copied in,
 * and the success flag reports only whether the query and cursor handling completed.
 */
package com.baidu.ugc.localfile.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.listener.OnTaskResultListener;

import java.io.File;

/**
 * 获取第一个视频信息
 */
public class FirstVideoCoverTask extends BaseTask {

    private Context mContext = null;

    private LocalAlbumInfo mFirstVideoInfo = new LocalAlbumInfo();

    public FirstVideoCoverTask(Context context, OnTaskResultListener listener) {
        // The application context keeps the running task from holding on to an Activity.
        mContext = context.getApplicationContext();
        // result points at the same instance doInBackground fills, so no assignment is needed
        // after the scan.
        result = mFirstVideoInfo;
        setOnResultListener(listener);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Cursor videoCursor = null;
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
        // "limit 1 offset 0" asks for only the newest row, so if that video fails the checks below
        // the result stays empty rather than falling back to an older one.
        sortOrder = sortOrder + " limit 1 offset 0";
        try {
            videoCursor = mContext.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, sortOrder);
            if (videoCursor == null) {
                return false;
            }
            // Images.Media.DATA names the same _data column as the video constant; any missing
            // column throws here and the catch turns it into false.
            int dataIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int durationIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int sizeIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int widthIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
            int heightIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
            String path = null;
            String suffixName;
            int dotIndex;
            long duration;
            long size;
            int width;
            int height;
            boolean suffixNameOk;
            while (true) {
                if (!videoCursor.moveToNext()) {
                    break;
                }
                path = videoCursor.getString(dataIndex); //路径
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                dotIndex = path.lastIndexOf('.');
                if (dotIndex < 0) {
                    continue;
                }
                suffixName = path.substring(dotIndex).toLowerCase();
                //目前仅支持这两种
                suffixNameOk = false;
                if (".mp4".equals(suffixName) || ".mov".equals(suffixName)) {
                    suffixNameOk = true;
                }
                if (!suffixNameOk) {
                    continue;
                }
                duration = videoCursor.getInt(durationIndex); //视频时长 ms
                size = videoCursor.getLong(sizeIndex); //视频字节大小
                width = videoCursor.getInt(widthIndex); //视频宽度
                height = videoCursor.getInt(heightIndex); //视频高度

                // A row whose file no longer exists leaves the result untouched while the task
                // still returns true.
                if (new File(path).exists()) {
                    mFirstVideoInfo.mediaType = 1;
                    mFirstVideoInfo.setPath(path);
                    mFirstVideoInfo.setDuration(duration);
                    mFirstVideoInfo.setSize(size);
                    mFirstVideoInfo.width = width;
                    mFirstVideoInfo.height = height;
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing column, returns false, and the listener still
            // receives the possibly partly filled object.
            return false;
        } finally {
            try {
                if (videoCursor != null) {
                    if (!videoCursor.isClosed()) {
                        videoCursor.close();
                    }
                }
            } catch (Exception e) {
                // A return inside finally replaces the try's outcome, so a failing close turns
                // even a successful scan into false.
                return false;
            }
        }
        return true;
    }
}
