/*
 * Tracks effect items waiting for resources, and on load starts every item not yet ready. With
 * nothing pending it reports loaded at once. Otherwise, if a dialog is enabled, the started tasks
 * are combined into one aggregate attached to a loading dialog, and the dialog's dismissal decides
 * whether the callback hears loaded, selected or cancelled. The current theme item is also a
 * pending item, so setting it to null removes it from the set.
 */
package com.baidu.ugc.browser.task;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.ugc.browser.loading.LoadingDialog;
import com.baidu.ugc.browser.task.effect.EffectItem;
import com.baidu.ugc.browser.task.effect.ThemeEffectItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskLoader {

    private LoadingDialog dialog;
    private boolean showDialog;
    private Context context;

    private ThemeEffectItem currentItem = null;
    /**
     * Items that load inspects; only the current theme item is ever added.
     */
    private Set<EffectItem> pendingItems = new HashSet<>();

    private boolean dismissed = false;

    public interface LoadCallback {
        void onLoaded();

        void onCancelled();

        void onSelected(LoadTask task);
    }

    public TaskLoader(Context context) {
        this.context = context;
    }

    private void refreshDialog() {
        if (allLoaded() && dialog != null) {
            dialog.loader = null;
        }
    }

    private boolean allLoaded() {
        Set<EffectItem> undones = new HashSet<>();
        for (EffectItem item : pendingItems) {
            if (!item.isReady()) {
                undones.add(item);
            }
        }
        return undones.size() == 0;
    }

    public void load(final LoadCallback callback) {
        Set<EffectItem> undones = new HashSet<>();
        for (EffectItem item : pendingItems) {
            if (!item.isReady()) {
                undones.add(item);
            }
        }
        if (undones.size() == 0) {
            callback.onLoaded();
            return;
        }

        List<LoadTask> tasks = new ArrayList<>();
        for (EffectItem item : undones) {
            item.start();
            tasks.add(item.getTask());
        }

        // Without a dialog the items still download, but the callback is not invoked for this
        // load.
        if (!showDialog) {
            return;
        }

        dismissed = false;
        final LoadTask task = new AggregateTask(tasks.toArray(new LoadTask[0]));
        dialog = new LoadingDialog(context, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Detaching first stops the aggregate and its children from notifying the
                // dismissed dialog.
                task.detach();

                if (TaskLoader.this.dialog.isDone()) {
                    // Keeps loaded from being reported twice if the dialog is dismissed again.
                    if (!dismissed) {
                        callback.onLoaded();
                    }
                    dismissed = true;
                } else {
                    // A dismissal mid-load hands the dialog's current loader to onSelected; any
                    // other unfinished dismissal counts as cancellation.
                    if (TaskLoader.this.dialog.isLoading() && dialog instanceof LoadingDialog) {
                        LoadTask loading = ((LoadingDialog) dialog).loader;
                        callback.onSelected(loading);
                    } else {
                        callback.onCancelled();
                    }
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                refreshDialog();
            }
        });
        task.attach(dialog);
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public String getCurrentName() {
        if (currentItem == null) {
            return null;
        }
        // Returns the item's JSON only once its resources are ready; otherwise, or with no item
        // set, it returns null.
        if (!currentItem.isReady()) {
            return null;
        }
        return currentItem.getInfoJson();
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setCurrentItem(ThemeEffectItem item) {
        if (item == null) {
            pendingItems.remove(currentItem);
            currentItem = null;
        } else {
            currentItem = item;
            pendingItems.add(item);
        }
    }
}
