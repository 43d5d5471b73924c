/*
 * Drives a bottom panel for editing one group of face-beauty values. The panel has a horizontal
 * item list, a 0–100 seekbar for the selected item, a hold-to-compare button and a close button.
 * setData reads the group's entries on an IO thread, then posts them back to fill the adapter and
 * restore the last selected item. Adapter position 0 is a reset entry, so adapter positions run
 * one ahead of list indexes. Drags, resets and compare presses are reported through
 * OnBeautyValueChangedListener. dissmiss writes edits back to FacialBeautyDataManager, and show
 * and dissmiss slide the panel while keeping only one animator running.
 */
package com.baidu.ugc.ui.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.R;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ui.adapter.FacialBeautyEditAdapter;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.widget.CenterLayoutManager;
import com.baidu.ugc.ui.widget.TopTipSeekBar;
import com.baidu.ugc.ui.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.ugc.ui.widget.recyclerview.SpacesItemDecoration;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.UIUtils;

import common.executor.ThreadPool;

import java.util.HashMap;
import java.util.List;

/**
 * Registered as the close button's click listener; the other controls get anonymous listeners in
 * the constructor.
 */
public class FacialBeautyEditController implements View.OnClickListener {
    /**
     * Progress maps linearly onto the entity value, so progress 35 becomes 0.35 in
     * onProgressChanged.
     */
    private static final int SEEKBAR_MAX = 100;
    private OnEditClickListener mOnEditClickListenner;
    private OnBeautyValueChangedListener mOnBeautyValueChangedListener;
    private Activity mContext;
    private View mView;
    private TextView mTitleTv;
    private TextView mProgressTv;
    private RecyclerView mListView;
    private View mCloseBtn;
    private View mEffectDiffBtn;
    private TopTipSeekBar mValueSeekbar;
    private FacialBeautyEditAdapter mAdapter;
    private DuBeautyGroupEntity mData;
    /**
     * Entity currently bound to the seekbar; null until a group is loaded or an item is selected,
     * and every seekbar path checks it first.
     */
    private DuBeautyEntity item;
    /**
     * Stays null until onDataChanged runs, so the adapter is first built with a null list.
     */
    private List<DuBeautyEntity> mList;
    private HashMap<BeautyType, Float> mValues;
    private LinearLayoutManager mLinearLayoutManager;
    private Animator mCurAnimator;
    /**
     * Set by a finished drag or a confirmed reset; dissmiss checks it to decide whether to write
     * the group back.
     */
    private boolean mSaveNeed;
    /**
     * Replaced by the constructor argument; 12 selects the preview data set in the compare button
     * and in dissmiss.
     */
    private int mBeattyType = 11;
    /** 当前Item是否可用 **/
    private boolean mFaceSkinEnable = true;
    private boolean mFaceFeaturesEnable = true;

