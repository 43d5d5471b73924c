/*
 * Serves as the single access point to the draft database. A lazily built singleton holds one
 * DraftDbHelper and the two DAOs, and each public method opens the writable database through the
 * helper and forwards to one or more DAO calls. The first getWritableDatabase call is where the
 * helper creates or upgrades the schema. Most methods catch every exception and return nothing,
 * -1, null or 0. The local-file methods other than saveLocalFile have no try block, so their
 * exceptions reach the caller. Cursor-returning methods leave closing the cursor to the caller.
 */
package com.baidu.ugc.draft;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.file.bean.LocalFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  草稿数据库的操作类
 */
public class DraftManager {
    private Context context = null;
    private DraftDbHelper dbHelper = null;
    private DraftDao draftDao = null;
    private LocalFileDraftDao localFileDao = null;

    /**
     * volatile lets the unlocked null test in getInstance see a fully constructed instance.
     */
    private static volatile DraftManager instance = null;


    public static DraftManager getInstance(Context context){
        if(instance == null){
            synchronized (DraftManager.class){
                if(instance == null){
                    // Only the first caller's context is kept; later calls get this same instance
                    // whatever context they pass.
                    instance = new DraftManager(context);
                }
            }
        }
        return instance;
    }

    private DraftManager(Context context){
        this.context = context;
        dbHelper = new DraftDbHelper(context);
        draftDao = new DraftDao();
        localFileDao = new LocalFileDraftDao();
    }

    /**
     * 保存草稿
     */
    public void saveDraft(VideoDraftBean draftBean){
        try {
            // Opening the database may run onCreate or onUpgrade; a failure there or in the insert
            // is dropped without notice.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            draftDao.insertDraft(db,draftBean);
        } catch (Exception e) {
            return;
        }
    }

    public void createDraft(String path, String name, int draftType, long id, String templateId) {
        // The constructor receives id before draftType, the reverse of this method's parameter
        // order.
        VideoDraftBean draft = new VideoDraftBean(path, name, id, draftType, templateId);
        saveDraft(draft);
    }

    public void saveLocalFile(LocalFileBean localFileBean) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            localFileDao.insertFile(db, localFileBean);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 批量插入
     */
    public long insertDrafts(List<VideoDraftBean> drafts) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // -1 signals that opening or inserting failed; otherwise the DAO's result is returned
            // unchanged.
            return draftDao.insertDrafts(db, drafts);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 删除草稿表所有数据
     */
    public void clearDraftTable(){
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            draftDao.clearDrafts(db);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 删除草稿
     */
    public void deleteDraft(String draftName){
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            draftDao.deleteDraftsByNames(db, draftName);
        } catch (Exception e) {
            return;
        }
    }

