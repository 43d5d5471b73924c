/*
 * Keeps one app-wide copy of the album lists built by an asynchronous load task and hands cached
 * slices of them to UI code. load starts a new AlbumLoadTask only when none is running and the
 * cached list is missing, from an earlier day, or stale after ImageContentObserver saw an image
 * change. The task's result callback fills the normal or smart list and notifies the registered
 * OnLoadResultListener. Calling configEntity before load gives the task its Context and config;
 * otherwise both are passed as null.
 */
package com.baidu.ugc.aiphoto;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.feedcv.aiphoto.api.AiPhotoSdkManager;
import com.baidu.feedcv.aiphoto.api.CoverSelectInfo;
import com.baidu.ugc.bean.AlbumConfigEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.utils.ListUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlbumDataManager {

    /**
     * Album type keys; the result callback compares the task's result code against SMART_ALBUM to
     * pick which list to fill.
     */
    public static final String SMART_ALBUM = BaseTask.SMART_ALBUM;
    public static final String NORMAL_ALBUM = BaseTask.NORMAL_ALBUM;
    public static final String AI_MODEL = "ai_model";
    /**
     * LoadTask获取到的相册类型结果集
     */
    private List<String> mResult;
    private List<String> mSmartAlbumList;
    private ContentObserver mObserver;
    private AlbumConfigEntity mAlbumConfigEntity;
    private Context mContext;
    private OnLoadResultListener mListener = null;
    /**
     * Set on any image change; forces the next load to rebuild even on the same day, and is
     * cleared when a rebuild starts.
     */
    private boolean mCameraDBChanged = false;
    private String mSelectAlbumIndex;
    /**
     * Title that mLocalAlbumInfos was built for; getSelectedList reuses the cached list only while
     * the requested title equals it.
     */
    private String mSelectAlbumTitle;
    private String mAIModelPath;
    /**
     * volatile so the double-checked locking in getInstance does not hand out a partly constructed
     * instance.
     */
    private static volatile AlbumDataManager mInstance;
    private String mSelectedTitle = "";
    /**
     * Date of the last started load, month stored 1-based; all three are 0 before the first load.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * AlbumLoadTask加载相册task
     */
    AlbumLoadTask mAlbumLoadTask;
    /**
     * Cloned detail list for mSelectAlbumTitle; set to null when a load starts or setSelectedList
     * writes back, so the next getSelectedList refetches.
     */
    public ArrayList<LocalAlbumInfo> mLocalAlbumInfos;

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from creating two instances.
     */
    public static AlbumDataManager getInstance() {
        if (null == mInstance) {
            synchronized (AlbumDataManager.class) {
                if (null == mInstance) {
                    mInstance = new AlbumDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Like the other task getters below, returns 0, or null for maps and thumbnails, until a load
     * has been started.
     */
    public long getFirstFive() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getFirstFiveLoadTime();
        }
        return 0;
    }

    public void setSelectedAndWaitTitle(String title) {
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.setSelectedTitle(title);
        }
    }

    public void configEntity(Context context, AlbumConfigEntity entity) {
        mAlbumConfigEntity = entity;
        mContext = context;
        registerContentObserver();
    }

    public String getAIVersion() {
        return AiPhotoSdkManager.getVersion();
    }

    public void configAIModelPath(String path, Context context) {
        mAIModelPath = path;
        AiPhotoSdkManager.config(path, context);
    }

    public String getmAIModelPath() {
        return mAIModelPath;
    }

    public long getTotalTime() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getTotalTime();
        }
        return 0;
    }

    public String getSelectedAlbumTitle() {
        return mSelectAlbumIndex;
    }

    public void setSelectedAlbumTitle(String selectAlbumIndex) {
        mSelectAlbumIndex = selectAlbumIndex;
    }

    public void resetSelectedAlbumTitle() {
        mSelectAlbumTitle = null;
        mSelectAlbumIndex = null;
    }

    public int getAllPhotoNum() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getAllPhotoNum();
        }
        return 0;
    }

    public HashMap<String, Integer> getAITypeIndex() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getAITypeIndex();
        }
        return null;
    }

    /**
     * 加载相册数据
     */
    public void load(String type) {
        initData(type);
    }

    public void setLoadListener(OnLoadResultListener listener) {
        mListener = listener;
    }


    /**
     * Returns early while a task is running, and again when a normal list exists, today matches
     * the last load and no media change was seen; a second load on the same day with no new photos
     * does nothing.
     */
    private void initData(String type) {
        if (mAlbumLoadTask != null && mAlbumLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (mResult != null && checkIfSameDay() && !mCameraDBChanged) {
            return;
        }
        mCameraDBChanged = false;
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;    //第一个月从0开始
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // With the old task's result listener removed, BaseTask.onPostExecute skips its callback,
        // so a late finish cannot overwrite the new load's lists.
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.setDetectedListener(null);
            mAlbumLoadTask.setOnResultListener(null);
            mAlbumLoadTask = null;
        }
        mAlbumLoadTask = new AlbumLoadTask(mContext, mAlbumConfigEntity,
            new BaseTask.OnTaskResultListener() {

                @Override
                public void onResult(boolean result, String type, Object object) {
                    // Runs on the main thread via onPostExecute. The two lists are kept apart, but
                    // the listener always receives the normal list, which is null until the normal
                    // result of this load has arrived.
                    if (result && object != null && object instanceof List) {
                        if (SMART_ALBUM.equals(type)) {
                            mSmartAlbumList = (List<String>) object;
                        } else {
                            mResult = (List<String>) object;
                        }
                        if (mListener != null) {
                            mListener.notifyUI(mResult);
                        }
                    }
                }
            });
        mResult = null;
        mSmartAlbumList = null;
        mLocalAlbumInfos = null;
        mAlbumLoadTask.setDetectedListener(mListener);
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing on AsyncTask's serial
        // executor; type becomes its String parameter.
        mAlbumLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
    }

    /**
     * Returns false before the first load, since the stored fields are 0, and after midnight: a
     * load late in the evening followed by a call next morning yields false and lets initData
     * reload.
     */
    public boolean checkIfSameDay() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;    //第一个月从0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (mYear != year || mMonth != month || mDay != day) {
            return false;
        }
        return true;
    }

    /**
     * 获取相册类型
     *
     * @return 返回数据源
     */
    public List<String> getAlbumTypeList() {
        return mResult;
    }

    public List<String> getmSmartAlbumList() {
        return mSmartAlbumList;
    }

    public int getSmartAlbumListSize() {
        if (mSmartAlbumList != null) {
            return mSmartAlbumList.size();
        }
        return 0;
    }

    /**
     * 获取相册类型的数量
     *
     * @return 返回size
     */
    public int getAlbumTypeListSize() {
        if (mResult != null) {
            return mResult.size();
        }
        return 0;
    }

    /**
     * 从缓存中取缩略图
     *
     * @param key 缩略图信息
     */
    public LocalAlbumInfo getThumbnail(String key) {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getThumbNail(key);
        }
        return null;
    }

    /**
     * 更新缓存中的缩略图
     */
    public void updateThumbnail(String title, LocalAlbumInfo info) {
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.updateThumbNail(title, info);
        }
    }

    /**
     * An empty title yields a fresh empty list and leaves the cache alone. Otherwise a cache miss
     * fetches from the load task and stores clone() copies of each item; an empty fetch clears the
     * cache but keeps the new title, so the next call fetches again.
     */
    public ArrayList<LocalAlbumInfo> getSelectedList(String title) {
        if (TextUtils.isEmpty(title)) {
            return new ArrayList<LocalAlbumInfo>(1);
        }
        if (title.equals(mSelectAlbumTitle) && !ListUtils
            .isEmpty(mLocalAlbumInfos)) {
            return mLocalAlbumInfos;
        }
        mSelectAlbumTitle = title;
        ArrayList<LocalAlbumInfo> selectedList = mAlbumLoadTask
            .getAlbumSelectedDetailList(title);
        if (ListUtils.isEmpty(selectedList)) {
            mLocalAlbumInfos = null;
            return new ArrayList<LocalAlbumInfo>(1);
        }
        ArrayList<LocalAlbumInfo> localAlbumInfos = new ArrayList<LocalAlbumInfo>(selectedList
            .size());
        for (LocalAlbumInfo localAlbumInfo : selectedList) {
            localAlbumInfos.add(localAlbumInfo.clone());
        }
        mLocalAlbumInfos = localAlbumInfos;
        return localAlbumInfos;
    }

    /**
     * Writes the edited list back to the task and drops the cached copy so the next
     * getSelectedList rebuilds from it.
     */
    public void setSelectedList(String title, ArrayList<LocalAlbumInfo> arrayList) {
        mLocalAlbumInfos = null;
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.setAlbumSelectedDetailList(title, arrayList);
        }
    }

    public String getSDKVersion() {
        return "1.2";
    }

    /**
     * Requires both a registered listener and a started load; otherwise the request is dropped.
     */
    public void startAIModule(String type, String name) {
        if (mListener != null && mAlbumLoadTask != null) {
            mAlbumLoadTask.startAIModule(type, name);
        }
    }

    public CoverSelectInfo getSmartCover(ArrayList<CoverSelectInfo> infos, String type) {
        return AiPhotoSdkManager.getInstance().chooseCover(infos, type);
    }

    /**
     * Callbacks run on the main looper; with notifyForDescendants false, descendant URIs are not
     * watched.
     */
    private void registerContentObserver() {
        mObserver = new ImageContentObserver(mContext,
            new Handler(Looper.getMainLooper()));
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        mContext.getContentResolver().registerContentObserver(imageUri, false, mObserver);
    }

    /**
     * 图片库变化监听器
     */
    public class ImageContentObserver extends ContentObserver {

        public ImageContentObserver(Context context, Handler handler) {
            super(handler);
        }

        public ImageContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only marks the data stale; the reload waits for the next load call.
            mCameraDBChanged = true;
        }
    }

    /**
     * Uses the default locale. Empty input returns 0; if parsing throws, the stack trace is
     * printed and the time of the Date made before parsing, the current moment, is returned.
     */
    public static long getStringToDate(String dateString, String pattern) {
        if (TextUtils.isEmpty(dateString)) {
            return 0;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(date);
    }


    /**
     * 用于加载相册数据，返回给页面做展示
     */
    public interface OnLoadResultListener {

        /**
         * 相册加载回调
         *
         * @param result 结果
         */
        void notifyUI(List<String> result);

        /**
         * initData also hands this listener to the load task through setDetectedListener.
         */
        void faceDetectSuccess(String id, LocalAlbumInfo localAlbumInfo);
    }

}
