/*
 * Runs a bottom panel that edits one makeup group. The panel has a horizontal list of the group's
 * entries, a 0–100 seek bar bound to the selected entry's float value, a hold-to-compare button, a
 * reset dialog, and slide animations. setData reads the group's values on an IO thread and posts
 * onDataChanged to the view's queue, which sets mData, mList, mItem and the adapter's current
 * position. The seek bar, list selection and reset then read and write that shared mItem. Value
 * changes go out through OnMakeupValueChangedListener, and the close button reports through
 * OnEditClickListener.
 */
package com.baidu.ugc.ui.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialMakeupDataManager;
import com.baidu.ugc.ar.duar.MakeupStorageModel;
import com.baidu.ugc.ui.adapter.FacialMakeupEditAdapter;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.widget.CenterLayoutManager;
import com.baidu.ugc.ui.widget.TopTipSeekBar;
import com.baidu.ugc.ui.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.ugc.ui.widget.recyclerview.SpacesItemDecoration;
import com.baidu.ugc.utils.UIUtils;

import common.executor.ThreadPool;

import java.util.List;

/**
 * 美颜数据编辑控制器
 */


public class FacialMakeupEditController implements View.OnClickListener {
    private static final String TAG = "MakeupEditController";
    private static final boolean DEBUG = false;
    private Activity mContext;
    private View mView;
    private TextView mTitleTv;
    private TextView mProgressTv;
    private View mEffectDiffBtn;
    private View mCloseBtn;
    private RecyclerView mListView;
    private TopTipSeekBar mValueSeekbar;
    private LinearLayoutManager mLinearLayoutManager;
    private FacialMakeupEditAdapter mAdapter;

    private OnEditClickListener mOnEditClickListenner;
    private OnMakeupValueChangedListener mOnMakeupValueChangedListener;

    private List<DuBeautyEntity> mList;

    /**
     * Entry the seek bar reads and writes. It is set by onDataChanged and by list selection, and
     * it stays null until one of them runs.
     */
    private DuBeautyEntity mItem;
    /**
     * Group last applied by onDataChanged. Its mLastItemPos is updated on every selection, so the
     * same entry can be restored the next time this group is shown.
     */
    private DuBeautyGroupEntity mData;

    /**
     * Animator started by the latest show or dissmiss call, kept so the next call can cancel it.
     */
    private Animator mCurAnimator;

    /**
     * Clicking this list index opens the reset dialog, and onDataChanged never restores the
     * selection to it.
     */
    private static final int DISABLE_SELECT_POSITION = 1;
    /**
     * Scale between entry values and seek bar progress: a value of 0.35 becomes progress 35, and
     * progress 35 is written back as 0.35.
     */
    private static final int SEEKBAR_MAX = 100;
    private static final int DEFAULT_POSITION = 2;