    public FacialBeautyEditController(Activity context, int beattyType, View view) {
        mContext = context;
        mView = view;
        mBeattyType = beattyType;
        mTitleTv = view.findViewById(R.id.title_tv);
        mProgressTv = view.findViewById(R.id.progress_tv);
        mListView = view.findViewById(R.id.list_rc);
        mCloseBtn = view.findViewById(R.id.effect_close_btn);
        mEffectDiffBtn = view.findViewById(R.id.effect_diff_btn);
        mValueSeekbar = view.findViewById(R.id.value_seekbar);
        mValueSeekbar.setMax(SEEKBAR_MAX);
        mValueSeekbar.setTipView(mProgressTv);
        mEffectDiffBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes ACTION_DOWN, so the matching UP or CANCEL is delivered
                // here and the comparison always ends.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (mOnBeautyValueChangedListener != null && mData != null) {
                            DuBeautyGroupEntity data;
                            if (12 == mBeattyType) {
                                // While held, the listener receives a default group with
                                // isShowOriginal true, so the unedited look is shown.
                                data = FacialBeautyDataManager.getInstance().getPreviewDefItem();
                            } else {
                                data = FacialBeautyDataManager.getInstance().getDefItem();
                            }
                            mOnBeautyValueChangedListener.onBeautyValueChanged(data, true, true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (mOnBeautyValueChangedListener != null && item != null) {
                            // On release the edited group is sent again with isShowOriginal false
                            // to restore the user's values.
                            mOnBeautyValueChangedListener.onBeautyValueChanged(mData, true, false);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        mCloseBtn.setOnClickListener(this);
        mValueSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 72 gives 0.72. Programmatic setProgress calls have fromUser
                // false, so they never write back into the entity or notify.
                float value = progress / 100f;
                if (fromUser && item != null) {
                    item.setValue(value);
                    if (mOnBeautyValueChangedListener != null) {
                        mOnBeautyValueChangedListener.onBeautyValueChanged(item, true, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Refreshes only the selected row once the drag ends rather than on each progress
                // step.
                if (item != null) {
                    mAdapter.notifyItemChanged(mAdapter.getCurrentPosition());
                    mSaveNeed = true;
                }
            }
        });
        mLinearLayoutManager = new CenterLayoutManager(view.getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int space = UIUtils.dip2px(mView.getContext(),8.0f);
        // Adds 8dp of spacing on both horizontal sides of each item.
        mListView.addItemDecoration(new SpacesItemDecoration(space, 0, space, 0,
                        0));
        mListView.setLayoutManager(mLinearLayoutManager);
        mAdapter  = new FacialBeautyEditAdapter(view.getContext(), mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public boolean onItemClick(View v, int position, int log) {
                // 0-2为美肤
                boolean isFaceSkin = position <= 2;
                // Example: with skin disabled and features enabled, position 2 counts as skin and
                // is refused with a toast, while position 4 is allowed.
                boolean mEnable = isFaceSkin ? mFaceSkinEnable : mFaceFeaturesEnable;
                // 由于0为为取消功能，故0的enable由其它两个功能决定
                boolean mEnable0 = (!mFaceSkinEnable) && (!mFaceFeaturesEnable);
                // 0-2为美肤
                if ((position == 0 && mEnable0) || ((position != 0) && !mEnable)) {
                    MToast.showToastMessage(mContext.getResources().getString(R.string
                            .beauty_beauty_disable_tips), Toast.LENGTH_SHORT, Gravity
                            .CENTER);
                    // Returns true on the toast and reset paths and false after a normal selection
                    // scroll.
                    return true;
                }

                if (position == 0) {
                    onResetClick();
                    return true;
                } else {
                    setSelectedIndex(position, true);
                }
                return false;
            }

            @Override
            public void onItemSelected(View v, int position) {
                // Stores the list index (position minus one) in the group entity so onDataChanged
                // can reselect it when the group is loaded again.
                item = mAdapter.getItemData(position);
                // 此处 自动-1，因为reset的位置为0,选中对应item的时候，比arrayList position大1
                mData.mLastItemPos = position -1;
                updateSeekbar();
                if (mOnBeautyValueChangedListener != null) {
                    mOnBeautyValueChangedListener.onBeautySelect(position, item);
                }
            }
        });
    }

    /**
     * 设置磨皮、美型是否可用
     *
     * @param faceSkinEnable    美肤可用
     * @param faceFeaturesEnable    美型可用
     */
    public void setItemEnable(boolean faceSkinEnable, boolean faceFeaturesEnable) {
        this.mFaceSkinEnable = faceSkinEnable;
        this.mFaceFeaturesEnable = faceFeaturesEnable;
        // 美肤、美型均不为可用时，原图隐藏
        if (!faceSkinEnable && !faceFeaturesEnable) {
            mEffectDiffBtn.setVisibility(View.INVISIBLE);
        } else {
            mEffectDiffBtn.setVisibility(View.VISIBLE);
        }
        // Re-run so the seekbar hides or shows for the current item under the new flags.
        updateSeekbar();
        mAdapter.setItemEnable(faceSkinEnable, faceFeaturesEnable);
    }

    private void onResetClick() {
        // A reset only happens if the user confirms; cancelling the dialog leaves values
        // untouched.
        final CommonDialog  backCheckedDialog = new CommonDialog(mContext)
                .setTitleText(R.string.reset)
                .setFirstMessage(R.string.is_reset);
        backCheckedDialog.setConfirmButton(R.string.ugc_draft_confirm, new View
                .OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onResetEdit();
                backCheckedDialog.cancel();
            }
        });

        backCheckedDialog.setCancelButton(R.string.ugc_capture_cancel, new View
                .OnClickListener() {
            @Override
            public void onClick(View arg0) {
                backCheckedDialog.cancel();
            }
        });

        backCheckedDialog.show();
        // The listener's onResetClick fires as soon as the dialog is shown, before the user
        // answers.
        if (mOnBeautyValueChangedListener != null) {
            mOnBeautyValueChangedListener.onResetClick();
        }
    }

