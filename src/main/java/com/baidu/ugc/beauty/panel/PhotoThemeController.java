/*
 * Controls the photo-theme selection panel on a preview screen. The panel is inflated lazily from
 * a ViewStub the first time it is shown, then attached to and detached from the preview frame,
 * which blocks dragging while the panel is open. The all-video flag, own-frame flag and current
 * effect are cached in fields, so they can be set before the panel exists and are replayed when it
 * is inflated. Panel callbacks are forwarded to a PhotoThemeListener. Show and reset each report a
 * tab change through the SDK report callback when one is registered.
 */
package com.baidu.ugc.beauty.panel;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.config.PathConfig;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.widget.MoveTextSeekBar;
import com.baidu.ugc.ui.widget.SelectPhotoThemeLayout;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.EffectInfoCache;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class PhotoThemeController implements SelectPhotoThemeLayout.ThemeSelectionListener {

    private BaseActivity activity;
    private UgcPreViewFrameLayout previewFrame;
    private ViewStub viewStub;
    private SelectPhotoThemeLayout themeLayout;
    private PhotoThemeListener listener;
    private boolean allVideo;// 是否全是视频图片
    private boolean ownFrame;// 是否只展示了自己的相框
    /**
     * When its fixNum is positive, this effect exempts isMultiConfigLimited. It is handed to the
     * panel only at inflation, because setEffectInfo does not push it into a panel that already
     * exists.
     */
    private EffectInfo currentEffect;

    /**
     * Backs isShowing; showThemeLayout sets it and reset clears it.
     */
    private boolean showing = false;

    public PhotoThemeController(BaseActivity activity, UgcPreViewFrameLayout previewFrame) {
        this.activity = activity;
        this.previewFrame = previewFrame;
        viewStub = (ViewStub) activity.findViewById(ResourceIds.ugc_preview_select_photo_theme);
    }

    private void ensureThemeLayout() {
        // Inflates only once, with a non-null themeLayout acting as the guard. The panel starts
        // INVISIBLE so it appears only through show, and the cached settings are applied before
        // loadData so the loaded list respects them.
        if (viewStub != null && themeLayout == null) {
            themeLayout = (SelectPhotoThemeLayout) viewStub.inflate();
            themeLayout.setVisibility(View.INVISIBLE);
            themeLayout.setSelectPhotoThemeListener(this);
            themeLayout.setContext(activity);
            themeLayout.refreshThemes();
            themeLayout.setIsAllVideo(allVideo);
            themeLayout.setHideLocalThemes(ownFrame);
            themeLayout.setPhotoThemeMetadata(currentEffect);
            themeLayout.loadData();
        }
    }

    public static void log(String log) {
        EffectInfoCache.log(log);
    }

    @Override
    public void onThemeSelected(EffectInfo themeMetadata) {
        // Confirming closes the panel and then only reports the click. The listener's
        // onThemeSelected is called from onThemeApplied and onThemeCleared, not from here.
        reset();
        // 屏幕底部列表中确认按钮点击
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null
                && themeMetadata != null) {
            // The report extras carry theme_id, and also type=video_preview when the host is the
            // video preview activity.
            List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>(1);
            list.add(new AbstractMap.SimpleEntry<>("theme_id", themeMetadata.id));
            if (activity instanceof UgcVideoPreviewActivity) {
                list.add(new AbstractMap.SimpleEntry<>("type", "video_preview"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("confirm",
                    "video_photo_theme",
                    activity.getPageType(), null, PathConfig.dirPath, PathConfig.fileName,
                    UgcSdk.getInstance().getStartData().mPreLoc, list);

        }
    }

    @Override
    public void onThemeCleared(EffectInfo themeMetadata) {
        // Clearing closes the panel and passes finished=true, while onThemeApplied passes false
        // and leaves the panel open.
        reset();
        if (listener != null) {
            listener.onThemeSelected(themeMetadata, true);
        }
    }

    @Override
    public void onThemeApplied(EffectInfo themeMetadata) {
        if (listener != null) {
            listener.onThemeSelected(themeMetadata, false);
        }
    }

    public MoveTextSeekBar getSeekBar() {
        // Both getters return null until the first show has inflated the panel.
        if (themeLayout != null) {
            return themeLayout.getSeekBar();
        }
        return null;
    }

    public TextView getTimeIndicator() {
        if (themeLayout != null) {
            return themeLayout.getTimeIndicator();
        }
        return null;
    }

    public void reset() {
        // Cleared first: hiding the panel can bring the controls back at once, and they stay
        // hidden while it shows.
        showing = false;
        // Detaches the panel from the preview frame's tools area and lets the frame drag again,
        // mirroring showThemeLayout.
        if (previewFrame != null) {
            previewFrame.hideToolsView(themeLayout);
            previewFrame.setCanDrag(true);
        }
        if (themeLayout != null) {
            themeLayout.hide();
        }
        if (listener != null) {
            listener.onHide();
        }
        // Resets the tab tag to video_preview, the counterpart of the video_photo_theme tag set on
        // show. This also runs when reset is reached without a prior show.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .resetTabTag(BaseActivity.getActivityFromContext(activity).getClass().getSimpleName(),
                            "video_preview",
                            null,
                            PathConfig.dirPath,
                            PathConfig.fileName);
        }
    }

    @Override
    public void onSeekProgress(int progress) {
        // Seek callbacks map one to one: progress goes to onProgress, start to onReset and stop to
        // onDismissed.
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onSeekStart() {
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onSeekStop() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void onMultimediaChanged(MultimediaSource data) {

    }

    public boolean isMultiConfigLimited(int frameCount) {
        // A positive fixNum returns false whatever frameCount is, and frameCount 1 also returns
        // false. Otherwise the method returns true when the start data enables the view-page theme
        // entrance and the draft is not a family draft. For example, fixNum 3 gives false.
        if (currentEffect != null && currentEffect.fixNum > 0) {
            // 主题指定了固定数量时不受限制
            return false;
        }
        if (UgcSdk.getInstance().getStartData().mMultiConfigEntity.viewPageThemeEntrance && frameCount > 1) {
            VideoDraftBean draft = null;
            // Entry type 1 reads the current draft and 2 the backup draft. Any other value leaves
            // draft null, and null is what isFamilyDraft receives.
            if (UgcConfig.entryType == 1) {
                draft = DraftManager.getInstance().getCurrentDraft();
            } else if (UgcConfig.entryType == 2) {
                draft = DraftManager.getInstance().getBackupDraft();
            }
            // A missing primary component also counts as limited.
            return ComponentRegistry.instance.getPrimary() == null
                    || !ComponentRegistry.instance.getPrimary().isFamilyDraft(draft);
        }
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setOwnFrame(boolean ownFrame) {
        this.ownFrame = ownFrame;
        // Stores the flag for later inflation and applies it at once if the panel already exists;
        // setAllVideo follows the same pattern.
        if (themeLayout != null) {
            themeLayout.setHideLocalThemes(ownFrame);
        }
    }

    public boolean dismissIfVisible() {
        // Returns true only when it closed a visible panel, so callers can tell whether anything
        // was dismissed.
        if (themeLayout != null && themeLayout.getVisibility() == View.VISIBLE) {
            reset();
            return true;
        }
        return false;
    }

    public void setAllVideo(boolean allVideo) {
        this.allVideo = allVideo;
        if (themeLayout != null) {
            themeLayout.setIsAllVideo(allVideo);
        }
    }

    public void setListener(PhotoThemeListener listener) {
        this.listener = listener;
    }

    public void setEffectInfo(EffectInfo effectInfo) {
        this.currentEffect = effectInfo;
    }

    public void show() {
        showThemeLayout();
    }

    public void showThemeLayout() {
        // Must run before the panel is used, since themeLayout is created there. The panel is
        // attached to the preview frame before its own show.
        ensureThemeLayout();
        // Set first: showing the panel hides the screen's entries, which stay hidden while it shows.
        showing = true;
        if (previewFrame != null) {
            previewFrame.showToolsView(themeLayout);
            previewFrame.setCanDrag(false);
        }
        themeLayout.show();
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .resetTabTag(BaseActivity.getActivityFromContext(activity).getClass().getSimpleName(),
                            "video_photo_theme",
                            null,
                            PathConfig.dirPath,
                            PathConfig.fileName);
        }
    }

    /**
     * Receives the panel's callbacks. In onThemeSelected, finished is true when the theme was
     * cleared and false when it was applied.
     */
    public interface PhotoThemeListener {
        void onHide();

        void onProgress(int progress);

        void onReset();

        void onDismissed();

        void onThemeSelected(EffectInfo themeMetadata, boolean finished);
    }
}
