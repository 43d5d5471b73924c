/*
 * Shows the makeup choices from EffectManager's shared EffectData in a horizontal list and tracks
 * which group is selected. show registers the panel as an observer, and onDataChanged fills the
 * adapter and the selection from effectData.configs and effectData.position; unregisterListener
 * removes it again. A tap passes first through onItemPreClick. While facial makeup is disabled, it
 * shows a toast and stops the tap; otherwise it selects and scrolls to the entry, writes the index
 * back to effectData.position and forwards the tap to the outside listener. A tip view appears for
 * non-zero entries, and its first-shown flag is stored by CaptureSpHelper.
 */
package com.baidu.ugc.beauty.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.adapter.FaceMakeupAdapter;
import com.baidu.ugc.ar.StringIds;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.ui.widget.BasePanel;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter;
import com.baidu.ugc.ui.widget.recycler.SpacingItemDecoration;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.List;

/**
 * <p>
 * 美妆
 *
 */
public class MakeupPanel extends BasePanel implements DataResult.DataObserver<EffectData> {

    /**
     * Static, so the cached flag is shared by every panel instance. It mirrors
     * CaptureSpHelper.isMakeupTipsShown once read.
     */
    private static boolean tipsShown;
    private LinearLayoutManager layoutManager;
    private View tipsView;
    private RecyclerView listView;
    private FaceMakeupAdapter adapter;

    /**
     * Shared object from EffectManager; writing its position here changes what later onDataChanged
     * calls select.
     */
    private EffectData effectData;
    private List<DuBeautyGroupEntity> effects;
    private DuBeautyGroupEntity currentEffect;  // 当前选中的特效

    private SelectableRecyclerAdapter.OnItemClickListener itemListener;


    public MakeupPanel(View panelContentView, Context context){
        super(context);
        setRootView(panelContentView);
        setupViews();
    }

    private void setupViews() {
        tipsView = rootView.findViewById(ViewIds.edit_model_enter_tips_tv);
        listView = (RecyclerView) rootView.findViewById(ViewIds.makeup_select_rv);
        layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        int space = DensityUtils.dp2px(rootView.getContext(),8);
        listView.addItemDecoration(new SpacingItemDecoration(space, 0, space, 0,0));
        adapter = new FaceMakeupAdapter(context);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemListener != null) {
                    itemListener.onItemClick(view, position);
                }
            }

            @Override
            public boolean onItemPreClick(View view, int newIndex, int oldIndex) {

                // While facial makeup is disabled, the tap is stopped by returning true, with
                // nothing selected or forwarded. The toast text depends on isMakeupShown.
                if(!EffectManager.getInstance().isFacialMakeupEnabled()){
                    if(!EffectManager.getInstance().isMakeupShown()){
                        ToastUtils.showWithGravity(context.getResources().getString(StringIds.beauty_makeup_disable_tips),0, Gravity.CENTER);
                    }else{
                        ToastUtils.showWithGravity(context.getResources().getString(StringIds.beauty_makeup_disable_tips_from_sticker),0, Gravity.CENTER);
                    }

                    return true;
                }
                // Tapping the already-selected entry skips reselection and scrolling, but still
                // records the position, forwards the tap and updates the tip.
                if (newIndex != oldIndex) {
                    selectItem(newIndex, true);
                }

                if (effectData != null) {
                    effectData.position = newIndex;
                }
                if (itemListener != null) {
                    itemListener.onItemPreClick(view, newIndex, oldIndex);
                }
                // Entry 0 hides the tip; any other entry shows it.
                if(newIndex ==0){
                    tipsView.setVisibility(View.INVISIBLE);
                }else{
                    showTips();
                }
                return false;
            }
        });
    }

    private void scrollTo(final int position, final boolean smooth) {
        if(listView == null)
            return;
        listView.post(new Runnable() {
            @Override
            public void run() {
                if(smooth)
                    listView.smoothScrollToPosition(position);
                else
                    listView.scrollToPosition(position);

            }
        });
    }

    /**
     * Negative positions are ignored. A position beyond the loaded effects still moves the adapter
     * selection but clears currentEffect.
     */
    private void selectItem(int position, boolean scroll) {
        if(position<0)
            return;
        adapter.setSelectedPosition(position);
        scrollTo(position, scroll);

        if(effects!=null && position<effects.size()){
            currentEffect = effects.get(position);
        }else{
            currentEffect = null;
        }
    }


    private void showTips() {
        // The stored flag is re-read on each call, so a value written elsewhere is picked up.
        tipsShown = CaptureSpHelper.isMakeupTipsShown();
        // 首次展示提示时记录标记
        if(!tipsShown && EffectManager.getInstance().isFacialMakeupEnabled()){
            tipsShown = true;
            CaptureSpHelper.setMakeupTipsShown(true);
        }
        // Visibility is changed in a posted runnable, after the current click handling finishes.
        if(tipsView.getVisibility()!=View.VISIBLE){
            tipsView.post(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    @Override
    public void show() {
        // Each show adds this panel as an observer; hide does not remove it, and only
        // unregisterListener does.
        EffectManager.getInstance().addObserver(this);
        listView.setVisibility(View.VISIBLE);

        int visible = View.INVISIBLE;
        if(!tipsShown){
            tipsShown = CaptureSpHelper.isMakeupTipsShown();
        }
        // The tip is shown on open only when facial makeup is enabled and the tip has already been
        // shown once before.
        if(tipsShown && EffectManager.getInstance().isFacialMakeupEnabled()){
            visible = View.VISIBLE;
        }
        tipsView.setVisibility(visible);
    }

    public void unregisterListener() {
        EffectManager.getInstance().removeObserver(this);
    }

    public void hide() {
        listView.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.INVISIBLE);

    }

    public List<DuBeautyGroupEntity> getEffects(){
        return effects;
    }


    @Override
    public void onDataChanged(DataResult<EffectData> result) {
        if(result==null){
            return;
        }
        effectData = result.getData();
        // A null, missing or empty config list leaves the previous effects and selection
        // untouched, although effectData itself is replaced.
        if(effectData==null || effectData.configs==null || effectData.configs.size()==0){
            return;
        }
        effects = effectData.configs;
        // effectData.position is used without a bounds check, so it must be a valid index into
        // configs.
        currentEffect = effects.get(effectData.position); // 设置当前选中的特效
        adapter.setItems(effects);
        adapter.setSelectedPosition(effectData.position);
    }

    public DuBeautyGroupEntity getCurrentEffect(){
        return currentEffect;
    }

    public DuBeautyGroupEntity getEffect(int index) {
        // Out-of-range or negative indexes, or effects not loaded yet, return null instead of
        // throwing.
        if(effects==null || index<0 || index>=effects.size()){
            return null;
        }
        return effects.get(index);
    }

    public void setItemListener(SelectableRecyclerAdapter.OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }


}