    public FacialMakeupEditController(Activity context, View view) {
        mContext = context;
        mView = view;
        mTitleTv = mView.findViewById(R.id.title_tv);
        mProgressTv = mView.findViewById(R.id.progress_tv);
        mListView = mView.findViewById(R.id.list_rc);
        mCloseBtn = mView.findViewById(R.id.effect_close_btn);
        mEffectDiffBtn = mView.findViewById(R.id.effect_diff_btn);
        mValueSeekbar = mView.findViewById(R.id.value_seekbar);
        mValueSeekbar.setMax(SEEKBAR_MAX);
        mValueSeekbar.setTipView(mProgressTv);


        // While the compare button is held, every stored group is pushed to the listener with
        // force true. On release, each group's remembered entry is selected again. Every event
        // returns true, including ACTION_DOWN, so the button keeps receiving the UP or CANCEL that
        // ends the comparison.
        mEffectDiffBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                MakeupStorageModel storageModel = FacialMakeupDataManager.getInstance().getData();
                // With no stored data the touch is still consumed, but nothing is sent to the
                // listener.
                if (storageModel == null || !storageModel.hasData()) {
                    return true;
                }
                List<DuBeautyGroupEntity> storageList = storageModel.mData;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (mOnMakeupValueChangedListener != null) {
                            for (DuBeautyGroupEntity data : storageList) {
                                mOnMakeupValueChangedListener.onMakeupValueChanged(data, true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (mOnMakeupValueChangedListener != null) {
                            DuBeautyEntity item;
                            for (DuBeautyGroupEntity data : storageList) {
                                // Only indexes from 1 up to size-1 are re-selected, so a group
                                // left on entry 0 or on an out-of-range index is skipped. For
                                // example, mLastItemPos 3 with 5 entries calls onMakeupSelect(3,
                                // entry 3).
                                if (data.getBeautyValues() != null &&
                                        data.mLastItemPos > 0 &&
                                        data.mLastItemPos < data.getBeautyValues().size()) {
                                    item = data.getBeautyValues().get(data.mLastItemPos);
                                    mOnMakeupValueChangedListener.onMakeupSelect(data.mLastItemPos, item);
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
        mCloseBtn.setOnClickListener(this);

        mValueSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 42 becomes a value of 0.42.
                float curValue = progress / 100f;
                // Only user drags are written back; the setProgress calls in updateSeekbar and
                // onDataChanged report fromUser false, so they do not call the listener again.
                if (fromUser) {
                    if (mItem != null) {
                        mItem.setValue(curValue);
                        if (mOnMakeupValueChangedListener != null) {
                            mOnMakeupValueChangedListener.onMakeupValueChanged(mItem, false);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The current list cell is refreshed once when the drag ends rather than on every
                // progress step.
                if (mItem != null) {
                    mAdapter.notifyItemChanged(mAdapter.getCurrentPosition());
                }
            }
        });

        mLinearLayoutManager = new CenterLayoutManager(mView.getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        int space = UIUtils.dip2px(mView.getContext(), 8);
        mListView.addItemDecoration(new SpacesItemDecoration(space, 0, space, 0, 0));
        mListView.setLayoutManager(mLinearLayoutManager);

        // mList is still null at this point; the real entries reach the adapter later through
        // setData in onDataChanged.
        mAdapter = new FacialMakeupEditAdapter(mView.getContext(), mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemSelected(View view, int position) {
                mItem = mAdapter.getItemData(position);
                if (mData != null) {
                    // Stores the selection in the group so onDataChanged and the compare button
                    // can restore it.
                    mData.mLastItemPos = position;
                }
                // Entry 0 hides the seek bar, its value label and the compare button; any other
                // entry shows them.
                if (position == 0) {
                    mValueSeekbar.setVisibility(View.INVISIBLE);
                    mProgressTv.setVisibility(View.INVISIBLE);
                    mEffectDiffBtn.setVisibility(View.INVISIBLE);
                } else {
                    mValueSeekbar.setVisibility(View.VISIBLE);
                    mProgressTv.setVisibility(View.VISIBLE);
                    mEffectDiffBtn.setVisibility(View.VISIBLE);
                }
                // Runs after mItem is replaced, so the seek bar shows the newly selected entry's
                // value.
                updateSeekbar();
                if (mOnMakeupValueChangedListener != null) {
                    mOnMakeupValueChangedListener.onMakeupSelect(position, mAdapter.getItemData(position));
                }
            }

            @Override
            public boolean onItemClick(View view, int position, int currentPosition) {
                // A click on position 1 opens the reset dialog and returns true to the adapter;
                // any other position returns false.
                if (position == DISABLE_SELECT_POSITION) {
                    onResetClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only the confirm button runs onResetEdit; both buttons close the dialog.
     */
    private void onResetClick() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitleText(R.string.reset).setFirstMessage(R.string.is_reset);
        dialog.setConfirmButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetEdit();
                dialog.cancel();
            }
        });
        dialog.setCancelButton(R.string.ugc_capture_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 重置值
     */
    private void onResetEdit() {
        // Every entry whose value differs from defValue (exact float comparison) is set back to
        // it. The listener hears only about the entry currently being edited; the other entries
        // change silently.
        if (mList == null) return;
        for (DuBeautyEntity item : mList) {
            if (item != null) {
                if (item.getValue() != item.defValue) {
                    item.setValue(item.defValue);
                    if (mOnMakeupValueChangedListener != null && mItem == item) {
                        mOnMakeupValueChangedListener.onMakeupValueChanged(item, false);
                    }
                }
            }
        }
        // The whole list is redrawn, then the seek bar is moved to mItem's restored value.
        mAdapter.notifyDataSetChanged();
        updateSeekbar();
    }

    private void updateSeekbar() {
        if (mItem != null) {
            // The animated setProgress(int, boolean) overload exists only from API 24, so older
            // devices jump straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The cast truncates, so 0.999 becomes 99 rather than 100.
                mValueSeekbar.setProgress((int) (mItem.getValue() * SEEKBAR_MAX), true);
            } else {
                mValueSeekbar.setProgress((int) (mItem.getValue() * SEEKBAR_MAX));
            }
        }
    }

    public DuBeautyGroupEntity getData() {
        return mData;
    }

    /**
     * Returns at once; the UI changes only later, on the view's queue. If data or its values list
     * is null, nothing is posted and the previous contents stay.
     */
    public void setData(final DuBeautyGroupEntity data) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                if (data != null && data.getBeautyValues() != null) {
                    final List<DuBeautyEntity> list = data.getBeautyValues();
                    setDataPost(data, list);
                }
            }
        });
    }

    /**
     * When mView exists, onDataChanged is posted to its message queue instead of running on the IO
     * thread that called this method.
     */
    private void setDataPost(final DuBeautyGroupEntity data, final List<DuBeautyEntity> list) {
        if (mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    onDataChanged(data, list);
                }
            });
        } else {
            onDataChanged(data, list);
        }
    }

    private void onDataChanged(DuBeautyGroupEntity data, List<DuBeautyEntity> list) {
        mData = data;
        String title = data.getName();
        if (title == null) title = "";
        mTitleTv.setText(title);
        mList = list;
        mAdapter.setData(list);
        // Restores the group's remembered entry. Position 1 or an index at or past the list end
        // falls back to position 2; for example, mLastItemPos 7 with 5 entries selects entry 2.
        int desPos = mData.mLastItemPos;
        if (desPos == DISABLE_SELECT_POSITION || list == null || desPos >= list.size()) {
            desPos = DEFAULT_POSITION;
        }
        mItem = mAdapter.getItemData(desPos);
        mAdapter.setCurrent(desPos);
        final int position = desPos;
        // The scroll is posted so it runs after the adapter has taken the new list.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPosition(position);
            }
        });
        DuBeautyEntity firstItem = null;
        if (list != null && desPos < list.size()) {
            firstItem = list.get(desPos);
        }
        // Sets progress without animation. Because fromUser is false, this does not call the value
        // listener.
        if (firstItem != null) {
            mValueSeekbar.setProgress((int) (firstItem.getValue() * SEEKBAR_MAX));
        }
    }

    /**
     * Posts a scroll to the given index, smooth when anim is true and immediate otherwise.
     */
    private void setSelectedIndex(final int position, final boolean anim) {
        if (mListView == null) return;
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (anim) {
                    mListView.smoothScrollToPosition(position);
                } else {
                    mListView.scrollToPosition(position);
                }
            }
        });
    }

    public void show(Animator.AnimatorListener animatorListener) {
        mView.setVisibility(View.INVISIBLE);
        // The animated value runs from 1 to 0 over 250 ms, so translationY moves from the panel's
        // full measured height down to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A panel that has not been measured would get translationY 0 and appear in place.
                // It therefore stays invisible until a frame finds a positive height, and is then
                // shown with alpha 0.
                if (mView.getVisibility() != View.VISIBLE && mView.getMeasuredHeight() > 0) {
                    mView.setVisibility(View.VISIBLE);
                    mView.setAlpha(0);
                }
                Float value = (Float) animation.getAnimatedValue();
                if (mView.getVisibility() == View.VISIBLE) {
                    mView.setTranslationY(mView.getMeasuredHeight() * value);
                }
                if (mView.getAlpha() < 1) {
                    mView.setAlpha(value * 2);
                }
            }
        });
        if (animatorListener != null)
            animator.addListener(animatorListener);
        animator.setInterpolator(new DecelerateInterpolator());
        // If the panel is not measured yet, the start is delayed by 30 ms so a layout pass can run
        // first.
        if (mView.getMeasuredHeight() <= 0) {
            animator.setStartDelay(30);
        }
        animator.start();
        setCurAnimator(animator);
    }

    public void dissmiss(Animator.AnimatorListener animatorListener) {
        // Slides the panel down by its measured height over 250 ms. Its visibility is not changed,
        // so isShowing still reports VISIBLE afterwards.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                mView,
                "translationY",
                0,
                mView.getMeasuredHeight());
        animator.setDuration(250);
        animator.addListener(animatorListener);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        setCurAnimator(animator);
    }

    /**
     * Cancels the previous animator if it is still running, so show and dissmiss never drive
     * translationY at the same time.
     */
    private void setCurAnimator(Animator animator) {
        if (mCurAnimator != null && mCurAnimator.isRunning()) {
            mCurAnimator.cancel();
        }
        mCurAnimator = animator;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, and it always reports
        // onEdit(false).
        if (v.getId() == R.id.effect_close_btn) {
            if (mOnEditClickListenner != null) {
                mOnEditClickListenner.onEdit(false);
            }
        }
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.mOnEditClickListenner = listener;
    }

    public void setOnMakeupValueChangedListener(OnMakeupValueChangedListener listener) {
        this.mOnMakeupValueChangedListener = listener;
    }

    public boolean isShowing() {
        return mView.getVisibility() == View.VISIBLE;
    }

    /**
     * 美妆数据改变事件
     */
    public interface OnMakeupValueChangedListener {


        /**
         * 美妆值改变
         *
         * @param data  美妆数据
         */
        void onMakeupValueChanged(DuBeautyEntity data, boolean force);

        /**
         * 美妆项选择
         *
         * @param position 选择的index
         * @param data     美妆数据
         */
        void onMakeupSelect(int position, DuBeautyEntity data);
    }
}
