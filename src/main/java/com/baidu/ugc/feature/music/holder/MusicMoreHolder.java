/*
 * Footer row of the music list that shows one of five states held in mCurStatus: loading more (0),
 * no more (1), no data (2), try-upload prompt (3) and tap-to-retry (4). bind reads the status from
 * a MusicMoreBean entity, defaulting to 0, and updateViewStatus dispatches to the setter for that
 * state. Each setter sets mCurStatus, the visibility of the loading row, the empty-state block and
 * the animation. Detaching pauses the loading animation and attaching reapplies the state, while
 * updateToRetryStatus makes the whole row tappable to go back to loading and run a callback.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;

/**
 * The type Music more holder.
 */
public class MusicMoreHolder extends MusicBaseHolder {
    private LinearLayout mRoot;
    private LottieAnimationView mAnimView;
    private TextView mText;
    private View mLoadMoreView;
    private View mLoadMoreComment;
    private View mNotKeepView;
    private TextView mNotKeepText;
    private View mNoDataTry;
    /**
     * Codes 0 to 4 as listed in updateViewStatus; each setter writes its own code here.
     */
    private int mCurStatus;

    /**
     * Instantiates a new Music more holder.
     *
     * @param itemView the item view
     */
    public MusicMoreHolder(View itemView) {
        super(itemView);
        this.mRoot = (LinearLayout) itemView;
        mAnimView = (LottieAnimationView) mRoot.findViewById(R.id.ugc_load_more_anim_view);
        mText = (TextView) mRoot.findViewById(R.id.ugc_load_more_txt);
        mNotKeepView = mRoot.findViewById(R.id.not_keep_ll);
        mNotKeepText = (TextView) mRoot.findViewById(R.id.not_keep_ll_txt);
        mLoadMoreView = mRoot.findViewById(R.id.ugc_load_more_ll);
        mLoadMoreComment = mRoot.findViewById(R.id.ugc_load_more_comment);
        mNoDataTry = mRoot.findViewById(R.id.not_keep_ll_try);
    }

    @Override
    public void bind(int position, MusicBaseBean baseBean) {
        super.bind(position, baseBean);
        // Reset first so an entity that is not a MusicMoreBean shows loading instead of the
        // previous row's status.
        mCurStatus = 0;
        if (mEntity instanceof MusicMoreBean) {
            mCurStatus = ((MusicMoreBean) mEntity).status;
        }
        updateViewStatus();
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // Reapplies the status so an animation paused on detach starts again. The retry status has
        // no animation and keeps its click handler.
        if (mCurStatus != 4) {
            updateViewStatus();
        }
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        // Pauses rather than cancels; playAnim starts the view again on reattach because it checks
        // only whether it is animating.
        pauseAnim();
    }

    /**
     * Update view status.
     */
    public void updateViewStatus() {
        // 0加载更多，1没有更多，2无数据，3尝试加载，4点击重试
        switch (mCurStatus) {
            case 4:
                setRetryStatus();
                break;
            case 0:
                setLoadMoreStatus();
                break;
            case 1:
                setNoMoreStatus();
                break;
            case 2:
                setNoDataStatus();
                break;
            case 3:
                setTryLoadStatus();
                break;
            // Any unknown code falls back to the loading state.
            default:
                setLoadMoreStatus();
                break;
        }
    }

