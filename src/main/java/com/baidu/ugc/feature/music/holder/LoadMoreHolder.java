/*
 * Shows the footer row of a paged music list in one of five states kept in loadState: 0 loading, 1
 * no more, 2 nothing here, 3 local-music upload tip, 4 error with retry. bind takes the state from
 * a MusicMoreBean and refreshState redraws the row through the matching show method, while
 * onAttached redraws again and onDetached cancels the Lottie animation. Each show method records
 * its own state, so a later refreshState reproduces the last view shown. In state 4 the action
 * given to showRetryAction is kept in pendingRetryAction, so re-attaching brings back the
 * clickable retry row rather than a plain message.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;

/**
 * 功能描述 : 音乐分页加载状态更新Holder
 */
public class LoadMoreHolder extends BaseMusicHolder {

    private LottieAnimationView animView;
    private LinearLayout container;
    private View notKeepLayout;
    private TextView notKeepText;
    private View loadMoreLayout;
    private TextView loadText;
    private View commentView;
    private View tryView;
    /**
     * Current footer state from 0 to 4; refreshState draws any other value as loading.
     */
    private int loadState;
    /**
     * Retry callback from the last showRetryAction, or null when the error row is not clickable;
     * bind and showRetry clear it.
     */
    private Runnable pendingRetryAction;

    public LoadMoreHolder(View container) {
        super(container);
        // The cast requires the item's root view to be a LinearLayout; any other root throws
        // ClassCastException here.
        this.container = (LinearLayout)container;
        animView = (LottieAnimationView)container.findViewById(ViewIds.ugc_load_more_anim_view);
        loadText = (TextView)(container.findViewById(ViewIds.ugc_load_more_txt));
        notKeepLayout = container.findViewById(ViewIds.not_keep_ll);
        notKeepText = (TextView) container.findViewById(ViewIds.not_keep_ll_txt);
        loadMoreLayout = container.findViewById(ViewIds.ugc_load_more_ll);
        commentView = container.findViewById(ViewIds.ugc_load_more_comment);
        tryView = container.findViewById(ViewIds.not_keep_ll_try);
    }

    @Override
    public void bind(int position, MusicBaseBean data) {
        super.bind(position, data);
        // Resetting both fields before reading the bean keeps a recycled holder from carrying the
        // previous item's state or retry action; a bean that is not a MusicMoreBean shows loading.
        loadState = 0;
        pendingRetryAction = null;
        if (bean instanceof MusicMoreBean) {
            loadState = ((MusicMoreBean)bean).status;
        }
        refreshState();

    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Redrawing on attach restarts the animation that onDetached cancelled when the row is
        // still loading.
        refreshState();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Cancelling here stops a row that is off screen from animating; refreshState in
        // onAttached starts it again.
        stopAnim();
    }

    /**
     * 手动暂停动画
     */
    public void pauseAnim() {
        if(animView != null) {
            // Pausing keeps the current frame, while stopAnim cancels the animation.
            animView.pauseAnimation();
        }
    }

    public boolean isRetryState() {
        // Both showRetry and showRetryAction set state 4.
        return loadState == 4;
    }



    /**
     * Only stops when the animation is running, per the isAnimating() check.
     */
    public void stopAnim() {
        if(animView != null && animView.isAnimating()){
            animView.cancelAnimation();
        }
    }

    /**
     * 更新播放状态
     */
    public void playAnim() {
        // The isAnimating() check keeps a running animation from being started again.
        if (animView != null && !animView.isAnimating()) {
            animView.playAnimation();
        }
    }

