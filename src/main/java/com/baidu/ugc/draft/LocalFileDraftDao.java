/*
 * Records downloaded local files in a SQLite table named local_file_draft: name, type, path,
 * download time and last-use time. Each method works on a SQLiteDatabase passed in by the caller
 * and is synchronized on the DAO instance. Inserts copy a LocalFileBean into a row, name lookups
 * rebuild one with LocalFileBean.fromCursor, and list queries return open cursors ordered by most
 * recent use. deleteFileByName and updateUsageTime are shortcuts that fix the match column to
 * file_name.
 */
package com.baidu.ugc.draft;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.ugc.file.bean.LocalFileBean;

public class LocalFileDraftDao {

    /**
     * There is no primary key or unique constraint, so the same file_name can be inserted twice.
     * Deletes and updates by name then hit all such rows, and queryFileByName returns the last one
     * read.
     */
    public static final String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s( "
                    // 列定义
                    // 文件名称                    TEXT
                    // 文件类型                    TEXT
                    // 文件本地化路径               TEXT
                    // 下载时间                    INTEGER
                    // 最近一次使用时间             INTEGER
                    + "%s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER);",
            // 表名
            "local_file_draft",
            // 文件名称
            "file_name",
            // 文件类型
            "file_type",
            // 文件路径
            "file_path",
            //文件下载时间
            "download_time",
            //文件上次使用时间
            "usage_time"
    );

    //!!!以下接口，供给外部针对本地文件草稿进行操作时使用，使用时注意数据同步
    public synchronized void deleteFileByName(SQLiteDatabase db, String name) {
        deleteFilesByColumn(db, "file_name", name);
    }


    /**
     * key is placed into the SQL verbatim and must be a column of local_file_draft; only value is
     * bound.
     */
    public synchronized void deleteFilesByColumn(SQLiteDatabase db, String key, String value) {
        String[] whereArgs = {value};
        // 删除文件记录
        db.delete("local_file_draft", key + "=?", whereArgs);
    }

    /**
     * Returns the new row id, or -1 for a null bean, an insert error or a thrown exception.
     */
    public synchronized long insertFile(SQLiteDatabase db, LocalFileBean localFileBean) {
        // 参数检测
        if (localFileBean == null) {
            return -1L;
        }
        try {
            // 配置数据库存储的数据
            ContentValues values = new ContentValues();
            values.put("file_name", localFileBean.getFileName());
            values.put("file_type", localFileBean.getFileType());
            values.put("file_path", localFileBean.getFilePath());
            values.put("download_time", localFileBean.getDownloadTime());
            values.put("usage_time", localFileBean.getUsageTime());

            // 插入到数据库
            return db.insert("local_file_draft", null, values);
        } catch (Exception e) {
            // 插入失败，返回-1
            e.printStackTrace();
            return -1L;
        }
    }


    /**
     * Returns null when no row matches or the query throws; the cursor is closed in every case.
     */
    public synchronized LocalFileBean queryFileByName(SQLiteDatabase db, String name) {
        Cursor cursor = null;
        LocalFileBean localFileBean = null;
        try {
            cursor = db.query("local_file_draft", null,
                    "file_name" + "=?", new String[]{name}, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                localFileBean = LocalFileBean.fromCursor(cursor);
            }
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localFileBean;
    }

    /**
     * Returns an open cursor over all files, most recently used first; the caller must close it.
     */
    public synchronized Cursor queryAllFiles(SQLiteDatabase db) {
        Cursor cursor = db.query("local_file_draft",
                null,
                null, null, null, null,
                "usage_time" + " DESC",
                null);
        return cursor;
    }

    /**
     * IS compares like = for a non-null type; results are ordered by usage_time descending, and
     * the caller closes the cursor.
     */
    public synchronized Cursor queryFilesByType(SQLiteDatabase db, String type) {
        Cursor cursor = db.query(
                "local_file_draft",
                null,
                "file_type" + " IS ?", new String[]{type}, null, null,
                "usage_time" + " DESC",
                null);
        return cursor;
    }

    // 通过column key更新一个长整型数据
    public synchronized void updateLongColumn(SQLiteDatabase db, String matchKey, String matchValue, String targetKey, long targetValue) {
        // Both keys are inserted as column names; every row whose matchKey equals matchValue is
        // updated.
        ContentValues values = new ContentValues();
        values.put(targetKey, targetValue);
        String[] whereArgs = {matchValue};
        // 更新文件信息
        db.update("local_file_draft", values, matchKey + "=?", whereArgs);
    }

    /**
     * Meant to be called when a file is used again, so that the usage_time ordering of the list
     * queries moves it to the front.
     */
    public synchronized void updateUsageTime(SQLiteDatabase db, String name, long usageTime) {
        updateLongColumn(db, "file_name", name, "usage_time", usageTime);
    }
}
