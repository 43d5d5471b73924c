/*
 * Drives a sliding panel that edits one beauty group's values through a horizontal list of
 * entries, a 0 to 100 seek bar bound to the selected entry, a reset dialog and a compare button.
 * loadEffect reads the group's values on the thread pool and binds them on the panel's UI thread,
 * restoring the entry last chosen. onItemClick stores that choice back into the group's
 * mLastItemPos. Seek bar drags write progress/100 into the current entry and report it through
 * ItemActionListener. show and hide animate translationY, and setCurrentAnimator cancels the
 * previous animation if it is still running.
 */
package com.baidu.ugc.beauty.panel;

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

import com.baidu.ugc.adapter.EffectPanelAdapter;
import com.baidu.ugc.ar.StringIds;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.TopTipSeekBar;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter;
import com.baidu.ugc.ui.widget.recycler.SpacingItemDecoration;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.List;

/**
 * <p>
 * 详细美颜参数调节页;
 *
 */
public class EffectPanelView implements View.OnClickListener {

    /**
     * Receives the panel's edits: a selection change, or a value change where force is true only
     * for the compare button's press.
     */
    public static interface ItemActionListener {

        /**
         * 点击item
         */
        void onItemSelected(int position, DuBeautyEntity item);

        /**
         * 参数变化
         */
        void onItemChanged(DuBeautyEntity item, boolean force);
    }

    private Activity activity;
    private View panelView;
    private TextView titleView;
    private TextView progressView;
    private TopTipSeekBar valueSeekBar;
    private RecyclerView listView;
    private View closeBtn;
    private View diffBtn;
    private EffectPanelAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<DuBeautyEntity> items;
    /**
     * Entry that the seek bar edits. It is set by bindEffect and by list clicks, and is null until
     * one of those runs.
     */
    private DuBeautyEntity currentItem;
    /**
     * Group being edited; its mLastItemPos is both read on bind and written on every click.
     */
    private DuBeautyGroupEntity currentEffect;
    private ItemActionListener itemListener;
    private CloseListener closeListener;
    /**
     * Last started show or hide animation, kept so that a new one can cancel it.
     */
    private Animator currentAnimator;

