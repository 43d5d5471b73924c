/*
 * Drives a horizontal RecyclerView of facial beauty groups and keeps its selection in step with
 * the shared FacialBeautyDataManager singleton. show() either re-applies the current position to a
 * list it already has or asks the manager for data, which comes back through onDataUpdate; that
 * callback replaces the list, finds the manager's current item in it and selects that index.
 * setPosition is where the adapter highlight, the scroll, the manager's current item and the
 * select listener are updated together. When the beauty type is 12, every manager call goes to its
 * preview counterpart. Entries whose group is "default" resolve to a gender-specific variant
 * chosen through BeautyGenderEntity.
 */
package com.baidu.ugc.ui.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.IBeautyDataManage;
import com.baidu.ugc.ar.duar.OnDataChangedListener;
import com.baidu.ugc.ui.adapter.FacialBeautyAdapter;
import com.baidu.ugc.ui.module.BeautyGenderEntity;
import com.baidu.ugc.ui.widget.CenterLayoutManager;
import com.baidu.ugc.ui.widget.ViewManager;
import com.baidu.ugc.ui.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.ugc.ui.widget.recyclerview.SpacesItemDecoration;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.UIUtils;

import java.util.List;

public class FacialBeautySelectController extends ViewManager implements OnDataChangedListener {
    private Context mContext;
    private FacialBeautyAdapter mAdapter;
    private RecyclerView mListView;
    private LinearLayoutManager mLinearLayoutManager;
    private OnItemSelectListener mOnFilterChangedListener;
    /**
     * -1 means nothing selected yet. setPosition ignores negative values, so it stays -1 until a
     * real index is applied.
     */
    private int mPosition = -1;
    private View mView;

    private FacialBeautyDataManager mBeautyDataManager;
    private DuBeautyGroupEntity mItemSelected;

    private BaseRecyclerViewAdapter.OnItemClickLitener mOnItemClickLitener;
    private List<DuBeautyGroupEntity> mList;
    /**
     * Overwritten by the constructor; the code only ever compares it against 12.
     */
    private int mBeattyType = 11;
    private BeautyGenderEntity mBeautyGenderEntity;
    private View mEditModelEnterTipsView;
    /**
     * Static, so it is shared by every instance. Once showEditModelTip sets it to true, nothing in
     * this class sets it back to false.
     */
    private static boolean sShowEditEnterTip = false;

    /**
     * A null entity is replaced by a fresh one, so the gender lookups later never need a null
     * check. initView runs last because it reads mView and mBeattyType.
     */
    public FacialBeautySelectController(View view, Context context, int beauty_type, BeautyGenderEntity entity) {
        super(context);
        setView(view);
        mView = view;
        mContext = context;
        mBeattyType = beauty_type;
        mBeautyGenderEntity = entity;
        if (mBeautyGenderEntity == null) {
            mBeautyGenderEntity = new BeautyGenderEntity();
        }

        initView();

    }

