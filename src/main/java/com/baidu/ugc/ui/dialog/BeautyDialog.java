/*
 * Shows a bottom-anchored dialog with three tabs (beauty, makeup and picture quality) over a
 * shared selection layout, plus detail panels for face shaping and makeup that fade the main
 * layout out while they are open. The constructor calls onCreate at once, so the layout is
 * inflated and every panel is built, wired and given its starting tab before the caller gets the
 * dialog back. User actions in the panels are logged through EventReporter and passed on to the
 * face-detail, makeup-detail and quality listeners that the host sets. The fields currentTab and
 * currentAnimator carry state across calls: the first decides which tab show() opens, and the
 * second makes sure only one slide or fade animation runs on the main layout at a time. Dismissal
 * first waits for any open detail panel or the slide-down to finish, then clears the stored beauty
 * config for the current mode and releases EffectManager.
 */
package com.baidu.ugc.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.beauty.panel.BeautyPanel;
import com.baidu.ugc.beauty.panel.BeautyQualityPanel;
import com.baidu.ugc.beauty.panel.CloseListener;
import com.baidu.ugc.beauty.panel.EffectPanelView;
import com.baidu.ugc.beauty.panel.EffectSelectPanel;
import com.baidu.ugc.beauty.panel.MakeupPanel;
import com.baidu.ugc.report.EventReporter;
import com.baidu.ugc.report.PageInfoProvider;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.drawable.IdRes;
import com.baidu.ugc.drawable.LayoutRes;
import com.baidu.ugc.drawable.StyleIds;
import com.baidu.ugc.ui.module.RecordFlags;
import com.baidu.ugc.ui.widget.recycler.SelectableRecyclerAdapter;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.ResUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 美颜、美妆与画质面板弹窗
 */

public class BeautyDialog extends Dialog implements View.OnClickListener, EffectSelectPanel.SelectListener {


    /**
     * Selection flags handed to the beauty panel; initFacePanel takes them from the previous panel
     * when it rebuilds, so earlier state survives.
     */
    private RecordFlags moduleData;
    private ArFilterController arManager;
    private ReportParams reportParams;
    private int sourceType;

    private View beautySelectLayout;

    // 美型详情面板的layout
    private View faceEditLayout;
    // 美妆详情面板的layout
    private View makeupEditLayout;
    // 画质面板的内容
    private View qualityContent;
    private View qualityEditLayout;

    private BeautyQualityPanel qualityController;

    private BeautyPanelListener panelListener;
    // 美颜
    private EffectSelectPanel faceController;
    // 美型
    private BeautyPanel faceDetailController;
    // 美妆详情面板
    private EffectPanelView makeupDetailController;
    // 美妆的面板
    private MakeupPanel makeupPanel;
    private TextView makeupTv;
    // 质量面板
    private TextView qualityTv;
    /**
     * Overwritten by the constructor; 12 selects the sub-config paths in onDismissed, the face
     * item pre-click handler and updateTabVisibility, and any other value uses the main-config
     * paths.
     */
    private int mode = 11;
    private TextView beautifulTv;
    // 是否需要质量面板
    private boolean qualityVisible = false;
    private Activity activity;

    private BeautyHost host;
    // 默认是美颜
    private String currentTab = "face";

    /**
     * The only animation this dialog tracks on beautySelectLayout; replaceAnimator cancels it
     * before a new one takes over.
     */
    private Animator currentAnimator;

    private BeautyPanel.PanelListener faceDetailListener;
    private EffectPanelView.ItemActionListener makeupDetailListener;
    private BeautyQualityPanel.QualityListener qualityListener;
    // 默认美颜可点击
    private boolean faceEnabled = true;

