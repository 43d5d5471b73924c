/*
 * Manages the beauty (face retouch) entry on the capture screen and the BeautyDialog that it
 * opens. A click on the entry creates the dialog once, sends it the smooth and slim flags and
 * shows it. Picks in the panel go to the ArFilterController and are saved into the current or
 * backup draft. restoreBeautyData reapplies a saved or stored beauty group after a delay, and
 * renderEffect draws an effect on a VlogRenderer that setRenderer must supply first. smoothEnabled
 * and slimEnabled hold the flags for when no editor is present, and listener hears when the panel
 * opens and closes.
 */
package com.baidu.ugc.beauty.panel;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.render.vlog.VlogRenderer;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.utils.MainHandler;

import java.util.AbstractMap;
import java.util.List;

/**
 * 美颜管理类
 */
public class BeautyController implements View.OnClickListener, BeautyDialog.BeautyHost {

    /** Host screen. */
    private BaseActivity activity;
    private View beautyLayout;
    private VlogRenderer renderer;
    private ArFilterController editor;

    /**
     * Static, so each new controller overwrites it with the current AR type; createDialog reads it
     * when the dialog is built.
     */
    public static int cameraType = 0;
    /**
     * Fallback smooth and slim flags, used when editor is null and when the panel reports it is
     * ready; setBeautyFlags updates them.
     */
    private boolean smoothEnabled = true;
    private boolean slimEnabled = true;

    private BeautyDialog beautyDialog;
    /**
     * Cleared by setGuideVisible; while false, setLayoutVisibility leaves the entry alone.
     */
    private boolean guideVisible = true;
    private BeautyListener listener;

    private DuBeautyEntity currentEffect;

    /**
     * Runs showBeautyGuide last, because that method needs beautyLayout, which is looked up just
     * before it.
     */
    public BeautyController(BaseActivity activity, ArFilterController editor) {
        this.activity = activity;
        this.editor = editor;

        cameraType = ArContext.getArType();

        beautyLayout = activity.findViewById(ResourceIds.choose_beautiful_layout);
        beautyLayout.setOnClickListener(this);

        showBeautyGuide();
    }

