package com.baidu.ugc.localfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The media store's files table: keeps inserted rows, answers newest first on "date_added DESC". */
public class MediaFilesProvider extends ContentProvider {
    static final String[] COLUMNS = {"_data", "_size", "width", "height", "bucket_id",
            "bucket_display_name", "orientation", "duration", "date_added", "media_type"};
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> sorted = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.startsWith("date_added DESC")) {
            sorted.sort(Comparator.comparingLong((ContentValues v) -> v.getAsLong("date_added")).reversed());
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