    private void onResetEdit() {
        // Restores each entry to its defValue, notifying the listener only for entries whose value
        // actually differs; entries already at default are skipped.
        for (DuBeautyEntity entity : mList) {
            if (entity != null && entity.getValue() != entity.defValue) {
                entity.setValue(entity.defValue);
                if (mOnBeautyValueChangedListener != null) {
                    mOnBeautyValueChangedListener.onBeautyValueChanged(entity, true, false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mSaveNeed = true;
        // Moves the seekbar to the current item's restored default.
        updateSeekbar();
    }

    private void updateSeekbar() {
        if (item != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The 0.004 offset protects against float error in the cast. Example: a stored
                // 0.28999 gives (0.28999+0.004)*100 = 29.399, which truncates to 29 instead of 28.
                mValueSeekbar.setProgress((int) ((item.getValue() + 0.004f) * 100), true);
            } else {
                mValueSeekbar.setProgress((int) ((item.getValue() + 0.004f) * 100));
            }

            // Visibility follows the enable flag of the group the item belongs to. Disabled groups
            // use INVISIBLE, so the panel layout does not shift.
            boolean isFaceSkin = DuBeautyEntity.isFaceSkin(item.getType());
            if (isFaceSkin) {
                if (mFaceSkinEnable) {
                    mValueSeekbar.setVisibility(View.VISIBLE);
                } else {
                    mValueSeekbar.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mFaceFeaturesEnable) {
                    mValueSeekbar.setVisibility(View.VISIBLE);
                } else {
                    mValueSeekbar.setVisibility(View.INVISIBLE);
                }
            }


        }
    }

    public void setData(final DuBeautyGroupEntity data) {
        // getBeautyValues runs off the main thread. The result is then handed to setDataPost for
        // UI work.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                List<DuBeautyEntity> list = data.getBeautyValues();
                setDataPost(data, list);
            }
        });
    }

