/*
 * Tracks open activities in one process-wide, insertion-ordered list reached through a lazily
 * created singleton. Callers push activities as they open and remove them as they close, and can
 * finish all tracked ones at once.
 */
package com.baidu.ugc.capture.manager;

import android.app.Activity;

import com.baidu.ugc.utils.ListUtils;

import java.util.LinkedList;

/**
 * @ClassName ActivityStack
 */

public class ActivityStack {
    /**
     * Static, so every caller shares this list whatever instance it goes through. Duplicates are
     * kept, and remove drops only the first match.
     */
    private static LinkedList<Activity> activities = new LinkedList<>();
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * Finishes activities in push order but leaves them in the list; call clear to forget them.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Forgets every activity without finishing them.
     */
    public void clear() {
        activities.clear();
    }

    public boolean isEmpty(){
        return ListUtils.isEmptyList(activities);
    }

}