    /**
     * A null reportParams is swapped for an empty one, so the later ReportParams.withDefaults
     * calls never get null.
     */
    public BeautyDialog(Activity activity, ReportParams reportParams, int sourceType, int mode, BeautyHost host,
                        BeautyPanelListener panelListener) {
        super(activity, StyleIds.ugc_capture_dialog);
        this.activity = activity;
        this.host = host;
        this.mode = mode;
        this.panelListener = panelListener;
        this.sourceType = sourceType;
        this.reportParams = reportParams;
        if (reportParams == null) {
            this.reportParams = new ReportParams();
        }
        // onCreate runs here rather than waiting for the first show, so the views and panels exist
        // as soon as the constructor returns and setters such as setFaceDetailState can reach
        // them.
        onCreate(null);
    }

    /**
     * Frees the beauty panel and detaches the makeup panel's listener; it is separate from
     * dismiss, which only hides the dialog and clears the stored config.
     */
    public void release() {
        if (faceController != null) {
            faceController.release();
        }
        if (makeupPanel != null) {
            makeupPanel.unregisterListener();
        }
    }

    public void setArManager(ArFilterController manager) {
        arManager = manager;
    }

    /**
     * Runs only at the end of a dismiss animation. super.dismiss closes the window, then the
     * beauty config for this mode (sub when mode is 12, main otherwise) is reset to null and the
     * shared EffectManager is released.
     */
    private void onDismissed() {
        super.dismiss();
        if (12 == mode) {
            BeautyConfigStore.getInstance().setSubConfig(null);
        } else {
            BeautyConfigStore.getInstance().setMainConfig(null);
        }
        EffectManager.getInstance().release();
    }

    public void setFaceBeautyEnabled(boolean enabled) {
        if (faceController != null) {
            faceController.setFilter(enabled);
        }
    }

    /**
     * Relies on faceDetailController, which initFacePanel creates during construction.
     */
    public void setFaceDetailState(boolean enabled, boolean animate) {
        faceDetailController.setSwitches(enabled, animate);
    }

    /**
     * Cancelling a running Animator also fires its end callbacks, so a cancelled fade-out still
     * runs its onAnimationEnd, which sets the layout INVISIBLE.
     */
    private void replaceAnimator(Animator animator) {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        currentAnimator = animator;
    }

