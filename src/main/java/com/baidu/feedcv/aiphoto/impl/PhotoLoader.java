/*
 * Reads camera photos from the device media store for a date range and returns them oldest first.
 * queryPhotos does the store query and builds DetailPhotoInfo records. loadSorted then applies an
 * inclusive time filter on the same bounds and sorts by capture time. Rows with unknown dimensions
 * or size are dropped during the query.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoLoader {
    private Context context;

    public PhotoLoader(Context context) {
        this.context = context;
    }

    /**
     * Both bounds are inclusive and compared in epoch milliseconds against the capture date.
     */
    private List<DetailPhotoInfo> keepInRange(List<DetailPhotoInfo> photoList, Calendar start, Calendar end) {
        List<DetailPhotoInfo> res = new ArrayList<DetailPhotoInfo>();
        for (DetailPhotoInfo photo : photoList) {
            if (photo.date >= start.getTimeInMillis() && photo.date <= end.getTimeInMillis()) {
                res.add(photo);
            }
        }
        return res;
    }

    public List<DetailPhotoInfo> filterByTime(List<DetailPhotoInfo> photoList, Calendar start, Calendar end) {
        List<DetailPhotoInfo> filter_list = keepInRange(photoList, start, end);
        Log.d("algorithm_time", "picture_num: " + String.valueOf(filter_list.size()));
        return filter_list;
    }

    /**
     * Sorts in ascending order; the comparison is at whole-second granularity, so photos within
     * the same second compare equal. Collections.sort is stable, so those photos keep the query's
     * order.
     */
    public List<DetailPhotoInfo> loadSorted(Calendar start, Calendar end) {
        List<DetailPhotoInfo> photoList = queryPhotos(start, end);
        photoList = filterByTime(photoList, start, end);
        Collections.sort(photoList, new Comparator<DetailPhotoInfo>() {
            @Override
            public int compare(DetailPhotoInfo d1, DetailPhotoInfo d2) {
                return (int) (d1.date / 1000 - d2.date / 1000);
            }
        });
        return photoList;
    }

    /**
     * Selects JPEG images whose capture time lies within the inclusive range and whose bucket is
     * one of the four listed folder names. The rows come back ordered by capture time.
     * getColumnIndexOrThrow fails with an IllegalArgumentException if a needed column is missing,
     * and the finally block still closes the cursor.
     */
    public List<DetailPhotoInfo> queryPhotos(Calendar start, Calendar end) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, "(mime_type=? or mime_type=? ) and datetaken>=? and datetaken<=? and bucket_display_name IN (?,?,?,?)" ,
                new String[] { "image/jpeg", "image/jpeg", String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis()), "Camera", "相机", "DCIM", "Selfie" },
                MediaStore.Images.Media.DATE_TAKEN);
        try {
        int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
        int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
        int latitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
        int longitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
        int dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
        int imageId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        List<DetailPhotoInfo> photos = new ArrayList<>();
        while (cursor.moveToNext()) {
            String data = cursor.getString(dataIndex);
            long size = cursor.getLong(sizeIndex);
            int width = cursor.getInt(widthIndex);
            int height = cursor.getInt(heightIndex);
            // Rows whose width, height or size is not positive are skipped, so every returned
            // photo has real dimensions.
            if (!(width > 0 && height > 0 && size > 0)) {
                continue;
            }
            double latitude = cursor.getDouble(latitudeIndex);
            double longitude = cursor.getDouble(longitudeIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            Log.v("fuck",data);
            // A failure while building one record is printed and only that row is dropped; the
            // loop goes on.
            try {
                DetailPhotoInfo photo = new DetailPhotoInfo();
                photo.setPath(data);
                photo.setSize(size);
                photo.width = width;
                photo.height = height;
                photo.date = dateTaken;
                photo.imageId = cursor.getInt(imageId);
                photo.setLongitude(longitude);
                photo.setLatitude(latitude);

                photos.add(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photos;
        } finally {
            cursor.close();
        }
    }
}
