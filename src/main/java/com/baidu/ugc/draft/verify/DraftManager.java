/*
 * Keeps one process-wide manager for video drafts: it fronts the draft storage singleton, the
 * draft directories under CachePaths, and three pieces of in-memory state (the draft being edited,
 * its backup clone, and a cached draft list). Most public methods either call storage directly
 * when isSync is true, or put their arguments in a Message Bundle and queue it on a Handler bound
 * to a background "IO" HandlerThread. handleMessage switches on the message code, does the storage
 * and file work, then posts a Runnable to the main looper that calls the deprecated single
 * listener first and then every registered listener. initDrafts queues a startup pass that updates
 * rows, reconciles rows with directories and removes stray temp files and invalid drafts.
 */
package com.baidu.ugc.draft.verify;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.capture.PluginMessenger;
import com.baidu.minivideo.plugin.capture.bean.draft.CroppedDraftBean;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.bean.RecordTypeInfo;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.drafs.model.DraftVersionInfo;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MediaUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftManager {
    /**
     * Message codes for the IO handler's switch; the public methods that work asynchronously each
     * queue one of these with a Bundle of arguments.
     */
    private static final int MSG_CREATE_DRAFT = 1;
    private static final int MSG_DELETE_DRAFT = 2;
    private static final int MSG_UPDATE_DRAFT = 3;
    private static final int MSG_SELECT_DRAFT = 4;
    private static final int MSG_SELECT_DRAFT_LIST = 5;
    private static final int MSG_CLEAR_DRAFT = 6;
    private static final int MSG_BACKUP_CURRENT_DRAFT = 7;
    private static final int MSG_BACKUP_STATUS_UPDATE = 8;
    private static final int MSG_DELETE_ALL_DRAFTS = 9;
    private static final int MSG_SELECT_DRAFT_BY_NAME = 10;
    private static final int MSG_DELETE_DRAFT_BY_NAME = 11;
    private static final int MSG_DELETE_DRAFT_FILES = 12;
    private static final int MSG_SELECT_DRAFT_BEAN_BY_NAME = 13;
    private static final int MSG_SAVE_COMPAT_DRAFTS = 14;

    /**
     * Callbacks fired after queued work finishes; every call site shown posts them through
     * mainHandler, so they arrive on the main thread. Several events share callbacks: clear-table
     * and backup-status updates also report onDraftDeleted, and saving the backup clone reports
     * onDraftCreated.
     */
    public interface DraftListener {
        void onDraftCreated();

        void onDraftSaved();

        void onDraftDeleted();

        void onDraftJsonLoaded(String draftStr);

        void onDraftSelected(VideoDraftBean bean);

        void onDraftsLoaded(ArrayList<VideoDraftBean> list);

        void onInsertResult(JSONObject obj);
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static DraftManager instance;
    /**
     * Copy-on-write list, and every add, remove and iteration is also wrapped in
     * synchronized(listeners), so callbacks can add or remove listeners while a notification loop
     * runs.
     */
    private List<DraftListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Single listener set through the deprecated setListener; where both kinds are notified it is
     * always called before the registered list.
     */
    private DraftListener listener;
    /**
     * Runs on ioThread's looper; every queued storage and file operation goes through its
     * handleMessage in arrival order.
     */
    private Handler ioHandler;
    private Handler mainHandler;
    private HandlerThread ioThread;
    /**
     * Cached list of drafts for index lookups; the async load refills it on the main thread, while
     * the delete methods and the clear case change it on whichever thread they run.
     */
    private ArrayList<VideoDraftBean> draftList = new ArrayList<>();
    /**
     * The storage-layer singleton of the same simple name in the parent package; every row read or
     * write in this class goes through it.
     */
    private com.baidu.ugc.draft.DraftManager draftDatabase;
    /**
     * Draft currently being edited; set by createDraft, setCurrentDraft, assignCurrentDraft and
     * the select-draft case, and set back to null by resetCurrentDrafts.
     */
    private VideoDraftBean currentDraft;
    /**
     * Clone of the current draft with backup type 1, made in setCurrentDraft; it is what
     * backupDraft() updates and what getDraftByRoute(2) returns.
     */
    private VideoDraftBean backupDraft;

    /**
     * Two-way diff between stored row names and draft directories. Example: names [a, b] and
     * directories [b, c] delete the files of c and the row of a. If the directory listing is null
     * nothing is deleted at all. Rows go through deleteDraftEntry with isSync true, so the delete
     * runs at once on the calling (IO) thread and also clears the current and backup drafts.
     */
    private void reconcileDrafts(ArrayList<String> names) {
        ArrayList<String> dirNames = CachePaths.listDraftNames();
        if (dirNames == null) {
            return;
        }

        // A directory with no matching row is treated as orphaned and its files are removed.
        for (String dirName : dirNames) {
            if (!names.contains(dirName)) {
                deleteDraftFiles(dirName);
            }
        }

        // A row with no directory is removed from storage and from draftList.
        for (String name : names) {
            if (!dirNames.contains(name)) {
                deleteDraftEntry(name, true);
            }
        }
    }

    /**
     * Scans only the top level of the cache root, not subdirectories, deleting files ending in
     * ".temp" and ".mp4" files whose measured duration is 0. Results of delete are ignored and any
     * exception is printed and swallowed, so one bad file ends the scan without reaching the
     * caller.
     */
    private void cleanTempFiles() {
        try {
            String cacheDirPath = CachePaths.getCacheRootPath();
            if (TextUtils.isEmpty(cacheDirPath)) {
                return;
            }
            File dir = new File(cacheDirPath);
            File[] files = dir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; both
            // cases and an empty directory end the scan.
            if (files == null || files.length == 0) {
                return;
            }
            for (File f : files) {
                if (!f.isDirectory() && f.getAbsolutePath().endsWith(".temp")) {
                    f.delete();
                } else if (!f.isDirectory() && f.getAbsolutePath().endsWith(".mp4") && MediaUtils.getVideoDuration(f.getAbsolutePath()) == 0) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists; the inner check stops two threads that both saw null from building two instances.
     */
    public static DraftManager getInstance() {
        if (instance == null) {
            synchronized (DraftManager.class) {
                if (instance == null) {
                    instance = new DraftManager();
                }
            }
        }
        return instance;
    }

    /**
     * Constructing the singleton also binds storage to the application context and starts the IO
     * thread, so the first getInstance call has these side effects.
     */
    private DraftManager() {
        draftDatabase = com.baidu.ugc.draft.DraftManager.getInstance(AppContext.getContext());
        initHandlers();
    }

    private void initHandlers() {
        // The HandlerThread must be started before getLooper is called; getLooper waits until the
        // thread's looper is ready.
        ioThread = new HandlerThread("IO");
        ioThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        ioHandler = new Handler(ioThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null || msg.getData() == null) {
                    return;
                }
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case MSG_CREATE_DRAFT:
                        String versionInfo = bundle.getString("versionInfo");
                        // createDraft sends this message with dispatchMessage, so this case runs
                        // on the caller's thread rather than the IO thread; only the listener
                        // callbacks are deferred to the main thread.
                        draftDatabase.createDraft(bundle.getString("draftName"), bundle.getString("userId"), bundle.getInt("resumeRoute"), bundle.getLong("timeStamp"), versionInfo);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftCreated();
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftCreated();
                                        }
                                    }
                                }
                            }
                        });

                        break;
                    case MSG_DELETE_DRAFT:
                        // The name may be a comma-joined list such as "a,b," from
                        // notifySelectedDrafts or deleteCroppedDrafts; the same string goes to
                        // storage and to deleteDraftFiles, which splits it on commas.
                        draftDatabase.deleteDraft(bundle.getString("draftName"));
                        deleteDraftFiles(bundle.getString("draftName"));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftDeleted();
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftDeleted();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_UPDATE_DRAFT:
                        // Storage is updated with the bean that saveDraftWithMode placed in the
                        // Bundle; its timestamp was already set by the caller.
                        final VideoDraftBean updateBean = (VideoDraftBean) bundle.getSerializable("bean");
                        draftDatabase.updateDraft(updateBean);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftSaved();
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftSaved();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_SELECT_DRAFT:
                        // The field is replaced on the IO thread and the posted Runnable reads the
                        // field when it runs, so any assignment to currentDraft in between changes
                        // what listeners receive.
                        currentDraft = draftDatabase.getDraftByName(bundle.getString("draftName"));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftJsonLoaded(currentDraft.toJson().toString());
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftJsonLoaded(currentDraft.toJson().toString());
                                        }
                                    }
                                }
                                // After all listeners, the same JSON is forwarded to the plugin
                                // receiver, if one is available.
                                reportDraftJson(currentDraft.toJson().toString());
                            }
                        });
                        break;
                    case MSG_SELECT_DRAFT_LIST:
                        // The IO thread fills a fresh list, and draftList itself is only touched
                        // inside the posted Runnable on the main thread.
                        final ArrayList<VideoDraftBean> loadedDrafts = new ArrayList<>();
                        // loadDrafts puts no userId in the Bundle, so getString returns null and
                        // all drafts are loaded; loadDraftsByUser with a non-empty id filters by
                        // that user.
                        if (TextUtils.isEmpty(bundle.getString("userId"))) {
                            // draftList is refilled in place on the main thread and the same
                            // instance is handed to listeners, so they see later reloads as well.
                            draftDatabase.loadAllDrafts(loadedDrafts);
                        } else {
                            draftDatabase.loadDraftsByCondition(loadedDrafts, bundle.getString("userId"));
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before adding replaces the cached contents instead of
                                // appending a second copy of each draft.
                                draftList.clear();
                                draftList.addAll(loadedDrafts);
                                if (listener != null) {
                                    listener.onDraftsLoaded(draftList);
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftsLoaded(draftList);
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_CLEAR_DRAFT:
                        // Unlike the load case, draftList is cleared here directly on the IO
                        // thread.
                        draftDatabase.clearDraftTable();
                        draftList.clear();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftDeleted();
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftDeleted();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_BACKUP_CURRENT_DRAFT:
                        // Saves whatever backupDraft holds when the message is handled, not a
                        // snapshot taken when setCurrentDraft queued it.
                        draftDatabase.saveDraft(backupDraft);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftCreated();
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftCreated();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_BACKUP_STATUS_UPDATE:
                        // Listeners are told onDraftDeleted after a backup status change, the same
                        // callback used for deletions.
                        draftDatabase.updateBackupStatus(bundle.getString("draftName"), bundle.getInt("backup"));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftDeleted();
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftDeleted();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_DELETE_ALL_DRAFTS:
                        // Startup pass queued by initDrafts: bulk row updates first, then
                        // reconciliation using the row names listed after those updates, then
                        // temp-file, cartoon and remark cleanup. No listener is notified at the
                        // end.
                        draftDatabase.deleteAllDrafts();
                        draftDatabase.updateDraftString("backup", "1");
                        // An empty result means there is no name whose files need removing, so the
                        // file step is skipped.
                        final String draftStr = draftDatabase.pollDraftName();
                        if (!TextUtils.isEmpty(draftStr)) {
                            deleteDraftFiles(draftStr);
                        }
                        draftDatabase.updateDraftStatus("visibility", "0", "visibility", 1);
                        // A null list skips reconciliation, so no directory or row is removed by
                        // that step.
                        ArrayList<String> dirNames = draftDatabase.listDraftNames();
                        if (dirNames != null) {
                            reconcileDrafts(dirNames);
                        }
                        cleanTempFiles();
                        clearInvalidCartoonDrafts();
                        clearInvalidRemarkDrafts();
                        break;

                    case MSG_SELECT_DRAFT_BY_NAME:
                        // Looks up by name and user id; a missing draft is reported as an empty
                        // string, and unlike the select-draft case nothing is sent to the plugin
                        // receiver.
                        final VideoDraftBean draftBean = draftDatabase.findDraftByNameAndPath(bundle.getString("draftName"), bundle.getString("userId"));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDraftJsonLoaded(draftBean == null ? "" : draftBean.toJson().toString());
                                }
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftJsonLoaded(draftBean == null ? "" : draftBean.toJson().toString());
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_DELETE_DRAFT_BY_NAME:
                        // Removes only the row: files stay on disk and no listener is called.
                        String deleteDraftName = bundle.getString("draftName");
                        draftDatabase.deleteDraft(deleteDraftName);
                        break;
                    case MSG_DELETE_DRAFT_FILES:
                        // Removes only the files; the row and listeners are left alone.
                        deleteDraftFiles(bundle.getString("draftName"));
                        break;
                    case MSG_SELECT_DRAFT_BEAN_BY_NAME:
                        // Only the registered listeners are called here, not the deprecated single
                        // listener; a missing draft yields an empty string.
                        final VideoDraftBean bean = draftDatabase.getDraftByName(bundle.getString("draftName"));

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            draftListener.onDraftJsonLoaded(bean != null ? bean.toJson().toString() : "");
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case MSG_SAVE_COMPAT_DRAFTS:
                        // The list arrives from saveCompatDrafts; the count returned by storage
                        // goes to each listener in its own JSONObject, e.g. 3 inserted rows give
                        // {"insertNum":3}.
                        final List<VideoDraftBean> needCommitBeans = (List<VideoDraftBean>) bundle.getSerializable("compatList");
                        final long insertNum = draftDatabase.insertDrafts(needCommitBeans);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (listeners) {
                                    for (DraftListener draftListener : listeners) {
                                        if (draftListener != null) {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("insertNum", insertNum);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            draftListener.onInsertResult(jsonObject);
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

    //检索所有草稿清理异常草稿数据(type = cartoon)
    private void clearInvalidCartoonDrafts() {

        // Reads all rows from storage rather than using draftList. Only drafts with resume route 1
        // and non-empty cartoon data are parsed; those whose parsed origin video path is empty are
        // deleted through deleteDraftEntry with isSync false, which queues a row-and-files delete
        // that runs after the current message and also clears the current and backup drafts.
        ArrayList<VideoDraftBean> drafts = new ArrayList<>();
        draftDatabase.loadAllDrafts(drafts);
        for (VideoDraftBean draftBean : drafts) {
            if (draftBean.getResumeRoute() != 1 || TextUtils.isEmpty(draftBean.getCartoonData())) {
                continue;
            }
            CartoonDraft cartoonDraft = new CartoonDraft();
            cartoonDraft.parseJson(draftBean.getCartoonData());
            if (TextUtils.isEmpty(cartoonDraft.originVideoPath)) {
                deleteDraftEntry(draftBean.getDraftName(), false);
            }
        }
    }

    /**
     * Reads all rows from storage and parses each qualifying remarks string into a RecordTypeInfo;
     * matching drafts are deleted through deleteDraftEntry with isSync false, so row and file
     * deletion is queued behind the current message and the current and backup drafts are cleared.
     */
    private void clearInvalidRemarkDrafts() {

        ArrayList<VideoDraftBean> drafts = new ArrayList<>();
        draftDatabase.loadAllDrafts(drafts);
        for (VideoDraftBean draftBean : drafts) {
            // drafts on page 0 whose remarks carry record type 8 are dropped
            if (draftBean.getResumePage() != 0 || TextUtils.isEmpty(draftBean.getRemarksData())) {
                continue;
            }
            RecordTypeInfo recordInfo = new RecordTypeInfo();
            recordInfo.parseJson(draftBean.getRemarksData());
            if (recordInfo.recordType == 8) {
                deleteDraftEntry(draftBean.getDraftName(), false);
            }
        }
    }

    /**
     * Removes the current draft's row only (files stay) and leaves currentDraft set. For entry
     * type 2 the backup status is first queued as 1; for any entry type other than 1 or 2 nothing
     * happens.
     */
    public static void removeCurrentDraft() {
        if (UgcConfig.entryType == 1) {
            VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
            if (bean != null) {
                DraftManager.getInstance().removeDraft(bean.getDraftName(), false);
            }
        } else if (UgcConfig.entryType == 2) {
            DraftManager.getInstance().backupDraft(1, false, false);
            VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
            if (bean != null) {
                DraftManager.getInstance().removeDraft(bean.getDraftName(), false);
            }
        }
    }

    /**
     * Like removeCurrentDraft, but the queued delete also removes the draft's files, and the
     * current draft, backup and session id are cleared right away. The name is already in the
     * queued Bundle, so clearing before the IO work runs does not affect it.
     */
    public static void deleteCurrentDraft() {
        if (UgcConfig.entryType == 1) {
            VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
            if (bean != null) {
                DraftManager.getInstance().deleteDraft(bean.getDraftName(), false);
                DraftManager.getInstance().resetCurrentDrafts();
            }
        } else if (UgcConfig.entryType == 2) {
            DraftManager.getInstance().backupDraft(1, false, false);
            VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
            if (bean != null) {
                DraftManager.getInstance().deleteDraft(bean.getDraftName(), false);
                DraftManager.getInstance().resetCurrentDrafts();
            }
        }
    }

    /**
     * Turns a comma-joined list into draft directories; String.split drops trailing empty pieces
     * and empty middle pieces are skipped, so "a,,b," yields directories for a and b. Deletion
     * keeps the legacy draft directory of the current session id.
     */
    private void deleteDraftFiles(String draftName) {
        String[] names = draftName.split(",");
        if (names != null && names.length > 0) {
            List<File> draftDirs = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (TextUtils.isEmpty(names[i])) {
                    continue;
                }
                draftDirs.add(CachePaths.getDraftDir(names[i]));
            }
            FileUtils.deleteFilesExcept(draftDirs, CachePaths.getLegacyDraftDir(CachePaths.getSessionId()));
        }
    }

    /**
     * Drops the last path from the JSON array in videoTempData and saves asynchronously. Example:
     * ["a.mp4","b.mp4"] becomes ["a.mp4"]; a one-element array becomes null rather than "[]". An
     * empty array or unparsable data leaves the bean unchanged and unsaved.
     */
    public void removeLastVideoTemp(VideoDraftBean bean) {
        if (bean != null) {
            String videoTmpData = bean.getVideoTempData();
            if (!TextUtils.isEmpty(videoTmpData)) {
                try {
                    JSONArray array = new JSONArray(videoTmpData);
                    int count = array.length();
                    if (count > 0) {
                        array.remove(count - 1);
                        if (array.length() == 0) {
                            bean.setVideoTempData(null);
                        } else {
                            bean.setVideoTempData(array.toString());
                        }
                        DraftManager.getInstance().saveDraftWithMode(bean, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the first matching entry from the in-memory list. In async mode both the table row
     * and the files are deleted; in sync mode only the row is deleted and the files stay.
     */
    public void deleteDraft(String draftName, boolean isSync) {
        // The cached size stays valid because the loop exits right after its single removal; later
        // duplicates with the same name stay in the list.
        int size = draftList.size();
        for (int i = 0; i < size; i++) {
            VideoDraftBean draft = draftList.get(i);
            if (draft.getDraftName().equals(draftName)) {
                draftList.remove(draft);
                break;
            }
        }
        // The sync path runs the storage call on the caller's thread and sends no listener
        // callback; the async path notifies listeners with onDraftDeleted.
        if (isSync) {
            draftDatabase.deleteDraft(draftName);
        } else {
            Message message = ioHandler.obtainMessage(MSG_DELETE_DRAFT);
            message.getData().putString("draftName", draftName);
            ioHandler.sendMessage(message);
        }
    }

    /**
     * For each draft flagged selected in draftList, posts onDraftSelected on the main thread and
     * adds its name to a comma list such as "a,b,"; one queued message then deletes all of their
     * rows and files. The drafts stay in draftList.
     */
    public void notifySelectedDrafts() {
        StringBuilder drafts = new StringBuilder();
        for (final VideoDraftBean draft : draftList) {
            if (draft.getDraftSelectedStatus()) {
                drafts.append(draft.getDraftName());
                drafts.append(",");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDraftSelected(draft);
                        }
                        synchronized (listeners) {
                            for (DraftListener draftListener : listeners) {
                                if (draftListener != null) {
                                    draftListener.onDraftSelected(draft);
                                }
                            }
                        }
                    }
                });
            }
        }
        // With no selected draft the string is empty and no delete message is sent.
        String ids = drafts.toString();
        if (!TextUtils.isEmpty(ids)) {
            Message message = ioHandler.obtainMessage(MSG_DELETE_DRAFT);
            message.getData().putString("draftName", ids);
            ioHandler.sendMessage(message);
        }
    }

    public VideoDraftBean getCurrentDraft() {
        return currentDraft;
    }

    /**
     * Route 2 maps to the backup clone; every other route value maps to the current draft.
     */
    public VideoDraftBean getDraftByRoute(int route) {
        if (route == 2) {
            return DraftManager.getInstance().getBackupDraft();
        } else {
            return DraftManager.getInstance().getCurrentDraft();
        }
    }

    public VideoDraftBean getBackupDraft() {
        return backupDraft;
    }

    /**
     * Out-of-range indexes, including negatives, return null instead of throwing.
     */
    public VideoDraftBean getDraftAt(int index) {
        if (draftList.size() > index && index >= 0) {
            return draftList.get(index);
        }
        return null;
    }

    /**
     * Runs the storage lookup on the caller's thread and does not touch draftList or currentDraft.
     */
    public VideoDraftBean findDraftByName(final String name) {
        return draftDatabase.getDraftByKey(name);
    }

    /**
     * Returns an empty string when the SDK has no callback registered.
     */
    public String getCurrentUserId() {
        UgcSdkCallback callback = UgcSdk.getInstance().getUgcSdkCallback();
        if (callback != null) {
            return callback.getUserId();
        }
        return "";
    }

    /**
     * draft must be non-null because it is cloned. The clone, not the draft itself, is saved as
     * the backup with type 1; in async mode the queued message saves whatever backupDraft holds
     * when it is handled.
     */
    public void setCurrentDraft(VideoDraftBean draft, boolean isSync) {
        currentDraft = draft;
        backupDraft = draft.clone();
        backupDraft.setBackUpType(1);
        if (isSync) {
            draftDatabase.saveDraft(backupDraft);
        } else {
            Message message = ioHandler.obtainMessage(MSG_BACKUP_CURRENT_DRAFT);
            ioHandler.sendMessage(message);
        }
    }

    /**
     * An empty name returns null. Otherwise an existing current draft is returned as is; a new one
     * is created with the session id as its name, and its storage write runs on the caller's
     * thread through createDraft's dispatchMessage path.
     */
    public VideoDraftBean getOrCreateCurrentDraft(String draftName) {
        VideoDraftBean draft = null;
        if (TextUtils.isEmpty(draftName)) {
            return draft;
        }
        if (currentDraft == null) {
            currentDraft = DraftManager.getInstance().createDraft(CachePaths.getSessionId(), getCurrentUserId(), 0, false);
        }
        draft = currentDraft;
        return draft;
    }

    /**
     * Sync mode fills draftList on the caller's thread and returns it; async mode returns null,
     * and the result arrives later through onDraftsLoaded with draftList refilled.
     */
    public ArrayList<VideoDraftBean> loadDrafts(boolean isSync) {
        if (isSync) {
            draftDatabase.loadAllDrafts(draftList);
            return draftList;
        } else {
            Message message = ioHandler.obtainMessage(MSG_SELECT_DRAFT_LIST);
            ioHandler.sendMessage(message);
        }
        return null;
    }

    /**
     * Same as loadDrafts but filtered by userId; in async mode an empty userId falls back to
     * loading all drafts.
     */
    public ArrayList<VideoDraftBean> loadDraftsByUser(String userId, boolean isSync) {
        if (isSync) {
            draftDatabase.loadDraftsByCondition(draftList, userId);
            return draftList;
        } else {
            Message message = ioHandler.obtainMessage(MSG_SELECT_DRAFT_LIST);
            message.getData().putString("userId", userId);
            ioHandler.sendMessage(message);
        }
        return null;
    }

    /**
     * An empty status returns 0 without querying storage.
     */
    public int getDraftCountByStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return 0;
        }
        return draftDatabase.getDraftCountByStatus(status);
    }

    /**
     * Both arguments must be non-empty; otherwise the call does nothing and no listener is ever
     * notified.
     */
    public void queryDraftByName(String draftName, String userId) {
        if (!TextUtils.isEmpty(draftName) && !TextUtils.isEmpty(userId)) {
            Message message = ioHandler.obtainMessage(MSG_SELECT_DRAFT_BY_NAME);
            message.getData().putString("userId", userId);
            message.getData().putString("draftName", draftName);
            ioHandler.sendMessage(message);
        }
    }

    /**
     * Synchronized on the list so removal cannot interleave with a notification loop that holds
     * the same lock.
     */
    public void removeListener(DraftListener draftListener) {
        synchronized (listeners) {
            listeners.remove(draftListener);
        }
    }

    /**
     * Also clears the session id in CachePaths, which createDraft's callers use for naming and
     * deleteDraftFiles uses to pick the legacy directory it keeps.
     */
    public void resetCurrentDrafts() {
        currentDraft = null;
        backupDraft = null;
        CachePaths.setSessionId(null);
    }

    /**
     * Queues the startup cleanup; it runs after any messages already queued and reports nothing to
     * listeners.
     */
    public void initDrafts() {
        Message message = ioHandler.obtainMessage(MSG_DELETE_ALL_DRAFTS);
        ioHandler.sendMessage(message);
    }

    /**
     * An empty name is only logged; a found draft is delivered as JSON through onDraftJsonLoaded
     * to the registered listeners only.
     */
    public void selectDraftByName(String draftName) {
        if (TextUtils.isEmpty(draftName)) {
            LogUtils.logDebug("DraftManager_TAG", "selectDraftBeanByDraftName draftName draftName=" + draftName);
            return;
        }
        Message message = ioHandler.obtainMessage(MSG_SELECT_DRAFT_BEAN_BY_NAME);
        message.getData().putString("draftName", draftName);
        ioHandler.sendMessage(message);
    }

    /**
     * Replaces the field only: nothing is stored and backupDraft is not refreshed, unlike
     * setCurrentDraft.
     */
    public void assignCurrentDraft(VideoDraftBean draft) {
        currentDraft = draft;
    }

    public void assignBackupDraft(VideoDraftBean draft) {
        backupDraft = draft;
    }

    /**
     * Holds at most one listener; each call replaces it and null removes it.
     */
    @Deprecated
    public void setListener(DraftListener draftListener) {
        this.listener = draftListener;
    }

    /**
     * Appends a path to the JSON array in videoTempData, e.g. empty data plus "a.mp4" gives
     * ["a.mp4"]. Nothing is saved here, so callers must save the bean; unparsable existing data
     * leaves it unchanged.
     */
    public void appendVideoTemp(VideoDraftBean bean, String videoPath) {
        if (bean != null) {
            String videoTmpData = bean.getVideoTempData();
            if (TextUtils.isEmpty(videoTmpData)) {
                JSONArray array = new JSONArray();
                array.put(videoPath);
                bean.setVideoTempData(array.toString());
            } else {
                try {
                    JSONArray array = new JSONArray(videoTmpData);
                    array.put(videoPath);
                    bean.setVideoTempData(array.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveDraft(VideoDraftBean bean) {
        saveDraftWithMode(bean, false);
    }

    /**
     * The timestamp is set before either path, so async saves carry the time of the call rather
     * than of the write. A null bean is ignored.
     */
    public void saveDraftWithMode(VideoDraftBean bean, boolean isSync) {
        if (bean == null) {
            return;
        }
        bean.setTimeStamp(System.currentTimeMillis());
        if (isSync) {
            draftDatabase.updateDraft(bean);
        } else {
            Message message = ioHandler.obtainMessage(MSG_UPDATE_DRAFT);
            message.getData().putSerializable("bean", bean);
            ioHandler.sendMessage(message);
        }
    }

    /**
     * Entry type 2 updates the backup clone, any other entry type the current draft; the draft is
     * marked resume page 1 with the new video path and saved asynchronously.
     */
    public void updateResumePath(String resumePath) {
        final VideoDraftBean bean;
        if (UgcConfig.entryType == 2) {
            bean = backupDraft;
        } else {
            bean = currentDraft;
        }
        if (TextUtils.isEmpty(resumePath) || bean == null) {
            return;
        }
        bean.setResumePage(1);
        bean.setVideoPath(resumePath);
        DraftManager.getInstance().saveDraftWithMode(bean, false);
    }

    /**
     * Marks the bean visible and resume page 1, then queues the save. Resetting right afterwards
     * is fine because the queued message carries the bean itself.
     */
    public void publishDraft(Context context, VideoDraftBean bean, boolean reset) {
        if (bean == null) {
            return;
        }
        bean.setVisibility(1);
        bean.setResumePage(1);
        DraftManager.getInstance().saveDraftWithMode(bean, false);
        if (reset) {
            resetCurrentDrafts();
        }
    }

    /**
     * Same as publishDraft, then asks the SDK callback to jump to the home screen; this requires
     * the SDK callback to be set.
     */
    public void publishDraftAndGoHome(Context context, VideoDraftBean bean, boolean reset) {
        if (bean == null) {
            return;
        }
        bean.setVisibility(1);
        bean.setResumePage(1);
        DraftManager.getInstance().saveDraftWithMode(bean, false);
        if (reset) {
            resetCurrentDrafts();
        }
        UgcSdk.getInstance().getUgcSdkCallback().schemeJumpToHome(context, 1);
    }

    /**
     * Builds version info "1.0"/1 and a new current draft. Sync mode saves the bean; async mode
     * passes the same fields to the create case via dispatchMessage, which runs handleMessage
     * immediately on this thread instead of queueing it. Either way currentDraft is replaced and
     * returned.
     */
    public VideoDraftBean createDraft(String draftName, String userId, int routeType, boolean isSync) {
        long timeStamp = System.currentTimeMillis();
        DraftVersionInfo draftVersionInfo = new DraftVersionInfo();
        draftVersionInfo.versionName = "1.0";
        draftVersionInfo.versionCode = 1;
        String versionInfo = draftVersionInfo.toString();
        currentDraft = new VideoDraftBean(draftName, userId, timeStamp, routeType, versionInfo);
        if (isSync) {
            if (currentDraft != null) {
                currentDraft.setVersionInfo(versionInfo);
            }
            draftDatabase.saveDraft(currentDraft);
        } else {
            Message message = ioHandler.obtainMessage(MSG_CREATE_DRAFT);
            message.getData().putString("draftName", draftName);
            message.getData().putInt("resumeRoute", routeType);
            message.getData().putString("userId", userId);
            message.getData().putLong("timeStamp", timeStamp);
            message.getData().putString("versionInfo", versionInfo);
            ioHandler.dispatchMessage(message);
        }
        return currentDraft;
    }

    /**
     * The contains check makes adding the same listener twice a no-op.
     */
    public void addListener(DraftListener draftListener) {
        synchronized (listeners) {
            if (!listeners.contains(draftListener)) {
                listeners.add(draftListener);
            }
        }
    }

    /**
     * A null or empty list is ignored. The list is cast to Serializable for the Bundle, so its
     * class must implement Serializable or the cast throws.
     */
    public void saveCompatDrafts(List<VideoDraftBean> needCommitList) {
        if (ListUtils.isEmptyList(needCommitList)) {
            return;
        }
        Message message = ioHandler.obtainMessage(MSG_SAVE_COMPAT_DRAFTS);
        message.getData().putSerializable("compatList", (Serializable) needCommitList);
        ioHandler.sendMessage(message);
    }

    /**
     * Sends {"methodid":102,"param":draftStr} to the plugin receiver only when one is available; a
     * JSON error is printed and the partial object is still sent.
     */
    public void reportDraftJson(String draftStr) {
        boolean isReceiveAvailable = PluginMessenger.isReceiverAvailable();
        if (isReceiveAvailable) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("methodid", 102);
                jsonObject.put("param", draftStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginMessenger.sendToReceiver(jsonObject.toString());
        }
    }

    /**
     * Joins the non-empty names of non-null beans into one comma list and queues a single
     * row-and-files delete; draftList is not updated here.
     */
    public void deleteCroppedDrafts(List<CroppedDraftBean> needDeleteList) {
        if (ListUtils.isEmptyList(needDeleteList)) {
            return;
        }
        StringBuilder drafts = new StringBuilder();
        for (int i = 0; i < needDeleteList.size(); i++) {
            CroppedDraftBean draftBean = needDeleteList.get(i);
            if (draftBean != null && !TextUtils.isEmpty(draftBean.draftName)) {
                drafts.append(draftBean.draftName);
                drafts.append(",");
            }
        }
        String ids = drafts.toString();
        if (!TextUtils.isEmpty(ids)) {
            Message message = ioHandler.obtainMessage(MSG_DELETE_DRAFT);
            message.getData().putString("draftName", ids);
            ioHandler.sendMessage(message);
        }
    }

    /**
     * Same list removal as deleteDraft, but the async path deletes only the row: files stay and no
     * listener is told.
     */
    public void removeDraft(String id, boolean isSync) {
        int size = draftList.size();
        for (int i = 0; i < size; i++) {
            VideoDraftBean draft = draftList.get(i);
            if (draft.getDraftName().equals(id)) {
                draftList.remove(draft);
                break;
            }
        }
        if (isSync) {
            draftDatabase.deleteDraft(id);
        } else {
            Message message = ioHandler.obtainMessage(MSG_DELETE_DRAFT_BY_NAME);
            message.getData().putString("draftName", id);
            ioHandler.sendMessage(message);
        }
    }

    /**
     * Deletes the row (and in async mode the files too) and then always clears the current draft,
     * backup and session id, whichever draft was named.
     */
    public void deleteDraftEntry(String id, boolean isSync) {
        int size = draftList.size();
        for (int i = 0; i < size; i++) {
            VideoDraftBean draft = draftList.get(i);
            if (draft.getDraftName().equals(id)) {
                draftList.remove(draft);
                break;
            }
        }
        if (isSync) {
            draftDatabase.deleteDraft(id);
        } else {
            Message message = ioHandler.obtainMessage(MSG_DELETE_DRAFT);
            message.getData().putString("draftName", id);
            ioHandler.sendMessage(message);
        }
        resetCurrentDrafts();
    }

    /**
     * With no backup draft nothing happens, not even the reset. Status is written for the backup's
     * name; removeCurrentDraft and deleteCurrentDraft pass 1, and the reset runs after the message
     * is queued.
     */
    public void backupDraft(int status, boolean isSync, boolean reset) {
        if (backupDraft == null) {
            return;
        }
        String draftName = backupDraft.getDraftName();
        if (isSync) {
            draftDatabase.updateBackupStatus(draftName, status);
        } else {
            Message message = ioHandler.obtainMessage(MSG_BACKUP_STATUS_UPDATE);
            message.getData().putInt("backup", status);
            message.getData().putString("draftName", draftName);
            ioHandler.sendMessage(message);
        }
        if (reset) {
            resetCurrentDrafts();
        }
    }
}
