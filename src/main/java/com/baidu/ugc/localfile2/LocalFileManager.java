/*
 * Keeps records of local files in the database that DraftManager owns, through one instance shared
 * by the whole process. The write methods (add, upsert, delete) run either on the caller's thread
 * or as a task on the shared ThreadPool. Both read methods run on the caller's thread and turn
 * each cursor row into a LocalFileBean. upsertFile looks a record up by its name string, then
 * either updates its time or inserts a new row.
 */
package com.baidu.ugc.localfile2;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.ugc.draft.DraftManager;
import com.baidu.ugc.file.bean.LocalFileBean;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 本地文件 管理器
 */

public class LocalFileManager {

    /**
     * volatile is needed for the double-checked locking in getInstance: it lets another thread see
     * the fully built instance rather than a partly built one.
     */
    private static volatile LocalFileManager instance;
    private DraftManager database;

    private LocalFileManager() {
        database = DraftManager.getInstance(AppContext.getContext());
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building a manager.
     */
    public static LocalFileManager getInstance() {
        if (instance == null) {
            synchronized (LocalFileManager.class) {
                if (instance == null) {
                    instance = new LocalFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存文件信息
     */
    public LocalFileBean addLocalFile(String url, String fileName, String path, long lastModifyTime, boolean sync) {
        // Download time and usage time both start at lastModifyTime. The bean's name field gets
        // url, and its type field gets fileName.
        final LocalFileBean file = new LocalFileBean();
        file.setDownloadTime(lastModifyTime);
        file.setUsageTime(lastModifyTime);
        file.setFileName(url);
        file.setFilePath(path);
        file.setFileType(fileName);
        // With sync false, the bean is returned before the background save runs, so the caller
        // cannot assume the row exists yet.
        if (sync) {
            database.saveLocalFile(file);
        } else {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    database.saveLocalFile(file);
                }
            });
        }
        return file;
    }

    /**
     * Does nothing if the name or the path is null or empty. Otherwise all the work, including the
     * lookup, runs on the ThreadPool, so the method returns before the record changes.
     */
    public void upsertFile(final String fileName, final String currentPage, final String filePath, final long lastModifyTime) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For an existing record, only the time is passed to updateLocalFileTime; the
                    // filePath and currentPage given here are not written.
                    if (database.getLocalFile(fileName) != null) {
                        database.updateLocalFileTime(fileName, lastModifyTime);
                    } else {
                        LocalFileBean file = new LocalFileBean();
                        file.setDownloadTime(lastModifyTime);
                        file.setUsageTime(lastModifyTime);
                        file.setFileName(fileName);
                        file.setFilePath(filePath);
                        file.setFileType(currentPage);
                        database.saveLocalFile(file);
                    }
                } catch (Exception e) {
                    // Any exception from the lookup or the write is printed and dropped, so the
                    // caller gets no sign of the failure.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除文件信息
     */
    public void deleteFile(final String fileName, boolean sync) {
        // The sync flag chooses between deleting at once on the calling thread and deleting later
        // on the ThreadPool.
        if (sync) {
            database.deleteLocalFile(fileName);
        } else {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    database.deleteLocalFile(fileName);
                }
            });
        }
    }

    /**
     * The argument is passed to queryLocalFilesByPath. The method returns an empty list if the
     * cursor is null or the query throws; if a row fails partway through, the rows read before it
     * are kept.
     */
    public List<LocalFileBean> getFilesByType(String lastPage) {
        List<LocalFileBean> list = new LinkedList<LocalFileBean>();
        Cursor mCursor = null;
        try {
            mCursor = database.queryLocalFilesByPath(lastPage);
            while (mCursor != null && mCursor.moveToNext()) {
                list.add(LocalFileBean.fromCursor(mCursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released on both the normal path and the
            // exception path.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * Reads every record with the same pattern as getFilesByType, but into an ArrayList, and
     * returns an empty list on failure.
     */
    public List<LocalFileBean> getAllFiles() {
        List<LocalFileBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryLocalFiles();
            while (cursor != null && cursor.moveToNext()) {
                list.add(LocalFileBean.fromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
