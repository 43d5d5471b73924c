/*
 * Drives a slide-in panel that lists the adjustable items of one beauty group. The user picks an
 * item and drags a 0–100 seek bar to set its value, and each change is forwarded to a
 * PanelListener. loadGroup fetches the item list on a ThreadPool worker and posts bindGroup back
 * through the root view; bindGroup sets currentGroup, currentItem and the seek bar, and the click,
 * touch and seek handlers all read and write those fields. List position 0 is a reset entry, so
 * positions run one ahead of item indices. Once the user has dragged the seek bar, hide saves the
 * group to BeautyConfigStore before sliding the panel out.
 */
package com.baidu.ugc.beauty.panel;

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

import com.baidu.ugc.ar.StringIds;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.adapter.FaceFeatureAdapter;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.TopTipSeekBar;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter.OnItemClickListener;
import com.baidu.ugc.ui.widget.recycler.SpacingItemDecoration;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.List;

public class BeautyPanel implements View.OnClickListener {
    private Activity activity;
    private View root;
    private TextView titleView;
    private TextView progressView;
    private RecyclerView effectList;
    private View closeButton;
    private View diffButton;
    private LinearLayoutManager layoutManager;
    private FaceFeatureAdapter adapter;
    private PanelListener listener;
    private CloseListener closeListener;
    private Animator animator;
    private TopTipSeekBar valueSeekBar;
    /**
     * Set when a seek-bar drag ends on an item, and hide saves currentGroup when it is true;
     * nothing in this class sets it back to false, so every later hide also saves.
     */
    private boolean changed;
    /**
     * Compared only with 12: 12 selects saveSubConfig in hide, and any other value selects
     * saveMainConfig.
     */
    private int mode = 11;
    /**
     * Set through setSwitches, together with stickerEnabled; the two flags decide which list
     * positions accept taps and whether the seek bar is shown.
     */
    private boolean beautyEnabled = true;
    private boolean stickerEnabled = true;
    private DuBeautyGroupEntity currentGroup;
    private DuBeautyEntity currentItem;
    private List<DuBeautyEntity> items;
    /**
     * Optional; when present, its lock state chooses which disabled tip a blocked tap shows.
     */
    private ArFilterController restrictor;