    /**
     * The entry is shown and a display event reported only when the start data has a guide entity
     * whose main switch is on; otherwise the layout keeps its inflated visibility.
     */
    private void showBeautyGuide() {
        if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity != null &&
                UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.isMainSwitchOn()) {
            beautyLayout.setVisibility(View.VISIBLE);
            reportEvent("display", "beauty_complex", null);
        }
    }

    /**
     * Called lazily from onClick; the ready callback reads beautyDialog, which is assigned once
     * the constructor returns, so its null check covers a callback that fires too early.
     */
    private void createDialog() {
        beautyDialog = new BeautyDialog(activity.getActivity(), ReportParams.create(activity),
                cameraType, 12, this, new BeautyDialog.BeautyPanelListener() {
            @Override
            public void onPanelReady() {
                if (beautyDialog != null) {
                    beautyDialog.setFaceDetailState(smoothEnabled, slimEnabled);
                }
            }
        });
        beautyDialog.setArManager(editor);

        beautyDialog.setFaceDetailListener(new BeautyPanel.PanelListener() {
            @Override
            public void onItemPicked(int position, DuBeautyEntity data) {

            }

            @Override
            public void onEffectSelected(DuBeautyEntity effect, boolean sticker, boolean updateBeautyLevels) {
                // Only sticker selections are applied, and those go through applyEffect with
                // reporting on, so they are also saved to the draft.
                if (sticker) {
                    applyEffect(effect, updateBeautyLevels, true);
                }
            }

            @Override
            public void onResetRequested() {

            }
        });

        beautyDialog.setMakeupDetailListener(new EffectPanelView.ItemActionListener() {
            @Override
            public void onItemSelected(int position, DuBeautyEntity data) {

            }

            @Override
            public void onItemChanged(DuBeautyEntity data, boolean text) {

            }
        });
        // Tells the listener each time the panel closes, whether by back press or any other
        // dismissal.
        beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onPanelDismissed();
                }
            }
        });
        beautyDialog.setFaceGuideEnabled(guideVisible);
    }

    /**
     * reportSelect decides whether the draft is saved: it is true for user picks and false for
     * restoreBeautyData, which replays saved data.
     */
    private void applyEffect(DuBeautyEntity effect, boolean updateBeautyLevel, boolean reportSelect) {
        notifyEffectChanged(effect, updateBeautyLevel);

        if (reportSelect) {
            saveBeautyToDraft();
        }
    }

    /**
     * 保存美颜数据 到草稿
     */
    public void saveBeautyToDraft() {
        VideoDraftBean videoDraft = null;
        // entryType 1 writes into the current draft and 2 into the backup draft; any other value
        // leaves videoDraft null and nothing is saved.
        if (UgcConfig.entryType == 1) {
            videoDraft = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            videoDraft = DraftManager.getInstance().getBackupDraft();
        }

        if (videoDraft != null) {
            // Saves the preview's current group from FacialBeautyDataManager as JSON, not the
            // effect that was just applied; with no current group, nothing is written.
            DuBeautyGroupEntity beautyConfig = FacialBeautyDataManager.getInstance().getPreviewCurrentItem();
            if (beautyConfig != null) {
                videoDraft.setBeautyData(beautyConfig.toJson().toString());
                DraftManager.getInstance().saveDraftWithMode(videoDraft, false);
            }
        }


    }

    /**
     * Does nothing until setRenderer has been called. A group entity marked none clears all beauty
     * and keeps its own face skin list out of the render; any other group passes that list as
     * levels; a plain entity passes null levels.
     */
    public void renderEffect(DuBeautyEntity effect, boolean updateBeautyLevel) {
        if (renderer == null || effect == null) {
            return;
        }

        // Recorded before the none check, so getCurrentEffect also returns a none group that only
        // cleared beauty.
        currentEffect = effect;
        List<DuBeautyEntity> levels = null;
        if (effect instanceof DuBeautyGroupEntity) {
            DuBeautyGroupEntity beautyData = (DuBeautyGroupEntity) effect;
            if (beautyData.isNone()) {
                renderer.clearBeauty();
                return;
            } else {
                levels = beautyData.getFaceSkinList();
            }
        };
        DuBeautyEntity.setfaceBeauty(effect, levels, updateBeautyLevel, renderer);
    }

    public boolean isDialogShowing() {
        if (beautyDialog == null) {
            return false;
        }
        return beautyDialog.isShowing();
    }

    @Override
    public void onQualityClicked() {
    }

    @Override
    public boolean isBeautyGuideShown() {
        return false;
    }

    public void reportClick(String btnId) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(btnId, activity.getPageFrom(), activity.getPageType(), null,
                    activity.getPageSource(), activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    public void reportEvent(String eventName, String btnId, List<AbstractMap.SimpleEntry<String, String>> params) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(eventName, btnId, activity.getPageFrom(), activity.getPageType(), null,
                    activity.getPageSource(), activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    public DuBeautyEntity getCurrentEffect() {
        return currentEffect;
    }

    /**
     * Reads the live state from the dialog rather than the smoothEnabled field, and is false until
     * the dialog has been created.
     */
    public boolean isSmoothEnabled() {
        return beautyDialog != null && beautyDialog.isFaceBeautyActive();
    }

    public boolean isSlimEnabled() {
        return beautyDialog != null && beautyDialog.isFaceSelecting();
    }

    public DuBeautyGroupEntity getBeautyData() {
        return beautyDialog != null ? beautyDialog.getSelectedFace() : null;
    }


    public View getBeautyLayout() {
        return beautyLayout;
    }

    @Override
    public void onClick(View view) {
        // On the first click the dialog is built; on every click the flags are pushed again, so
        // any change made while the panel was closed shows up when it opens.
        if (view.getId() == ResourceIds.choose_beautiful_layout) {
            if (beautyDialog == null) {
                createDialog();
            }

            if (beautyDialog != null) {
                if (editor != null) {
                    beautyDialog.setFaceDetailState(editor.isSmoothEnabled(), editor.isSlimEnabled());
                } else {
                    beautyDialog.setFaceDetailState(smoothEnabled, slimEnabled);
                }
                beautyDialog.show();
                if (listener != null) {
                    listener.onPanelShown();
                }
                reportClick("beauty_complex");
            }
        }
    }

    /**
     * Posted to the main handler 500 ms later. In backup mode (entryType 2), the draft's saved
     * JSON is parsed, or the store's sub-selected group is used if that JSON is empty; with no
     * backup draft, nothing happens. Otherwise a publish-origin page takes the stored sub config
     * and any other page takes the sub-selected group.
     */
    public void restoreBeautyData(final String pageFrom) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                DuBeautyGroupEntity beautyData = null;
                if (UgcConfig.entryType == 2) {
                    VideoDraftBean videoDraftBean = DraftManager.getInstance().getBackupDraft();
                    if (videoDraftBean != null) {
                        if (TextUtils.isEmpty(videoDraftBean.getBeautyData())) {
                            beautyData = BeautyConfigStore.getInstance().getSubSelected();
                        } else {
                            beautyData = new DuBeautyGroupEntity();
                            beautyData.parse(videoDraftBean.getBeautyData());
                        }
                    }

                } else {
                    if ("video_preview_from_publish".equals(pageFrom)) {
                        beautyData = BeautyConfigStore.getInstance().getSubConfig();
                    } else {
                        beautyData = BeautyConfigStore.getInstance().getSubSelected();
                    }
                }

                if (beautyData != null) {
                    // The chosen group becomes the sub config before it is applied; reportSelect
                    // is false, so replaying it does not save the draft.
                    BeautyConfigStore.getInstance().setSubConfig(beautyData);
                    applyEffect(beautyData, false, false);
                }
            }
        }, 500);

    }

    public void setGuideVisible(boolean visible) {
        guideVisible = visible;
        // Hiding is applied at once, but true does not show the entry again; setLayoutVisibility
        // must be called after it.
        if (!guideVisible) {
            beautyLayout.setVisibility(View.GONE);
        }

        if (beautyDialog != null) {
            beautyDialog.setFaceGuideEnabled(guideVisible);
        }
    }

    public void resetBeauty() {
        if (beautyDialog != null) {
            beautyDialog.release();
        }
    }

    public void setRenderer(VlogRenderer renderer) {
        this.renderer = renderer;
    }

    public void notifyEffectChanged(DuBeautyEntity data, boolean updateBeautyLevels) {
        if (editor != null) {
            editor.updateBeauty(data, updateBeautyLevels);
        }
    }

    public void setFaceEnabled(boolean enabled) {
        if (beautyDialog != null) {
            beautyDialog.setFaceBeautyEnabled(enabled);
        }
    }

    public void setBeautyFlags(boolean smoothEnabled, boolean slimEnabled) {
        // Unchanged flags return early; if the panel is closed, the new values reach it through
        // onClick or onPanelReady.
        if (this.smoothEnabled == smoothEnabled && this.slimEnabled == slimEnabled) {
            return;
        }
        this.smoothEnabled = smoothEnabled;
        this.slimEnabled = slimEnabled;

        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.setFaceDetailState(this.smoothEnabled, this.slimEnabled);
        }
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    public interface BeautyListener {
        void onPanelShown();

        void onPanelDismissed();
    }

    public void setLayoutVisibility(int visibility) {
        // The visibility is applied only when the start data's guide entity has its main switch on
        // and guideVisible is true; otherwise the call is ignored.
        if (UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity != null &&
                UgcSdk.getInstance().getStartData().mPreviewBeautifulGuideEntity.isMainSwitchOn() && guideVisible) {
            beautyLayout.setVisibility(visibility);
        }

    }

    /**
     * Back closes the beauty panel when it is open; returns whether back was consumed.
     */
    public boolean onBackPressed() {
        if (isDialogShowing()) {
            beautyDialog.dismiss();
            return true;
        }
        return false;
    }
}
