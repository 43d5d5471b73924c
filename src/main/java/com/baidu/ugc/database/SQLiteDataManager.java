/*
 * A process-wide singleton for draft storage. It sends every call to DraftsDBExecutor together
 * with a writable database from one DraftDbHelper. Each public method gets the database, delegates
 * the work and catches any Exception, so callers never see database errors. Failures print a stack
 * trace only when UgcSdk.sDEBUG is set, and then the method returns null, leaves state as it was,
 * or returns a partial result, depending on the method. Both fields are set once in the private
 * constructor and shared by every method.
 */
package com.baidu.ugc.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.ugc.draft.DraftDbHelper;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.drafs.model.VideoDraftBean;

import java.util.ArrayList;

public class SQLiteDataManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * half-built manager to another thread.
     */
    private static volatile SQLiteDataManager mInstance = null;
    private SQLiteOpenHelper mDataOpenHelper = null;
    private DraftsDBExecutor mDraftsExecutor = null;
    private Context mContext = null;

    private SQLiteDataManager() {
        // The context is read from UgcSdk only once, when the first getInstance call builds the
        // manager.
        mContext = UgcSdk.getInstance().getContext();
        // bigdata.db is the draft database of draft/ (version 22, whose upgrade chain continues
        // this one's version 17 of the same local_draft table): opened at that one version.
        mDataOpenHelper = new DraftDbHelper(mContext);
        // The executor keeps no database of its own; every call here passes it the one from
        // mDataOpenHelper.
        mDraftsExecutor = new DraftsDBExecutor();
    }

    /**
     * The first check skips the lock once an instance exists. The second check, inside the lock,
     * stops two racing threads from each building a manager.
     */
    public static SQLiteDataManager getInstance() {
        if (mInstance == null) {
            synchronized (SQLiteDataManager.class) {
                if (mInstance == null) {
                    mInstance = new SQLiteDataManager();
                }
            }
        }
        return mInstance;
    }

    public void addDraftsVideo(String video_name, String video_path, int video, long play_time, String userId) {
        // The arguments are passed on in a different order: play_time goes before video in the
        // bean constructor.
        addDraftsVideo(new VideoDraftBean(video_name, video_path, play_time, video, userId));
    }

    /**
     * 增加草稿箱视频
     *
     * @param bean
     */
    public void addDraftsVideo(VideoDraftBean bean) {
        try {
            // The first getWritableDatabase call in the process is the one that creates or
            // upgrades the database file.
            mDraftsExecutor.insertData(mDataOpenHelper.getWritableDatabase(), bean);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }

    }


    public void deleteDraft(String draft_name) {
        try {
            mDraftsExecutor.deleteDraft(mDataOpenHelper.getWritableDatabase(), draft_name);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除草稿
     * @param draftName
     * @param isBackUp
     */
    public void deleteDraftOrBackUp(String draftName, int isBackUp) {
        try {
            // An empty or null name switches to a bulk delete. For example,
            // deleteDraftOrBackUp(null, 1) removes every draft whose backup column equals "1".
            if (TextUtils.isEmpty(draftName)) {
                //删除备份状态为isBackUp的全部草稿
                mDraftsExecutor.deleteDraftByKeyValue(mDataOpenHelper.getWritableDatabase(), "backup", String.valueOf(isBackUp));
                return;
            }
            //删除本次草稿
            mDraftsExecutor.deleteDraft(mDataOpenHelper.getWritableDatabase(), draftName, isBackUp);
            // The two updates below run only for isBackUp 0. They are keyed by draftName, so they
            // reach any row still carrying that name after the delete call.
            if (isBackUp == 0) {
                //重置备份标志
                mDraftsExecutor.updateInt(mDataOpenHelper.getWritableDatabase(), draftName, "backup", 0);
                //设置恢复页面标志
                mDraftsExecutor.updateInt(mDataOpenHelper.getWritableDatabase(), draftName, "resume_page", 1);
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
    }

    public void deleteDraftByKeyValue(String key, String value) {
        try {
            mDraftsExecutor.deleteDraftByKeyValue(mDataOpenHelper.getWritableDatabase(), key, value);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除不存在异常草稿
     */
    public void deleteInvalidDraft() {
        // Unlike the other methods, this one drops exceptions without printing them, even in debug
        // mode.
        try {
            mDraftsExecutor.deleteInvalidDraft(mDataOpenHelper.getWritableDatabase());
        } catch (Exception e) {

        }

    }

    /**
     * 更新草稿信息
     *
     * @param draftName
     * @param key
     * @param completePath
     * @param value
     */
    public void updateDraftByKeyValue(String draftName, String key, String completePath, int value) {
        try {
            mDraftsExecutor.updateBeanByKeyValue(mDataOpenHelper.getWritableDatabase(), draftName, key, completePath, value);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
    }


    public void updateDraftBean(VideoDraftBean videoDraftBean) {
        // The bean is read before the try block, so a null bean throws a NullPointerException to
        // the caller instead of being caught.
        String draftName = videoDraftBean.getDraftName();
        try {
            mDraftsExecutor.updateBean(mDataOpenHelper.getWritableDatabase(), videoDraftBean, draftName);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据名字查询草稿
     *
     * @param draftName
     * @return
     */
    public VideoDraftBean query(String draftName) {
        try {
            // Returns null whenever the executor throws.
            return mDraftsExecutor.query(mDataOpenHelper.getWritableDatabase(), draftName);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 查询用户的全部草稿
     *
     */
    public void queryAll(ArrayList<VideoDraftBean> result, String userId) {
        Cursor cursor = null;
        try {
            cursor = mDraftsExecutor.queryAll(mDataOpenHelper.getWritableDatabase(), userId);
            if (cursor != null) {
                // The list is cleared only after a non-null cursor comes back. If the executor
                // returns null or throws first, the caller's old contents stay; if reading a row
                // fails partway, the rows read so far are kept.
                result.clear();
                while (cursor.moveToNext()) {
                    VideoDraftBean data = VideoDraftBean.fromCursor(cursor);
                    result.add(data);
                }
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        } finally {
            // The cursor is closed here on every path, including when fromCursor throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void queryAll(ArrayList<VideoDraftBean> result) {
        Cursor cursor = null;
        try {
            cursor = mDraftsExecutor.queryAll(mDataOpenHelper.getWritableDatabase());
            if (cursor != null) {
                result.clear();
                while (cursor.moveToNext()) {
                    VideoDraftBean data = VideoDraftBean.fromCursor(cursor);
                    result.add(data);
                }
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public void deleteAll() {
        try {
            mDraftsExecutor.deleteAll(mDataOpenHelper.getWritableDatabase());
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
    }

    public VideoDraftBean getLatestDraft(String userId) {
        try {
            return mDraftsExecutor.queryLatest(mDataOpenHelper.getWritableDatabase(), userId);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 根据userID查询草稿和删除草稿
     * @return
     */
    public String queryAndDelInvalidDraft() {
        // There are three outcomes: the name of the draft found and deleted, "" when none is
        // found, or null when any step throws.
        String invalidDraftName = "";
        try {
            // The empty user id makes the executor look up a draft stored without a user.
            invalidDraftName = mDraftsExecutor.queryByUserID(mDataOpenHelper.getWritableDatabase(), "");
            if (!TextUtils.isEmpty(invalidDraftName)) {
                mDraftsExecutor.deleteDraft(mDataOpenHelper.getWritableDatabase(), invalidDraftName);
            }
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            invalidDraftName = null;
        }
        return invalidDraftName;
    }

    /**
     * 查询 列表
     * @return
     */
    public ArrayList<String> queryAllDraftName() {
        // Returns null when the executor throws, so callers must tell that apart from an empty
        // list.
        ArrayList<String> allDraftName = null;
        try {
            allDraftName = mDraftsExecutor.queryAllDraftsName(mDataOpenHelper.getWritableDatabase());
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
        return allDraftName;
    }

    public VideoDraftBean queryByDraftNameAndUserId(String deleteDraftName, String userId) {
        // TextUtils.isEmpty treats null like an empty string, so a null name or user id returns
        // null without touching the database.
        if (TextUtils.isEmpty(deleteDraftName) || TextUtils.isEmpty(userId)) {
            return null;
        }
        VideoDraftBean videoDraftBean = null;
        try {
            videoDraftBean = mDraftsExecutor.queryByDraftNameAndUserId(mDataOpenHelper.getWritableDatabase(), deleteDraftName, userId);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
        return videoDraftBean;
    }

}