    public void updateDraftString(String columnName, String value) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Forwards the column name and value to deleteDraftsByColumn; errors are dropped.
            draftDao.deleteDraftsByColumn(db, columnName, value);
        } catch (Exception e) {
            return;
        }
    }

    public void updateBackupStatus(String draftName, int backupStatus) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // With no draft name, all rows whose backup column equals the status text are handled
            // in one call, and nothing further runs.
            if (TextUtils.isEmpty(draftName)) {
                draftDao.deleteDraftsByColumn(db, "backup", String.valueOf(backupStatus));
                return;
            }
            // Example: name "a" with status 0 calls deleteDraftByNameAndBackup, then sets backup
            // to 0 and resume_page to 1 for "a". With status 1, only the first call runs.
            draftDao.deleteDraftByNameAndBackup(db, draftName, backupStatus);
            if (backupStatus == 0) {
                draftDao.updateIntColumnByName(db, draftName, "backup", 0);
                draftDao.updateIntColumnByName(db, draftName, "resume_page", 1);
            }
        } catch (Exception e) {
            return;
        }
    }

    public void deleteLocalFile(String filePath) {
        // No try block: open or delete failures propagate to the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        localFileDao.deleteFileByName(db, filePath);
    }

    public void deleteAllDrafts() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Forwards to deleteEmptyDrafts.
            draftDao.deleteEmptyDrafts(db);
        } catch (Exception e) {
            return;
        }
    }


    /**
     * 根据userKey查询草稿
     */
    public VideoDraftBean getDraftByKey(String userKey){
        try {
            VideoDraftBean videoDraftBeanTemp = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            videoDraftBeanTemp = draftDao.queryLatestDraftByUser(db, userKey);
            return videoDraftBeanTemp;
        } catch (Exception e) {
            return null;
        }
    }

    public VideoDraftBean getDraftByName(String draftName) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return draftDao.queryDraftByName(db, draftName);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 查询所有草稿
     */
    public void loadAllDrafts(ArrayList<VideoDraftBean> draftsList){
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The list is cleared only once a cursor exists. A failure before that leaves the
            // caller's list untouched, and a failure mid-loop leaves the rows read so far.
            cursor = draftDao.queryVisibleDrafts(db);
            if (cursor != null) {
                draftsList.clear();
                while (cursor.moveToNext()) {
                    VideoDraftBean bean = VideoDraftBean.fromCursor(cursor);
                    draftsList.add(bean);
                }
            }
        } catch (Exception e){
        } finally {
            if(cursor != null) {
                cursor.close() ;
            }
        }
    }


    /**
     * 按userKey查询草稿
     */
    public void loadDraftsByCondition(ArrayList<VideoDraftBean> draftsList,String userKey){
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Same list handling as loadAllDrafts, restricted to the given userKey.
            cursor = draftDao.queryVisibleDraftsByUser(db, userKey);
            if (cursor != null) {
                draftsList.clear();
                while (cursor.moveToNext()) {
                    VideoDraftBean bean = VideoDraftBean.fromCursor(cursor);
                    draftsList.add(bean);
                }
            }
        } catch (Exception e){
        } finally {
            if(cursor != null) {
                cursor.close() ;
            }
        }
    }

    /**
     * 获取草稿箱的列表名
     */
    public ArrayList<String> listDraftNames() {
        try {
            ArrayList<String> names = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null return means the query failed.
            names = draftDao.queryDraftNames(db);
            return names;
        } catch (Exception e) {
            return null;
        }
    }

    public Cursor queryLocalFiles() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The caller owns the returned cursor and must close it; exceptions are not caught.
        return localFileDao.queryAllFiles(db);
    }

    public String pollDraftName() {
        try {
            String draftName = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Takes the first name the DAO finds for an empty user key, then deletes drafts with
            // that name, so a successful call removes what it returns. If the delete throws, null
            // is returned.
            draftName = draftDao.queryFirstDraftNameByUser(db, "");
            if (!TextUtils.isEmpty(draftName)) {
                draftDao.deleteDraftsByNames(db, draftName);
            }
            return draftName;
        } catch (Exception e) {
            return null;
        }
    }

    public int getDraftCountByStatus(String userKey){
        // An empty key returns 0 without touching the database.
        if(TextUtils.isEmpty(userKey)){
            return 0;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A failure also yields 0, indistinguishable from having no drafts.
            return draftDao.hasDraft(db, userKey);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 根据草稿路径和名称查找草稿
     */
    public VideoDraftBean findDraftByNameAndPath(String draftName, String draftPath) {
        if (TextUtils.isEmpty(draftName)
                || TextUtils.isEmpty(draftPath)) {
            return null;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Passes the name first and the path second to queryDraftByUserAndName.
            return draftDao.queryDraftByUserAndName(db, draftName, draftPath);
        } catch (Exception e) {
            return null;
        }

    }

    public LocalFileBean getLocalFile(String filePath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // No try block, so failures propagate.
        return localFileDao.queryFileByName(db, filePath);
    }

    public Cursor queryLocalFilesByPath(String path) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return localFileDao.queryFilesByType(db, path);
    }

    /**
     * 更新草稿
     */
    public void updateDraft(VideoDraftBean draftBean){
        // draftBean must not be null: this read happens outside the try, so a null bean throws to
        // the caller.
        String name = draftBean.getDraftName();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            draftDao.updateDraft(db, draftBean, name);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 更新草稿中的指定列
     */
    public void updateDraftStatus(String name, String columnName, String value, int status) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Forwards name, column, value and status unchanged to updateIntColumn.
            draftDao.updateIntColumn(db, name, columnName, value, status);
        } catch (Exception e) {
            return;
        }
    }

    public void updateLocalFileTime(String filePath, long updateTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Like the other local-file calls, this lets exceptions escape.
        localFileDao.updateUsageTime(db, filePath, updateTime);
    }
}
