/*
 * Keeps inserted ContentValues in one list and answers queries from it: query keeps rows that pass
 * an optional bucket-name filter, sorts them by a single column and copies each into a
 * MatrixCursor with the fixed COLUMNS layout. The uri and projection arguments never narrow the
 * result, so every table sees the same rows.
 */
package com.baidu.ugc.localfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The media store for tests: keeps inserted rows (all tables in one), answers the selection
 * "bucket_display_name IN (?,...)" and an order "column [DESC]".
 */
public class MediaFilesProvider extends ContentProvider {
    /**
     * Every cursor carries exactly these columns in this order, and a row that lacks a key gets
     * null in that column.
     */
    static final String[] COLUMNS = {"_id", "_data", "_size", "width", "height", "bucket_id",
            "bucket_display_name", "orientation", "duration", "date_added", "datetaken", "media_type",
            "mime_type", "latitude", "longitude"};
    /**
     * Shared by insert and query; a row's _id is its 1-based position in this list.
     */
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> sorted = new ArrayList<>();
        for (ContentValues v : rows) {
            // A row passes when there is no selection, when the selection is not the bucket
            // filter, or when its bucket name is one of args; args must be non-null once the
            // bucket filter is used, since Arrays.asList would throw on null.
            if (selection == null || !selection.contains("bucket_display_name IN")
                    || java.util.Arrays.asList(args).contains(v.getAsString("bucket_display_name"))) {
                sorted.add(v);
            }
        }
        if (sortOrder != null) {
            // Only the first word is taken as the column: for "date_added DESC" the column is
            // date_added, and DESC anywhere in the string reverses the order.
            final String column = sortOrder.trim().split(" ")[0];
            Comparator<ContentValues> order = Comparator.comparingLong(
                    (ContentValues v) -> v.getAsLong(column) == null ? 0 : v.getAsLong(column));
            sorted.sort(sortOrder.contains("DESC") ? order.reversed() : order);
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues v : sorted) {
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                row[i] = v.get(COLUMNS[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ids start at 1: the third insert gets _id 3 and returns uri/3, the same number since
        // size is read after the add. The caller's ContentValues object itself is changed and
        // stored.
        values.put("_id", rows.size() + 1);
        rows.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }
}
