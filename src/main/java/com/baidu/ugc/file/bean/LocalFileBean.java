/*
 * Carries one row of the local file table (name, type, path and two long times) between the
 * database and its callers. fromCursor builds one from the cursor's current row, and the setters
 * fill one by hand with no checks on any value.
 */
package com.baidu.ugc.file.bean;

import android.database.Cursor;

/**
 * 本地文件记录：local_file_draft 表的一行（文件名称、类型、本地路径、下载时间、最近一次使用时间）。
 */
public class LocalFileBean {
    private String fileName;
    private String fileType;
    private String filePath;
    /**
     * Both times stay 0 when fromCursor's cursor has no such column.
     */
    private long downloadTime;
    private long usageTime;

    /**
     * Reads the row at the cursor's position; a column that the cursor lacks keeps its default.
     */
    public static LocalFileBean fromCursor(Cursor cursor) {
        LocalFileBean bean = new LocalFileBean();
        // getColumnIndex gives -1 for a column the query did not select, so each test skips that
        // field. For example, a query of only file_name and file_path leaves fileType null and
        // both times 0.
        int i;
        if ((i = cursor.getColumnIndex("file_name")) >= 0) {
            bean.fileName = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("file_type")) >= 0) {
            bean.fileType = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("file_path")) >= 0) {
            bean.filePath = cursor.getString(i);
        }
        if ((i = cursor.getColumnIndex("download_time")) >= 0) {
            bean.downloadTime = cursor.getLong(i);
        }
        if ((i = cursor.getColumnIndex("usage_time")) >= 0) {
            bean.usageTime = cursor.getLong(i);
        }
        // The cursor is neither moved nor closed here, so the caller positions it first and keeps
        // ownership of it.
        return bean;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }
}
