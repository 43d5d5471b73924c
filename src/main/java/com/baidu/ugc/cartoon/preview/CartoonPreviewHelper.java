/*
 * Switches a video preview between two renders of a cartoon video, a comparison clip (type 1) and
 * a full clip (type 2), and keeps the draft, cover, audio track and timeline in step with that
 * choice. bindPreviewViews parses the draft's cartoon JSON into cartoonData and sets enabled, and
 * most later calls do nothing unless enabled is set and attach has supplied the activity. The full
 * clip is fetched on demand by downloadFullCartoon; when the choice changes, the draft is
 * re-saved, the second clip is inserted into the timeline and the audio track is re-pointed. Each
 * session change reads EditSessionData from the activity, edits it and hands it back through
 * applyEditSession. reset clears all state, including the activity, so attach and bindPreviewViews
 * must run again before the helper is reused.
 */
package com.baidu.ugc.cartoon.preview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.VideoPublisher;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.preview.view.GroupSecondarySpec;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.verify.DraftVerifier;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.ui.module.MusicDisplayView;
import com.baidu.ugc.localfile.task.SaveVideoTask;
import com.baidu.ugc.plugin.session.EditSessionData;
import com.baidu.ugc.post.chain.LocalFileScanner;
import com.baidu.ugc.post.chain.SuperVideoPostManagerData;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.MergeProgressController;
import com.baidu.ugc.ui.module.EditDraftCancelDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.widget.CartoonTypeSelectView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.google.gson.Gson;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives the cartoon variant of the video preview. previewMode is what the selector currently
 * shows, cartoonSelectType is the type read from the draft at bind time, and
 * cartoonData.cartoonType is the persisted choice. Type 1 plays compareVideoPath and type 2 plays
 * fullVideoPath.
 */
public class CartoonPreviewHelper implements GroupSecondarySpec, CartoonTypeSelectView.OnTypeSelectListener {

    /**
     * Kept from onPreviewShown so that inflateTypeSelector can inflate the selector later,
     * whenever it is first needed.
     */
    private ViewStub cartoonStub;
    /**
     * Null until inflated; inflateTypeSelector inflates only while this is null, so the stub is
     * inflated at most once per reset.
     */
    private CartoonTypeSelectView cartoonTypeView;
    /**
     * Type the user last picked in the selector, starting at 1. It changes even when a switch to 2
     * must wait for a download, so the download callbacks check it to decide whether to show
     * progress and whether to switch.
     */
    private int previewMode = 1;
    private int cartoonSelectType;
    private CartoonDraft cartoonData;
    /**
     * Progress overlay shared by the full-clip download and the local save; it is created lazily
     * with the parent container of whichever of them runs first.
     */
    private MergeProgressController progressDialog;
    /**
     * True from the download's onStart until it completes or fails, or until a finished file is
     * found. It stops a second download from starting and makes onTypeSelected take the download
     * path while a download runs.
     */
    private boolean fullDownloading;
    /**
     * Set when handleCoverSelection asks for a smart cover; until clearSwitchingCover or reset
     * runs, onCoverChanged files covers under previewMode instead of cartoonType.
     */
    private boolean switchingCover;

