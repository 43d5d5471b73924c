/*
 * Builds a bottom-anchored dialog with up to three tabs (face beauty, makeup and image quality)
 * that sit over a camera or preview screen. The constructor stores its arguments and calls
 * onCreate directly, so the window, views, controllers and toolbar exist as soon as the object is
 * built. Tab clicks go through showSelect to one show method, which highlights that tab, dismisses
 * the other select controllers and shows one. Picking an item in the face or makeup list fades out
 * the shared select layout and opens an edit layout, and the edit controller's back action returns
 * through switchBeautySelect. Value changes from the controllers are relayed to listeners set from
 * outside. mCurAnimator holds the one tracked animation, and dismiss only closes the real Dialog
 * after its exit animation ends.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.FacialMakeupDataManager;
import com.baidu.ugc.bean.PreviewBeautifulGuideEntity;
import com.baidu.ugc.log.IPageInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.log.Report;
import com.baidu.ugc.ui.controller.FacialBeautyEditController;
import com.baidu.ugc.ui.controller.FacialBeautySelectController;
import com.baidu.ugc.ui.controller.FacialMakeupEditController;
import com.baidu.ugc.ui.controller.FacialMakeupSelectController;
import com.baidu.ugc.ui.controller.OnEditClickListener;
import com.baidu.ugc.ui.controller.SelectQualityController;
import com.baidu.ugc.ui.module.BeautyGenderEntity;
import com.baidu.ugc.ui.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.UIUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BeautifulDialog extends Dialog implements View.OnClickListener, FacialBeautySelectController.OnItemSelectListener {

    /**
     * Tab keys. showSelect compares mShowType to these fields by reference, so the values passed
     * to it come from these fields themselves. updateToolbar compares camera button strings to
     * them by content with TextUtils.equals.
     */
    private final String EFFECT_FACE = "face";
    private final String EFFECT_MAKEUP = "makeup";
    private final String EFFECT_QUALITY = "quality";

    /**
     * Used to build every controller, to read the screen width for the window, and in onClick to
     * look for an IPageInfo for report data.
     */
    private Activity mContext;
    private OnSelectBeautifyListener mListener;
    /**
     * Never null after the constructor. Each report wraps it with PageInfo.create rather than
     * passing it directly.
     */
    private PageInfo mPageInfo;
    private View mMakeupEditLayout;
    private View mFaceEditLayout;
    private TextView mBeautifulTV, mMakeupTV, mQualityTV;
    private View mQualityLayout, mQualityEditLayout;
    private View mBeautySelectLayout;
    private BeautyGenderEntity mBeautyGenderEntity;
    private FacialMakeupEditController mMakeupEditController;
    private FacialBeautyEditController mFacialEditController;
    private FacialBeautySelectController mFacialSelectController;
    private FacialMakeupSelectController mMakeupSelectController;
    private SelectQualityController mQualityContorller;
    /**
     * The single animation tracked for the select layout. setCurAnimator cancels it if it is still
     * running before it is replaced.
     */
    private Animator mCurAnimator;
    /**
     * The tab that showSelect shows. show() reopens this tab, and updateToolbar may overwrite it
     * from the preview config before it reapplies it.
     */
    private String mShowType = EFFECT_FACE;
    /**
     * Still false while initView runs, so the quality tab starts GONE until
     * setQualityToolAvailable(true) is called.
     */
    private boolean mIsQualityToolAvailable = false;
    /**
     * When false, updateToolbar does not make the beauty tab visible.
     */
    private boolean mIsSingleVideo = true;
    /**
     * The constructor overwrites the default. A value of 12 selects the preview config in
     * updateToolbar, preview notification in onDismiss and the special position 0 case in face
     * item clicks. Any other value uses the camera button list and the general notify.
     */
    private int mBeattyType = 11;
    /**
     * These three listeners receive the relayed controller events. While one is null, its events
     * are dropped.
     */
    private FacialBeautyEditController.OnBeautyValueChangedListener mOnBeautyValueChangedListener;
    private FacialMakeupEditController.OnMakeupValueChangedListener mOnMakeupValueChangedListener;
    private SelectQualityController.OnQualityValueChangedListener mOnQualityValueChangedListener;
    private OnInitBeautyControllerListener mInitControllerListener;
    /**
     * Passed only to SelectQualityController.
     */
    private int mArType;

    /**
     * Each argument is stored before onCreate runs, because initView builds the controllers from
     * mBeattyType, mArType and mInitControllerListener. A null page info is replaced with a new
     * PageInfo, so the report calls never receive null.
     */
    public BeautifulDialog(Activity context, final PageInfo info,
                           int arType, int beatyType, OnSelectBeautifyListener listener, OnInitBeautyControllerListener initControllerListener) {
        super(context, R.style.ugc_capture_dialog);
        mContext = context;
        mListener = listener;
        mBeattyType = beatyType;
        mInitControllerListener = initControllerListener;
        mArType = arType;
        mPageInfo = info;
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        // Called here so the views and controllers exist right after construction. That lets
        // callers use setters such as setQualityToolAvailable or isSingleVideo before show().
        onCreate(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_beautiful_and_filter);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is pinned to the bottom edge at full screen width, and its height wraps the
        // panel content.
        wl.gravity = Gravity.BOTTOM;
        wl.width = UIUtils.getScreenWidth(mContext);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        initView();
        initListener();
    }

    private void initView() {
        View v = findViewById(R.id.filter_face_container);
        // A touch on the container that no child consumes closes the dialog. Returning false
        // leaves the event unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        mBeautifulTV = (TextView) findViewById(R.id.beautiful_tv);
        mMakeupTV = (TextView) findViewById(R.id.makeup_tv);
        mQualityTV = (TextView) findViewById(R.id.quality_tv);

        // Applies the flag at build time. setQualityToolAvailable updates the tab later.
        if (mIsQualityToolAvailable) {
            mQualityTV.setVisibility(View.VISIBLE);
        } else {
            mQualityTV.setVisibility(View.GONE);
        }

        mQualityLayout = findViewById(R.id.quality_content);
        mFaceEditLayout = findViewById(R.id.face_edit_layout);
        // The edit layouts are made clickable so they consume touches themselves, which keeps taps
        // inside them from reaching the container's dismiss-on-touch listener.
        mFaceEditLayout.setClickable(true);
        mMakeupEditLayout = findViewById(R.id.makeup_edit_layout);
        mMakeupEditLayout.setClickable(true);
        mQualityEditLayout = findViewById(R.id.quality_edit_layout);
        mQualityEditLayout.setClickable(true);
        mBeautySelectLayout = findViewById(R.id.beauty_select_layout);
        //初始化beauty控制器
        initBeautyController();
        //初始化makeup控制器
        initMakeupController();
        initQualityController();
        updateToolbar();
    }

    /**
     * Does nothing until the face select controller exists. The getters below return false or null
     * in that case.
     */
    public void setCurrentGender(boolean isMale) {
        if (mFacialSelectController != null) {
            mFacialSelectController.setCurrentGender(isMale);
        }
    }

    public boolean getCurrentIsDefault() {
        if (mFacialSelectController != null) {
            return mFacialSelectController.getCurrentIsDefault();
        }
        return false;
    }

    public boolean getDefaultGenderIsMale() {
        if (mFacialSelectController != null) {
            return mFacialSelectController.getDefaultGenderIsMale();
        }
        return false;
    }


    public DuBeautyGroupEntity getDefaultSelect() {
        if (mFacialSelectController != null) {
            return mFacialSelectController.getDefaultSelect();
        }
        return null;
    }

    /**
     * 初始化Beauty控制器
     **/
    private void initBeautyController() {
        // When this runs again, the gender entity of the previous select controller is carried
        // over instead of starting from a fresh one.
        if (mFacialSelectController != null) {
            mBeautyGenderEntity = mFacialSelectController.getBeautyGenderEntity();
        } else {
            mBeautyGenderEntity = new BeautyGenderEntity();
        }

        // The face and makeup select controllers share mBeautySelectLayout, so only one of them is
        // shown at a time, chosen by showSelect.
        mFacialSelectController = new FacialBeautySelectController(mBeautySelectLayout, mContext, mBeattyType, mBeautyGenderEntity);
        // Registers this dialog, so onOnItemSelect relays face selections to the beauty value
        // listener.
        mFacialSelectController.setOnFilterChangedListener(this);
        mFacialSelectController.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemSelected(View view, int position) {
                DuBeautyGroupEntity data = mFacialSelectController.getItem(position);
                List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
                list.add(new AbstractMap.SimpleEntry("type", "first"));
                if (data != null) {
                    list.add(new AbstractMap.SimpleEntry("otherid", String.valueOf(data.getId())));
                }
                Report.clickReport("beauty_face", PageInfo.create(mPageInfo), list);
            }

            @Override
            public boolean onItemClick(View view, int position, int pos) {
                if (mBeattyType == 12) {
                    if (position == 0) {
                        if (mOnBeautyValueChangedListener != null) {
                            mOnBeautyValueChangedListener.onBeautyValueChanged(FacialBeautyDataManager.getInstance().getPreviewCurrentItem(), true, false);
                        }
                        return false;
                    }
                }
                if (position == pos) {
                    DuBeautyGroupEntity data = mFacialSelectController.getItem(position);
                    List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
                    list.add(new AbstractMap.SimpleEntry("type", "second"));
                    if (data != null) {
                        list.add(new AbstractMap.SimpleEntry("otherid", String.valueOf(data.getId())));
                    }
                    Report.clickReport("beauty_face", PageInfo.create(mPageInfo), list);
                    showFaceEditLayout(mFacialSelectController.getIteSelected());
                }
                return false;
            }
        });
        // onInit fires after the face edit controller is built but before its click and value
        // listeners are attached.
        mFacialEditController = new FacialBeautyEditController(mContext, mBeattyType, mFaceEditLayout);
        if (mInitControllerListener != null) {
            mInitControllerListener.onInit();
        }
        mFacialEditController.setOnEditClickListener(new OnEditClickListener() {
            @Override
            public void onEdit(boolean quite) {
                if (!quite) {
                    Report.clickReport("beauty_face_detail_back", PageInfo.create(mPageInfo), null);
                    switchBeautySelect();
                }
            }
        });
        mFacialEditController.setOnBeautyValueChangedListener(new FacialBeautyEditController.OnBeautyValueChangedListener() {
            @Override
            public void onBeautyValueChanged(DuBeautyEntity entity, boolean showToast, boolean needSave) {
                if (mOnBeautyValueChangedListener != null) {
                    mOnBeautyValueChangedListener.onBeautyValueChanged(entity, showToast, needSave);
                }
            }

            @Override
            public void onBeautySelect(int position, DuBeautyEntity entity) {
                List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
                if (entity != null) {
                    list.add(new AbstractMap.SimpleEntry("name", entity.getName()));
                }
                Report.clickReport("beauty_face_detail_alter", PageInfo.create(mPageInfo), list);
            }

            @Override
            public void onResetClick() {
                Report.clickReport("beauty_face_detail_reset", PageInfo.create(mPageInfo), null);
            }
        });

    }

    /**
     * 初始化 Makeup 控制器
     **/
    private void initMakeupController() {
        // Sets the makeup tab from the data manager. updateToolbar, which runs later in initView,
        // may change it again.
        if (!FacialMakeupDataManager.getInstance().shouldShowMakeup()) {
            mMakeupTV.setVisibility(View.GONE);
        } else {
            mMakeupTV.setVisibility(View.VISIBLE);
        }
        mMakeupSelectController = new FacialMakeupSelectController(mBeautySelectLayout, mContext);

        mMakeupSelectController.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemSelected(View view, int position) {

            }

            @Override
            public boolean onItemClick(View view, int position, int pos) {
                // Nothing happens, and nothing is reported, while no group is selected.
                DuBeautyGroupEntity itemSelect = mMakeupSelectController.getIteSelected();
                if (itemSelect == null) {
                    return false;
                }
                // Position 0 resets every group's mLastItemPos to 0 and pushes each group to the
                // makeup listener with showToast true. For example, three groups produce three
                // callbacks, but none if the listener is null. Any other position opens the makeup
                // editor for the selected group. The choose report is sent in both cases.
                if (position == 0) {
                    if (mOnMakeupValueChangedListener != null) {
                        List<DuBeautyGroupEntity> idList = mMakeupSelectController.getData();
                        if (idList != null) {
                            for (DuBeautyGroupEntity entity : idList) {
                                entity.mLastItemPos = 0;
                                mOnMakeupValueChangedListener.onMakeupValueChanged(entity, true);
                            }
                        }
                    }
                } else {
                    showMakeupEditLayout(itemSelect);
                }
                DuBeautyGroupEntity data = mMakeupSelectController.getItem(position);
                List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
                if (data != null) {
                    list.add(new AbstractMap.SimpleEntry("name", data.getName()));
                    list.add(new AbstractMap.SimpleEntry("otherid", String.valueOf(data.getId())));
                }
                Report.clickReport("makeup_panel_choose", PageInfo.create(mPageInfo), list);
                return false;
            }
        });

        mMakeupEditController = new FacialMakeupEditController(mContext, mMakeupEditLayout);
        mMakeupEditController.setOnEditClickListener(new OnEditClickListener() {

            @Override
            public void onEdit(boolean quite) {
                if (!quite) {
                    List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
                    Report.clickReport("makeup_detail_back", PageInfo.create(mPageInfo), null);
                    switchBeautySelect();
                }
            }
        });
        mMakeupEditController.setOnMakeupValueChangedListener(new FacialMakeupEditController.OnMakeupValueChangedListener() {

            @Override
            public void onMakeupValueChanged(DuBeautyEntity entity, boolean showToast) {
                if (mOnMakeupValueChangedListener != null) {
                    mOnMakeupValueChangedListener.onMakeupValueChanged(entity, showToast);
                }
            }

            @Override
            public void onMakeupSelect(int position, DuBeautyEntity entity) {
                // Relays to the outside listener first, then reports the edited group's name and
                // the chosen entity's name, each only when present.
                if (mOnMakeupValueChangedListener != null) {
                    mOnMakeupValueChangedListener.onMakeupSelect(position, entity);
                }
                DuBeautyGroupEntity data = mMakeupEditController.getData();
                List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
                if (data != null) {
                    list.add(new AbstractMap.SimpleEntry("name", data.getName()));
                }
                if (entity != null) {
                    list.add(new AbstractMap.SimpleEntry("makeup_info", entity.getName()));
                }
                Report.clickReport("makeup_detail_choose", PageInfo.create(mPageInfo), list);
            }
        });

    }

    /**
     * 初始化画质控制器
     **/
    private void initQualityController() {
        // Every quality callback is relayed unchanged to the outside listener, and the
        // controller's quit action closes the whole dialog.
        mQualityContorller = new SelectQualityController(mQualityLayout, mContext, mArType);
        mQualityContorller.setOnQualityValueChangedListener(new SelectQualityController.OnQualityValueChangedListener() {
            @Override
            public void onQualityValueChanged(String type, float value) {
                if (mOnQualityValueChangedListener != null) {
                    mOnQualityValueChangedListener.onQualityValueChanged(type, value);
                }
            }

            @Override
            public void onQualityValuesChanged(HashMap values) {
                if (mOnQualityValueChangedListener != null) {
                    mOnQualityValueChangedListener.onQualityValuesChanged(values);
                }
            }

            @Override
            public void onQualityCurveOpened() {
                if (mOnQualityValueChangedListener != null) {
                    mOnQualityValueChangedListener.onQualityCurveOpened();
                }
            }

            @Override
            public void onQualityOutput() {
                if (mOnQualityValueChangedListener != null) {
                    mOnQualityValueChangedListener.onQualityOutput();
                }
            }
        });
        mQualityContorller.setOnQuit(new SelectQualityController.OnQuitListener() {
            @Override
            public void onQuit() {
                dismiss();
            }
        });
        // Starts the quality controller at position 0 each time it is built.
        mQualityContorller.setPosition(0);
    }

    private void initListener() {
        // All three tabs route to onClick, which tells them apart by view id.
        mBeautifulTV.setOnClickListener(this);
        mMakeupTV.setOnClickListener(this);
        mQualityTV.setOnClickListener(this);
    }

    /**
     * Loads the group into the face editor, fades the select list from alpha 1 to 0 over 250 ms
     * and hides it at the end, while the editor shows itself. The fade is tracked as current so a
     * later animation can cancel it.
     */
    private void showFaceEditLayout(DuBeautyGroupEntity itemSelect) {
        mFacialEditController.setData(itemSelect);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBeautySelectLayout, "alpha", 1, 0);
        animator.setDuration(250L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An Animator also calls onAnimationEnd after cancel, so even a cancelled fade
                // leaves the select layout INVISIBLE.
                mBeautySelectLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        setCurAnimator(animator);
        mFacialEditController.show(null);

    }

    /**
     * Works the same way as showFaceEditLayout for the makeup editor. It then sends a display
     * report with the group name, or an empty name when the group is null.
     */
    private void showMakeupEditLayout(DuBeautyGroupEntity itemSelect) {
        mMakeupEditController.setData(itemSelect);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBeautySelectLayout, "alpha", 1, 0);
        animator.setDuration(250L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBeautySelectLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        setCurAnimator(animator);
        mMakeupEditController.show(null);

        List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
        list.add(new AbstractMap.SimpleEntry("name", null == itemSelect ? "" : itemSelect.getName()));
        Report.displayReport("makeup_detail", PageInfo.create(mPageInfo), list);
    }

    /**
     * Null is accepted and only cancels the running animation, which is how
     * showBeautySelect(false) stops a pending fade.
     */
    private void setCurAnimator(Animator animator) {
        if (mCurAnimator != null && mCurAnimator.isRunning()) {
            mCurAnimator.cancel();
        }
        mCurAnimator = animator;
    }

    /**
     * Coming back from an editor, the select layout is restored instantly as the editor's exit
     * animation starts, and the editor layout is hidden when it ends. With neither editor showing,
     * as in show(), the select layout slides in with animation.
     */
    private void switchBeautySelect() {
        if (mFacialEditController.isShowing()) {
            mFacialEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    showBeautySelect(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFaceEditLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else if (mMakeupEditController.isShowing()) {
            mMakeupEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    showBeautySelect(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mMakeupEditLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            showBeautySelect(true);
        }
    }

    private void showSelect(String type) {
        mShowType = type;
        if (mShowType == EFFECT_MAKEUP)
            showMakeupView();
        else if (mShowType == EFFECT_QUALITY)
            showQualityView();
        else
            showFacialView();
    }

    /**
     * The instant path cancels first, so a cancelled fade's end callback, which hides the layout,
     * runs before VISIBLE is set here.
     */
    private void showBeautySelect(boolean anim) {

        if (!anim) {
            setCurAnimator(null);
            mBeautySelectLayout.setTranslationY(0);
            mBeautySelectLayout.setAlpha(1);
            mBeautySelectLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The animated path sends the beauty panel display report, then slides the layout up from
        // its full height.
        List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
        list.add(new AbstractMap.SimpleEntry("type", "beauty"));
        Report.displayReport("beauty_complex_panel", PageInfo.create(mPageInfo), list);
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(250L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                // translationY is the measured height times a value going from 1 to 0. For
                // example, with a height of 400, a value of 0.5 gives 200 and the last value gives
                // 0.
                mBeautySelectLayout.setTranslationY(mBeautySelectLayout.getMeasuredHeight() * curValue);
                if (mBeautySelectLayout.getAlpha() < 1) {
                    mBeautySelectLayout.setAlpha(curValue * 2);
                }
                if (mBeautySelectLayout.getVisibility() != View.VISIBLE) {
                    mBeautySelectLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        // If the layout has not been measured yet, a 30 ms delay gives it time to be measured.
        // With a height of 0 the translation stays 0, so no slide would be seen.
        if (mBeautySelectLayout.getMeasuredHeight() <= 0) {
            animator.setStartDelay(30);
        }
        animator.start();
        setCurAnimator(animator);
    }

    /**
     * Sends the display report, highlights the beauty tab with the progress color, dims the other
     * two with white_alpha40, and swaps the shared layout to the face list.
     */
    private void showFacialView() {
        List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
        list.add(new AbstractMap.SimpleEntry("type", "beauty"));
        Report.displayReport("beauty_complex_panel", PageInfo.create(mPageInfo), list);
        mMakeupTV.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mBeautifulTV.setTextColor(ResourceReader.getColor(R.color.ugc_capture_record_progress_new));
        mQualityTV.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mMakeupSelectController.dismiss();
        mQualityContorller.dissmiss();
        mFacialSelectController.show();
    }

    /**
     * This is the makeup counterpart of showFacialView: it sends its own display report,
     * highlights the makeup tab and shows the makeup list.
     */
    private void showMakeupView() {
        List<AbstractMap.SimpleEntry<String, String>> list = new LinkedList<>();
        list.add(new AbstractMap.SimpleEntry("type", "makeup"));
        Report.displayReport("beauty_complex_panel", PageInfo.create(mPageInfo), list);
        mBeautifulTV.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mMakeupTV.setTextColor(ResourceReader.getColor(R.color.ugc_capture_record_progress_new));
        mQualityTV.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mFacialSelectController.dismiss();
        mQualityContorller.dissmiss();
        mMakeupSelectController.show();
    }

    /**
     * Unlike the other two tabs, this one sends no display report. It highlights the quality tab
     * and shows only the quality controller.
     */
    private void showQualityView() {
        mBeautifulTV.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mMakeupTV.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mQualityTV.setTextColor(ResourceReader.getColor(R.color.ugc_capture_record_progress_new));
        mFacialSelectController.dismiss();
        mMakeupSelectController.dismiss();
        mQualityContorller.show();
    }

    /**
     * Stores the flag and reruns updateToolbar, which also reapplies the current tab.
     */
    public void isSingleVideo(boolean isSingleVideo) {
        mIsSingleVideo = isSingleVideo;
        updateToolbar();
    }

    public void updateToolbar() {
        // In the type 12 branch, the preview config decides both tabs and their labels. When
        // makeup and beauty are both enabled and this is a single video, face wins as the start
        // tab because it is assigned second. A null config changes nothing.
        if (12 == mBeattyType) {  //预览界面加载预览配置数据
            if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity != null) {
                com.baidu.ugc.bean.BeautyConfig mPreviewBeautifulGuideEntity = UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity;
                if (mPreviewBeautifulGuideEntity.isMakeupOn()) { //是否显示化妆
                    mMakeupTV.setVisibility(View.VISIBLE);
                    mShowType = EFFECT_MAKEUP;

                    if (!TextUtils.isEmpty(mPreviewBeautifulGuideEntity.makeupName)) { //替换名称
                        mMakeupTV.setText(mPreviewBeautifulGuideEntity.makeupName);
                    }

                } else {
                    mMakeupTV.setVisibility(View.GONE);
                }

                if (mPreviewBeautifulGuideEntity.isBeautySwitchOn() && mIsSingleVideo) { //是否美颜
                    mBeautifulTV.setVisibility(View.VISIBLE);
                    mShowType = EFFECT_FACE;

                    if (!TextUtils.isEmpty(mPreviewBeautifulGuideEntity.beautyName)) { //替换名称
                        mBeautifulTV.setText(mPreviewBeautifulGuideEntity.beautyName);
                    }
                } else {
                    mBeautifulTV.setVisibility(View.GONE);
                }
            }

        } else {
            // In the other branch, each camera button string makes its tab VISIBLE. This branch
            // only sets tabs VISIBLE, so a tab shown earlier stays shown.
            if (UgcSdk.getInstance().getStartData().getCameraBtns() != null && UgcSdk.getInstance().getStartData().getCameraBtns().size() > 0) {
                List<String> btn = UgcSdk.getInstance().getStartData().getCameraBtns();
                for (String s : btn) {
                    if (TextUtils.equals(s, EFFECT_FACE) && mIsSingleVideo) {
                        mBeautifulTV.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(s, EFFECT_MAKEUP)) {
                        mMakeupTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Runs on every call, so the tab chosen from the config takes effect immediately.
        showSelect(mShowType);


    }

    /**
     * The dialog stays open until an exit animation ends. An open editor animates out first.
     * Otherwise the select layout slides down by its measured height over 250 ms. In either case
     * onDismiss does the real dismissal.
     */
    @Override
    public void dismiss() {
        if (mFacialEditController.isShowing()) {
            mFacialEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onDismiss();
                }

            });
            return;
        }
        if (mMakeupEditController.isShowing()) {
            mMakeupEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onDismiss();
                }
            });
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBeautySelectLayout, "translationY", 0, mBeautySelectLayout.getMeasuredHeight());
        animator.setDuration(250L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onDismiss();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        setCurAnimator(animator);
    }

    /**
     * Closes the Dialog, then notifies the beauty data manager with null on the preview or general
     * channel chosen by mBeattyType, and saves the makeup cache.
     */
    private void onDismiss() {
        super.dismiss();
        if (12 == mBeattyType) {
            FacialBeautyDataManager.getInstance().notifyPreviewDataChanged(null);
        } else {
            FacialBeautyDataManager.getInstance().notifyDataChanged(null);
        }
        FacialMakeupDataManager.getInstance().saveCacheInfo();
    }

    /**
     * Resets the select layout and both edit layouts to INVISIBLE, with the select layout pushed
     * down by its height, before the window appears. switchBeautySelect then slides the select
     * panel in when neither edit controller reports showing.
     */
    @Override
    public void show() {
        showSelect(mShowType);
        mFaceEditLayout.setVisibility(View.INVISIBLE);
        mMakeupEditLayout.setVisibility(View.INVISIBLE);
        mBeautySelectLayout.setVisibility(View.INVISIBLE);
        mBeautySelectLayout.setTranslationY(mBeautySelectLayout.getMeasuredHeight());
        super.show();
        switchBeautySelect();
    }

    /**
     * Forwarded to the face edit controller only.
     */
    public void setItemEnable(boolean enable, boolean isOption) {
        mFacialEditController.setItemEnable(enable, isOption);
    }

    @Override
    public void onClick(View v) {
        // If the outside listener's onBeautifulDebug returns true, the dialog closes instead of
        // switching tabs. The SDK click report is sent only when a report callback is registered,
        // and the previous tab comes from the Activity only when it implements IPageInfo.
        if (v.getId() == R.id.beautiful_tv) {
            if (mListener != null && mListener.onBeautifulDebug()) {
                dismiss();
                return;
            }

            showSelect(EFFECT_FACE);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                params.add(new AbstractMap.SimpleEntry("name", "beauty"));
                params.add(new AbstractMap.SimpleEntry("camera_type", ArContext.getCameraTypeName()));
                IPageInfo pageInfo = mContext instanceof IPageInfo ? (IPageInfo) mContext : null;
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("beauty_complex_catg", "video_record", null,
                        null, pageInfo != null ? pageInfo.getPreTab() : null, null, UgcSdk.getInstance().getStartData().mPreLoc, params);
            }
        } else if (v.getId() == R.id.makeup_tv) {

            showSelect(EFFECT_MAKEUP);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                params.add(new AbstractMap.SimpleEntry("camera_type", ArContext.getCameraTypeName()));
                IPageInfo pageInfo = mContext instanceof IPageInfo ? (IPageInfo) mContext : null;
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("makeup", "video_record", null,
                        null, pageInfo != null ? pageInfo.getPreTab() : null, null, UgcSdk.getInstance().getStartData().mPreLoc, params);
            }
        } else if (v.getId() == R.id.quality_tv) {
            // The outside listener is told before the quality tab is shown. No report is sent for
            // this tab.
            if (mListener != null) {
                mListener.onQualitySelected();
            }
            showSelect(EFFECT_QUALITY);
        }
    }

    /**
     * Only the two select controllers are destroyed here. The edit and quality controllers have no
     * matching call.
     */
    public void release() {
        if (mFacialSelectController != null) {
            mFacialSelectController.destroy();
        }

        if (mMakeupSelectController != null) {
            mMakeupSelectController.destroy();
        }
    }

    /**
     * Face selections from the list are relayed with needSave false, unlike editor changes, which
     * pass their own flag through.
     */
    @Override
    public void onOnItemSelect(DuBeautyGroupEntity entity, boolean showToast) {
        if (mOnBeautyValueChangedListener != null) {
            mOnBeautyValueChangedListener.onBeautyValueChanged(entity, showToast, false);
        }
    }

    public void setOnBeautyValueChangedListener(FacialBeautyEditController.OnBeautyValueChangedListener listener) {
        mOnBeautyValueChangedListener = listener;
    }

    public void setOnMakeupValueChangedListener(FacialMakeupEditController.OnMakeupValueChangedListener listener) {
        mOnMakeupValueChangedListener = listener;
    }

    public void setOnQualityValueChangedListener(SelectQualityController.OnQualityValueChangedListener listener) {
        mOnQualityValueChangedListener = listener;
    }

    /**
     * Updates the tab visibility immediately, since the views already exist from the constructor.
     */
    public void setQualityToolAvailable(boolean available) {
        mIsQualityToolAvailable = available;
        if (mIsQualityToolAvailable) {
            mQualityTV.setVisibility(View.VISIBLE);
        } else {
            mQualityTV.setVisibility(View.GONE);
        }
    }

    /**
     * onQualitySelected fires before the quality tab shows. If onBeautifulDebug returns true, a
     * tap on the beauty tab closes the dialog.
     */
    public interface OnSelectBeautifyListener {
        void onQualitySelected();

        boolean onBeautifulDebug();
    }

    /**
     * Called once in each run of initBeautyController, right after the face edit controller is
     * created.
     */
    public interface OnInitBeautyControllerListener {
        void onInit();
    }
}
