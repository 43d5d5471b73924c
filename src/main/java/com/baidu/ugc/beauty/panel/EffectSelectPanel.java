/*
 * Shows a horizontal list of beauty groups and keeps the selected group in step with the
 * FacialBeautyDataManager singleton, calling its preview methods when mode is 12. onShow calls
 * loadData: if groups are already loaded, it reselects the stored index after 100 ms; otherwise it
 * asks the manager for data, passing itself as the OnDataChangedListener, and onDataUpdate then
 * installs the groups and selects the manager's current group. Every selection change goes through
 * select, which updates the adapter, scrolls, resolves the group, writes it back to the manager
 * and notifies the SelectListener only when the index changes. A group whose mGroup is "default"
 * is resolved to one of its sub-groups using the RecordFlags config.
 */
package com.baidu.ugc.beauty.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.IBeautyDataManage;
import com.baidu.ugc.ar.duar.OnDataChangedListener;
import com.baidu.ugc.adapter.FaceBeautyAdapter;
import com.baidu.ugc.ui.module.RecordFlags;
import com.baidu.ugc.ui.widget.BasePanel;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter.OnItemClickListener;
import com.baidu.ugc.ui.widget.recycler.SpacingItemDecoration;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.MainHandler;

import java.util.List;

/**
 * Horizontal list of beauty groups. On show, it loads the groups from FacialBeautyDataManager, reports
 * the selection, and mirrors it back into the store. Mode 12 uses the video config set.
 */
public class EffectSelectPanel extends BasePanel implements OnDataChangedListener {
    /**
     * Static, so every instance in the process shares it; once it becomes true, nothing in this
     * class sets it back to false.
     */
    private static boolean tipsShown = false;
    private Context context;
    private View rootView;
    private View tipsView;
    private RecyclerView effectList;
    private LinearLayoutManager layoutManager;
    private FaceBeautyAdapter adapter;
    private FacialBeautyDataManager manager;
    private SelectListener selectListener;
    private OnItemClickListener itemListener;
    private List<DuBeautyGroupEntity> groups;
    /**
     * Stays -1 until the first select, and a delayed reselect with -1 returns early.
     */
    private int selectedIndex = -1;
    private DuBeautyGroupEntity currentEffect;
    private int mode = 11;
    private RecordFlags config;

    public EffectSelectPanel(View root, Context context, int mode, RecordFlags config) {
        super(context);
        setContentView(root);
        this.rootView = root;
        this.context = context;
        this.mode = mode;
        this.config = config;
        if (this.config == null) {
            this.config = new RecordFlags();
        }
        initViews();
    }

    private void showTipsOnce() {
        // Copies the stored flag into tipsShown; when the stored flag was false, it sets both
        // tipsShown and the stored flag to true. The tip view is then made visible through a post.
        if (!(tipsShown = CaptureSpHelper.isFacialBeautyEditEnterTipAble())) {
            tipsShown = true;
            CaptureSpHelper.setFacialBeautyEditEnterTipAble(true);
        }
        if (tipsView.getVisibility() != View.VISIBLE) {
            tipsView.post(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void initViews() {
        tipsView = rootView.findViewById(ViewIds.edit_model_enter_tips_tv);
        effectList = rootView.findViewById(ViewIds.beauty_select_rv);
        layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(layoutManager);
        int spacing = DensityUtils.dp2px(rootView.getContext(), 8);
        effectList.addItemDecoration(new SpacingItemDecoration(spacing, 0, spacing, 0, 0));
        adapter = new FaceBeautyAdapter(context, mode);
        effectList.setAdapter(adapter);
        manager = FacialBeautyDataManager.getInstance();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View item, int pos) {
                if (itemListener != null) {
                    itemListener.onItemClick(item, pos);
                }
            }

            @Override
            public boolean onItemPreClick(View item, int pos, int oldPos) {
                // Only a tap on a different group selects it, smoothly and with reload true. The
                // outer listener's own return value is ignored, and false is always returned.
                if (pos != oldPos) {
                    select(pos, true, true);
                }
                if (itemListener != null) {
                    itemListener.onItemPreClick(item, pos, oldPos);
                }
                showTipsOnce();
                return false;
            }
        });
    }

