/*
 * Loads the device's images and videos from MediaStore into a shared album map, then delivers one
 * album's items, or one page of them, to the loader callback in the config. run() fills the map
 * held by AlbumLoaderManager through loadAlbums() only when the map is empty, so later runs reuse
 * the cached groups without querying again. loadAlbums() walks the rows newest first and filters
 * them by suffix, size, shape and duration. It adds each kept item both to its bucket group and to
 * an all-media group. Results and errors reach config.loader through Runnables posted to
 * MainHandler, not directly from the thread running the task.
 */
package com.baidu.ugc.localfile.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.VideoInfo;
import com.baidu.ugc.localfile.manager.AlbumLoaderManager;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.PhotoSelectConfig;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.NavigationMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AlbumMediaLoadTask implements Runnable {
    /**
     * Queries the MediaStore Files table on external storage, so images and videos come back in
     * one cursor.
     */
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    /**
     * Selection arguments for the two media_type placeholders: the image and video type codes as
     * strings.
     */
    private static final String[] MEDIA_TYPES= new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            , String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };
    /**
     * Lower-case suffixes, dot included, compared against the text from the last dot of each path.
     * The list is mutable so that the static block can extend it.
     */
    private static final ArrayList<String> IMAGE_SUFFIXES = new ArrayList<String>(
            Arrays.asList(".png",".jpg",".jpeg")
    );
    private static final ArrayList<String> VIDEO_SUFFIXES = new ArrayList<String>(
            Arrays.asList(".mp4",".mov")
    );
    static {
        // When NavigationMode.getType() returns 6, .heic files are accepted as images as well.
        // This runs once, when the class is loaded.
        if (NavigationMode.getType() == 6) {
            if(IMAGE_SUFFIXES != null)
                IMAGE_SUFFIXES.add(".heic");
        }
    }

    /**
     * Supplies the duration bounds, the group key, the photo/video index, the paging values and
     * the loader callback.
     */
    private PhotoSelectConfig config;
    private Context context;

    public AlbumMediaLoadTask(Context context, PhotoSelectConfig config) {
        this.config = config;
        this.context = context;
    }

    /**
     * Returns false without a query when storage permission is missing (API 23 and up), when
     * config is null or when context is null. Of these, only the null config case posts no error.
     * On success the shared map holds one group per bucket id plus the all-media group. True is
     * returned even if no row passed the filters.
     */
    private boolean loadAlbums() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            notifyError("READ_EXTERNAL_STORAGE PERMISSION_DENIED");
            return false;
        }
        if (config == null) {
            return false;
        }
        if(context == null) {
            notifyError("mContext is null");
            return false;
        }
        long timeStart = System.currentTimeMillis();
        Cursor cursor = context.getContentResolver().query(
                FILES_URI,
                null,
                "media_type = ? or media_type = ?  AND _size > 0",
                MEDIA_TYPES,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            notifyError("cursor is null");
            return false;
        }

        // Groups built here stay in the AlbumLoaderManager map for later runs. coverPath serves as
        // the map key (DEFAULT_KEY for this all-media group), while key is set further down to the
        // newest kept file path.
        Map<String, LocalAlbumGroup> groupDict = AlbumLoaderManager.getInstance().getAlbumMap();
        LocalAlbumGroup allAlbum = new LocalAlbumGroup();
        allAlbum.coverPath = LocalAlbumGroup.DEFAULT_KEY;
        allAlbum.title = "所有照片";
        groupDict.put(allAlbum.coverPath, allAlbum);


        try {
            // These lookups return -1 for a missing column. DURATION uses getColumnIndexOrThrow,
            // so a cursor without that column throws into the catch below, and the load fails with
            // the stack trace as the error message.
            final int columnIndexDATA = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            final int columnIndexDATASize = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            final int columnIndexWidth = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
            final int columnIndexHeight = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
            final int columnIndexBucket = cursor.getColumnIndex("bucket_id");
            final int columnIndexBucketName = cursor.getColumnIndex("bucket_display_name");
            final int columnIndexOrientation = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            int duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            String filePath;
            String bucketId;
            String bucketName;
            int orientation = 0;
            int width;
            int height;
            long videoDuration;
            boolean isFirst = true;

            while (cursor.moveToNext()) {
                filePath = cursor.getString(columnIndexDATA);
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }

                // Paths without a dot are skipped. The suffix is taken from the last dot, so
                // /a/b.JPG gives .jpg after lower-casing.
                int ext = filePath.lastIndexOf('.');
                if (ext < 0) {
                    continue;
                }

                // 0-图片，1-视频
                int type = Integer.MIN_VALUE;
                String suffix = filePath.substring(ext).toLowerCase();
                if (IMAGE_SUFFIXES.contains(suffix)) {
                    type = 0;
                } else if (VIDEO_SUFFIXES.contains(suffix)) {
                    type = 1;
                }
                if (type == Integer.MIN_VALUE) {
                    continue;
                }

                width = cursor.getInt(columnIndexWidth);
                height = cursor.getInt(columnIndexHeight);

                // An image with a missing size has only its header decoded (inJustDecodeBounds),
                // which reads width and height without loading pixels. If decoding fails, outWidth
                // and outHeight stay -1 and the row is dropped below.
                if (type == 0 && (width <= 0 || height <= 0)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    width = options.outWidth;
                    height = options.outHeight;
                }
                // A video with a missing size falls back to MediaUtils.getVideoInfo. A null result
                // leaves the stored values, which then fail the check below.
                if (type == 1 && (width <= 0 || height <= 0)) {
                    VideoInfo videoInfo = MediaUtils.getVideoInfo(Uri.fromFile(new File(filePath)));
                    if(videoInfo != null) {
                        width = videoInfo.getWidth();
                        height = videoInfo.getHeight();
                    }
                }
                if (width <= 0 || height <= 0) {
                    continue;
                }

                // Drops shapes the collage does not take. Landscape is skipped when height/width
                // is over 0.75 (e.g. 1000x800 gives 0.8); portrait is skipped over 2.5 (e.g.
                // 400x1100 gives 2.75).
                if (type == 0) {
                    float ratio = ((float) height) / width;
                    if (width > height) {
                        if(ratio > 0.75) {
                            continue;
                        }
                    } else {
                        if(ratio > 2.5) {
                            continue;
                        }
                    }
                }

                // Duration is read for every row but only applied to videos. It keeps durations
                // within minDuration..maxDuration inclusive: with bounds 3000 and 60000, a value
                // of 2999 is dropped and 60000 is kept.
                videoDuration = cursor.getInt(duration);
                if(type == 1) {
                    if (videoDuration > config.maxDuration || videoDuration < config.minDuration) {
                        continue;
                    }
                }

                final long fileSize = cursor.getLong(columnIndexDATASize);
                bucketId = cursor.getString(columnIndexBucket);
                bucketName = cursor.getString(columnIndexBucketName);
                orientation = cursor.getInt(columnIndexOrientation);

                // The first row that passes every filter is the newest one, so its path becomes
                // the key of the all-media group.
                if(isFirst) {
                    allAlbum.key = filePath;
                    isFirst = false;
                }

                // A new bucket group takes its path from that bucket's first, and therefore
                // newest, kept row. Later rows of the bucket only add items to it.
                LocalAlbumGroup group =  groupDict.get(bucketId);
                if(group == null) {
                    group = new LocalAlbumGroup();
                    group.coverPath = bucketId;
                    group.title = bucketName;
                    group.key = filePath;
                    groupDict.put(group.coverPath, group);
                }

                LocalAlbumInfo albumInfo = new LocalAlbumInfo();
                albumInfo.setUri(filePath);
                albumInfo.setSize(fileSize);
                albumInfo.width = width;
                albumInfo.height = height;

                // Orientation is stored only for images. Videos get their duration, an endTime
                // equal to the full duration, and the over-size flag from
                // LocalAlbumInfo.checkOverSupportSize.
                if(type == 0) {
                    albumInfo.mediaType = 0;
                    albumInfo.orientation = orientation;
                }

                if(type == 1) {
                    albumInfo.mediaType = 1;
                    albumInfo.setDuration(videoDuration);
                    albumInfo.endTime = videoDuration;
                    albumInfo.setOverSupportSize(LocalAlbumInfo.checkOverSupportSize(width, height));
                }

                // The same info object is shared by its bucket group and the all-media group.
                group.addAlbum(albumInfo);
                allAlbum.addAlbum(albumInfo);
            }

            long timeEnd = System.currentTimeMillis();
            Logger.error("AlbumMediaLoadTask: load album cost time " + (timeEnd - timeStart));
            return true;
        } catch (Exception e){
            e.printStackTrace();
            notifyError(ErrorUtils.getStackTraceString(e));
            return false;
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Each notify method does nothing without a loader. Otherwise it posts to MainHandler, so the
     * callback runs later, after this method has returned.
     */
    private void notifyBucketsLoaded(final List<LocalAlbumGroup> albums) {
        if(config == null || config.loader == null) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                config.loader.onAlbumListLoaded(albums);
            }
        });
    }

    private void notifyError(final String msg) {
        if(config == null || config.loader == null) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                config.loader.onResultMessage(msg);
            }
        });
    }

    private void notifyMediaLoaded(final List<LocalAlbumInfo> bucket) {
        if(config == null || config.loader == null) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                config.loader.onAlbumInfoLoaded(bucket);
            }
        });
    }

    @Override
    public void run() {
        // Without a config no callback can be reached, so nothing is reported.
        if (config == null) {
            return;
        }
        Map<String, LocalAlbumGroup> groupDict = AlbumLoaderManager.getInstance().getAlbumMap();

        // Only an empty cache triggers a MediaStore query. If loading succeeds but the map is
        // still empty, both callbacks get empty lists. If loading fails, the group lookup below
        // still runs after the error loadAlbums posted.
        if(ListUtils.isEmptyMap(groupDict)) {
            if (loadAlbums() && ListUtils.isEmptyMap(groupDict)) {
                notifyBucketsLoaded(new ArrayList<LocalAlbumGroup>());
                notifyMediaLoaded(new ArrayList<LocalAlbumInfo>());
                return;
            }
        }

        // groupKey selects a group: DEFAULT_KEY for all media, or a bucket id. An unknown key
        // reports an error instead of the album list.
        LocalAlbumGroup group = groupDict.get(config.groupKey);
        if(group == null) {
            notifyError("bucketId invalid");
            return;
        }
        // The full group list is sent before the items of the chosen group.
        notifyBucketsLoaded(new ArrayList<LocalAlbumGroup>(groupDict.values()));


        List<LocalAlbumInfo> bucket = group.albumInfos;
        // Index 0 narrows the group to photos and 1 to videos; any other value keeps all items.
        if(config.index == 0) {
            bucket = group.getPhotos();
        } else if (config.index == 1) {
            bucket = group.getVideos();
        }
        if(ListUtils.isEmptyList(bucket)) {
            notifyMediaLoaded(new ArrayList<LocalAlbumInfo>());
            return;
        }

        // A maxCount of Integer.MAX_VALUE means no paging: the whole list is sent as it is, not
        // copied.
        if(config.maxCount == Integer.MAX_VALUE) {
            notifyMediaLoaded(bucket);
            return;
        }
        // selectMode acts as a 1-based page number and maxCount as the page size. With selectMode
        // 2 and maxCount 20, pageIndex is 20 and pageSize is 40. A list of 30 gets pageSize
        // clamped to 30 and sends items 20 to 29. A list of 15 has pageIndex past its last index
        // 14, so it gets an empty list.
        if(config.selectMode > 0 && config.maxCount > 0) {
            int pageIndex =  config.selectMode * config.maxCount - config.maxCount;
            int pageSize = pageIndex + config.maxCount;
            if(pageIndex > bucket.size() - 1) {
                notifyMediaLoaded(new ArrayList<LocalAlbumInfo>());
                return;
            }
            if(pageSize > bucket.size()) {
                pageSize = bucket.size();
            }
            if(pageIndex >= 0 && pageIndex <= pageSize) {
                // The sub-list is copied, so the posted callback does not hold a view onto the
                // group's list.
                List<LocalAlbumInfo> subList = bucket.subList(pageIndex, pageSize);
                notifyMediaLoaded(new ArrayList<LocalAlbumInfo>(subList));
                return;
            }
        }
        // Reached when selectMode or maxCount is not positive, or when the computed start is
        // negative.
        notifyError("pageIndex or pageSize invalid");
    }
}
