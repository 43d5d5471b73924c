/*
 * Collects external-storage images, newest first, into a list of LocalAlbumInfo and hands that
 * list to the callback as the task result. To be kept, a row needs a path with a .png, .jpeg or
 * .jpg suffix, a positive width, a shape inside the height/width bounds and a file that exists.
 * The optional limit stops the walk once enough items are kept. If the query or the row walk
 * fails, the task reports false, and the items already kept remain in the list.
 */
package com.baidu.ugc.localfile.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.bean.LocalAlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListTask extends BaseLoadTask {
    private Context context;
    /**
     * This list instance is the task result, so the items added in doInBackground are what the
     * callback receives.
     */
    private List<LocalAlbumInfo> list = new ArrayList();
    /**
     * -1 means no cap. Any other value stops the walk once the list holds that many items; for
     * example, limit 10 breaks right after the tenth item is added.
     */
    private int limit = -1;
    private StringBuilder log = null;
    private int count = 0;

    public ImageListTask(Context context, LoadCallback listener){
        this.context = context;
        this.result = list;
        super.setCallback(listener);
    }

    public ImageListTask(Context context, int limit, LoadCallback listener){
        this(context, listener);
        this.limit = limit;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        log = new StringBuilder();
        count = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            if (cursor == null) {
                log.append("sqlQurey:null, ");
                return false;
            } else {
                log.append("sqlQureySize:").append(cursor.getCount()).append(", >");
            }
            // The inner try covers the column lookup and the row walk, and its finally closes the
            // cursor. The outer catch covers failures from the query itself. getColumnIndexOrThrow
            // makes a missing column fail the task.
            try {
                final int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int columnIndexDataSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                final int columnIndexWidth = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
                final int columnIndexHeight = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
                final int columnIndexOrientation = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                String filePath;
                long size;
                int width;
                int height;
                int orientation = 0;

                while (cursor.moveToNext()) {
                    filePath = cursor.getString(columnIndexData);
                    if (TextUtils.isEmpty(filePath)) {
                        log.append('E');
                        continue;
                    }

                    int ext = filePath.lastIndexOf('.');
                    if (ext < 0) {
                        log.append(".");
                        continue;
                    }

                    // isVideo is set only for the three image suffixes; any other suffix skips the
                    // row.
                    boolean isVideo = false;
                    String suffix = filePath.substring(ext).toLowerCase();
                    if (".png".equals(suffix)
                            || ".jpeg".equals(suffix)
                            || ".jpg".equals(suffix)
                            ) {
                        isVideo = true;
                    }
                    if (!isVideo) {
                        log.append(suffix);
                        continue;
                    }

                    size = cursor.getLong(columnIndexDataSize);
                    width = cursor.getInt(columnIndexWidth);
                    height = cursor.getInt(columnIndexHeight);
                    orientation = cursor.getInt(columnIndexOrientation);

                    // The header is decoded only when both stored sizes are 0. A failed decode
                    // leaves width at -1, which the next check drops.
                    if (width == 0 && height == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        width = options.outWidth;
                        height = options.outHeight;
                    }

                    if (width <= 0) {
                        log.append("width <= 0");
                        continue;
                    }
                    // Keeps landscape images with height/width up to 0.75, and portrait or square
                    // ones up to 2.5. For example, 1920x1080 gives 0.5625 and 1080x1920 gives
                    // about 1.78, so both are kept, while 1080x3000 gives about 2.78 and is
                    // skipped.
                    float ratio = ((float) height) / width;
                    if (width > height) {
                        if(ratio > 0.75) {
                            log.append("3:4");
                            continue;
                        }
                    } else {
                        if(ratio > 2.5) {
                            log.append("2.5");
                            continue;
                        }
                    }

                    // 加载文件
                    File file = new File(filePath);
                    // A row whose file is no longer on disk is skipped, even though MediaStore
                    // still lists it.
                    if (file.exists()) {
                        LocalAlbumInfo info = new LocalAlbumInfo();
                        info.mediaType = 0;
                        info.setUri(filePath);
                        info.setSize(size);
                        info.width = width;
                        info.height = height;
                        info.orientation = orientation;
                        list.add(info);
                        count++;
                    } else {
                        log.append('N');
                    }


                    // The cap is checked after each row that reaches this point, whether or not
                    // that row was added.
                    if (limit != -1 && list.size() >= limit) {
                        break;
                    }
                }
            } catch (Exception e) {
                log.append(e.getMessage()).append(',');
                return false;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                log.append('<');
            }
        } catch (Exception e) {
            log.append(e.getMessage()).append(',');
            return false;
        }
        log.append('Y');
        return true;
    }
}
