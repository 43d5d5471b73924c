/*
 * Keeps one process-wide list of activities that callers register and unregister, so that all of
 * them can be finished at once, or only the first one. It can also report whether every registered
 * activity has been removed.
 */
package com.baidu.ugc.ui.manager;

import android.app.Activity;

import com.baidu.ugc.utils.ListUtils;

import java.util.LinkedList;

/**
 *
 * activity 定向管理
 */
public class ActivityListManager {

    /**
     * Created lazily by getInstance. The activity list below is static, so every caller shares the
     * same list no matter which instance it goes through.
     */
    private static ActivityListManager mManager;
    private static LinkedList<Activity> sActivityList = new LinkedList<>();


    /**
     * The field is checked once outside the class lock and once inside it, so that under
     * contention only the first caller builds the instance.
     */
    public static ActivityListManager getInstance() {
        if (mManager == null){
            synchronized (ActivityListManager.class){
                if (mManager == null){
                    mManager = new ActivityListManager();
                }
            }
        }
        return mManager;
    }

    private ActivityListManager(){}

    /**
     *
     * finish所有Activity
     */
    public void finisAll(){
        // This loop only calls finish and removes nothing from the list. The list empties only
        // through removeActivity, so hasFinishAll stays false until each activity has been
        // removed.
        for (Activity activity : sActivityList) {
            activity.finish();
        }
    }

    public void addActivity(Activity activity){
        if (sActivityList != null){
            sActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity){
        if (sActivityList != null){
            sActivityList.remove(activity);
        }
    }

    public boolean hasFinishAll(){
        return ListUtils.isEmpty(sActivityList);
    }

    /**
     *
     * finish列表中的第一个Activity
     */
    public void finishTopActivity(){
        if (sActivityList != null){
            // peekFirst returns null on an empty list instead of throwing. Because addActivity
            // appends at the tail, the first entry is the earliest added activity.
            Activity activity = sActivityList.peekFirst();
            if (activity != null){
                activity.finish();
            }
        }
    }
}
