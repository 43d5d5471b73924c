/*
 * Controls the visibility of a view that callers hand in through setRootView or setContentView.
 * show() makes that view VISIBLE and then runs the onShow hook; dismiss() sets it GONE. Every
 * method does nothing, or returns null or false, while no root view is attached.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * A panel of the beauty dialogs over a view of the dialog's layout: show() makes the view visible
 * and lets the panel fill it (onShow), dismiss() hides it.
 */
public class BasePanel {

    protected Context context;
    protected View rootView;

    public BasePanel(Context context) {
        this.context = context;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setContentView(View rootView) {
        setRootView(rootView);
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void show() {
        showView();
        onShow();
    }

    /** Called by show() once the view is visible; panels load their items here. */
    protected void onShow() {
    }

    public void showView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE counts as not showing; only VISIBLE does.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
}
