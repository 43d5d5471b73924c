/*
 * Keeps video drafts for the whole process in one shared instance: the draft being edited, a
 * backup copy of it, and a cached list of drafts, all mirrored in SQLiteDataManager rows and in
 * draft folders on disk. Most public operations either do the database or file work on the
 * caller's thread or, when run asynchronously, put their arguments in a Bundle and send a DB_*
 * message to a handler on a dedicated "IO" HandlerThread. That handler does the work, then posts a
 * runnable to the main looper that notifies the single legacy listener and every registered
 * DBUpdateCallback. Messages are handled one at a time in the order they are sent. revertBackUp
 * queues a startup cleanup that prunes stale rows, orphaned folders, leftover temp files and
 * drafts that fail cartoon or record-type checks.
 */
package com.baidu.ugc.drafs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.capture.PluginListenerPoster;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.bean.RemarksData;
import com.baidu.ugc.cartoon.bean.CartoonBean;
import com.baidu.ugc.database.SQLiteDataManager;
import com.baidu.ugc.drafs.model.DraftVersionInfo;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.MediaInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftManager {
    /**
     * DB_* values are Message.what codes read by the IO handler's switch; each asynchronous public
     * method sends exactly one of them.
     */
    public static final int DB_ADD = 1;
    /**
     * Deletes rows and draft folders; the draftName passed with it may be a comma-separated list
     * built by deleteSelectDrafts, which deleteDraftFiles splits apart.
     */
    public static final int DB_DELETE_ADN_FILES = 2;
    public static final int DB_UPDATE = 3;
    public static final int DB_QUERY = 4;
    public static final int DB_QUERY_ALL = 5;
    public static final int DB_DELETE_ALL = 6;
    /**
     * Carries no Bundle data; the handler inserts whatever mCurrentEditDraftBackUp holds when the
     * IO thread reaches the message.
     */
    public static final int DB_ADD_DRAFT_BACKUP = 7;
    public static final int DB_DELETE_DRAFT = 8;
    public static final int DB_REVERT = 9;

    public static final int DB_QUERY_BY_DRAFT_NAME = 10;

    /**
     * These two codes split a delete into its row half and its file half, and neither posts a
     * result callback.
     */
    public static final int DB_DELETE_ONLY_DB_DATA = 11;
    public static final int DB_DELETE_ONLY_FILE_DATA = 12;

    /****************** 返回数据中的字段 ****************/
    /**
     * 草稿名称
     */
    public static final int TAG_DRAFT_NAME = 1;
    /**
     * 作者的id
     */
    public static final int TAG_USER_ID = 2;
    /**
     * 拍摄完成后的视频段临时文件存储的路径
     */
    public static final int TAG_VIDEO_TEMP_PATH = 3;
    /**
     * 音乐素材的存储路径
     */
    public static final int TAG_MUSIC_PATH = 4;
    /**
     * 草稿是否可见
     */
    public static final int TAG_VISIBILITY = 5;
    /**
     * 退出页面路由，是编辑页或者是拍摄页
     */
    public static final int TAG_RESUME_ROUTE = 6;
    /**
     * 草稿是否可见
     */
    public static final int VISIBLE_NO = 0;
    public static final int VISIBLE_YES = 1;
    /**
     * 退出页面的类型: 编辑页
     */
    public static final int RESUME_PAGE_EDIT = 1;
    /**
     * 退出页面的类型: 拍摄页
     */
    public static final int RESUME_PAGE_CAPTURE = 0;

    /***************** routeFrom **************************/
    /**
     * 从录制页入口
     */
    public static final int FORM_CAPTURE = 0;
    /**
     * 从相册入口
     */
    public static final int FORM_ALBUM = 1;

    /**
     * main 线程的Hanlder
     */
    private Handler mMainHandler;
    /**
     * 工作线程的Hanlder，在这个里面执行数据库的操作
     */
    private Handler mHandler;
    /**
     * 用来回调UI 查询到的结果
     */
    private DBUpdateCallback mListener;

    /**
     * Registered callbacks, notified on the main thread after each asynchronous operation; add,
     * remove and iteration also synchronize on the list itself.
     */
    private List<DBUpdateCallback> mDBUpdateCallbackList = new CopyOnWriteArrayList<>();

    /**
     * 操作数据库异步线程
     */
    private HandlerThread mHandlerThread;

    /**
     * 保存从数据库查询到的草稿列表数据
     */
    private ArrayList<VideoDraftBean> mDraftList = new ArrayList<>();

    /**
     * Draft being edited; set by addDraft, setCurrentEditDraft, insertDbDraftBackUp and the
     * DB_QUERY case on the IO thread, and cleared by resetCurrentDraft.
     */
    private VideoDraftBean mCurrentEditDraft;
    //备份的草稿数据，用于草稿恢复时使用
    private VideoDraftBean mCurrentEditDraftBackUp;

    /**
     * Database facade used by both the synchronous paths and the IO handler.
     */
    private SQLiteDataManager mSQLiteManager;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile DraftManager mInstance;

    /**
     * Double-checked locking: only the first caller takes the lock and builds the instance, which
     * also starts the IO thread.
     */
    public static DraftManager getInstance() {
        if (mInstance == null) {
            synchronized (DraftManager.class) {
                if (mInstance == null) {
                    mInstance = new DraftManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The database manager is set before init so the handler cases can use it from the first
     * message on.
     */
    private DraftManager() {
        mSQLiteManager = SQLiteDataManager.getInstance();
        init();
    }

    private void init() {
        // getLooper returns null for a thread that has not started, so start() must run before the
        // worker handler is built.
        mHandlerThread = new HandlerThread("IO");
        mHandlerThread.start();
        mMainHandler = new Handler(Looper.getMainLooper());

        // Every case runs on the IO thread; any case that reports results does so by posting back
        // to mMainHandler, so callbacks always arrive on the main thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null || msg.getData() == null) {
                    return;
                }

                // Each public sender fills this Bundle under fixed keys ("draftName", "userId",
                // "bean", "backup", ...), and each case reads back only the keys its sender wrote.
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // Rebuilds the row from the primitive values addDraft put into the Bundle
                    // rather than from a bean.
                    case DB_ADD:

                        //update database
                        mSQLiteManager.addDraftsVideo(bundle.getString("draftName"),
                                bundle.getString("userId"), bundle.getInt("resumeRoute"),
                                bundle.getLong("timeStamp"), bundle.getString("versionInfo"));

                        // The legacy listener is notified first, then every registered callback,
                        // all on the main thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onAddResult();
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onAddResult();
                                        }
                                    }
                                }
                            }
                        });
                        break;

                    case DB_DELETE_ADN_FILES:
                        // The row goes first, then the folders; the same name string feeds both
                        // calls.
                        mSQLiteManager.deleteDraft(bundle.getString("draftName"));
                        deleteDraftFiles(bundle.getString("draftName"));
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onDeleteResult();
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onDeleteResult();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case DB_DELETE_ONLY_FILE_DATA:
                        deleteDraftFiles(bundle.getString("draftName"));
                        break;
                    case DB_DELETE_ONLY_DB_DATA:
                        mSQLiteManager.deleteDraft(bundle.getString("draftName"));
                        break;
                    case DB_UPDATE:
                        // Bean placed under "bean" by updateDraftBeanAndDB, which has already
                        // stamped the current time on it.
                        final VideoDraftBean draftBean = (VideoDraftBean) bundle.getSerializable("bean");
                        mSQLiteManager.updateDraftBean(draftBean);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onUpdateResult();
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onUpdateResult();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case DB_QUERY:
                        // Stores the result in the shared field, and the main-thread runnable
                        // reads that field when it runs, not a local copy; its JSON goes to
                        // listeners and to the host through callHostListner.
                        mCurrentEditDraft = mSQLiteManager.query(bundle.getString("draftName"));
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onQueryResult(mCurrentEditDraft.toJson().toString());
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onQueryResult(mCurrentEditDraft.toJson().toString());
                                        }
                                    }
                                }
                                callHostListner(mCurrentEditDraft.toJson().toString());
                            }
                        });
                        break;
                    case DB_QUERY_ALL:
                        // Fills the shared mDraftList, and listeners receive that same list
                        // instance, so getDraft(position) indexes into the list they were handed.
                        mSQLiteManager.queryAll(mDraftList, bundle.getString("userId"));
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onQueryResult(mDraftList);
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onQueryResult(mDraftList);
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case DB_DELETE_ALL:

                        // Clears the cache after the rows so later getDraft calls return null.
                        mSQLiteManager.deleteAll();
                        mDraftList.clear();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onDeleteResult();
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onDeleteResult();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case DB_ADD_DRAFT_BACKUP:
                        mSQLiteManager.addDraftsVideo(mCurrentEditDraftBackUp);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onAddResult();
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onAddResult();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case DB_DELETE_DRAFT:
                        // The backup flag from the Bundle is passed straight through; the static
                        // helpers below always send 1.
                        mSQLiteManager.deleteDraftOrBackUp(bundle.getString("draftName"), bundle.getInt("backup"));

                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onDeleteResult();
                                }
                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onDeleteResult();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    // Cleanup runs in a set order: rows are pruned first, so the names read back
                    // by queryAllDraftName already exclude them, and their folders then count as
                    // orphans in deleteInvalidDraftFolder.
                    case DB_REVERT:
                        //清除录制过程中失效的草稿数据
                        mSQLiteManager.deleteInvalidDraft();
                        //清除备份草稿数据
                        mSQLiteManager.deleteDraftByKeyValue("backup", "1");
                        // Returns one draft name, or an empty value, whose folder is then removed.
                        String tempDraft = mSQLiteManager.queryAndDelInvalidDraft();
                        if (TextUtils.isEmpty(tempDraft) == false) {
                            deleteDraftFiles(tempDraft);
                        }
                        //如果草稿没有完成编辑，则重置为不可见
                        mSQLiteManager.updateDraftByKeyValue("visibility", "0", "visibility", 1);
                        // Surviving draft names; any draft folder on disk not in this list is
                        // deleted.
                        ArrayList<String> allNames = mSQLiteManager.queryAllDraftName();
                        if (allNames != null) {
                            deleteInvalidDraftFolder(allNames);
                        }
                        //删除无用的临时文件
                        deleteTempFile();
                        // Both checks call deleteDraft(name, false), which queues further
                        // DB_DELETE_ADN_FILES messages on this same thread; they run after this
                        // case ends.
                        delInvalidCartoon();
                        delInvalidFamily();
                        break;

                    case DB_QUERY_BY_DRAFT_NAME:
                        // A missing draft is reported to listeners as an empty string, not as
                        // null.
                        final VideoDraftBean cacheDraft = mSQLiteManager.queryByDraftNameAndUserId(bundle.getString("draftName"), bundle.getString("userId"));
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onQueryResult((cacheDraft == null) ? "" : cacheDraft.toJson().toString());
                                }

                                synchronized (mDBUpdateCallbackList) {
                                    for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                        if (dbUpdateCallback != null) {
                                            dbUpdateCallback.onQueryResult((cacheDraft == null) ? "" : cacheDraft.toJson().toString());
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Deletes drafts whose resume page is the capture page and whose remarks data parse to a
     * recordType of 8; for example, resumePage 0 with non-empty remarks of recordType 8 goes
     * through deleteDraft(name, false), which drops it from the cache, queues row and folder
     * deletion, and resets the current draft.
     */
    private void delInvalidFamily() {
        ArrayList<VideoDraftBean> results = new ArrayList<>();
        // Reads into a fresh local list, so the cached mDraftList is not overwritten by this scan.
        mSQLiteManager.queryAll(results);
        for (VideoDraftBean bean : results) {
            if (bean.getResumePage() == RESUME_PAGE_CAPTURE &&
                    !TextUtils.isEmpty(bean.getRemarksData())) {
                RemarksData data = new RemarksData();
                data.parse(bean.getRemarksData());
                if (data.recordType == 8) {
                    deleteDraft(bean.getDraftName(), false);
                }
            }
        }
    }

    /**
     * Deletes album-route drafts whose cartoon data parse to an empty originVideoPath; drafts with
     * no cartoon data, or with any other route, are kept.
     */
    private void delInvalidCartoon() {
        ArrayList<VideoDraftBean> results = new ArrayList<>();
        mSQLiteManager.queryAll(results);
        for (VideoDraftBean bean : results) {
            if (bean.getResumeRoute() == FORM_ALBUM &&
                    !TextUtils.isEmpty(bean.getCartoonData())) {
                CartoonBean cartoonBean = new CartoonBean();
                cartoonBean.parse(bean.getCartoonData());
                if (TextUtils.isEmpty(cartoonBean.originVideoPath)) {
                    deleteDraft(bean.getDraftName(), false);
                }
            }
        }
    }

    /**
     * Scans only the top level of the root cache directory and does not recurse into folders; any
     * exception stops the scan but is swallowed, so the rest of the revert still runs.
     */
    private void deleteTempFile() {
        try {
            String rootPath = UgcFileManager.getRootCacheDirPath();
            if (TextUtils.isEmpty(rootPath)) {
                return;
            }
            File rootFile = new File(rootPath);
            File[] files = rootFile.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File file : files) {
                // ".temp" files are removed outright, while ".mp4" files are probed first and kept
                // unless their duration reads as zero.
                if (!file.isDirectory() && file.getAbsolutePath().endsWith(".temp")) {
                    file.delete();
                } else if (!file.isDirectory() && file.getAbsolutePath().endsWith(".mp4")) {
                    // 时长为0的视频视为无效文件
                    long duration = MediaInfoUtil.getVideoDuration(file.getAbsolutePath());
                    if (duration == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Results of draft operations, always invoked on the main thread: onAddResult for DB_ADD and
     * DB_ADD_DRAFT_BACKUP, onDeleteResult() for DB_DELETE_ADN_FILES, DB_DELETE_ALL and
     * DB_DELETE_DRAFT, onDeleteResult(bean) once per selected draft in deleteSelectDrafts, the
     * String query form for DB_QUERY and DB_QUERY_BY_DRAFT_NAME, and the list form for
     * DB_QUERY_ALL.
     */
    public interface DBUpdateCallback {
        void onAddResult();

        void onDeleteResult(VideoDraftBean bean);

        void onDeleteResult();

        void onUpdateResult();

        void onQueryResult(String json);

        void onQueryResult(ArrayList<VideoDraftBean> drafts);
    }

    /**
     * contains() uses equals, so registering the same callback twice leaves one entry and it is
     * notified once.
     */
    public void addListener(DBUpdateCallback callback) {
        synchronized (mDBUpdateCallbackList) {
            if (mDBUpdateCallbackList.contains(callback) == false) {
                mDBUpdateCallbackList.add(callback);
            }
        }
    }

    public void removeListener(DBUpdateCallback callback) {
        synchronized (mDBUpdateCallbackList) {
            mDBUpdateCallbackList.remove(callback);
        }
    }

    /**
     * Single legacy listener, kept beside the list and always notified before it; setting a new
     * one replaces the old.
     */
    @Deprecated
    public void setListener(DBUpdateCallback listener) {
        mListener = listener;
    }

    /**
     * Reads the user id from the host callback each time, returning an empty string when no
     * callback is set.
     */
    public String getUserId() {
        UgcSdkCallback ugcSdkCallback = UgcSdk.getInstance().getUgcSdkCallback();
        if (ugcSdkCallback != null) {
            return ugcSdkCallback.getUserId();
        } else {
            return "";
        }
    }

    public void setCurrentEditDraft(VideoDraftBean bean) {
        mCurrentEditDraft = bean;
    }

    public VideoDraftBean getCurrentEditDraft() {
        return mCurrentEditDraft;
    }

    /**
     * draftType 2 returns the backup copy; any other value, for example 1, returns the current
     * edit draft.
     */
    public VideoDraftBean getCurrentEditDraft(int draftType) {
        return draftType == 2 ? DraftManager.getInstance().getCurrentEditDraftBackUp() :
                DraftManager.getInstance().getCurrentEditDraft();
    }

    /**
     * Out-of-range positions, negative or past the end, return null instead of throwing.
     */
    public VideoDraftBean getDraft(int position) {
        if (mDraftList.size() > position && position >= 0) {
            return mDraftList.get(position);
        }
        return null;
    }

    public VideoDraftBean getCurrentEditDraftBackUp() {
        return mCurrentEditDraftBackUp;
    }

    public void setCurrentEditDraftBackUp(VideoDraftBean bean) {
        mCurrentEditDraftBackUp = bean;
    }

    /**
     * Builds the new bean and makes it the current edit draft before returning it in either mode;
     * the synchronous path writes the bean itself, while the asynchronous one sends its fields and
     * DB_ADD rebuilds the row from them.
     */
    public VideoDraftBean addDraft(String draftName, String userId, int resumeRoute, boolean isSynchronize) {
        long timeStamp = System.currentTimeMillis();
        DraftVersionInfo versionInfo = new DraftVersionInfo();
        // Fixed creation version values are written into the version info JSON stored with the
        // row.
        versionInfo.mCreateVersionName = "2.5.6.10.1";
        versionInfo.mCreateVersionCode = 996;
        String versionInfoJs = versionInfo.toString();
        mCurrentEditDraft = new VideoDraftBean(draftName, userId, timeStamp, resumeRoute, versionInfoJs);
        if (isSynchronize) {

            if (mCurrentEditDraft != null) {
                mCurrentEditDraft.setVersionInfo(versionInfoJs);
            }
            mSQLiteManager.addDraftsVideo(mCurrentEditDraft);
        } else {
            Message msg = mHandler.obtainMessage(DB_ADD);
            msg.getData().putString("draftName", draftName);
            msg.getData().putInt("resumeRoute", resumeRoute);
            msg.getData().putString("userId", userId);
            msg.getData().putLong("timeStamp", timeStamp);
            msg.getData().putString("versionInfo", versionInfoJs);
            mHandler.sendMessage(msg);
        }
        return mCurrentEditDraft;
    }

    public VideoDraftBean getLatestDraft(String resumePage) {
        return mSQLiteManager.getLatestDraft(resumePage);
    }

    /**
     * Removes the first cached entry with this name, then deletes the row; only the queued path
     * also deletes the folder. The current and backup drafts are reset afterwards in every case,
     * whichever draft was named.
     */
    public void deleteDraft(String draftName, boolean isSynchronous) {
        int size = mDraftList.size();
        for (int i = 0; i < size; i++) {
            VideoDraftBean bean = mDraftList.get(i);
            if (bean.getDraftName().equals(draftName)) {
                // Breaking right after remove keeps the index loop valid even though the list
                // shrank.
                mDraftList.remove(bean);
                break;
            }
        }

        if (isSynchronous) {
            mSQLiteManager.deleteDraft(draftName);
        } else {
            Message msg = mHandler.obtainMessage(DB_DELETE_ADN_FILES);
            msg.getData().putString("draftName", draftName);
            mHandler.sendMessage(msg);
        }
        resetCurrentDraft();
    }

    /**
     * 清除数据库数据，不删除文件
     *
     * @param draftName
     * @param isSynchronous
     */
    public void deleteDbData(String draftName, boolean isSynchronous) {
        // Same cache removal as deleteDraft, but the current draft is left in place and the queued
        // path posts no callback.
        int size = mDraftList.size();
        for (int i = 0; i < size; i++) {
            VideoDraftBean bean = mDraftList.get(i);
            if (bean.getDraftName().equals(draftName)) {
                mDraftList.remove(bean);
                break;
            }
        }

        if (isSynchronous) {
            mSQLiteManager.deleteDraft(draftName);
        } else {
            Message msg = mHandler.obtainMessage(DB_DELETE_ONLY_DB_DATA);
            msg.getData().putString("draftName", draftName);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 清除文件数据，但是不清除db数据
     *
     * @param draftName
     * @param isSynchronous
     */
    public void deleteFileData(String draftName, boolean isSynchronous) {
        // The entry also leaves the cache even though its row stays, so it shows up again only
        // after the next loadDraftList.
        int size = mDraftList.size();
        for (int i = 0; i < size; i++) {
            VideoDraftBean bean = mDraftList.get(i);
            if (bean.getDraftName().equals(draftName)) {
                mDraftList.remove(bean);
                break;
            }
        }

        if (isSynchronous) {
            deleteDraftFiles(draftName);
        } else {
            Message msg = mHandler.obtainMessage(DB_DELETE_ONLY_FILE_DATA);
            msg.getData().putString("draftName", draftName);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A null bean is ignored; otherwise the timestamp is refreshed before the write, so the stored
     * row records the time of the last save.
     */
    public void updateDraftBeanAndDB(VideoDraftBean bean, boolean isSynchronous) {
        if (bean == null) {
            return;
        }
        bean.setTimeStamp(System.currentTimeMillis());
        if (isSynchronous) {
            mSQLiteManager.updateDraftBean(bean);
        } else {
            Message msg = mHandler.obtainMessage(DB_UPDATE);
            msg.getData().putSerializable("bean", bean);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Both paths fill the shared mDraftList; only the queued path notifies listeners.
     */
    public void loadDraftList(String userId, boolean isSynchronous) {
        if (isSynchronous) {
            mSQLiteManager.queryAll(mDraftList, userId);
        } else {
            Message msg = mHandler.obtainMessage(DB_QUERY_ALL);
            msg.getData().putString("userId", userId);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Clears rows and cache; the synchronous path posts no callback.
     */
    public void deleteAll(boolean isSynchronous) {
        if (isSynchronous) {
            mSQLiteManager.deleteAll();
            mDraftList.clear();
        } else {
            Message msg = mHandler.obtainMessage(DB_DELETE_ALL);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * draftTemp is only checked for emptiness and is not stored here; when no draft is current, a
     * new one is created through the queued addDraft with a generated file name and the capture
     * resume page.
     */
    public VideoDraftBean insertDraftTempPathDb(String draftTemp) {
        if (TextUtils.isEmpty(draftTemp)) {
            return null;
        }
        if (mCurrentEditDraft == null) {
            final DraftManager draftManager = DraftManager.getInstance();
            mCurrentEditDraft = draftManager.addDraft(UgcFileManager.getDraftFileName(), getUserId(),
                    RESUME_PAGE_CAPTURE, false);
        }

        return mCurrentEditDraft;
    }

    /**
     * Appends draftTemp to the JSON array held in the bean's temp video data, for example empty
     * becomes ["a"] and ["a"] becomes ["a","b"]; malformed JSON leaves the data unchanged, and
     * nothing is written to the database here.
     */
    public void structureCaptureTempVideoData(VideoDraftBean bean, String draftTemp) {
        if (bean == null) {
            return;
        }

        String tempVideoData = bean.getVideoTempData();
        if (TextUtils.isEmpty(tempVideoData)) {
            JSONArray jsObj = new JSONArray();
            jsObj.put(draftTemp);
            bean.setVideoTempData(jsObj.toString());
        } else {
            JSONArray jsObj = null;
            try {
                jsObj = new JSONArray(tempVideoData);
                jsObj.put(draftTemp);
                bean.setVideoTempData(jsObj.toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Drops the newest temp segment and saves asynchronously: ["a","b"] becomes ["a"], while ["a"]
     * becomes null rather than "[]", so later emptiness checks treat it as having no segments.
     */
    public void deleteDraftLatestTempPathDb(VideoDraftBean bean) {
        if (bean == null) {
            return;
        }
        String tempVideoData = bean.getVideoTempData();
        if (TextUtils.isEmpty(tempVideoData)) {
            return;
        }
        try {
            JSONArray jsObj = new JSONArray(tempVideoData);
            if (jsObj.length() <= 0)
                return;
            jsObj.remove(jsObj.length() - 1);
            if (jsObj.length() == 0) {
                bean.setVideoTempData(null);
            } else {
                bean.setVideoTempData(jsObj.toString());
            }
            DraftManager.getInstance().updateDraftBeanAndDB(bean, false);
        } catch (JSONException e) {
        }

    }

    /**
     * enterFrom 2 targets the backup copy and any other value targets the current draft; an empty
     * path or missing draft changes nothing.
     */
    public void updateDraftVideoPath(String videoPath) {
        VideoDraftBean currentDraft = null;
        if (UgcStartDataManager.enterFrom == 2) {
            currentDraft = getCurrentEditDraftBackUp();
        } else {
            currentDraft = getCurrentEditDraft();
        }
        if (!TextUtils.isEmpty(videoPath) && currentDraft != null) {
            currentDraft.setResumePage(DraftManager.RESUME_PAGE_EDIT);
            currentDraft.setVideoPath(videoPath);
            DraftManager.getInstance().updateDraftBeanAndDB(currentDraft, false);
        }
    }

    /**
     * Marks the draft visible with the edit page as its resume page, saves asynchronously,
     * optionally clears the current draft, then asks the host to jump to its home page.
     */
    public void updateDraftVisibleResumePage(Context context, VideoDraftBean bean, boolean resetCurrentDraft) {
        if (bean == null) {
            return;
        }

        bean.setVisibility(VISIBLE_YES);
        bean.setResumePage(RESUME_PAGE_EDIT);
        DraftManager.getInstance().updateDraftBeanAndDB(bean, false);

        if (resetCurrentDraft) {
            resetCurrentDraft();
        }
        //跳转到首页
        UgcSdkCallback ugcSdkCallback = UgcSdk.getInstance().getUgcSdkCallback();
        ugcSdkCallback.schemeJumpToHome(context, RESUME_PAGE_EDIT);
    }

    /**
     * Same update as updateDraftVisibleResumePage without the jump to the host home page.
     */
    public void updateDraftVisible(Context context, VideoDraftBean bean, boolean resetCurrentDraft) {
        if (bean == null) {
            return;
        }

        bean.setVisibility(VISIBLE_YES);
        bean.setResumePage(RESUME_PAGE_EDIT);
        DraftManager.getInstance().updateDraftBeanAndDB(bean, false);

        if (resetCurrentDraft) {
            resetCurrentDraft();
        }
    }

    /**
     * Joins selected names into one string such as "d1,d2,", posts one onDeleteResult(bean) per
     * selected draft to the main thread, then queues a single delete; deleteDraftFiles skips the
     * trailing empty segment, and selected entries stay in mDraftList.
     */
    public void deleteSelectDrafts() {
        StringBuilder builder = new StringBuilder();
        for (final VideoDraftBean bean : mDraftList) {
            if (bean.getDraftSelectedStatus() == true) {
                builder.append(bean.getDraftName()).append(",");

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onDeleteResult(bean);
                        }
                        synchronized (mDBUpdateCallbackList) {
                            for (DBUpdateCallback dbUpdateCallback : mDBUpdateCallbackList) {
                                if (dbUpdateCallback != null) {
                                    dbUpdateCallback.onDeleteResult(bean);
                                }
                            }
                        }
                    }
                });
            }
        }

        String draftName = builder.toString();
        if (!TextUtils.isEmpty(draftName)) {
            Message msg = mHandler.obtainMessage(DB_DELETE_ADN_FILES);
            msg.getData().putString("draftName", draftName);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The bean becomes the current draft and a clone marked with backup type 1 becomes the backup;
     * the bean must be non-null because clone() is called on it.
     */
    public void insertDbDraftBackUp(VideoDraftBean bean, boolean isSynchronous) {
        mCurrentEditDraft = bean;
        mCurrentEditDraftBackUp = mCurrentEditDraft.clone();
        //标识是草稿备份数据
        mCurrentEditDraftBackUp.setBackUpType(1);

        if (isSynchronous) {
            mSQLiteManager.addDraftsVideo(mCurrentEditDraftBackUp);
        } else {
            Message msg = mHandler.obtainMessage(DB_ADD_DRAFT_BACKUP);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Does nothing when no backup exists; otherwise the backup's draft name and the given flag
     * select which row to remove.
     */
    public void deleteDraftBackUp(int backup, boolean isSynchronous, boolean resetCurrentDraft) {
        if (mCurrentEditDraftBackUp == null) {
            return;
        }
        String draftName = mCurrentEditDraftBackUp.getDraftName();

        if (isSynchronous) {
            mSQLiteManager.deleteDraftOrBackUp(draftName, backup);
        } else {
            Message msg = mHandler.obtainMessage(DB_DELETE_DRAFT);
            msg.getData().putInt("backup", backup);
            msg.getData().putString("draftName", draftName);
            mHandler.sendMessage(msg);
        }
        if (resetCurrentDraft) {
            resetCurrentDraft();
        }
    }

    /**
     * All cleanup runs later on the IO thread; see the DB_REVERT case.
     */
    public void revertBackUp() {
        Message msg = mHandler.obtainMessage(DB_REVERT);
        mHandler.sendMessage(msg);
    }

    /**
     * Clears both current and backup drafts along with the draft file path held by UgcFileManager.
     */
    public void resetCurrentDraft() {
        mCurrentEditDraft = null;
        mCurrentEditDraftBackUp = null;
        UgcFileManager.setDraftFilePath(null);
    }

    /**
     * Splits the comma-separated names and skips empty pieces, so "d1,,d2," yields folders for d1
     * and d2, which are handed to CaptureFileUtils together with the current draft's folder.
     */
    private void deleteDraftFiles(String draftNames) {
        String[] drafts = draftNames.split(",");
        if (drafts == null || drafts.length <= 0) {
            return;
        }

        List<File> filePaths = new ArrayList<>();
        for (int i = 0; i < drafts.length; i++) {
            if (!TextUtils.isEmpty(drafts[i])) {
                filePaths.add(UgcFileManager.getDraftChildFile(drafts[i]));
            }
        }

        CaptureFileUtils.deleteFiles(filePaths, UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName()));
    }


    /**
     * Every draft folder whose name is not among the database names is deleted; a null folder
     * listing skips the scan.
     */
    private void deleteInvalidDraftFolder(ArrayList<String> allNames) {
        ArrayList<String> allDraftFile = UgcFileManager.getAllDraftFile();
        if (allDraftFile == null) {
            return;
        }
        for (String draftName : allDraftFile) {

            if (allNames.contains(draftName)) {
                continue;
            }
            deleteDraftFiles(draftName);
        }
    }

    /**
     * If either argument is empty, nothing is queued and no callback follows.
     */
    public void queryByDraftNameAndUserId(String draftName, String userId) {
        if (TextUtils.isEmpty(draftName) || TextUtils.isEmpty(userId)) {
            return;
        }

        Message msg = mHandler.obtainMessage(DB_QUERY_BY_DRAFT_NAME);
        msg.getData().putString("userId", userId);
        msg.getData().putString("draftName", draftName);
        mHandler.sendMessage(msg);
    }

    /**
     * Wraps the JSON in an object with methodid 102 and the JSON as "param", and sends it only
     * when the poster reports it can send.
     */
    public void callHostListner(String json) {
        if (PluginListenerPoster.sendAble() == false) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("methodid", 102);
            object.put("param", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginListenerPoster.sendMessage(object.toString());
    }

    /**
     * 直接清除数据库数据
     */
    public static void deleteDraftDbData() {
        // With enterFrom 1, only the current draft's row is removed asynchronously; values other
        // than 1 and 2 do nothing.
        if (UgcStartDataManager.enterFrom == 1) {
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();
            if (draftBean != null) {
                DraftManager.getInstance().deleteDbData(draftBean.getDraftName(), false);
            }
        } else if (UgcStartDataManager.enterFrom == 2) {
            // With enterFrom 2, the backup row (flag 1) is queued for deletion first, then the
            // current draft's row.
            DraftManager.getInstance().deleteDraftBackUp(1, false, false);
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();
            if (draftBean != null) {
                DraftManager.getInstance().deleteDbData(draftBean.getDraftName(), false);
            }
        }
    }

    /**
     * 删除数据，但是保留db
     */
    public static void deleteDraftFileData() {
        // The draft name is copied into the queued message before resetCurrentDraft runs, so
        // clearing the current draft right after does not affect the deletion.
        if (UgcStartDataManager.enterFrom == 1) {
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();
            if (draftBean != null) {
                DraftManager.getInstance().deleteFileData(draftBean.getDraftName(), false);
                DraftManager.getInstance().resetCurrentDraft();
            }
        } else if (UgcStartDataManager.enterFrom == 2) {
            // Same backup-first order as deleteDraftDbData, but removing folders instead of rows
            // for the current draft.
            DraftManager.getInstance().deleteDraftBackUp(1, false, false);
            VideoDraftBean draftBean = DraftManager.getInstance().getCurrentEditDraft();
            if (draftBean != null) {
                DraftManager.getInstance().deleteFileData(draftBean.getDraftName(), false);
                DraftManager.getInstance().resetCurrentDraft();
            }
        }
    }

}