    public BeautyPanel(Activity activity, int mode, View root) {
        this.activity = activity;
        this.root = root;
        this.mode = mode;
        titleView = (TextView) root.findViewById(ViewIds.title_tv);
        progressView = (TextView) root.findViewById(ViewIds.progress_tv);
        effectList = (RecyclerView) root.findViewById(ViewIds.list_rc);
        closeButton = root.findViewById(ViewIds.effect_close_btn);
        diffButton = root.findViewById(ViewIds.effect_diff_btn);
        valueSeekBar = (TopTipSeekBar) root.findViewById(ViewIds.value_seekbar);
        // Progress 0–100 maps to item values 0.0–1.0: onProgressChanged divides by 100, and
        // refreshProgress multiplies by 100.
        valueSeekBar.setMax(100);
        valueSeekBar.setTipView(progressView);
        // 按住时临时切换为对比效果
        diffButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking removes the pointer-index bits, so the plain action codes below can be
                // matched.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    default:
                        break;
                    case MotionEvent.ACTION_DOWN://触摸下变化
                        // While the button is held, the listener receives the "none_face" config
                        // from BeautyConfigStore with partial set to true, in place of the current
                        // group.
                        if (listener != null && currentGroup != null) {
                            DuBeautyGroupEntity back = null;
                            if (12 == mode) {
                                back = BeautyConfigStore.getFaceConfig("none_face");
                            } else {
                                back = BeautyConfigStore.getFaceConfig("none_face");
                            }
                            listener.onEffectSelected(back, true,
                                    true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP://触摸离开变回来
                        // On release, cancel or an outside touch, currentGroup is sent again with
                        // partial set to false, so the preview returns to the edited settings.
                        if (listener != null && currentItem != null) {
                            listener.onEffectSelected(currentGroup, true, false);
                        }
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to this listener, so the matching ACTION_UP arrives.
                return true;
            }
        });
        closeButton.setOnClickListener(this);

        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Redraws only the selected cell so its shown value matches the new one, and flags
                // the group for saving in hide.
                if (currentItem != null) {
                    adapter.notifyItemChanged(adapter.getSelectedPosition());
                    changed = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // For example, progress 35 becomes 0.35f.
                float fVal = progress / 100.0F;

                // fromUser is false for the setProgress calls in refreshProgress and bindGroup, so
                // restoring a value never sends it back to the listener.
                if (fromUser && currentItem != null) {
                    currentItem.setValue(fVal);
                    if (listener != null) {
                        listener.onEffectSelected(currentItem, true, false);
                    }
                }
            }
        });

        layoutManager = new CustomLinearLayoutManager(root.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int spacing = DensityUtils.dp2px(root.getContext(), 8);
        effectList.addItemDecoration(new SpacingItemDecoration(spacing, 0, spacing, 0, 0));
        effectList.setLayoutManager(layoutManager);
        adapter = new FaceFeatureAdapter(root.getContext(), items);
        effectList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View item, int pos) {
                // mLastItemPos stores pos - 1 because position 0 is the reset entry; bindGroup
                // adds the 1 back when it restores the selection.
                currentItem = adapter.getItem(pos);
                currentGroup.mLastItemPos = pos - 1;
                refreshProgress();
                if (listener != null) {
                    listener.onItemPicked(pos, currentItem);
                }
            }

            @Override
            public boolean onItemPreClick(View item, int pos, int oldPos) {
                boolean enabled = true;
                // Positions 0–2 follow beautyEnabled and later positions follow stickerEnabled;
                // position 0 is blocked only when both are off. Example: with beautyEnabled false
                // and stickerEnabled true, pos 1 is blocked, while pos 0 opens the reset dialog
                // and pos 5 passes.
                if (pos <= 2) {
                    enabled = beautyEnabled;
                } else {
                    enabled = stickerEnabled;
                }
                if (pos == 0 ? (!beautyEnabled && !stickerEnabled) : !enabled) {
                    // With a restrictor, its basic lock chooses between the beauty tip and the
                    // sticker tip; without one, control falls through to the generic beauty tip
                    // below.
                    if (pos <= 2) {
                        if (restrictor != null) {
                            if (restrictor.isBasicBeautyLocked()) {
                                ToastUtils.show(
                                        activity.getResources().getString(
                                                StringIds.beauty_beauty_disable_tips),
                                        Toast.LENGTH_SHORT,
                                        Gravity.CENTER);
                            } else {
                                ToastUtils.show(
                                        activity.getResources().getString(
                                                StringIds.beauty_sticker_disable_tips),
                                        Toast.LENGTH_SHORT,
                                        Gravity.CENTER);
                            }
                            return true;
                        }
                    } else {
                        // The same choice applies to positions above 2, using the advanced lock
                        // instead.
                        if (restrictor != null) {
                            if (restrictor.isAdvancedBeautyLocked()) {
                                ToastUtils.show(
                                        activity.getResources().getString(
                                                StringIds.beauty_beauty_disable_tips),
                                        Toast.LENGTH_SHORT,
                                        Gravity.CENTER);
                            } else {
                                ToastUtils.show(
                                        activity.getResources().getString(
                                                StringIds.beauty_sticker_disable_tips),
                                        Toast.LENGTH_SHORT,
                                        Gravity.CENTER);
                            }
                            return true;
                        }
                    }

                    ToastUtils.show(
                            activity.getResources().getString(
                                    StringIds.beauty_beauty_disable_tips),
                            Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                    return true;
                }
                if (pos == 0) {
                    confirmReset();
                    return true;
                }
                // The scroll is posted to the list, so it runs after the current message.
                scrollToItem(pos, true);
                return false;
            }
        });
    }

    /**
     * loadGroup calls this from a worker thread, and root.post queues bindGroup on the view's UI
     * thread. With no root, bindGroup runs on the calling thread.
     */
    private void postShowGroup(final DuBeautyGroupEntity group, final List<DuBeautyEntity> items) {
        if (root != null) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    bindGroup(group, items);
                }
            });
        } else {
            bindGroup(group, items);
        }
    }

    private void scrollToItem(final int pos, final boolean bSmooth) {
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

    /**
     * 更新进度按钮
     */
    private void refreshProgress() {
        if (currentItem == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The 0.004 nudge stops float truncation from losing a step: a stored 0.29f times 100
            // is about 28.99, which casts to 28, while (0.29f + 0.004f) * 100 is about 29.4, which
            // casts to 29. On API N and above, the change is animated.
            valueSeekBar.setProgress((int) (100 * (currentItem.getValue() + 0.004f)), true);
        } else {
            valueSeekBar.setProgress((int) (100 * (currentItem.getValue() + 0.004f)));
        }
        // Face-skin items follow beautyEnabled and all other items follow stickerEnabled;
        // INVISIBLE keeps the bar's space in the layout.
        if (DuBeautyEntity.isFaceSkin(currentItem.getType()) ?
                beautyEnabled : stickerEnabled) {
            valueSeekBar.setVisibility(View.VISIBLE);
        } else {
            valueSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGroup(DuBeautyGroupEntity group, List<DuBeautyEntity> items) {
        currentGroup = group;
        String name = group.getName();
        if (name == null) {
            name = "";
        }
        titleView.setText(name);
        this.items = items;
        adapter.setItems(items);
        // The saved pos is restored only when mLastItemPos lies in 1..size-1; otherwise pos is 0.
        // For example, mLastItemPos 3 with 5 items gives pos 3 and adapter selection 4, since
        // adding 1 skips the reset entry.
        final int pos = currentGroup.mLastItemPos > 0 && (items != null && currentGroup.mLastItemPos < items.size()) ?
                currentGroup.mLastItemPos : 0;
        adapter.setSelectedPosition(pos + 1);
        effectList.post(new Runnable() {
            public void run() {
                effectList.smoothScrollToPosition(pos);
            }
        });
        // When items is null or pos is out of range, currentItem keeps its previous value.
        if (items != null && pos < items.size()) {
            currentItem = items.get(pos);
        }
        if (currentItem != null) {
            valueSeekBar.setProgress((int) (currentItem.getValue() * 100));
        }
    }

    private void confirmReset() {
        // Only the confirm button calls resetAll, and cancel just dismisses. onResetRequested
        // fires as soon as the dialog is shown, before the user answers.
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText(StringIds.reset);
        dialog.setFirstMessage(
                StringIds.is_reset
        );
        dialog.setConfirmButton(StringIds.ugc_draft_confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetAll();
                        dialog.cancel();
                    }
                });
        dialog.setCancelButton(StringIds.ugc_capture_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
        dialog.show();
        if (listener != null) {
            listener.onResetRequested();
        }
    }

    private void resetAll() {
        // Each item whose value differs from its default is restored and sent to the listener with
        // reload true; items already at their default send nothing. The whole list is then redrawn
        // and the seek bar is resynced.
        for (DuBeautyEntity item : items) {
            if (item != null && item.getValue() != item.getDefValue()) {
                item.setValue(item.getDefValue());
                if (listener != null) {
                    listener.onEffectSelected(item, true, false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        refreshProgress();
    }

    private void trackAnimator(Animator animator) {
        // Cancels an earlier animation that is still running, so show and hide don't both drive
        // translationY; passing the same animator again leaves it running.
        if (this.animator != null && this.animator.isRunning() && animator != this.animator) {
            this.animator.cancel();
        }
        this.animator = animator;
    }

    public void loadGroup(final DuBeautyGroupEntity group) {
        // getBeautyValues runs on a pool thread, and its result reaches the UI through
        // postShowGroup.
        ThreadPool.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        List<DuBeautyEntity> items = group.getBeautyValues();
                        postShowGroup(group, items);
                    }
                }
        );
    }

    public void setSwitches(boolean beautyEnabled, boolean stickerEnabled) {
        this.beautyEnabled = beautyEnabled;
        this.stickerEnabled = stickerEnabled;
        // The compare button is hidden only when both switches are off.
        diffButton.setVisibility(!beautyEnabled && !stickerEnabled ? View.INVISIBLE : View.VISIBLE);
        refreshProgress();
        adapter.setDisplayOptions(beautyEnabled, stickerEnabled);
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void show(Animator.AnimatorListener l) {
        root.setVisibility(View.INVISIBLE);
        // The animated fraction goes from 1 to 0 over 250 ms. The root stays INVISIBLE until the
        // first frame after it has a measured height, then slides from height × fraction up to 0.
        final ValueAnimator a = ValueAnimator.ofFloat(1, 0);
        a.setDuration(250);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (root.getVisibility() != View.VISIBLE
                        && root.getMeasuredHeight() > 0) {
                    root.setVisibility(View.VISIBLE);
                    root.setAlpha(0);
                }
                if (root.getVisibility() == View.VISIBLE) {
                    float fraction = ((Number) animation.getAnimatedValue()).floatValue();
                    root.setTranslationY(root.getMeasuredHeight() * fraction);

                    if (root.getAlpha() < 1) {
                        root.setAlpha(fraction * 2);
                    }
                }
            }
        });
        if (l != null) {
            a.addListener(l);
        }
        a.setInterpolator(new DecelerateInterpolator());

        if (root.getMeasuredHeight() <= 0) {
            // When the root hasn't been measured yet, a 30 ms delay gives layout a chance to run
            // before the first frame.
            a.setStartDelay(30);
        }
        a.start();
        trackAnimator(a);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.effect_close_btn) {
            if (closeListener != null) {
                closeListener.onClose(false);
            }
        }
    }

    public void hide(Animator.AnimatorListener l) {
        // Saving happens before the animation starts, so it doesn't depend on the animation
        // finishing.
        if (changed) {
            if (12 == mode) {
                BeautyConfigStore.getInstance().saveSubConfig(currentGroup);
            } else {
                BeautyConfigStore.getInstance().saveMainConfig(currentGroup);
            }
        }
        // Only translationY changes here; visibility is left as it is, and that is the value
        // isShowing reads.
        ObjectAnimator va = ObjectAnimator.ofFloat(root, "translationY", 0, root.getMeasuredHeight());
        va.setDuration(250);
        va.addListener(l);
        va.setInterpolator(new DecelerateInterpolator());
        va.start();
        trackAnimator(va);
    }

    public boolean isShowing() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void setRestrictor(ArFilterController controller) {
        this.restrictor = controller;
    }

    /**
     * onItemPicked is called after a list tap, onEffectSelected whenever an entity should be
     * applied with the given reload and partial flags, and onResetRequested when the reset dialog
     * opens.
     */
    public interface PanelListener {
        void onItemPicked(int pos, DuBeautyEntity item);

        void onEffectSelected(DuBeautyEntity data, boolean reload, boolean partial);

        void onResetRequested();
    }
}