    /**
     * 设置加载动画
     */
    public void showLoading() {
        loadState = 0;
        notKeepLayout.setVisibility(View.GONE);
        // Clearing the listener removes a retry click left by showRetryAction, so tapping a
        // loading row does nothing.
        container.setOnClickListener(null);
        ((AppCompatImageView) animView).setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadText.setText(StringIds.ugc_loading);
        playAnim();
        // commentView changes only for a MusicMoreBean, hidden for local music and shown
        // otherwise; any other bean leaves it as it was.
        if (bean instanceof MusicMoreBean) {
            if (((MusicMoreBean)bean).isLocalMusic) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 设置没有数据
     */
    public void showNotKeep() {
        loadState = 2;
        pauseAnim();
        container.setOnClickListener(null);
        ((AppCompatImageView) animView).setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
        notKeepLayout.setVisibility(View.VISIBLE);
        // The try button is hidden here; among these methods only showLocalUpload shows it.
        tryView.setVisibility(View.GONE);
        if (bean instanceof MusicMoreBean) {
            if (((MusicMoreBean)bean).isLocalMusic) {
                notKeepText.setText(StringIds.ugc_music_local_no_data);
            } else {
                notKeepText.setText(StringIds.ugc_music_not_keep);
            }
        }
    }


    /**
     * 设置没有更多
     */
    public void showNoMore() {
        loadState = 1;
        pauseAnim();
        notKeepLayout.setVisibility(View.GONE);
        container.setOnClickListener(null);
        ((AppCompatImageView) animView).setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadText.setText(StringIds.ugc_no_more);
        if (bean instanceof MusicMoreBean) {
            if (((MusicMoreBean)bean).isLocalMusic) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置加载更多错误点击重试界面
     */
    public void showRetry() {
        loadState = 4;
        // With no pending action, a later refreshState in state 4 redraws this non-clickable
        // variant.
        pendingRetryAction = null;
        pauseAnim();
        container.setOnClickListener(null);
        ((AppCompatImageView) animView).setVisibility(View.GONE);
        notKeepLayout.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadText.setText(StringIds.ugc_error_click_retry);
        if (bean instanceof MusicMoreBean) {
            if (((MusicMoreBean)bean).isLocalMusic) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 设置获取本地音乐失败，去添加音乐tips
     */
    public void showLocalUpload() {
        loadState = 3;
        pauseAnim();
        container.setOnClickListener(null);
        ((AppCompatImageView) animView).setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
        notKeepLayout.setVisibility(View.VISIBLE);
        notKeepText.setText(StringIds.ugc_music_local_upload_tip);
        tryView.setVisibility(View.VISIBLE);
        if (bean instanceof MusicMoreBean) {
            // The try button hands its click straight to the bean's tryLoadListener; the footer
            // state itself does not change on that click.
            tryView.setOnClickListener(((MusicMoreBean)bean).tryLoadListener);
        }
    }

    /**
     * 设置错误界面，点击后切回加载中并执行重试
     */
    public void showRetryAction(final Runnable retryAction) {
        loadState = 4;
        pendingRetryAction = retryAction;
        pauseAnim();
        // The click moves to state 0 and clears the listener, so a second tap cannot run
        // retryAction again, then shows the loading animation and text before running the retry; a
        // refreshState during the retry therefore draws loading, not the error.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadState = 0;
                container.setOnClickListener(null);
                // The animation and loading text are switched on only while the animation view is
                // hidden, as it is after the setup below.
                if (((AppCompatImageView) animView).getVisibility() == View.GONE) {
                    ((AppCompatImageView) animView).setVisibility(View.VISIBLE);
                    loadText.setText(StringIds.ugc_loading);
                }
                playAnim();
                retryAction.run();
            }
        });
        loadMoreLayout.setVisibility(View.VISIBLE);
        notKeepLayout.setVisibility(View.GONE);
        ((AppCompatImageView) animView).setVisibility(View.GONE);
        loadText.setText(StringIds.ugc_error_click_retry);
        if (bean instanceof MusicMoreBean) {
            if (((MusicMoreBean)bean).isLocalMusic) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新Item样式
     */
    public void refreshState() {
        // Rebuilding from loadState on attach restores a showRetryAction view with its retry
        // action; otherwise state 4 falls back to plain showRetry.
        switch (loadState) {
            case 0:
                showLoading();
                break;
            case 1:
                showNoMore();
                break;
            case 2:
                showNotKeep();
                break;
            case 3:
                showLocalUpload();
                break;
            case 4:
                if (pendingRetryAction != null) {
                    showRetryAction(pendingRetryAction);
                } else {
                    showRetry();
                }
                break;
            default:
                showLoading();
                break;
        }
    }




}
