/*
 * Reads the device's local music, asking for storage read permission first when it is missing. The
 * permission result arrives as a PermissionEvent on EventBus; the scanner registers just before
 * asking and unregisters on the first event. A persisted counter limits system prompts: once it
 * reaches two, a dialog offering the app's settings page appears instead. Scans run as an
 * AsyncTask on the thread pool, and only the most recent task is tracked. mPageInfo must be
 * non-null when a permission result arrives, because reporting reads it.
 */
package com.baidu.ugc.feature.music.local;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.feature.authority.util.PermissionSettingUtils;
import com.baidu.ugc.feature.music.MusicMenuActivity;
import com.baidu.ugc.feature.music.bean.MusicCategoryBean;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.ui.module.ShootErrorDialog;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicScanner {

    public int mCatId;
    public static final String TAG = "LocalMusicScanner";
    public static final boolean DEBUG = false;
    /**
     * The listener is held strongly here, but each task gets only a weak reference to it.
     */
    private LocalMusicScanListener mScanListener;
    //管理扫描task的生命周期
    private ScanTask mScanTask;

    private PageInfo mPageInfo;
    /**
     * The counter is stored in preferences, so it survives across sessions.
     */
    private static final String PERMISSION_REQUEST_COUNT= "local_music_permission_request_count";
    private static final int PERMISSION_REQUEST_LIMIT = 2;

    public LocalMusicScanner(PageInfo pageInfo){
        mPageInfo = pageInfo;
    }

    public void setDataListener(LocalMusicScanListener listener) {
        mScanListener = listener;
    }

    public void setPageInfo(PageInfo pageInfo){
        mPageInfo = pageInfo;
    }
    /**
     * 刷新本地音乐列表，无读权限时先申请权限
     * @param context
     */
    public void refreshLocalMusicList(Context context) {
        if (!checkPermission(context)) {
            requestPermission(context);
        } else {
            scanLocalMusic();
        }
    }


    /**
     * 检查本地读权限（API 23 以下无需运行时申请）
     *
     * @param context 上下文
     * @return：检查结果
     */
    public boolean checkPermission(Context context) {
        // Below API 23 (M) the permission is granted at install time, so no runtime check is
        // needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 本地音乐权限申请结果事件，请求码:9999
     */
    public static class PermissionEvent {
        public int[] grantResults;
        public String[] permissions;

        /**
         * This value is passed as the request code to requestPermissions below.
         */
        public static final int LOCAL_MUSIC_REQUEST_CODE = 9999;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionEvent permissionEvent) {
        // Unregistering first means each registration handles exactly one result event. The next
        // request registers again.
        EventBus.getDefault().unregister(this);
        // grantResults[0] holds the result for the one permission that was requested; an empty
        // array counts as a denial.
        if (permissionEvent != null && permissionEvent.grantResults.length > 0
                && permissionEvent.grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_allow",
                        mPageInfo.pageTab, mPageInfo.pageTag, null, mPageInfo.pagePreTab,
                        mPageInfo.pagePreTag, UgcSdk.getInstance().getStartData() != null ?
                                UgcSdk.getInstance().getStartData().mPreLoc : null, null);
            }
            // Resetting on grant means a later denial starts counting from zero again.
            PreferenceUtils.putInt(PERMISSION_REQUEST_COUNT, 0);
             scanLocalMusic();
        } else {
            // A denial is reported to the listener as ERROR_CODE_PERMISSION_FAILED, and no scan is
            // started.
            if (mScanListener != null) {
                mScanListener.onError(LocalMusicScanListener.ERROR_CODE_PERMISSION_FAILED,
                        "Permission Failed");
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_deny",
                        mPageInfo.pageTab, mPageInfo.pageTag, null, mPageInfo.pagePreTab,
                        mPageInfo.pagePreTag, UgcSdk.getInstance().getStartData() != null ?
                                UgcSdk.getInstance().getStartData().mPreLoc : null, null);
            }
        }
    }

    private void scanLocalMusic() {
        if (mScanTask != null) {
            // The previous task is cancelled with interrupt. AsyncTask does not run onPostExecute
            // for a cancelled task, and onCancelled is empty, so the superseded scan delivers no
            // result.
            mScanTask.cancel(true);
        }
        // The task captures the listener at creation time, so a later setDataListener call does
        // not affect a running scan.
        mScanTask = new ScanTask(mScanListener);
        mScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 申请权限
     *
     * @param context 上下文
     */
    private void requestPermission(final Context context) {
        int requestCount = PreferenceUtils.getInt(PERMISSION_REQUEST_COUNT, 0);
        if (requestCount >= PERMISSION_REQUEST_LIMIT) {
            // The context must be a MusicMenuActivity; otherwise this cast throws
            // ClassCastException.
            MusicMenuActivity menuActivity = ((MusicMenuActivity) context);
            int confirmColor = menuActivity.getActivity().getResources().getColor(R.color.dialog_btn_normal_color);
            final ShootErrorDialog dialog = new ShootErrorDialog(menuActivity.getActivity());
            dialog.setDialogTitle(R.string.ugc_music_local_permission_title)
                    .setMessage(R.string.ugc_music_local_permission_desc)
                    .setNegativeButton(R.string.shoot_error_cancel_string, confirmColor, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.storage_error_ok_string, confirmColor, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the settings page cannot be opened, a "no permission" toast is
                            // shown and the counter is left as it is.
                            if(PermissionSettingUtils.gotoPermissionSetting(((MusicMenuActivity) context).getActivity())) {
                                //已跳转到权限设置页，重置申请次数
                                PreferenceUtils.putInt(PERMISSION_REQUEST_COUNT, 0);
                            } else {
                                MToast.showToastMessage(context.getResources().getString(R.string.ugc_capture_no_permission_toast_str));
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            // EventBus throws when a subscriber registers twice, so registration is skipped if a
            // previous request is still waiting.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            ActivityCompat.requestPermissions(((MusicMenuActivity) context).getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PermissionEvent.LOCAL_MUSIC_REQUEST_CODE);
        }
        // The counter grows on both paths. Starting from 0, the first refresh prompts (count
        // becomes 1), the second prompts (2), and the third shows the settings dialog (3).
        requestCount++;
        PreferenceUtils.putInt(PERMISSION_REQUEST_COUNT, requestCount);

    }

    /**
     * 扫描音乐文件的异步任务类
     */
    private static class ScanTask extends AsyncTask<String, Integer, MusicCategoryBean> {

        /**
         * If the listener has been garbage-collected, the start and completion callbacks are
         * silently skipped.
         */
        private WeakReference<LocalMusicScanListener> mScanListener;

        public ScanTask(LocalMusicScanListener scanListener) {
            mScanListener = new WeakReference<>(scanListener);
        }

        @Override
        protected void onPreExecute() {
            LocalMusicScanListener scanListener = mScanListener.get();
            if (scanListener != null) {
                scanListener.onStart();
            }
        }

        @Override
        protected MusicCategoryBean doInBackground(String... strings) {
            // This runs on a worker thread and ignores the params.
            return LocalMusicScanUtils.getLocaMusic();
        }

        @Override
        protected void onPostExecute(MusicCategoryBean musicCategoryBean) {
            LocalMusicScanListener scanListener = mScanListener.get();
            if (scanListener != null) {
                scanListener.onCompleted(musicCategoryBean);
            }
        }

        @Override
        protected void onCancelled() {

        }
    }
}