    private void loadData() {
        if (groups != null && groups.size() > 0) {
            // When groups are already loaded, the list is redrawn at once, and the stored index is
            // reselected 100 ms later with reload false. Reselecting the same index writes it to
            // the manager again but sends no onSelected.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    select(getSelectedIndex(), false, false);
                }
            }, 100);
            adapter.notifyDataSetChanged();
            return;
        }
        if (12 == mode) {
            manager.getPreviewData(this);
        } else {
            manager.getData(this);
        }
    }

    private void scrollTo(final int pos, final boolean bSmooth) {
        if (effectList == null) {
            return;
        }
        effectList.post(new Runnable() {
            public void run() {
                if (bSmooth)
                    effectList.smoothScrollToPosition(pos);
                else
                    effectList.scrollToPosition(pos);
            }
        });
    }

    @Override
    public void onShow() {
        loadData();
        effectList.setVisibility(View.VISIBLE);
        // The stored flag is read only while the static field is still false.
        if (!tipsShown) {
            tipsShown = CaptureSpHelper.isFacialBeautyEditEnterTipAble();
        }
        if (tipsShown) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.INVISIBLE);
        }
    }

    public void release() {
        if (12 == mode) {
            manager.unPreviewRegister(this);
        } else {
            manager.unRegister(this);
        }
    }

    /**
     * Unregisters from the same manager channel that loadData used, then hides the list and the
     * tip.
     */
    public void hide() {
        if (12 == mode) {
            manager.unPreviewRegister(this);
        } else {
            manager.unRegister(this);
        }
        effectList.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.INVISIBLE);
    }

    public RecordFlags getRecordFlags() {
        return config;
    }

    @Override
    public void onCurrentDataChanged(IBeautyDataManage provider, DuBeautyGroupEntity carousel) {
    }

    @Override
    public void onDataUpdate(IBeautyDataManage provider, List<DuBeautyGroupEntity> groups) {
        if (!tipsShown) {
            tipsShown = CaptureSpHelper.isFacialBeautyEditEnterTipAble();
        }
        if (tipsShown) {
            showTipsOnce();
        }
        DuBeautyGroupEntity selected;
        if (12 == mode) {
            selected = provider.getPreviewCurrentItem();
        } else {
            selected = provider.getCurrentItem();
        }
        setGroups(groups);
        // A null selection falls back to index 0. A selection that isn't in the list gives -1, and
        // nothing is selected.
        int idxSelected = selected != null ? this.groups.indexOf(selected) : 0;
        if (idxSelected >= 0) {
            select(idxSelected, false, false);
        }
    }

    public boolean isDefaultSelected() {
        return currentEffect != null && TextUtils.equals(currentEffect.mGroup, "default");
    }

    public boolean isPaused() {
        return config.paused;
    }

    public DuBeautyGroupEntity resolveCurrent() {
        currentEffect = resolveGroup(getSelectedIndex());
        return currentEffect;
    }

    public DuBeautyGroupEntity resolveGroup(int groupIndex) {
        DuBeautyGroupEntity dataCurrent = null;
        // An index outside the list yields null.
        if (groups != null && groupIndex >= 0 && groupIndex < groups.size()) {
            dataCurrent = groups.get(groupIndex);
            // "default" 分组按当前配置选出具体子项
            if (TextUtils.equals(dataCurrent.mGroup, "default")) {
                List<DuBeautyGroupEntity> items = dataCurrent.getDefaultBeautyGroups();
                if (items != null && items.size() > 0) {
                    for (DuBeautyGroupEntity group : items) {
                        // With config.enabled false, the first sub-group marked as default-select
                        // wins, and paused records whether its mGender is 1. With enabled true,
                        // the first sub-group whose mGender equals config.count wins; for example,
                        // after setFilter(true) the sub-group with mGender 1 is chosen. When
                        // nothing matches, the "default" group itself is returned.
                        if (!config.enabled && group.isDefaultSelect()) {
                            config.paused = group.mGender == 1;
                            dataCurrent = group;
                            break;
                        } else if (config.enabled && group.mGender == config.count) {
                            dataCurrent = group;
                            break;
                        }
                    }
                }
            }
        }
        return dataCurrent;
    }

    public DuBeautyGroupEntity getCurrent() {
        return currentEffect;
    }

    public DuBeautyGroupEntity getGroupAt(int index) {
        if (groups != null) {
            return resolveGroup(index);
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setFilter(boolean on) {
        // Switches resolveGroup to count matching: true picks mGender 1, and false picks mGender
        // 0. Nothing here sets enabled back to false.
        config.count = on ? 1 : 0;
        config.enabled = true;
    }

    public void setGroups(List<DuBeautyGroupEntity> groups) {
        // currentEffect is cleared because it may belong to the old list; the next select or
        // resolveCurrent rebuilds it.
        currentEffect = null;
        this.groups = groups;
        adapter.setItems(groups);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setItemListener(OnItemClickListener l) {
        this.itemListener = l;
    }

    public void select(int index, boolean reload, boolean bSmooth) {
        if (index < 0) {
            return;
        }
        // The change is measured before selectedIndex is overwritten, so onSelected fires only for
        // a new index.
        boolean slctChanged = selectedIndex != index;
        selectedIndex = index;
        adapter.setSelectedPosition(index);

        scrollTo(index, bSmooth);

        // An index past the end still moves the adapter selection and the scroll, but it resolves
        // to null, and the manager receives that null.
        if (groups != null && index < groups.size()) {
            currentEffect = resolveGroup(index);
        } else {
            currentEffect = null;
        }
        if (12 == mode) {
            manager.setPreviewCurrentItem(currentEffect);
        } else {
            manager.setCurrentItem(currentEffect);
        }

        if (slctChanged && selectListener != null) {
            selectListener.onSelected(currentEffect, reload);
        }
    }

    public interface SelectListener {
        void onSelected(DuBeautyGroupEntity data, boolean reload);
    }
}