    /**
     * 在线程池中读取参数列表, 再绑定到面板
     */
    public void loadEffect(final DuBeautyGroupEntity effect) {
        // A null group, or one without values, is dropped silently and leaves the panel showing
        // its previous contents.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if(effect != null && effect.getBeautyValues()!=null){
                    final List<DuBeautyEntity> list = effect.getBeautyValues();
                    bindEffectAsync(effect, list);
                }
            }
        });

    }

    /**
     * Hops back to the panel's UI thread, because bindEffect touches views and the adapter.
     */
    private void bindEffectAsync(final DuBeautyGroupEntity effect, final List<DuBeautyEntity> items) {
        if(panelView!=null){
            panelView.post(new Runnable() {
                @Override
                public void run() {
                    bindEffect(effect, items);
                }
            });
        }else{
            bindEffect(effect, items);
        }
    }

    /**
     * Must run on the UI thread. It replaces the adapter's items, picks the entry to select and
     * moves the seek bar to that entry's value.
     */
    private void bindEffect(DuBeautyGroupEntity effect, List<DuBeautyEntity> items) {
        currentEffect = effect;
        String id = effect.getName();
        if(id==null){
            id = "";
        }
        titleView.setText(id);
        this.items = items;
        adapter.setItems(this.items);

        // Example: with 5 entries, mLastItemPos 1 (the reset entry) or 7 both become 2, while 0, 3
        // and 4 are kept.
        int index = currentEffect.mLastItemPos;
        // 第1项为重置, 此时改为选中第2项
        if(index==1 || items == null || index>=items.size()){
            index = 2;
        }
        currentItem = adapter.getItem(index);
        adapter.setSelectedPosition(index);
        final int position = index;

        // Posted so that scrolling happens after the adapter has taken the new items.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(position);
            }
        });
        DuBeautyEntity item = null;
        // Guards lists of 2 or fewer entries, where even the fallback index 2 is past the end. In
        // that case the seek bar is not moved.
        if(items!=null && index<items.size()){
            item = items.get(index);
        }
        if (item != null) {
            // Values are 0..1 scaled to the 0..100 seek bar; for example, 0.37 becomes progress
            // 37. The cast truncates, so 0.375 becomes 37.
            valueSeekBar.setProgress((int) (item.getValue() * 100));
        }
    }

    public EffectPanelView(Activity activity, View panelView) {
        super();
        this.activity = activity;
        this.panelView = panelView;
        titleView = (TextView) panelView.findViewById(ViewIds.title_tv);
        progressView = (TextView) panelView.findViewById(ViewIds.progress_tv);
        listView = (RecyclerView) panelView.findViewById(ViewIds.list_rc);
        closeBtn = panelView.findViewById(ViewIds.effect_close_btn);
        diffBtn = panelView.findViewById(ViewIds.effect_diff_btn);
        valueSeekBar = (TopTipSeekBar) panelView.findViewById(ViewIds.value_seekbar);
        // Fixes the 0..100 range that every value/progress conversion in this class assumes.
        valueSeekBar.setMax(100);
        valueSeekBar.setTipView(progressView);

        diffBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer index bits so that multi-touch variants compare
                // equal to the plain actions.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                EffectData data = EffectManager.getInstance().getData();
                if(data!=null && data.hasConfigs()){
                    List<DuBeautyGroupEntity> effects = data.configs;
                    // On press, every configured group is reported with force true.
                    if (action == MotionEvent.ACTION_DOWN) {
                        if(itemListener!=null){
                            for(DuBeautyGroupEntity effect : effects){
                                itemListener.onItemChanged(effect, true);
                            }
                        }


                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                        // On release, cancel or outside touch, each group's last chosen entry is
                        // re-selected, but only when mLastItemPos lies in 1..size-1.
                        if(itemListener!=null){
                            for(DuBeautyGroupEntity effect : effects){
                                if(effect.getBeautyValues()!=null && effect.mLastItemPos>0 && effect.mLastItemPos<effect.getBeautyValues().size()){
                                    itemListener.onItemSelected(effect.mLastItemPos, effect.getBeautyValues().get(effect.mLastItemPos));
                                }
                            }
                        }

                    }
                }

                // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture
                // coming to this listener. Without it, the release branch would never run.
                return true;
            }
        });

        closeBtn.setOnClickListener(this);
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 37 gives 0.37.
                float value = (float) progress / 100;
                // Only user drags are written back, so setProgress calls from bindEffect and
                // syncProgress do not echo into the entry or the listener.
                if (fromUser && currentItem != null) {
                    currentItem.setValue(value);
                    if(itemListener!=null){
                        itemListener.onItemChanged(currentItem, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                if (currentItem != null) {
                    // Redraws only the selected cell once the drag ends, instead of on every
                    // progress tick.
                    adapter.notifyItemChanged(adapter.getSelectedPosition());
                }
            }
        });
        layoutManager = new CustomLinearLayoutManager(panelView.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        int space = DensityUtils.dp2px(panelView.getContext(),8);
        listView.addItemDecoration(new SpacingItemDecoration(space, 0, space, 0,0));
        listView.setLayoutManager(layoutManager);
        adapter = new EffectPanelAdapter(panelView.getContext(), items);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentItem = adapter.getItem(position);
                if(currentEffect!=null){
                    // Remembered on the group, so the next bindEffect of this group reopens on the
                    // same entry.
                    currentEffect.mLastItemPos = position;
                }
                int visibility = View.VISIBLE;
                // 第0项时隐藏调节控件
                if(position == 0){
                    visibility = View.INVISIBLE;
                }
                valueSeekBar.setVisibility(visibility);
                progressView.setVisibility(visibility);
                diffBtn.setVisibility(visibility);
                syncProgress();
                if(itemListener!=null){
                    itemListener.onItemSelected(position,adapter.getItem(position));
                }
            }

            @Override
            public boolean onItemPreClick(View view, int newIndex, int oldIndex) {
                // 第1项为重置
                if(newIndex== 1){
                    showResetDialog();
                    return true;
                }
                return false;
            }
        });

    }



    /**
     * 同步当前Item的参数值到进度条上
     */
    private void syncProgress() {
        if(currentItem!=null){
            // The animated setProgress overload exists only from API 24; older devices jump to the
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                valueSeekBar.setProgress((int) (currentItem.getValue() * 100), true);
            }else{
                valueSeekBar.setProgress((int) (currentItem.getValue() * 100));
            }
        }
    }

    private void showResetDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText(StringIds.reset);
        dialog.setFirstMessage(StringIds.is_reset);
        dialog.setConfirmButton(StringIds.ugc_draft_confirm,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetValues();
                dialog.cancel();
            }
        });
        dialog.setCancelButton(StringIds.ugc_capture_cancel,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Every entry that differs from its default is restored, but only the current entry is
     * reported to the listener. The list and seek bar are then refreshed once.
     */
    private void resetValues() {
        if(items==null){
            return;
        }
        for(DuBeautyEntity item: items){
            // Exact float comparison, so an entry already at its default is skipped without a
            // notification.
            if(item!=null && item.getValue()!=item.getDefValue()){
                item.setValue(item.getDefValue());
                if(itemListener!=null && currentItem==item){
                    itemListener.onItemChanged(item,false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        syncProgress();
    }

    private void setCurrentAnimator(Animator animator){
        // Cancelling a running animator stops a show and a hide from both driving translationY.
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        currentAnimator = animator;
    }

    public void show(Animator.AnimatorListener animatorListener) {
        // Kept invisible until layout gives a height, so the panel does not flash at its final
        // position before the slide.
        panelView.setVisibility(View.INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The first frame with a measured height makes the panel visible, starting from
                // alpha 0.
                if(panelView.getVisibility()!=View.VISIBLE && panelView.getMeasuredHeight()>0){
                    panelView.setVisibility(View.VISIBLE);
                    panelView.setAlpha(0);
                }
                float val = (Float) animation.getAnimatedValue();
                if(panelView.getVisibility() == View.VISIBLE){
                    // val runs from 1 to 0, so the panel slides up from one full height below. For
                    // example, with a height of 600 and val 0.5, translationY is 300.
                    panelView.setTranslationY(panelView.getMeasuredHeight() * val);
                }
                if(panelView.getAlpha()<1){
                    panelView.setAlpha(val*2);
                }

            }
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        if(panelView.getMeasuredHeight()<=0){
            // A 30 ms delay gives an unmeasured panel a chance to be laid out before the first
            // frame.
            animator.setStartDelay(30);
        }
        animator.start();
        setCurrentAnimator(animator);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId== ViewIds.effect_close_btn){
            if(closeListener!=null){
                // The close button always asks for a close without animation.
                closeListener.onClose(false);
            }
        }

    }

    public void hide(Animator.AnimatorListener listener) {
        // Slides down by its measured height but leaves visibility alone, so isShowing stays true
        // unless the listener hides the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getMeasuredHeight());
        animator.setDuration(250);
        animator.addListener(listener);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        setCurrentAnimator(animator);
    }

    public DuBeautyGroupEntity getCurrentEffect() {
        return currentEffect;
    }

    public boolean isShowing() {
        // Reflects only the view's visibility, not whether a show or hide animation is still
        // running.
        return panelView.getVisibility() == View.VISIBLE;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

}
