/*
 * Base for classes that control one view: it holds the context and the view given to setView, and
 * offers lookups inside that view and show and hide by visibility. Every method that uses the view
 * needs setView to have been called first.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.view.View;

public abstract class ViewManager{

    protected View mView;
    protected Context mContext;

    public ViewManager(Context context){
        mContext = context;
    }

    public View getView(){
        return mView;
    }
    public void setView(View view){
        mView = view;
    }

    protected <T extends View> T findViewById(int id) {
        // Needs setView first, because mView is null until then.
        return mView.findViewById(id);
    }

    protected <T extends View> T findViewById(View parentView, int id) {
        return parentView.findViewById(id);
    }

    /**
     * Sets GONE so the view frees its layout space; does nothing while no view is set.
     */
    public void dissmiss(){
        if (mView != null){
            mView.setVisibility(View.GONE);
        }
    }

    public void show(){
        if (mView != null){
            mView.setVisibility(View.VISIBLE);
        }
    }
}