    /**
     * With show false, the main layout snaps back into place with no animation; with show true, a
     * display event is logged and the layout slides up from one full height below to zero over 250
     * ms.
     */
    private void toggleBeautyPanel(boolean show) {
        if (!show) {
            // The cancel must come before the resets below: the cancelled fade-out's end callback
            // sets the layout INVISIBLE, and the next lines then set it VISIBLE again.
            replaceAnimator(null);
            beautySelectLayout.setTranslationY(0);
            beautySelectLayout.setAlpha(1.0f);
            beautySelectLayout.setVisibility(View.VISIBLE);
            return;
        }
        List<Map.Entry<String, String>> data = new LinkedList<Map.Entry<String, String>>();
        data.add(new AbstractMap.SimpleEntry<String, String>("type", "beauty"));
        EventReporter.logDisplay("beauty_complex_panel", ReportParams.withDefaults(reportParams), data);
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
                .setDuration(250);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The offset is recomputed from the measured height on every frame, so the slide
                // still covers the right distance if the layout was measured after the animator
                // was built.
                beautySelectLayout.setTranslationY(value * beautySelectLayout.getMeasuredHeight());
                // The alpha is rewritten only while it is below 1. Coming from a fade-out at 0,
                // the first frame's value is close to 1, so the alpha becomes close to 2 and the
                // check stops any further changes.
                if (beautySelectLayout.getAlpha() < 1.0f) {
                    beautySelectLayout.setAlpha(value * 2);
                }
                if (beautySelectLayout.getVisibility() != View.VISIBLE) {
                    beautySelectLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        if (beautySelectLayout.getMeasuredHeight() <= 0) {
            // 面板可能还没有测量过，延时30ms，保证至少测量过一次
            slideAnimator.setStartDelay(30);
        }
        slideAnimator.start();
        replaceAnimator(slideAnimator);
    }

    /**
     * Opens the face-shaping detail for the given group: it loads the data, fades the main layout
     * from 1 to 0 over 250 ms and hides it at the end, and shows the detail panel alongside the
     * fade.
     */
    private void showFaceDetail(DuBeautyGroupEntity config) {
        faceDetailController.loadGroup(config);
        // 隐藏掉总面板的view
        Animator animator = ObjectAnimator.ofFloat(beautySelectLayout, "alpha", new float[]{1.0f, 0.0f}).setDuration(
                250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                beautySelectLayout.setVisibility(View.INVISIBLE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        replaceAnimator(animator);
        faceDetailController.show(null);

    }

    /**
     * Each tab method highlights its own label in the brand color and dims the other two, then
     * hides the other two panels before showing its own.
     */
    private void showBeautyTab() {
        List<Map.Entry<String, String>> data = new LinkedList<Map.Entry<String, String>>();
        data.add(new AbstractMap.SimpleEntry<String, String>("type", "beauty"));
        EventReporter.logDisplay("beauty_complex_panel", ReportParams.withDefaults(reportParams), data);
        makeupTv.setTextColor(ResUtils.getColor(ColorRes.white_alpha40));
        beautifulTv.setTextColor(ResUtils.getColor(ColorRes.brand_color));
        qualityTv.setTextColor(ResUtils.getColor(ColorRes.white_alpha40));
        makeupPanel.hide();
        qualityController.hideView();
        faceController.show();
    }

    /**
     * Does the same as showFaceDetail for makeup, and also logs a detail display event named after
     * the group, using an empty name when the group is null.
     */
    private void showMakeupDetail(DuBeautyGroupEntity config) {
        makeupDetailController.loadEffect(config);
        // 隐藏掉总面板的view
        Animator animator = ObjectAnimator.ofFloat(beautySelectLayout, "alpha", new float[]{1.0f, 0.0f}).setDuration(
                250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                beautySelectLayout.setVisibility(View.INVISIBLE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        replaceAnimator(animator);
        makeupDetailController.show(null);
        List<Map.Entry<String, String>> data = new LinkedList<Map.Entry<String, String>>();
        data.add(new AbstractMap.SimpleEntry<String, String>("name", config == null ? "" : config.getName()));
        EventReporter.logDisplay("makeup_detail", ReportParams.withDefaults(reportParams), data);
    }

    private void showMakeupTab() {
        List<Map.Entry<String, String>> data = new LinkedList<Map.Entry<String, String>>();
        data.add(new AbstractMap.SimpleEntry<String, String>("type", "makeup"));
        EventReporter.logDisplay("beauty_complex_panel", ReportParams.withDefaults(reportParams), data);
        beautifulTv.setTextColor(ResUtils.getColor(ColorRes.white_alpha40));
        makeupTv.setTextColor(ResUtils.getColor(ColorRes.brand_color));
        qualityTv.setTextColor(ResUtils.getColor(ColorRes.white_alpha40));
        faceController.hide();
        qualityController.hideView();
        makeupPanel.show();
    }

    /**
     * Unlike the beauty and makeup tabs, switching to quality logs no display event.
     */
    private void showQualityTab() {
        beautifulTv.setTextColor(ResUtils.getColor(ColorRes.white_alpha40));
        makeupTv.setTextColor(ResUtils.getColor(ColorRes.white_alpha40));
        qualityTv.setTextColor(ResUtils.getColor(ColorRes.brand_color));
        faceController.hide();
        makeupPanel.hide();
        qualityController.showView();
    }

    // 切换标签并刷新标题栏的状态
    private void selectTab(String tab) {
        currentTab = tab;
        if (tab == "makeup") {
            showMakeupTab();
        } else if (tab == "quality") {
            showQualityTab();
        } else {
            showBeautyTab();
        }
    }

    /**
     * Acts as the back step. If a detail panel is open, it is hidden, the main layout snaps back
     * visible when the hide starts, and the edit layout becomes INVISIBLE when it ends. If no
     * detail panel is open, the main layout slides in, which is how show() brings it up.
     */
    private void handlePanelBack() {
        if (faceDetailController.isShowing()) {
            faceDetailController.hide(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toggleBeautyPanel(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    faceEditLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else if (makeupDetailController.isShowing()) {
            makeupDetailController.hide(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toggleBeautyPanel(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    makeupEditLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            toggleBeautyPanel(true);
        }
    }

    /**
     * Builds the beauty select panel and the face-shaping detail panel, and routes their callbacks
     * to logging and to faceDetailListener.
     */
    private void initFacePanel() {
        // 重新创建面板时沿用之前面板的数据
        if (faceController != null) {
            moduleData = faceController.getRecordFlags();
        } else {
            moduleData = new RecordFlags();
        }
        faceController = new EffectSelectPanel(beautySelectLayout, activity, mode, moduleData);
        faceController.setSelectListener(this);
        // A tap is reported as "first" through onItemClick. A tap on the item that is already
        // selected is reported as "second" from onItemPreClick and opens the face detail.
        faceController.setItemListener(new SelectableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DuBeautyEntity beautyEffect = faceController.getGroupAt(position);
                List<Map.Entry<String, String>> data = new LinkedList<Map.Entry<String, String>>();
                data.add(new AbstractMap.SimpleEntry<String, String>("type", "first"));
                if (beautyEffect != null) {
                    data.add(new AbstractMap.SimpleEntry<String, String>("otherid", String.valueOf(beautyEffect.getId())));
                }
                EventReporter.logEvent("beauty_face", ReportParams.withDefaults(reportParams), data);
            }

            @Override
            public boolean onItemPreClick(View itemView, int position, int selectedPos) {
                // When mode is 12, the first item sends the stored sub config to
                // faceDetailListener with cateSelected true instead of opening a detail panel.
                if (12 == mode && position == 0) {
                    if (faceDetailListener != null) {
                        faceDetailListener.onEffectSelected(BeautyConfigStore.getInstance().getSubConfig(),
                                true, false);
                    }
                } else {
                    if (position == selectedPos) {
                        DuBeautyEntity beautyEffect = faceController.getGroupAt(position);
                        List<Map.Entry<String, String>> data = new LinkedList<Map.Entry<String, String>>();
                        data.add(new AbstractMap.SimpleEntry<String, String>("type", "second"));
                        if (beautyEffect != null) {
                            data.add(new AbstractMap.SimpleEntry<String, String>("otherid", String.valueOf(beautyEffect.getId())));
                        }
                        EventReporter.logEvent("beauty_face", ReportParams.withDefaults(reportParams), data);
                        showFaceDetail(faceController.getCurrent());
                    }
                }
                return false;
            }
        });
        faceDetailController = new BeautyPanel(activity, mode, faceEditLayout);

        // onPanelReady fires every time this method runs, after the detail panel exists but before
        // its restrictor and listeners are set.
        if (panelListener != null) {
            panelListener.onPanelReady();
        }
        faceDetailController.setRestrictor(arManager);
        // Only a close that isn't the close button counts as a back step; a close-button close is
        // not handled here.
        faceDetailController.setCloseListener(new CloseListener() {
            @Override
            public void onClose(boolean isCloseButton) {
                if (!isCloseButton) {
                    EventReporter.logEvent("beauty_face_detail_back", ReportParams.withDefaults(reportParams), null);
                    handlePanelBack();
                }
            }
        });
        faceDetailController.setListener(new BeautyPanel.PanelListener() {
            @Override
            public void onEffectSelected(DuBeautyEntity data, boolean cateSelected, boolean effectSelected) {
                if (faceDetailListener != null) {
                    faceDetailListener.onEffectSelected(data, cateSelected, effectSelected);
                }
            }

            @Override
            public void onItemPicked(int order, DuBeautyEntity data) {
                List<Map.Entry<String, String>> reportData = new LinkedList<Map.Entry<String, String>>();
                if (data != null) {
                    reportData.add(new AbstractMap.SimpleEntry<String, String>("name", data.getName()));
                }
                EventReporter.logEvent("beauty_face_detail_alter", ReportParams.withDefaults(reportParams), reportData);
            }

            @Override
            public void onResetRequested() {
                EventReporter.logEvent("beauty_face_detail_reset", ReportParams.withDefaults(reportParams), null);
            }
        });
    }

    /**
     * All three tab labels share this dialog's onClick, which tells them apart by view id.
     */
    private void bindClicks() {
        beautifulTv.setOnClickListener(this);
        makeupTv.setOnClickListener(this);
        qualityTv.setOnClickListener(this);
    }

    /**
     * Shows the makeup label only when EffectManager reports makeup is available, then builds the
     * makeup list and detail panels and wires them to logging and makeupDetailListener.
     */
    private void initMakeupPanel() {
        if (!EffectManager.getInstance().isMakeupShown()) {
            makeupTv.setVisibility(View.GONE);
        } else {
            makeupTv.setVisibility(View.VISIBLE);
        }
        makeupPanel = new MakeupPanel(beautySelectLayout, activity);
        // 第一个监听是选择了不同的有详细面板的item走的监听
        makeupPanel.setItemListener(new SelectableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }

            @Override
            public boolean onItemPreClick(View itemView, int position, int selectedPos) {
                // With no current effect the tap is ignored and nothing is logged.
                DuBeautyGroupEntity current = makeupPanel.getCurrentEffect();
                if (current == null) {
                    return false;
                }
                // 第一个item是切换开关，其余item跳转到详细的面板上
                if (position == 0) {
                    // 遍历所有的资源，把每个资源的组合都置空，传到ar端
                    if (makeupDetailListener != null) {

                        // Turning makeup off resets every group's remembered item position to 0
                        // and sends each group to the listener as a real change, one callback per
                        // group.
                        List<DuBeautyGroupEntity> effects = makeupPanel.getEffects();
                        if (effects != null) {
                            for (DuBeautyGroupEntity config : effects) {
                                // 先把组合置空，再传到ar端
                                config.mLastItemPos = 0;
                                makeupDetailListener.onItemChanged(config, true);
                            }
                        }

                    }
                } else {
                    showMakeupDetail(current);
                }
                // The log step runs for both branches, so turning makeup off and opening a detail
                // are both reported as a panel choice.
                DuBeautyEntity data = makeupPanel.getEffect(position);
                List<Map.Entry<String, String>> reportData = new LinkedList<Map.Entry<String, String>>();
                if (data != null) {
                    reportData.add(new AbstractMap.SimpleEntry<String, String>("name", data.getName()));
                    reportData.add(new AbstractMap.SimpleEntry<String, String>("otherid", String.valueOf(data.getId())));
                }
                EventReporter.logEvent("makeup_panel_choose", ReportParams.withDefaults(reportParams), reportData);
                return false;
            }
        });

        // 第2个监听是选择了详情面板上有模块管理的时候，选择改变后走的监听
        makeupDetailController = new EffectPanelView(activity, makeupEditLayout);
        makeupDetailController.setCloseListener(new CloseListener() {
            @Override
            public void onClose(boolean isCloseButton) {
                if (!isCloseButton) {
                    List<Map.Entry<String, String>> data = new LinkedList<Map.Entry<String, String>>();
                    EventReporter.logEvent("makeup_detail_back", ReportParams.withDefaults(reportParams), null);
                    handlePanelBack();
                }
            }
        });
        makeupDetailController.setItemListener(new EffectPanelView.ItemActionListener() {
            @Override
            public void onItemSelected(int order, DuBeautyEntity data) {
                if (makeupDetailListener != null) {
                    makeupDetailListener.onItemSelected(order, data);
                }
                DuBeautyEntity current = makeupDetailController.getCurrentEffect();
                List<Map.Entry<String, String>> reportData = new LinkedList<Map.Entry<String, String>>();
                if (current != null) {
                    reportData.add(new AbstractMap.SimpleEntry<String, String>("name", current.getName()));
                }
                if (data != null) {
                    reportData.add(new AbstractMap.SimpleEntry<String, String>("makeup_info", data.getName()));
                }
                EventReporter.logEvent("makeup_detail_choose", ReportParams.withDefaults(reportParams), reportData);
            }

            @Override
            public void onItemChanged(DuBeautyEntity data, boolean isRealChange) {
                if (makeupDetailListener != null) {
                    makeupDetailListener.onItemChanged(data, isRealChange);
                }
            }
        });
    }

    /**
     * Each quality callback looks up qualityListener when it fires, so a listener set after
     * construction still gets every event.
     */
    private void initQualityPanel() {
        qualityController = new BeautyQualityPanel(qualityContent, activity, sourceType);
        qualityController.setListener(new BeautyQualityPanel.QualityListener() {
            @Override
            public void onValuesChanged(HashMap<String, Float> values) {
                if (qualityListener != null) {
                    qualityListener.onValuesChanged(values);
                }
            }

            @Override
            public void onParamChanged(String key, float value) {
                if (qualityListener != null) {
                    qualityListener.onParamChanged(key, value);
                }
            }

            @Override
            public void onReset() {
                if (qualityListener != null) {
                    qualityListener.onReset();
                }
            }

            @Override
            public void onOutputClick() {
                if (qualityListener != null) {
                    qualityListener.onOutputClick();
                }
            }
        });
        // The quality panel's own close dismisses the whole dialog, which runs the same animated
        // path as any other dismiss.
        qualityController.setCloseListener(new BeautyQualityPanel.OnCloseListener() {
            @Override
            public void onClose() {
                BeautyDialog.this.dismiss();
            }
        });
        qualityController.setSelectedIndex(0);
    }

    /**
     * Views are looked up before any panel is built because the panel constructors take them.
     * updateTabVisibility comes last because its selectTab call needs all three controllers to
     * exist.
     */
    private void initViews() {
        // Every touch on the outer container starts a dismiss. Returning false lets the event keep
        // going to the views underneath.
        findViewById(IdRes.filter_face_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        beautifulTv = (TextView) findViewById(IdRes.beautiful_tv);
        makeupTv = (TextView) findViewById(IdRes.makeup_tv);
        qualityTv = (TextView) findViewById(IdRes.quality_tv);
        // The quality label follows whatever setQualityVisible stored before this point; it is
        // hidden by default.
        if(qualityVisible) {
            qualityTv.setVisibility(View.VISIBLE);
        } else {
            qualityTv.setVisibility(View.GONE);
        }

        qualityContent = findViewById(IdRes.quality_content);
        faceEditLayout = findViewById(IdRes.face_edit_layout);
        faceEditLayout.setClickable(true);
        makeupEditLayout = findViewById(IdRes.makeup_edit_layout);
        makeupEditLayout.setClickable(true);
        qualityEditLayout = findViewById(IdRes.quality_edit_layout);
        qualityEditLayout.setClickable(true);
        beautySelectLayout = findViewById(IdRes.beauty_select_layout);

        initFacePanel();
        initMakeupPanel();
        initQualityPanel();

        updateTabVisibility();
    }

    /**
     * Without a beauty panel, the queries below report false or null instead of failing.
     */
    public boolean isFaceBeautyActive() {
        if (faceController != null) {
            return faceController.isDefaultSelected();
        }
        return false;
    }

    public DuBeautyGroupEntity getSelectedFace() {
        if (faceController != null) {
            return faceController.resolveCurrent();
        }
        return null;
    }

    /**
     * Resets both edit layouts and parks the main layout invisible, one full height below, before
     * the window appears. handlePanelBack then slides it in, or closes a detail panel that still
     * reports showing.
     */
    @Override
    public void show() {
        selectTab(currentTab);
        faceEditLayout.setVisibility(View.INVISIBLE);
        makeupEditLayout.setVisibility(View.INVISIBLE);

        beautySelectLayout.setVisibility(View.INVISIBLE);
        beautySelectLayout.setTranslationY(beautySelectLayout.getMeasuredHeight());
        super.show();
        handlePanelBack();
    }

    public boolean isFaceSelecting() {
        if (faceController != null) {
            return faceController.isPaused();
        }
        return false;
    }

    public void setFaceDetailListener(BeautyPanel.PanelListener faceDetailListener) {
        this.faceDetailListener = faceDetailListener;
    }

    public void setMakeupDetailListener(EffectPanelView.ItemActionListener makeupDetailListener) {
        this.makeupDetailListener = makeupDetailListener;
    }

    public void setQualityListener(BeautyQualityPanel.QualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    // 如果设置了true，则会在设置textview可见
    public void setQualityVisible(boolean qualityVisible){
        this.qualityVisible = qualityVisible;
        if(qualityTv != null) {
            if(qualityVisible) {
                qualityTv.setVisibility(View.VISIBLE);
            } else {
                qualityTv.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Stores whether the beauty tab may be shown and recomputes the tab labels and the selected
     * tab.
     */
    public void setFaceGuideEnabled(boolean enabled) {
        faceEnabled = enabled;
        updateTabVisibility();
    }

    /**
     * When mode is 12 and a guide config exists, each label is shown or hidden from its switch,
     * and the beauty check runs last so it wins the current tab. For example, with makeup and
     * beauty both on and faceEnabled true, both labels show and the tab ends as "face". When mode
     * is 12 and there is no config, labels and tab are left as they are. In other modes, labels
     * are only ever made visible, from the start data's camera button list.
     */
    public void updateTabVisibility() {
        if (12 == mode) {
            if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity != null) {
                com.baidu.ugc.bean.BeautyConfig config = UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity;
                // 先显示美颜或者美妆，如果都显示了就显示美颜
                if (config.isMakeupOn()) {
                    makeupTv.setVisibility(View.VISIBLE);
                    currentTab = "makeup";

                    if (!TextUtils.isEmpty(config.makeupName)) {
                        makeupTv.setText(config.makeupName);
                    }
                } else {
                    makeupTv.setVisibility(View.GONE);
                }
                if (config.isBeautySwitchOn()) {
                    if (faceEnabled) {
                        beautifulTv.setVisibility(View.VISIBLE);
                        currentTab = "face";
                        if (!TextUtils.isEmpty(config.beautyName)) {
                            beautifulTv.setText(config.beautyName);
                        }
                    } else {
                        beautifulTv.setVisibility(View.GONE);
                    }
                } else {
                    beautifulTv.setVisibility(View.GONE);
                }
            }
        } else {
            if (UgcSdk.getInstance().getStartData().getCameraBtns() != null && UgcSdk.getInstance().getStartData().getCameraBtns().size() > 0) {
                for (String entry : UgcSdk.getInstance().getStartData().getCameraBtns()) {
                    if (TextUtils.equals(entry, "face") && faceEnabled) {
                        if (beautifulTv != null) {
                            beautifulTv.setVisibility(View.VISIBLE);
                        }
                    } else if (TextUtils.equals(entry, "makeup")) {
                        if (makeupTv != null) {
                            makeupTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Reapplies the tab so the highlighted label and the visible panel match the possibly
        // changed currentTab.
        selectTab(currentTab);
    }

    /**
     * Called by the beauty select panel when its selection changes; the selection is passed on
     * with effectSelected set to false.
     */
    @Override
    public void onSelected(DuBeautyGroupEntity current, boolean needReset) {
        if (faceDetailListener != null) {
            faceDetailListener.onEffectSelected(current, needReset,
                    false);
        }
    }

    /**
     * An open detail panel is hidden first, and the window closes once that finishes. Otherwise
     * the main layout slides down by its measured height over 250 ms before onDismissed runs.
     * Either way, super.dismiss runs only from onDismissed.
     */
    @Override
    public void dismiss() {
        if (faceDetailController.isShowing()) {
            faceDetailController.hide(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onDismissed();
                }
            });
            return;
        }
        if (makeupDetailController.isShowing()) {
            makeupDetailController.hide(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onDismissed();
                }
            });
            return;
        }

        Animator animator = ObjectAnimator.ofFloat(beautySelectLayout, "translationY",
                new float[]{0.0F, (float) beautySelectLayout.getMeasuredHeight()}).setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onDismissed();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        replaceAnimator(animator);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.beautiful_tv) {
            // While the host reports the beauty guide as shown, tapping the beauty label closes
            // the dialog instead of switching tabs.
            if (host != null && host.isBeautyGuideShown()) {
                dismiss();
                return;
            }
            selectTab("face");
            // The click report is sent only when a report callback is registered. The page name
            // comes from the activity only if it implements PageInfoProvider, and is null
            // otherwise.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> entrys = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                entrys.add(new AbstractMap.SimpleEntry<String, String>("name", "beauty"));
                entrys.add(new AbstractMap.SimpleEntry<String, String>("camera_type", ArContext.getCameraType()));
                PageInfoProvider infoProvider = activity instanceof PageInfoProvider ? (PageInfoProvider) activity : null;
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("beauty_complex_catg", "video_record",
                        null, null, infoProvider != null ? infoProvider.getPageName() : null,
                        null, UgcSdk.getInstance().getStartData().mPreLoc, entrys);
            }
        } else if (id == IdRes.makeup_tv) {
            selectTab("makeup");
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> entrys = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                entrys.add(new AbstractMap.SimpleEntry<String, String>("camera_type", ArContext.getCameraType()));
                PageInfoProvider infoProvider = activity instanceof PageInfoProvider ? (PageInfoProvider) activity : null;
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("makeup", "video_record", null, null, infoProvider != null ? infoProvider.getPageName() : null, null,
                        UgcSdk.getInstance().getStartData().mPreLoc, entrys);
            }
        } else if (id == IdRes.quality_tv) {
            // The host is told about the quality tap before the tab switches.
            if (host != null) {
                host.onQualityClicked();
            }
            selectTab("quality");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, the exception is logged and the window setup and all
        // view and panel binding are skipped.
        try {
            setContentView(LayoutRes.layout_beautiful_and_filter);
        } catch (Exception e) {
            Logger.logThrowable(e);
            return;
        }
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(StyleIds.ugc_capture_dialog_animation);
        WindowManager.LayoutParams window_params = window.getAttributes();
        // Pins the window to the bottom edge at full screen width, with height set by the content.
        window_params.gravity = Gravity.BOTTOM;
        window_params.width = DensityUtils.getScreenWidth(activity);
        window_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(window_params);
        initViews();
        bindClicks();
    }

    /**
     * onPanelReady is called from initFacePanel once the face-shaping detail panel has been built.
     */
    public interface BeautyPanelListener {
        void onPanelReady();
    }

    /**
     * Supplied by the owning screen: it decides whether a beauty-label tap should close the dialog
     * and receives quality-label taps.
     */
    public interface BeautyHost {

        boolean isBeautyGuideShown();

        void onQualityClicked();
    }

    private boolean mirrorEnabled;

    /** The camera picture's mirror state, told by the screen when it changes. */
    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }
}
