/*
 * Serves as a base for RelativeLayout views that build themselves: every constructor calls init,
 * which inflates the subclass's layout into this view and then runs the set-up hooks, all of which
 * do nothing by default. Callers can attach a model object of type T. Each attach to a window
 * triggers restartLoadingAnimation so a subclass can resume an animation.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that inflates its own layout and runs fixed set-up hooks, bound to data of type T.
 * The order in init is: inflate getLayoutResId(), initView, bindViews, initListener, initData,
 * initExtra. Subclasses override the hooks they need.
 */
public abstract class MRelativeLayout<T> extends RelativeLayout {

    protected Context mContext;
    /**
     * Stays null until setDataContext; init leaves it alone.
     */
    protected T mData;

    public MRelativeLayout(Context context) {
        super(context);
        // Hooks called from here run before a subclass's field initializers, which run only after
        // this constructor returns and can overwrite values the hooks assigned.
        init(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout and runs the view hooks. Subclasses that override it call super first,
     * so the views are bound when their own code runs.
     */
    protected void init(Context context) {
        mContext = context;
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            // With attachToRoot true the layout's views are added directly under this
            // RelativeLayout.
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
        // Inflation comes first, so every hook can look up views from the layout.
        initView();
        bindViews();
        initListener();
        initData();
        initExtra();
    }

    /** 0 means no layout to inflate. */
    protected abstract int getLayoutResId();

    protected void initView() {
    }

    protected void bindViews() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void initExtra() {
    }

    /** Called each time the view is attached again, to restart a loading animation. */
    protected void restartLoadingAnimation(Context context) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called on each attach, the first one included, once the superclass attach work is done.
        restartLoadingAnimation(getContext());
    }

    /**
     * Only keeps the reference; nothing is redrawn or rebound here.
     */
    public void setDataContext(T data) {
        mData = data;
    }

    public T getDataContext() {
        return mData;
    }
}