    /**
     * The list uses a CenterLayoutManager with 8dp spacing. Adapter clicks are routed through
     * setPosition before the outer listener is told.
     */
    private void initView() {
        mEditModelEnterTipsView = mView.findViewById(R.id.edit_model_enter_tips_tv);
        mListView = mView.findViewById(R.id.beauty_select_rv);
        mLinearLayoutManager = new CenterLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(
                UIUtils.dip2px(mView.getContext(), 8), 0, UIUtils.dip2px(mView.getContext(), 8), 0, 0);
        mListView.addItemDecoration(spacesItemDecoration);

        mAdapter = new FacialBeautyAdapter(mContext, mBeattyType);
        mListView.setAdapter(mAdapter);

        mBeautyDataManager = FacialBeautyDataManager.getInstance();

        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemSelected(View view, int position) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemSelected(view, position);
                }
            }

            @Override
            public boolean onItemClick(View view, int position, int lastPosition) {
                // Tapping the item that is already selected skips setPosition, so the select
                // listener does not fire again. The outer listener and the tip still run.
                if (position != lastPosition) {
                    setPosition(position, true, true);
                }
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(view, position, lastPosition);
                }

                showEditModelTip();

                return false;
            }
        });
    }

    /**
     * Records in preferences that the edit tip has been shown, then reveals it. The reveal is
     * posted, so it runs after the current click handling returns.
     */
    private void showEditModelTip() {
        sShowEditEnterTip = UgcSharedPreferences.isShowFacialBeautyEditEnterTip();
        if (!sShowEditEnterTip) {
            sShowEditEnterTip = true;
            UgcSharedPreferences.setShowFacialBeautyEditEnterTip(sShowEditEnterTip);
        }
        if (mEditModelEnterTipsView.getVisibility() != View.VISIBLE) {
            mEditModelEnterTipsView.post(new Runnable() {
                @Override
                public void run() {
                    mEditModelEnterTipsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Clears the selected item but keeps mPosition, so getPosition still returns the old index
     * until setPosition runs again.
     */
    public void setData(List<DuBeautyGroupEntity> list) {
        mItemSelected = null;
        mList = list;
        mAdapter.setData(list);
    }

    /**
     * With a list already loaded, the current position is re-applied after 100 ms without
     * animation or user dispatch; if mPosition is still -1, setPosition returns at once. With no
     * list, this controller is handed to the manager, which answers through onDataUpdate.
     */
    private void loadData() {
        if (mList != null && mList.size() > 0) {
            SafeHandler.getInst().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPosition(getPosition(), false, false);
                }
            }, 100);

            mAdapter.notifyDataSetChanged();
        } else {
            if (12 == mBeattyType) {
                mBeautyDataManager.getPreviewData(this);
            } else {
                mBeautyDataManager.getData(this);
            }

        }
    }

    /**
     * Adapter, scroll and manager are updated even when the index is unchanged. Only the listener
     * call depends on a change. Example: mPosition is 2 and setPosition(2, true, true) runs, so
     * isChanged is false and onOnItemSelect is not called. An index past the list end pushes a
     * null current item to the manager.
     */
    public void setPosition(int position, boolean userDispatch, boolean animEnable) {
        if (position < 0) {
            return;
        }

        boolean isChanged = mPosition != position;
        mPosition = position;
        mAdapter.setCurrent(position);
        setSelectedIndex(position, animEnable);
        if (mList != null && position < mList.size()) {
            mItemSelected = getDuBeautyGroupEntity(position);
        } else {
            mItemSelected = null;
        }

        if (12 == mBeattyType) {
            mBeautyDataManager.setPreviewCurrentItem(mItemSelected);
        } else {
            mBeautyDataManager.setCurrentItem(mItemSelected);
        }
        if (isChanged && mOnFilterChangedListener != null) {
            mOnFilterChangedListener.onOnItemSelect(mItemSelected, userDispatch);
        }
    }

    public void setOnItemClickLitener(BaseRecyclerViewAdapter.OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * Returns null when no list has been set, and otherwise the same result as
     * getDuBeautyGroupEntity.
     */
    public DuBeautyGroupEntity getItem(int index) {
        if (mList != null) {
            return getDuBeautyGroupEntity(index);
        } else {
            return null;
        }
    }

    public BeautyGenderEntity getBeautyGenderEntity() {
        return mBeautyGenderEntity;
    }

    /**
     * For a "default" group entry, a variant is returned instead. Before a gender is set, it is
     * the first variant flagged default-select, and its gender is recorded as the default. After a
     * gender is set, it is the first variant whose gender matches. If no variant qualifies, the
     * group entry itself is returned. Example: variants are [gender 0, gender 1 default]; with no
     * gender set, the second is returned and mDefaultGenderIsMale becomes true; after
     * setCurrentGender(false), the first is returned.
     */
    public DuBeautyGroupEntity getDuBeautyGroupEntity(int position) {
        if (mList == null || position < 0 || position >= mList.size() ) {
            return null;
        } else {
            if (TextUtils.equals(mList.get(position).mGroup, "default")) {
                List<DuBeautyGroupEntity> defaultEntityList = mList.get(position).getDefaultBeautyGroups();
                if (defaultEntityList != null && defaultEntityList.size() > 0) {
                    for (DuBeautyGroupEntity item : defaultEntityList) {
                        if (!mBeautyGenderEntity.mCurrentInit && item.isDefaultSelect()) {
                            mBeautyGenderEntity.mDefaultGenderIsMale = (item.mGender == 1);
                            return item;
                        } else if (mBeautyGenderEntity.mCurrentInit) {
                            if (item.mGender == mBeautyGenderEntity.mCurrentGender) {
                                return item;
                            }
                        }
                    }

                } else {
                    return mList.get(position);
                }
            }

            return mList.get(position);
        }
    }

    /**
     * Maps male to 1 and female to 0, and switches later lookups from the default flag to gender
     * matching. It does not reselect anything by itself.
     */
    public void setCurrentGender(boolean setIsMale) {
        mBeautyGenderEntity.mCurrentGender = setIsMale ? 1 : 0;
        mBeautyGenderEntity.mCurrentInit = true;
    }

    /**
     * Checks the group of the stored selection, which may be a variant returned by
     * getDuBeautyGroupEntity rather than the list entry.
     */
    public boolean getCurrentIsDefault() {
        if (mItemSelected != null) {
            return TextUtils.equals(mItemSelected.mGroup, "default");
        }
        return false;
    }

    /**
     * Recomputes the selection from the current position using the current gender state. It
     * overwrites mItemSelected without telling the manager or the listener.
     */
    public DuBeautyGroupEntity getDefaultSelect() {
        mItemSelected = getDuBeautyGroupEntity(getPosition());
        return mItemSelected;
    }

    public boolean getDefaultGenderIsMale() {
        return mBeautyGenderEntity.mDefaultGenderIsMale;
    }

    /**
     * Posted, so the scroll runs on a later pass of the main loop, after the adapter update that
     * setPosition has just made.
     */
    private void setSelectedIndex(final int position, final boolean animate) {
        if (mListView == null) {
            return;
        }
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (animate) {
                    mListView.smoothScrollToPosition(position);
                } else {
                    mListView.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * Requires both a resolved selection and a visible list.
     */
    public boolean isShowing() {
        return mItemSelected != null && mListView != null && mListView.getVisibility() == View.VISIBLE;
    }

    public DuBeautyGroupEntity getIteSelected() {
        return mItemSelected;
    }


    public void setOnFilterChangedListener(OnItemSelectListener onFilterChangedListener) {
        mOnFilterChangedListener = onFilterChangedListener;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Calls loadData first, then shows or hides the tip according to the static flag, which falls
     * back to the preference when it is still false.
     */
    @Override
    public void show() {
        loadData();

        mListView.setVisibility(View.VISIBLE);
        if (!sShowEditEnterTip) {
            sShowEditEnterTip = UgcSharedPreferences.isShowFacialBeautyEditEnterTip();
        }
        if (sShowEditEnterTip) {
            mEditModelEnterTipsView.setVisibility(View.VISIBLE);
        } else {
            mEditModelEnterTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unregisters from the same manager channel that loadData used, then hides the list and the
     * tip.
     */
    public void dismiss() {
        if (12 == mBeattyType) {
            mBeautyDataManager.unPreviewRegister(this);
        } else {
            mBeautyDataManager.unRegister(this);
        }

        mListView.setVisibility(View.INVISIBLE);
        mEditModelEnterTipsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Unregisters the same way as dismiss but leaves the view visibility as it is.
     */
    public void destroy() {
        if (12 == mBeattyType) {
            mBeautyDataManager.unPreviewRegister(this);
        } else {
            mBeautyDataManager.unRegister(this);
        }
    }

    public List<DuBeautyGroupEntity> getList() {
        return mList;
    }

    /**
     * Within this class, userDispatch is true only for adapter clicks; loadData and onDataUpdate
     * pass false.
     */
    public interface OnItemSelectListener {
        void onOnItemSelect(DuBeautyGroupEntity entity, boolean userDispatch);
    }

    @Override
    public void onDataUpdate(IBeautyDataManage source, List<DuBeautyGroupEntity> list) {
        // Shows the tip on each data update once it has been shown before, whether in this session
        // or earlier, as the preference records.
        if (!sShowEditEnterTip) {
            sShowEditEnterTip = UgcSharedPreferences.isShowFacialBeautyEditEnterTip();
        }
        if (sShowEditEnterTip) {
            showEditModelTip();
        }
        DuBeautyGroupEntity duBeautyGroupEntity = null;
        if (12 == mBeattyType) {
            duBeautyGroupEntity = source.getPreviewCurrentItem();
        } else {
            duBeautyGroupEntity = source.getCurrentItem();
        }

        setData(list);
        // Stays 0 when the manager has no current item, so the first entry gets selected.
        int position = 0;
        if (duBeautyGroupEntity != null) {
            // mList was just replaced by setData, so indexOf searches the new list; if the
            // manager's current item is neither in it nor a variant of one of its entries, the
            // result is -1 and no position is applied. A null current item selects position 0.
            position = mList.indexOf(duBeautyGroupEntity);
            if (position < 0) {
                // The manager may hold a gender variant rather than the list entry. Example: its
                // current item is a variant inside the entry at index 3, so indexOf gives -1 and
                // this loop finds 3.
                for (int i = 0; i < mList.size(); i++) {
                    List<DuBeautyGroupEntity> groups = mList.get(i).getDefaultBeautyGroups();
                    if (groups != null && groups.contains(duBeautyGroupEntity)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        if (position >= 0) {
            setPosition(position, false, false);
        }
    }

    /**
     * Current-item changes reported by the manager are ignored here; the selection only moves
     * through onDataUpdate and setPosition.
     */
    @Override
    public void onCurrentDataChanged(IBeautyDataManage source, DuBeautyGroupEntity entity) {

    }
}