    /**
     * Update to retry status.
     *
     * @param runnable run when the retry view is clicked
     */
    public void updateToRetryStatus(final Runnable runnable) {
        // Unlike setRetryStatus, which a rebind with status 4 reaches and which clears the root
        // listener, this method installs a tap handler on the whole row.
        mCurStatus = 4;
        cancelAnim();
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes itself and status returns to 0 before the callback, so a
                // second tap does nothing; runnable must not be null and runs after the row
                // already shows loading.
                mCurStatus = 0;
                mRoot.setOnClickListener(null);
                if (mAnimView.getVisibility() == View.GONE) {
                    mAnimView.setVisibility(View.VISIBLE);
                    mText.setText(R.string.ugc_loading);
                }
                playAnim();
                runnable.run();
            }
        });
        mLoadMoreView.setVisibility(View.VISIBLE);
        mNotKeepView.setVisibility(View.GONE);
        mAnimView.setVisibility(View.GONE);
        mText.setText(R.string.ugc_error_click_retry);
        // Local music lists hide the comment row; if the entity is not a MusicMoreBean, its
        // visibility stays as a previous state left it.
        if (mEntity instanceof MusicMoreBean) {
            if(((MusicMoreBean) mEntity).isLocalMusic){
                mLoadMoreComment.setVisibility(View.GONE);
            }else{
                mLoadMoreComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set load more status.
     */
    public void setLoadMoreStatus() {
        mCurStatus = 0;
        mNotKeepView.setVisibility(View.GONE);
        mRoot.setOnClickListener(null);
        mAnimView.setVisibility(View.VISIBLE);
        mLoadMoreView.setVisibility(View.VISIBLE);
        mText.setText(R.string.ugc_loading);
        playAnim();
        if (mEntity instanceof MusicMoreBean) {
            if(((MusicMoreBean) mEntity).isLocalMusic){
                mLoadMoreComment.setVisibility(View.GONE);
            }else{
                mLoadMoreComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets no more status.
     */
    public void setNoMoreStatus() {
        mCurStatus = 1;
        cancelAnim();
        mNotKeepView.setVisibility(View.GONE);
        mRoot.setOnClickListener(null);
        mAnimView.setVisibility(View.GONE);
        mLoadMoreView.setVisibility(View.VISIBLE);
        mText.setText(R.string.ugc_no_more);
        if (mEntity instanceof MusicMoreBean) {
            if(((MusicMoreBean) mEntity).isLocalMusic){
                mLoadMoreComment.setVisibility(View.GONE);
            }else{
                mLoadMoreComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets no data status.
     */
    public void setNoDataStatus() {
        mCurStatus = 2;
        cancelAnim();
        mRoot.setOnClickListener(null);
        mAnimView.setVisibility(View.GONE);
        mLoadMoreView.setVisibility(View.GONE);
        mNotKeepView.setVisibility(View.VISIBLE);
        mNoDataTry.setVisibility(View.GONE);
        if (mEntity instanceof MusicMoreBean) {
            // The same no-data layout shows the local empty text for local lists and the not-kept
            // text otherwise; with a non-MusicMoreBean entity the previous text stays.
            if(((MusicMoreBean) mEntity).isLocalMusic){
                mNotKeepText.setText(R.string.ugc_music_local_no_data);
            }else{
                mNotKeepText.setText(R.string.ugc_music_not_keep);
            }
        }
    }

    /**
     * Sets try load status.
     */
    public void setTryLoadStatus() {
        mCurStatus = 3;
        cancelAnim();
        mRoot.setOnClickListener(null);
        mAnimView.setVisibility(View.GONE);
        mLoadMoreView.setVisibility(View.GONE);
        mNotKeepView.setVisibility(View.VISIBLE);
        mNotKeepText.setText(R.string.ugc_music_local_upload_tip);
        mNoDataTry.setVisibility(View.VISIBLE);
        // The upload action comes from the bean, so rebinding replaces the listener; without a
        // MusicMoreBean the previous listener stays attached.
        if (mEntity instanceof MusicMoreBean) {
            //点击上传
            mNoDataTry.setOnClickListener(((MusicMoreBean) mEntity).tryLoadListener);
        }
    }

    /**
     * Sets retry status.
     */
    public void setRetryStatus() {
        mCurStatus = 4;
        cancelAnim();
        mRoot.setOnClickListener(null);
        mAnimView.setVisibility(View.GONE);
        mNotKeepView.setVisibility(View.GONE);
        mLoadMoreView.setVisibility(View.VISIBLE);
        mText.setText(R.string.ugc_error_click_retry);
        if (mEntity instanceof MusicMoreBean) {
            if(((MusicMoreBean) mEntity).isLocalMusic){
                mLoadMoreComment.setVisibility(View.GONE);
            }else{
                mLoadMoreComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Play anim.
     */
    public void playAnim() {
        // The isAnimating guard stops repeated updateViewStatus calls from restarting an animation
        // that is already running.
        if (mAnimView != null && !mAnimView.isAnimating()) {
            mAnimView.playAnimation();
        }
    }

    /**
     * Pause anim.
     */
    public void pauseAnim() {
        if (mAnimView != null && mAnimView.isAnimating()) {
            mAnimView.pauseAnimation();
        }
    }

    /**
     * Cancel anim.
     */
    public void cancelAnim() {
        if (mAnimView != null) {
            mAnimView.cancelAnimation();
        }
    }

    /**
     * Is show retry boolean.
     *
     * @return the boolean
     */
    public boolean isShowRetry() {
        // True only in status 4, whether it came from updateToRetryStatus or setRetryStatus.
        return mCurStatus == 4 ? true : false;
    }

}
