/*
 * Shows the horizontal list of makeup groups and keeps the chosen group in step with the shared
 * MakeupStorageModel. show() asks FacialMakeupDataManager to load data with this controller as the
 * callback. onDataLoaded then fills the adapter from the model's mData and restores the model's
 * mPosition. Clicks move the selection, write the position back into the model, forward the click
 * to the outside listener, and show or hide the edit-mode tip; when makeup is disabled, a click
 * only shows a toast. destroy() removes the load callback.
 */
package com.baidu.ugc.ui.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.ar.duar.DataManager;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialMakeupDataManager;
import com.baidu.ugc.ar.duar.MakeupStorageModel;
import com.baidu.ugc.ui.adapter.FacialMakeupAdapter;
import com.baidu.ugc.ui.widget.CenterLayoutManager;
import com.baidu.ugc.ui.widget.ViewManager;
import com.baidu.ugc.ui.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.ugc.ui.widget.recyclerview.SpacesItemDecoration;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.UIUtils;

import java.util.List;

/**
 * 美颜选择页面查控制器
 */


public class FacialMakeupSelectController extends ViewManager
        implements DataManager.OnDataLoadedListener<MakeupStorageModel> {
    private static final String TAG = "MakeupSelectController";
    private static final boolean DEBUG = false;

    private RecyclerView mListView;
    private LinearLayoutManager mLinearLayoutManager;
    private FacialMakeupAdapter mAdapter;
    private DuBeautyGroupEntity mItemSelected;
    private BaseRecyclerViewAdapter.OnItemClickLitener mOnItemClickLitener;
    private List<DuBeautyGroupEntity> mList;

    private View mEditModelEnterTipsView;

    private MakeupStorageModel mMakeupModel;

    /**
     * Static, so every instance in the process shares it. It caches the stored preference for
     * showing the edit tip and is never reset to false by this class.
     */
    private static boolean sShowEditEnterTip;

    public FacialMakeupSelectController(View view, Context context) {
        super(context);
        setView(view);

        initView();
    }

    /**
     * Looks up the tip view and the list, sets up a horizontal centring layout with 8dp item
     * spacing, and wires adapter clicks.
     */
    private void initView() {
        mEditModelEnterTipsView = mView.findViewById(R.id.edit_model_enter_tips_tv);

        mListView = mView.findViewById(R.id.makeup_select_rv);
        mLinearLayoutManager = new CenterLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        int space = UIUtils.dip2px(mView.getContext(), 8);
        mListView.addItemDecoration(new SpacesItemDecoration(space, 0, space, 0, 0));

        mAdapter = new FacialMakeupAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemSelected(View view, int position) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemSelected(view, position);
                }
            }

            @Override
            public boolean onItemClick(View view, int position, int currentPosition) {
                // When makeup is disabled, the click shows a toast and returns true without
                // touching the selection, the model or the outside listener.
                if (!FacialMakeupDataManager.getInstance().isMakeupEnable()) {
                    MToast.showToastMessage(
                            mContext.getResources().getString(R.string.beauty_makeup_disable_tips), Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                    return true;
                }
                // Re-selecting the current item skips setPosition, but the model position, the
                // outside listener and the tip are still updated.
                if (position != currentPosition) {
                    setPosition(position, true);
                }
                if (mMakeupModel != null) {
                    mMakeupModel.mPosition = position;
                }

                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(view, position, currentPosition);
                }
                // Group 0 hides the edit tip; any other group calls showEditModelTip.
                if (position == 0) {
                    mEditModelEnterTipsView.setVisibility(View.INVISIBLE);
                } else {
                    showEditModelTip();
                }
                return false;
            }
        });

    }

    private void showEditModelTip() {
        // Rereads the preference. If it is still unset and makeup is enabled, it is stored as
        // true, so later show() calls display the tip.
        sShowEditEnterTip = UgcSharedPreferences.isShowFacialBeautyEditEnterTip();
        if (!sShowEditEnterTip) {
            if (FacialMakeupDataManager.getInstance().isMakeupEnable()) {
                sShowEditEnterTip = true;
                UgcSharedPreferences.setShowFacialBeautyEditEnterTip(sShowEditEnterTip);

            }
        }
        // The visibility change is posted and is skipped when the tip is already visible.
        if (mEditModelEnterTipsView.getVisibility() != View.VISIBLE) {
            mEditModelEnterTipsView.post(new Runnable() {
                @Override
                public void run() {
                    mEditModelEnterTipsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void show() {
        // The load result arrives through onDataLoaded, which this method does not wait for before
        // deciding on the tip.
        FacialMakeupDataManager.getInstance().loadData(this);
        mListView.setVisibility(View.VISIBLE);
        // The preference is read only while the cached flag is false. Once the flag is true, the
        // tip is shown whenever makeup is enabled.
        if (!sShowEditEnterTip) {
            sShowEditEnterTip = UgcSharedPreferences.isShowFacialBeautyEditEnterTip();
        }
        if (sShowEditEnterTip && FacialMakeupDataManager.getInstance().isMakeupEnable()) {
            mEditModelEnterTipsView.setVisibility(View.VISIBLE);
        } else {
            mEditModelEnterTipsView.setVisibility(View.INVISIBLE);
        }
    }


    public void dismiss() {
        mListView.setVisibility(View.INVISIBLE);
        mEditModelEnterTipsView.setVisibility(View.INVISIBLE);
    }

    public void setOnItemClickLitener(BaseRecyclerViewAdapter.OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    public DuBeautyGroupEntity getIteSelected() {
        return mItemSelected;
    }

    /**
     * Returns null for a negative index, an index past the end, or before any data has loaded.
     */
    public DuBeautyGroupEntity getItem(int index) {
        if (mList != null && index >= 0 && index < mList.size()) {
            return mList.get(index);
        }
        return null;
    }

    public List<DuBeautyGroupEntity> getData() {
        return mList;
    }

    public void destroy() {
        FacialMakeupDataManager.getInstance().unregisterOnDataLoadedListener(this);
    }

    @Override
    public void onDataLoaded(DataManager<MakeupStorageModel> manager) {
        // A null manager, a null model or an empty group list leaves the previous list and
        // selection as they were.
        if (manager == null) return;
        mMakeupModel = manager.getData();
        if (mMakeupModel == null || mMakeupModel.mData == null || mMakeupModel.mData.size() == 0) {
            return;
        }
        mList = mMakeupModel.mData;
        // The selected group and the adapter's current position both come from the model's stored
        // mPosition.
        mItemSelected = mList.get(mMakeupModel.mPosition);
        mAdapter.setData(mList);
        mAdapter.setCurrent(mMakeupModel.mPosition);
    }

    private void setPosition(int position, boolean anim) {
        // Negative positions are ignored. A position past the list end still moves the adapter and
        // the scroll but clears mItemSelected to null.
        if (position < 0) return;
        mAdapter.setCurrent(position);
        scrollToPosition(position, anim);
        if (mList != null && position < mList.size()) {
            mItemSelected = mList.get(position);
        } else {
            mItemSelected = null;
        }
    }

    private void scrollToPosition(final int position, final boolean anim) {
        if (mListView == null) return;
        // The scroll is posted so it runs after the adapter has handled the setCurrent call.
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
}