    private UgcVideoPreviewActivity previewActivity;
    /**
     * Result of parsing the draft's cartoon JSON in bindPreviewViews; only reset clears it.
     */
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void attach(UgcVideoPreviewActivity previewActivity, ContractHolder<State> stateHost) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void bindPreviewViews(VideoDraftBean draft, PreviewBelowToolsView belowTools, View modeBar,
            MusicDisplayView musicWidget, ImageView btnBack, ImageView shareIcon, PreviewBelowToolsFit fit,
            final CoverEditController coverController) {
        // Without an attached activity nothing is touched, not even the session's video path.
        if(previewActivity == null) {
            return;
        }

        // The session's own path is the default; it stays unchanged when cartoon mode is skipped
        // or the draft carries no cartoon data.
        EditSessionData data = previewActivity.createEditSessionData();
        String videoPath = data.getVideoPath();
        if (!previewActivity.shouldSkipCartoon() && !TextUtils.isEmpty(draft.getCartoonData())) {
            // The same CartoonDraft object is reused across binds, and parseJson fills it in
            // place.
            if (cartoonData == null) {
                cartoonData = new CartoonDraft();
            }
            // enabled follows the parse result, so JSON that fails to parse turns cartoon mode
            // off, and the cover controller gets the same flag.
            enabled = cartoonData.parseJson(draft.getCartoonData());
            if (coverController != null) {
                coverController.setSourceFlag(enabled);
            }
            if (isEnabled()) {
                // cartoonType 1 plays the compare path; any other value, 2 included, plays the
                // normal path.
                videoPath = (cartoonData.cartoonType == 1) ? cartoonData.cartoonComparePath
                        : cartoonData.cartoonNormalVideoPath;
                cartoonSelectType = cartoonData.cartoonType;
                data.setPage("acg_preview");
                if (belowTools != null) {
                    belowTools.setCartoonStyle(true);
                    previewActivity.reportOtherKey("display", "save_draft", null);
                }
                if (modeBar != null) {
                    ImageView clip = (ImageView) modeBar.findViewById(ResourceIds.img_clip);
                    clip.setImageResource(DrawableIds.ic_record_clip_cartoon);
                }
                if (musicWidget != null) {
                    musicWidget.setTextAndIcon(DrawableIds.ugc_cartoon_music,
                            ResUtils.getString(StringRes.ugc_capture_widget_music));
                }
                if (btnBack != null) {
                    btnBack.setImageDrawable(ResUtils.getDrawable(DrawableIds.icon_black_back));
                    // The casts require the back button to sit in a LinearLayout and the share
                    // icon in a RelativeLayout; any other parent throws ClassCastException.
                    LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) btnBack.getLayoutParams();
                    backParams.width = DensityUtils.dip2px(previewActivity, 30);
                    backParams.height = DensityUtils.dip2px(previewActivity, 30);
                    btnBack.setLayoutParams(backParams);
                }
                if (shareIcon != null) {
                    shareIcon.setImageDrawable(ResUtils.getDrawable(DrawableIds.icon_black_close));
                    shareIcon.setPadding(0, 0, 0, 0);
                    RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareIcon
                            .getLayoutParams();
                    shareParams.width = DensityUtils.dip2px(previewActivity, 30);
                    shareParams.height = DensityUtils.dip2px(previewActivity, 30);
                    shareParams.rightMargin = DensityUtils.dip2px(previewActivity, 8);
                    // When the fit type is 907, the close icon is pushed down by the height of the
                    // status bar.
                    if (fit != null && fit.getFitType() == 907) {
                        shareParams.topMargin = ScreenUtils.getStatusBarHeight();
                    }
                    shareIcon.setLayoutParams(shareParams);
                }
            }
        }
        // This runs on every path, so the session always gets back a path: the cartoon one or its
        // own.
        data.setVideoPath(videoPath);
        previewActivity.applyEditSession(data);
    }

    @Override
    public void onPreviewShown(ViewStub cartoonStub, UgcPreViewFrameLayout previewLayout) {
        // The stub is stored even when cartoon mode is off, so setSelectorVisibility can inflate
        // it later.
        this.cartoonStub = cartoonStub;
        if (isEnabled() && cartoonData != null) {
            inflateTypeSelector();
            cartoonTypeView.setVisibility(View.VISIBLE);
            cartoonTypeView.setSelectCartoonType(cartoonData.cartoonType);
            // Prefetches the full clip when the draft is not already on type 2. While previewMode
            // is 1, the download runs without the overlay and does not switch the preview when it
            // ends.
            if (cartoonData.cartoonType != 2) {
                downloadFullCartoon();
            }
            if (previewLayout != null) {
                // Dragging the preview is turned off while the cartoon selector is shown.
                previewLayout.setCanDrag(false);
            }
            // The draft-box hook runs only for entryType 2 when the page source is draft_box.
            if (previewActivity != null && UgcConfig.entryType == 2
                    && "draft_box".equals(previewActivity.getPageSource())) {
                previewActivity.onOpenFromDraftBox();
            }
        } else if (cartoonTypeView != null) {
            // A selector left over from an earlier bind is hidden when cartoon mode is off.
            cartoonTypeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTypeSelected(int type) {
        if(previewActivity == null) {
            return;
        }

        // previewMode is set first so that downloadFullCartoon, called below, sees 2, shows
        // progress and switches the preview itself when the clip arrives.
        previewMode = type;
        EditSessionData data = previewActivity.createEditSessionData();
        MultimediaSource source = data.getMultimediaSource();
        String videoPath = data.getVideoPath();
        if (type == 2) {
            if (cartoonData != null) {
                // The switch to 2 happens at once only when the full file exists and no download
                // is running. Otherwise the download path switches when the clip arrives, or puts
                // the selector back to 1 if the download fails.
                if (!FileUtils3.fileExists(cartoonData.cartoonNormalVideoPath) || fullDownloading) {
                    downloadFullCartoon();
                } else {
                    // The full clip is inserted as the second timeline entry only while the
                    // timeline holds fewer than two clips, so switching back and forth adds no
                    // duplicates.
                    if (source != null && ListUtils.sizeOf(source.getMediaList()) < 2) {
                        addClipToTimeline(cartoonData.cartoonNormalVideoPath);
                    }
                    // The track, the stored type, the session path and the draft are all updated
                    // here, so the saved draft's video path matches the clip being played.
                    applyTrackSetting(2);
                    cartoonData.cartoonType = 2;
                    videoPath = cartoonData.cartoonNormalVideoPath;
                    saveCartoonDraft(cartoonData.toJson(), cartoonData.cartoonNormalVideoPath);
                }
                // Reported on every tap of type 2, including when the switch is deferred to the
                // download.
                previewActivity.reportOtherKey("click", "single", null);
            }
        } else if (type == 1 && cartoonData != null) {
            // Type 1 switches at once, with no file check and no timeline insert.
            applyTrackSetting(1);
            cartoonData.cartoonType = 1;
            videoPath = cartoonData.cartoonComparePath;
            saveCartoonDraft(cartoonData.toJson(), cartoonData.cartoonComparePath);
            previewActivity.reportOtherKey("click", "compare", null);
        }
        // For any other type, or with no cartoonData, the session gets its current path back
        // unchanged.
        data.setVideoPath(videoPath);
        previewActivity.applyEditSession(data);
    }

    @Override
    public void onCoverChanged(String path, String action) {
        if (isEnabled() && cartoonData != null) {
            // Covers the user picked by hand are stored under the currently selected type. Smart
            // covers, and covers that arrive while a switch requested by handleCoverSelection is
            // pending, are stored under the mode currently previewed.
            if (!"smart".equals(action) && !switchingCover) {
                if (cartoonData.cartoonType == 1) {
                    cartoonData.cartoonCompareModeCoverPath = path;
                } else if (cartoonData.cartoonType == 2) {
                    cartoonData.cartoonNormalModeCoverPath = path;
                }
            } else {
                if (previewMode == 1) {
                    cartoonData.cartoonCompareModeCoverPath = path;
                } else if (previewMode == 2) {
                    cartoonData.cartoonNormalModeCoverPath = path;
                }
            }
            // The draft is saved for every cover change in cartoon mode, whatever action produced
            // the cover.
            DraftManager.getInstance().saveDraftWithMode(previewActivity.getCurrentDraftByEntry(), false);
            Logger.error("cartoon_cover: " + previewMode + ", " + path);
        }
    }

    @Override
    public boolean handleCoverSelection() {
        if(previewActivity == null) {
            return false;
        }

        CoverEditController controller = previewActivity.createEditSessionData().getCoverController();
        if (isEnabled() && cartoonData != null) {
            // Type 1 checks the compare cover; any other type falls through to the normal-mode
            // cover check below.
            if (cartoonData.cartoonType == 1) {
                if (!FileUtils3.fileExists(cartoonData.cartoonCompareModeCoverPath)) {
                    // Without a cover controller nothing happens and the current cover path is
                    // left as it is.
                    if (controller != null) {
                        previewActivity.saveCoverPath(null);
                        switchingCover = true;
                        controller.reportSmartCover();
                    }
                } else {
                    previewActivity.saveCoverPath(cartoonData.cartoonCompareModeCoverPath);
                }
            } else if (!FileUtils3.fileExists(cartoonData.cartoonNormalModeCoverPath)) {
                if (controller != null) {
                    previewActivity.saveCoverPath(null);
                    switchingCover = true;
                    controller.reportSmartCover();
                }
            } else {
                previewActivity.saveCoverPath(cartoonData.cartoonNormalModeCoverPath);
            }
            return true;
        }
        return false;
    }

    @Override
    public void clearSwitchingCover() {
        // Until this runs, onCoverChanged keeps filing even hand-picked covers under previewMode.
        switchingCover = false;
    }

    @Override
    public boolean onBackPressed(boolean showScheme) {
        if (previewActivity == null) {
            return false;
        }
        if (isEnabled()) {
            if (showScheme) {
                final EditDraftCancelDialog dialog = new EditDraftCancelDialog(previewActivity);
                dialog.setTitleText(previewActivity.getString(StringRes.ugc_cartoon_back_title));
                dialog.setMessageText(StringRes.ugc_cartoon_back_message);
                dialog.setCancelButton(StringRes.publish_close_cancel,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                previewActivity.reportOtherKey("click", "acg_backbox_cancel", null);
                                dialog.dismiss();
                            }
                        });
                dialog.setQuitButton(StringRes.ugc_cartoon_dialog_back_desc,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                previewActivity.reportOtherKey("click", "acg_backbox_edit", null);
                                // Choosing to go back and edit drops the current cartoon draft and
                                // finishes the activity without saving.
                                CartoonDraftManager.getInstance().clearCurrent();
                                previewActivity.finish();
                            }
                        });
                dialog.setSaveAndQuitButton(StringRes.ugc_cartoon_save_draft,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                previewActivity.reportOtherKey("click", "acg_backbox_savedraft", null);
                                dialog.dismiss();
                                CartoonDraftManager.getInstance().clearCurrent();
                                // This local shadows the cartoonData field and holds the
                                // activity's VideoDraftBean, not the CartoonDraft.
                                VideoDraftBean cartoonData = previewActivity.getCurrentDraftByEntry();
                                if (cartoonData != null) {
                                    cartoonData.setVisibility(1);
                                    // If a secondary component is registered, it writes its data
                                    // into the bean before the bean is saved with visibility 1.
                                    if (ComponentRegistry.instance.getSecondary()!= null) {
                                        ComponentRegistry.instance.getSecondary().fillDraftBean(cartoonData);
                                    }
                                    DraftManager.getInstance().saveDraftWithMode(cartoonData, false);
                                }
                                BaseActivity.releaseResources();
                            }
                        });
                // The dialog is shown only while the hosting activity is not finishing.
                if ((previewActivity != null) && !BaseActivity.getActivityFromContext(previewActivity).isFinishing()) {
                    dialog.show();
                }
                if (previewActivity != null) {
                    previewActivity.reportOtherKey("display", "acg_backbox", null);
                }
            } else if (previewActivity.isPanelVisible()) {
                previewActivity.setPanelVisible(false);
            } else {
                return false;
            }
            return true;
        }
        return showScheme;
    }

    @Override
    public void reset() {
        // Afterwards enabled is false and the activity is null, so every entry point returns early
        // until attach and bindPreviewViews run again; an open overlay is removed as well.
        switchingCover = false;
        enabled = false;
        fullDownloading = false;
        cartoonTypeView = null;
        cartoonStub = null;
        previewMode = 1;
        cartoonSelectType = 0;
        cartoonData = null;
        if (progressDialog != null) {
            progressDialog.removeProgressView();
            progressDialog = null;
        }
        previewActivity = null;
    }

    @Override
    public void fillResultData(UgcSdk.ResultData data) {
        if (isEnabled() && cartoonData != null) {
            // fillDraftBean sets packedUp to true, so the result reads fold once a draft has been
            // filled from this helper.
            data.cartoonPackUpStr = (cartoonData.packedUp) ? "fold" : "normal";
        }
    }

    @Override
    public void buildMediaList(List<MultiMediaData> list, TimeRange videoRange) {
        if (cartoonData == null) {
            return;
        }
        MultiMediaData data;
        List<MultiMediaData> medias = new ArrayList<>();
        int selectType = cartoonData.cartoonType;
        // Only type 1 puts the compare clip first; any other value puts the normal clip first.
        if (selectType == 1) {
            data = new MultiMediaData();
            data.path = cartoonData.cartoonComparePath;
            data.type = 1;
            MediaDataUtils.fillMediaInfo(data);
            data.start = (videoRange == null) ? 0 : videoRange.getStart();
            data.end = (videoRange == null) ? data.originalDuration : videoRange.getEnd();
            medias.add(data);
            if (FileUtils3.fileExists(cartoonData.cartoonNormalVideoPath)) {
                data = new MultiMediaData();
                data.path = cartoonData.cartoonNormalVideoPath;
                data.type = 1;
                MediaDataUtils.fillMediaInfo(data);
                data.start = (videoRange == null) ? 0 : videoRange.getStart();
                data.end = (videoRange == null) ? data.originalDuration : videoRange.getEnd();
                medias.add(data);
            }
            list.addAll(medias);
        } else {
            data = new MultiMediaData();
            data.path = cartoonData.cartoonNormalVideoPath;
            data.type = 1;
            MediaDataUtils.fillMediaInfo(data);
            data.start = (videoRange == null) ? 0 : videoRange.getStart();
            data.end = (videoRange == null) ? data.originalDuration : videoRange.getEnd();
            medias.add(data);
            if (FileUtils3.fileExists(cartoonData.cartoonComparePath)) {
                data = new MultiMediaData();
                data.path = cartoonData.cartoonComparePath;
                data.type = 1;
                MediaDataUtils.fillMediaInfo(data);
                data.start = (videoRange == null) ? 0 : videoRange.getStart();
                data.end = (videoRange == null) ? data.originalDuration : videoRange.getEnd();
                medias.add(data);
            }
            list.addAll(medias);
        }
    }

    @Override
    public int getCartoonMediaCount() {
        if(previewActivity == null) {
            return 0;
        }

        MultimediaSource source = previewActivity.createEditSessionData().getMultimediaSource();
        if (isEnabled() && cartoonData.cartoonType == 2
                && ListUtils.sizeOf(source.getMediaList()) > 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void fillDraftBean(VideoDraftBean draft) {
        if (cartoonData != null) {
            // packedUp is set before serializing, so every draft written here records the folded
            // state, which fillResultData and the save-success report then read as fold.
            cartoonData.packedUp = true;
            draft.setCartoonData(cartoonData.toJson());
        }
    }

    /**
     * Finds or fetches the full clip at storePath in the session's draft directory. If the file is
     * already there, mode 2 switches to it the same way onTypeSelected does, and any other mode
     * only records the path in the draft. Otherwise a download starts, unless one is already
     * running, and its progress is shown only in mode 2.
     */
    private void downloadFullCartoon() {
        if(previewActivity == null) {
            return;
        }

        EditSessionData data = previewActivity.createEditSessionData();
        // A one-element array lets the anonymous listener update the path that is later applied to
        // the session.
        final String[] path = new String[] { data.getVideoPath() };
        final MultimediaSource source = data.getMultimediaSource();
        ViewGroup parent = data.getContainer();
        if (isEnabled() && cartoonData != null) {
            final String url = cartoonData.cartoonNormalVideoUrl;
            // With no URL there is nothing to fetch; the error toast appears only when the user is
            // waiting on type 2.
            if (TextUtils.isEmpty(url)) {
                if (previewMode == 2) {
                    ToastUtils
                            .showText(((MAActivity) previewActivity).getString(StringRes.ugc_capture_network_error));
                }
                return;
            }
            String directory = CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath();
            // The name comes from a hash of the URL, so repeated calls for the same URL find the
            // same file in the same session directory.
            final String fileName = "cartoon_full_" + HashUtils.hash(url) + ".mp4";
            final String storePath = directory + File.separator + fileName;
            if (previewMode == 2
                    && FileUtils3.fileExists(storePath)) {
                fullDownloading = false;
                if (source != null && ListUtils.sizeOf(source.getMediaList()) < 2) {
                    addClipToTimeline(storePath);
                }
                applyTrackSetting(2);
                cartoonData.cartoonType = 2;
                cartoonData.cartoonNormalVideoPath = storePath;
                path[0] = storePath;
                saveCartoonDraft(cartoonData.toJson(), cartoonData.cartoonNormalVideoPath);
            } else if (FileUtils3.fileExists(storePath)) {
                fullDownloading = false;
                cartoonData.cartoonNormalVideoPath = storePath;
                path[0] = storePath;
                saveCartoonDraft(cartoonData.toJson(), cartoonData.cartoonNormalVideoPath);
            } else {
                // The overlay is created even for a prefetch, but it is attached and given its
                // text only in mode 2.
                if (progressDialog == null) {
                    progressDialog = new MergeProgressController(parent);
                }
                if (previewMode == 2) {
                    progressDialog.attachProgressView();
                    progressDialog.setTipsText(StringRes.ugc_cartoon_style_switch);
                }
                if (fullDownloading) { // a download is already running
                    return;
                }
                // the download is written without the extension and renamed to storePath when complete
                final String downloadName = "cartoon_full_" + HashUtils.hash(url);
                // temp holds the overlay that exists when the download starts, so the listener
                // keeps working with it even if the field is later cleared by reset.
                final MergeProgressController temp = progressDialog;
                DownloadManager.getInstance().start(new DownloadRequest(url, new File(directory), downloadName),
                        new DownloadTaskListener() {

                    @Override
                    public void onStart(File file, int downloadedSize, int totalSize) {
                        // The in-flight flag is set only once the download manager reports the
                        // start.
                        fullDownloading = true;
                        Logger.error("download_full: start");
                    }

                    @Override
                    public void onProgress(int downloadedSize, int totalSize) {
                        if ((temp != null) && (previewMode == 2)) {
                            // The percentage is derived from the byte counts; for example, 50 of
                            // 200 bytes gives 25.
                            temp.setProgress((int) (downloadedSize * 100f / totalSize));
                        }
                    }

                    @Override
                    public void onComplete(File file) {
                        // A file that fails the validity check is handled as a failure: the
                        // partial download is deleted and, in mode 2, the selector goes back to 1.
                        if (!FileUtils3.isValidFile(file)) {
                            this.onFail(new Exception());
                            return;
                        }

                        fullDownloading = false;
                        if (temp != null) {
                            temp.removeProgressView();
                        }
                        // Renamed to the .mp4 name so that later calls find it through
                        // fileExists(storePath).
                        file.renameTo(new File(storePath));
                        // The path is stored in the draft even when the activity is gone, so a
                        // later session can reuse the file.
                        if (cartoonData != null) {
                            cartoonData.cartoonNormalVideoPath = storePath;
                            saveCartoonData(cartoonData.toJson());
                            (new DraftVerifier()).saveSignHashes("", storePath, "");
                        }
                        // The UI steps are skipped when the activity is detached or finishing.
                        if (previewActivity == null
                                || BaseActivity.getActivityFromContext(previewActivity).isFinishing()) {
                            return;
                        }
                        // The preview switches only if the user is still on type 2 when the
                        // download ends; otherwise path[0] still holds the session's original path
                        // and is applied unchanged.
                        boolean switchMode = (previewMode == 2);
                        if (switchMode) {
                            if (cartoonData != null) {
                                cartoonData.cartoonType = 2;
                                path[0] = cartoonData.cartoonNormalVideoPath;
                                saveCartoonDraft(cartoonData.toJson(), storePath);
                            }
                            addClipToTimeline(path[0]);
                            applyTrackSetting(2);
                        }
                        data.setVideoPath(path[0]);
                        previewActivity.applyEditSession(data);
                        Logger.error("download_full: completed ");
                    }

                    @Override
                    public void onFail(Exception e) {
                        fullDownloading = false;
                        // Removes the partial file, which is stored under the name without the
                        // extension.
                        File file = new File(directory + File.separator + downloadName);
                        FileUtils3.deleteFile(file);
                        if (temp != null) {
                            temp.removeProgressView();
                        }
                        if (previewMode == 2) {
                            ToastUtils.showText(((MAActivity) previewActivity)
                                    .getString(StringRes.ugc_capture_network_error));
                            // Puts the selector display back to the compare option when the user
                            // had been waiting on type 2.
                            if (cartoonTypeView != null) {
                                cartoonTypeView.setSelectCartoonType(1);
                            }
                        }
                        Logger.error("download_full: onFailed ");
                    }
                });
            }
        }
    }

    /**
     * Inserts the clip at index 1 of the timeline, using the session's time range or the clip's
     * full duration, then refreshes and resumes the source. Nothing happens if the file is
     * missing; with no source, an empty media list is applied.
     */
    private void addClipToTimeline(String cartoonPath) {
        if(previewActivity == null) {
            return;
        }
        EditSessionData data = previewActivity.createEditSessionData();
        MultimediaSource source = data.getMultimediaSource();
        TimeRange videoRange = data.getTimeRange();
        List<MultiMediaData> medias = new ArrayList<MultiMediaData>();
        MultiMediaData media = new MultiMediaData();
        if (!FileUtils3.fileExists(cartoonPath)) {
            return;
        }
        if (source != null) {
            media.path = cartoonPath;
            media.type = 1;
            MediaDataUtils.fillMediaInfo(media);
            media.start = (videoRange == null) ? 0 : videoRange.getStart();
            media.end =
                    (videoRange == null) ? media.originalDuration : videoRange.getEnd();
            List<MultiMediaData> list = new ArrayList<MultiMediaData>();
            list.add(media);
            // Index 1 keeps the current clip first; getCurrentCoverState and applyTrackSetting
            // rely on which clip sits at index 0.
            source.insertMedia(1, list);
            medias = source.getMediaList();
            source.refresh();
            source.resume();
        }
        data.setMediaList(medias);
        previewActivity.applyEditSession(data);
    }

    /**
     * Writes only the cartoon JSON; saveCartoonDraft below also sets the draft's video path. Both
     * do nothing when the activity has no current draft.
     */
    private void saveCartoonData(String cartoonData) {
        if(previewActivity == null) {
            return;
        }
        VideoDraftBean draft = previewActivity.getCurrentDraftByEntry();
        if (draft != null) {
            draft.setCartoonData(cartoonData);
            DraftManager.getInstance().saveDraftWithMode(draft, false);
        }
    }

    private void saveCartoonDraft(String cartoonData, String cartoonPath) {
        if(previewActivity == null) {
            return;
        }

        // Setting the video path too means a reopened draft plays the chosen clip.
        VideoDraftBean draft = previewActivity.getCurrentDraftByEntry();
        if (draft != null) {
            draft.setCartoonData(cartoonData);
            draft.setVideoPath(cartoonPath);
            DraftManager.getInstance().saveDraftWithMode(draft, false);
        }
    }

    /**
     * Picks the audio track index from which clip sits first. With the compare clip at 0 (state
     * 0), selecting 2 gives track 1 and selecting 1 gives track 0. With the full clip first (state
     * 1), selecting 2 gives 0 and selecting 1 gives 1; state -1 behaves like state 1. The
     * background music is also rewound to 0.
     */
    private void applyTrackSetting(int selectType) {
        if(previewActivity == null) {
            return;
        }

        EditSessionData data = previewActivity.createEditSessionData();
        MultimediaSource source = data.getMultimediaSource();
        BgMusicPlayer player = data.getMusicPlayer();
        if (source != null) {
            if (selectType == 2) {
                source.setAudioTrack(getCurrentCoverState() != 0 ? 0 : 1);
            } else {
                source.setAudioTrack(getCurrentCoverState() == 0 ? 0 : 1);
            }
        }
        if (player != null) {
            player.seek(0);
        }
        data.setMusicPlayer(player);
        previewActivity.applyEditSession(data);
    }

    /**
     * Returns 0 when the first timeline clip is the compare clip and 1 when it is any other file.
     * It returns -1 without an activity, cartoon mode, a source or a first clip.
     */
    private int getCurrentCoverState() {
        if(previewActivity == null) {
            return -1;
        }

        MultimediaSource source = previewActivity.createEditSessionData().getMultimediaSource();
        if (isEnabled() && cartoonData != null && source != null) {
            MultiMediaData current = source.getMediaAt(0);
            if (current != null) {
                if (TextUtils.equals(current.path, cartoonData.cartoonComparePath)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return -1;
    }

    private void inflateTypeSelector() {
        // Inflates at most once and registers this helper as the listener, so selector taps reach
        // onTypeSelected.
        if (cartoonStub != null && cartoonTypeView == null) {
            cartoonTypeView = (CartoonTypeSelectView) cartoonStub.inflate();
            cartoonTypeView.setOnSelectCartoonTypeListener(this);
        }
    }

    @Override
    public void setSelectorVisibility(int visibility) {
        if (isEnabled()) {
            inflateTypeSelector();
            cartoonTypeView.setVisibility(visibility);
        } else if (cartoonTypeView != null) {
            cartoonTypeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void syncCartoonState() {
        // Re-applies the audio track for the stored type only when the timeline state is known,
        // that is, when getCurrentCoverState is not -1.
        if (getCurrentCoverState() != -1 && cartoonData != null) {
            applyTrackSetting(cartoonData.cartoonType);
        }
    }

    @Override
    public void saveLocalVideo(VideoPublisher videoPublisher, final MultimediaSource source,
            final BgMusicPlayer player, ViewGroup parentView, final int sourceType,
            final MusicRecordController musicController) {
        // Pauses playback, shows the save overlay, stores the preview size in the draft, builds
        // the result data and publishes it. The outcome, success or error, ends in onSaveFinished,
        // which restores playback and shows a toast.
        if (videoPublisher == null) {
            return;
        }
        if (source != null) {
            source.pause();
        }
        if (player != null) {
            player.pause();
        }
        // The overlay is reused when it exists, so parentView is used only when no overlay has
        // been created yet.
        if (progressDialog == null) {
            progressDialog = new MergeProgressController(parentView);
        }
        progressDialog.attachProgressView();
        progressDialog.setTipsText(StringRes.ugc_cartoon_save_local);

        VideoDraftBean draft = null;
        // entryType 1 saves the current draft, 2 saves the backup draft, and any other value saves
        // no draft.
        if (UgcConfig.entryType == 1) {
            draft = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            draft = DraftManager.getInstance().getBackupDraft();
        }
        if(previewActivity == null) {
            return;
        }
        previewActivity.prepareLocalSave();
        if (draft != null) {
            // The preview size array holds the width at index 0 and the height at index 1.
            int[] ratio = previewActivity.getPreviewSize();
            if (ratio != null) {
                draft.setPreviewWidth(ratio[0]);
                draft.setPreviewHeight(ratio[1]);
            }
            DraftManager.getInstance().saveDraftWithMode(draft, false);
        }
        final ReportParams reportParams = ReportParams.create(previewActivity);
        UgcSdk.ResultData data = new UgcSdk.ResultData();
        // Without a source, the result data is published with default values.
        if (source != null) {
            previewActivity.fillResultData(data);
            data.uploadVideoType = sourceType;
            // Cartoon mode exports only the current clip with a fixed watermark template, instead
            // of the timeline's own effects and media list.
            if (isEnabled()) {
                Gson gson = new Gson();
                // The template has one watermark segment that draws icon_water_mark as a 145 by 31
                // texture at 17,17, scaled adaptive_br, with its alpha animated once from 0 to 1
                // over 1000.
                String trackData = "{\n"
                        + "  \"trackConfig\": {\n"
                        + "    \"id\": \"water_mark\",\n"
                        + "    \"name\": \"water_mark\",\n"
                        + "    \"resourcePath\": \"\",\n"
                        + "    \"mediaTracks\": [\n"
                        + "      {\n"
                        + "        \"mediaSegments\": [\n"
                        + "          {\n"
                        + "            \"type\": \"watermark\",\n"
                        + "            \"scaleType\": \"adaptive_br\",\n"
                        + "            \"effectConfigKey\": \"effectAlpha\",\n"
                        + "            \"shaderConfigKey\": \"shaderSticker\"\n"
                        + "          }\n"
                        + "        ]\n"
                        + "      }\n"
                        + "    ],\n"
                        + "    \"shaderConfigMapDebug\": {\n"
                        + "      \"shaderSticker\": {\n"
                        + "        \"fragmentShader\": \"defaultSticker\",\n"
                        + "        \"textures\": [\n"
                        + "          {\n"
                        + "            \"type\": \"image\",\n"
                        + "            \"width\" : 145,\n"
                        + "            \"height\" : 31,\n"
                        + "            \"mipmap\" : true,\n"
                        + "            \"x\" : 17,\n"
                        + "            \"y\" : 17,\n"
                        + "            \"path\": \"icon_water_mark\"\n"
                        + "          }\n"
                        + "        ]\n"
                        + "      },\n"
                        + "      \"shaderAnimator\": {\n"
                        + "        \"fragmentShader\": \"defaultAnimator\"\n"
                        + "      }\n"
                        + "    },\n"
                        + "    \"effectConfigMap\": {\n"
                        + "      \"effectAlpha\": {\n"
                        + "        \"duration\": \"1000\",\n"
                        + "        \"repeatMode\": \"once\",\n"
                        + "        \"shaderConfigKey\": \"shaderAnimator\",\n"
                        + "        \"mediaOneAEffects\": [\n"
                        + "          {\n"
                        + "            \"start\": \"0\",\n"
                        + "            \"end\": \"1000\",\n"
                        + "            \"aParams\": [\n"
                        + "              {\n"
                        + "                \"name\": \"alpha\",\n"
                        + "                \"type\": \"animator\",\n"
                        + "                \"values\": [\n"
                        + "                  0,\n"
                        + "                  1\n"
                        + "                ]\n"
                        + "              }\n"
                        + "            ]\n"
                        + "          }\n"
                        + "        ]\n"
                        + "      }\n"
                        + "    }\n"
                        + "  }\n"
                        + "}";
                TemplateInfo templateInfo = gson.fromJson(trackData, TemplateInfo.class);
                // The parsed template's shader and transition configs are resolved against its
                // resourcePath before the track config is serialized into the result.
                TemplateInfo.packageShaderConfigMap(templateInfo.trackConfig,
                        templateInfo.resourcePath);
                TemplateInfo.packageTransitionList(templateInfo.trackConfig, templateInfo.resourcePath);
                data.photoAEffectEntity = (new Gson()).toJson(templateInfo.trackConfig);
                List<MultiMediaData> videoList = new ArrayList<>();
                videoList.add(previewActivity.getCurrentMultiMedia());
                data.photoDataList = videoList;
            } else {
                data.photoAEffectEntity = source.getEffectData("draft");
                data.photoDataList = source.getMediaList();
            }
        }
        videoPublisher.publish(reportParams, data, new RemoteMuxerCallback.UploadCallback() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSaved(String savePath) {
                // The saved file is scanned, and the scanner's result is passed to onSaveFinished.
                SuperVideoPostManagerData postData = new SuperVideoPostManagerData();
                postData.setUploadVideoType(sourceType);
                postData.setVideoPath(savePath);
                postData.setPageInfo(reportParams);
                LocalFileScanner task = new LocalFileScanner(postData);
                task.setCallback(new SaveVideoTask.SimpleSaveListener() {

                    @Override
                    public void onSuccess() {
                        onSaveFinished(true);
                    }

                    @Override
                    public void onFailure() {
                        onSaveFinished(false);
                    }
                });
                task.scan();
            }

            @Override
            public void onError(ErrorCallback errorCallback) {
                onSaveFinished(false);
            }

            public void onSaveFinished(final boolean success) {
                // Posted to the main handler so that the overlay, playback and toast updates run
                // on the main thread, whatever thread called back.
                MainHandler.get().post(new Runnable() {

                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.removeProgressView();
                        }
                        if (source != null) {
                            source.resume();
                        }
                        if (player != null) {
                            player.startPlayback();
                        }
                        if (musicController != null) {
                            musicController.refresh();
                        }
                        ToastUtils.showRes(success ? StringRes.ugc_cartoon_save_local_success :
                                StringRes.ugc_cartoon_save_local_fail, Toast.LENGTH_SHORT, Gravity.CENTER);
                        if (success) {
                            // The success report sends type shoot when sourceType is 2 and upload
                            // otherwise, plus the fold state when cartoonData exists.
                            List<AbstractMap.SimpleEntry<String, String>> values = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
                            values.add(new AbstractMap.SimpleEntry<String, String>("type",
                                    (sourceType == 2) ?
                                            "shoot" : "upload"));
                            if (cartoonData != null) {
                                values.add(new AbstractMap.SimpleEntry<String, String>("acg_act",
                                        (cartoonData.packedUp ? "fold" : "normal")));
                            }
                            if (previewActivity != null) {
                                previewActivity.reportOtherKey("notice", "video_save_local_succ", values);
                            }
                        }
                    }
                });

            }

            @Override
            public void onMuxerStart() {

            }

            @Override
            public void onMuxerProgress(final int progress) {
                // Muxer progress is also posted to the main thread before it updates the overlay.
                MainHandler.get().post(new Runnable() {

                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.setProgress(progress);
                        }
                    }
                });
            }
        });
        // The click is reported as soon as publishing is requested, before any result arrives.
        previewActivity.reportOtherKey("click", "save_draft", null);
    }
}
