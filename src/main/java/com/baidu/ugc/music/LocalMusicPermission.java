/*
 * Loads local music only once read access to storage is available, and requests that access first
 * when it is missing. checkAndLoad either starts a background AsyncTask that runs
 * LocalMusicLoader.queryLocalMusic and reports to the MusicLoadCallback, or asks for permission. A
 * request counter kept in preferences chooses the path: below two it shows the system prompt and
 * registers this object on the default EventBus to receive a PermissionResult on the main thread,
 * and from two on it shows a dialog offering the app settings. A grant resets the counter, reports
 * an allow click and starts loading, while a denial calls onError and reports a deny click.
 * setListener must be called before loading starts, because each task captures the listener when
 * it is created.
 */
package com.baidu.ugc.music;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.feature.music.bean.LocalMusicResult;
import com.baidu.ugc.ui.module.ShootErrorDialog;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.PrefUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.report.ReportParams;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicPermission {

    /**
     * Captured by each new task in startLoading, and used directly for permission errors.
     */
    private MusicLoadCallback listener;
    private ReportParams reportParams;
    /**
     * The latest task, which is cancelled before a new one starts.
     */
    private LocalMusicTask loadTask;

    public LocalMusicPermission(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    /**
     * Below Android 6.0 (API 23) there are no runtime permissions, so access is treated as
     * granted.
     */
    public boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * The task is static and holds only a weak reference, so a pending task does not keep the
     * callback alive. If the callback has been collected, the start and result notifications are
     * skipped.
     */
    private static class LocalMusicTask extends AsyncTask<String, Integer, LocalMusicResult> {

        private WeakReference<MusicLoadCallback> listenerRef;

        public LocalMusicTask(MusicLoadCallback listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {
            MusicLoadCallback listener = listenerRef.get();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected LocalMusicResult doInBackground(String... params) {
            // Runs on a worker thread, and the result reaches onPostExecute on the main thread.
            return LocalMusicLoader.queryLocalMusic();
        }

        @Override
        protected void onPostExecute(LocalMusicResult o) {
            MusicLoadCallback listener = listenerRef.get();
            if (listener != null) {
                listener.onLoaded(o);
            }
        }

        /**
         * A cancelled task skips onPostExecute, so its callback never receives a result.
         */
        @Override
        protected void onCancelled() {
        }
    }

    private void startLoading() {
        if (loadTask != null) {
            // Cancelling with true interrupts the old worker, and since its result is dropped only
            // the newest load reaches the callback.
            loadTask.cancel(true);
        }
        LocalMusicTask task = new LocalMusicTask(listener);
        // The thread pool executor lets the query run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        loadTask = task;
    }

    /**
     * After two system requests, a dialog pointing to the app settings is shown instead.
     */
    private void requestPermission(final Context context) {
        // Number of earlier requests, kept in preferences across launches.
        int count = PrefUtils.getInt("local_music_permission_request_count", 0);
        if (count >= 2) {
            // The context must be a MusicMenuActivity here and in the else branch, otherwise the
            // cast throws ClassCastException.
            int color = ((MusicMenuActivity) context).getActivity().getResources()
                    .getColor(ColorRes.dialog_btn_normal_color);
            final ShootErrorDialog dialog = new ShootErrorDialog((((MusicMenuActivity) context).getActivity()));
            dialog.setTitleText(StringIds.ugc_music_local_permission_title);
            dialog.setMessageText(StringIds.ugc_music_local_permission_desc);
            dialog.setCancelButton(StringIds.shoot_error_cancel_string, color, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmButton(StringIds.storage_error_ok_string, color, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the settings screen cannot be opened, a toast is shown. Otherwise the
                    // counter is reset, so the next request uses the system prompt again.
                    if (!AppSettingsUtil.openPermissionSettings(((MusicMenuActivity) context).getActivity())) {
                        ToastUtils.showToast(context.getResources().getString(StringIds.ugc_capture_no_permission_toast_str));
                    } else {
                        PrefUtils.putInt("local_music_permission_request_count", 0);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            // Registering only when not already registered avoids the exception EventBus throws on
            // a second register of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Request code 9999 is passed to the activity's permission result handling.
            ActivityCompat.requestPermissions(((MusicMenuActivity) context).getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    9999);
        }
        // Both branches raise the counter. Example: counts 0 and 1 show the system prompt, and 2
        // or more show the dialog. The dialog's confirm button may reset it to 0 later, after this
        // increment.
        count++;
        PrefUtils.putInt("local_music_permission_request_count", count);
    }

    public void checkAndLoad(Context context) {
        if (!hasStoragePermission(context)) {
            requestPermission(context);
        } else {
            startLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionResult result) {
        // Unregistering first means each request handles exactly one posted result.
        EventBus.getDefault().unregister(this);
        // An empty grantResults array counts as a denial.
        if (result != null && result.grantResults.length > 0
                && result.grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                // reportParams must be non-null whenever a report callback is set, since its
                // fields are read here and in the denial branch.
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_allow", reportParams.tab,
                        reportParams.tag,
                        null, reportParams.preTab, reportParams.preTag,
                        UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null,
                        null);
            }
            // A grant resets the counter, so a later revocation starts again with the system
            // prompt.
            PrefUtils.putInt("local_music_permission_request_count", 0);
            startLoading();
        } else {
            // A denial is reported on the listener field directly, with code 0, and no task is
            // started.
            if (listener != null) {
                listener.onError(0, "Permission Failed");
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_deny", reportParams.tab,
                        reportParams.tag,
                        null, reportParams.preTab, reportParams.preTag,
                        UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null,
                        null);
            }
        }
    }

    /**
     * Only tasks started afterwards use the new listener, since a running task keeps the callback
     * it captured.
     */
    public void setListener(MusicLoadCallback listener) {
        this.listener = listener;
    }

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    /**
     * Event carrying the grant results for the single requested permission, and only index 0 is
     * examined.
     */
    public static class PermissionResult {

        public int[] grantResults;
    }
}