    /**
     *  post到主线程执行
     */
    private void setDataPost(final DuBeautyGroupEntity data, final List<DuBeautyEntity> list) {
        if (mView != null) {
            // Posting to the view's queue moves the adapter and widget updates onto the UI thread.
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
        if (title == null) {
            title = "";
        }
        mTitleTv.setText(title);
        mList = list;
        mAdapter.setData(list);
        // reset的位置为0，比arrayList position大1
        int index = mData.mLastItemPos <= 0 ? 0 : mData.mLastItemPos;
        if (list == null || index >= list.size()) {
            index = 0;
        }
        // Adds one because the adapter's position 0 is the reset entry. Example: list index 2 is
        // adapter position 3.
        mAdapter.setCurrent(index + 1);
        final int finalIndex = index;
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPosition(finalIndex);
            }
        });

        if (list != null && index < list.size()) {
            item = list.get(index);
        }
        // If the new list is null or empty, item keeps whatever entity was selected before.
        if (item != null) {
            mValueSeekbar.setProgress((int) (item.getValue() * 100));
        }
    }

    /**
     * Posting delays the scroll until the RecyclerView has handled pending layout.
     */
    private void setSelectedIndex(final int index, final boolean smooth) {
        if (mListView == null) {
            return;
        }
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (smooth) {
                    mListView.smoothScrollToPosition(index);
                } else {
                    mListView.scrollToPosition(index);
                }
            }
        });
    }

    public void show(final Animator.AnimatorListener listener) {

        // Kept INVISIBLE until the view has a measured height, so it never appears unpositioned.
        mView.setVisibility(View.INVISIBLE);
        // The value runs from 1 to 0, so translationY moves from one full panel height below its
        // place up to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The first frame that has a real height makes the view visible at alpha 0 before
                // the slide starts.
                if (mView.getVisibility() != View.VISIBLE && mView.getMeasuredHeight() > 0) {
                    mView.setVisibility(View.VISIBLE);
                    mView.setAlpha(0.0f);
                }
                if (mView.getVisibility() == View.VISIBLE) {
                    float current = (float) animation.getAnimatedValue();
                    mView.setTranslationY(mView.getMeasuredHeight() * current);
                    if (mView.getAlpha() < 1.0f) {
                        mView.setAlpha(current * 2);
                    }
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        // An unmeasured view gets a 30 ms start delay to give layout a chance to produce a height.
        if (mView.getMeasuredHeight() <= 0) {
            animator.setStartDelay(30);
        }
        animator.start();
        setCurAnimator(animator);
    }

    public void dissmiss(Animator.AnimatorListener listener) {
        // Edits are saved only if a seekbar drag ended or a reset was confirmed since the panel
        // was created. Type 12 saves
        // to the preview data and other types to the normal data. mSaveNeed is never cleared here.
        if (mSaveNeed) {
            if (12 == mBeattyType) {
                FacialBeautyDataManager.getInstance().notifyPreviewDataChanged(mData);
            } else {
                FacialBeautyDataManager.getInstance().notifyDataChanged(mData);
            }
        }
        // Slides down by the panel's measured height over 250 ms. The visibility is not changed
        // here, so isShowing still reports true afterwards.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "translationY", 0f, mView.getMeasuredHeight());
        animator.setDuration(250);
        animator.addListener(listener);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        setCurAnimator(animator);
    }

    /**
     * Cancels a different running animator before storing the new one, so show and dissmiss never
     * drive translationY at the same time. The cancelled animator's listeners get
     * onAnimationCancel and onAnimationEnd.
     */
    private void setCurAnimator(Animator animator) {
        if (mCurAnimator != null && mCurAnimator.isRunning()) {
            if (animator != mCurAnimator) {
                mCurAnimator.cancel();
            }
        }
        mCurAnimator = animator;
    }

    /**
     * Stores the map reference as given.
     */
    public void setValues(HashMap<BeautyType, Float> values) {
        mValues = values;
    }

    @Override
    public void onClick(View view) {
        // Tapping close asks the listener to leave edit mode with onEdit(false). Saving still
        // happens only in dissmiss.
        if (view.getId() == R.id.effect_close_btn) {
            if (mOnEditClickListenner != null) {
                mOnEditClickListenner.onEdit(false);
            }
        }
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListenner) {
        mOnEditClickListenner = onEditClickListenner;
    }

    public void setOnBeautyValueChangedListener(OnBeautyValueChangedListener listener) {
        mOnBeautyValueChangedListener = listener;
    }

    public boolean isShowing() {
        // Reports only the view's visibility flag, not whether a show or dismiss animation is
        // still running.
        return mView.getVisibility() == View.VISIBLE;
    }

    public interface OnBeautyValueChangedListener {
        void onBeautySelect(int index, DuBeautyEntity item);

        /**
         * authPlay is passed as true by every caller in this controller. isShowOriginal is true
         * only while the compare button is held.
         */
        void onBeautyValueChanged(DuBeautyEntity item, boolean authPlay, boolean isShowOriginal);

        void onResetClick();
    }
}
