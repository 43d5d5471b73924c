/*
 * Lets the user pick local videos and photos from device albums on a set of pager pages, then
 * copies the picks into a draft cache and hands them on to a preview, a multi-edit screen, a
 * publish scheme or the calling screen. initData reads the intent, parses an optional template
 * into effectInfo, builds the pages for the launch mode and wires the pager and the bottom
 * selection strip. selectedList is the one selection shared by every page, the strip adapter and
 * the next button; each change goes through toggleSelect or a result handler and is pushed back to
 * all pages. Saving runs on a thread-pool FutureTask that may block on musicLatch while AI music
 * is prepared, then posts navigation back to the main handler. maxSelectedCount is static, so
 * every instance reads and rewrites the same cap.
 */
package com.baidu.ugc.localfile;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.capture.PluginMessenger;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.SessionIdHolder;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AiPhotoManager;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ui.controller.UgcVideoPreviewFilterController;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.AlbumMemoryEntity;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.AeffectResourceManager;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.ThemeEffectLoader;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaTrackParser;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.feature.music.utils.AiMusicManager;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.localfile.activity.EditImageActivity;
import com.baidu.ugc.localfile.adapter.AlbumAdapter;
import com.baidu.ugc.localfile.adapter.BannerPagerAdapter;
import com.baidu.ugc.localfile.adapter.CaptureFixNumAdapter;
import com.baidu.ugc.localfile.adapter.DragPhotoAdapter;
import com.baidu.ugc.localfile.callback.AlbumOrderListener;
import com.baidu.ugc.localfile.callback.ItemDragCallback;
import com.baidu.ugc.localfile.detail.LocalImagePreviewActivity;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.localfile.fragment.AlbumCategoryView;
import com.baidu.ugc.localfile.fragment.BaseLocalFileView;
import com.baidu.ugc.localfile.fragment.LocalAlbumView;
import com.baidu.ugc.localfile.fragment.LocalImageView;
import com.baidu.ugc.localfile.fragment.LocalVideoAndImageView;
import com.baidu.ugc.localfile.fragment.LocalVideoView;
import com.baidu.ugc.localfile.manager.AlbumLoaderManager;
import com.baidu.ugc.localfile.widget.LocalTabTextView;
import com.baidu.ugc.localfile.widget.MoreVideoChangeView;
import com.baidu.ugc.localfile.widget.MultiSelectModeNextGuideTextView;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.permission.data.PermissionRecord;
import com.baidu.ugc.scheme.SchemeUrls;
import com.baidu.ugc.schemelaunch.FamilyScanningLauncher;
import com.baidu.ugc.schemelaunch.MultiEditPreviewLauncher;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemematcher.been.MultiEditSchemeData;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.SchemeHolder;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.module.ShootErrorDialog;
import com.baidu.ugc.ui.widget.TagView;
import com.baidu.ugc.utils.AlbumJsonUtils;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.DateUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.VideoInfoUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频添加页
 */

public class LocalVideoActivity extends BaseActivity implements
        View.OnClickListener, LocalVideoView.VideoSelectListener, DragPhotoAdapter.OnDragPhotoListener, AlbumOrderListener, MoreVideoChangeView.OnMoreVideoChangeClickListener, LocalImageView.ImageSelectListener {
    /**
     * Selection cap shared by all instances because it is static. initData, parseEffectInfo,
     * restoreKSongSelection and onResume each rewrite it, and toggleSelect, onImageItemClick and
     * the next button compare against it.
     */
    public static int maxSelectedCount = 10;

    private LinearLayout bucketListLayout;
    private TextView bucketNameView, videoAndImageTab;
    private RelativeLayout subTabLayout;
    private ImageView bucketArrowView;
    /**
     * Pager index saved when the album tab is tapped, so that tapping the bucket header while the
     * album page shows can return to the page the user came from.
     */
    private int lastPageIndex;
    /**
     * Drop-down list of album buckets. Its visibility decides whether back closes it first.
     */
    private AlbumCategoryView albumCategoryView; // 相册分类选择view
    /**
     * Kept so onDestroy can cancel an arrow rotation that is still running.
     */
    private ObjectAnimator arrowAnimator;

    private ViewPager viewPager;
    private ImageView cancelView;
    private LocalTabTextView videoTab, imageTab, albumTab;
    private TextView nextButton, selectTipsView, themeTipsView;
    private RelativeLayout nextLayout;
    private TagView redDotView;
    private LocalAlbumView albumView;
    private MusicData musicData;
    private EffectInfo effectInfo;

    /**
     * Raw template JSON from the intent. It is passed unchanged to the multi-edit launcher as the
     * template file path.
     */
    private String effectInfoJson;
    /**
     * Set by updatePermissionState after a denial. False means the system will no longer show the
     * request, so the settings dialog is offered instead of finishing.
     */
    private boolean hasStoragePermission = true;

    /**
     * Built from pageViews in initViewPager, so every page must already be added by the mode setup
     * before that call.
     */
    private BannerPagerAdapter pageAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Draft cache folder for the current session, created lazily by the save methods.
     * copyFilesToCache writes the copies into it.
     */
    private File cacheDir;
    /**
     * When true, back deletes the whole current draft through clearTempDraft. H5 mode forces it
     * on.
     */
    private boolean backDelDraft;
    /**
     * Launch purpose read from the "page_from" extra. It picks the page set in initData and
     * several branches in the save and tap handlers.
     */
    private String openedFrom;
    private RecyclerView selectRecyclerView;
    /**
     * Either a CaptureFixNumAdapter, for templates with a fixed count, or a draggable
     * DragPhotoAdapter. initAdapter decides which.
     */
    private DragPhotoAdapter selectAdapter;
    /**
     * Ordered selection. Its order becomes the draft's media order, and its first item supplies
     * the cover. onOrderChanged and onActivityResult replace the whole list rather than editing
     * it.
     */
    private AlbumArrayList<LocalAlbumInfo> selectedList = new AlbumArrayList<>();
    private MultiSelectModeNextGuideTextView nextGuideView;
    /**
     * Pager pages in display order. The combined page is inserted at index 0 and the others are
     * appended, so indices are always looked up by type through getPageIndex instead of being
     * fixed.
     */
    private List<FrameLayout> pageViews = new ArrayList<>();
    /**
     * Overwritten in onCreate from the "tabType" extra and may become null there. selectInitialTab
     * treats null or any unknown value as the combined page.
     */
    String tabType = "videoAndPhoto";
    /**
     * isMultiMode switches the video pages to multi-select and shows the next bar. The three ready
     * flags gate the multi-select guide until loading is done and both media types have reported.
     */
    private boolean isMultiMode = false, isLoaded, isVideoReady, isPhotoReady;
    private MoreVideoChangeView moreVideoChangeView;

    /**
     * Count the caller had already chosen before opening this screen. It is subtracted from the
     * configured maximum so the two together stay within the config limit.
     */
    private int initialSelectedCount = 0;

    /**
     * Released by the AI music listener on success or failure. saveDraftAndPreview swaps in a
     * fresh latch just before it waits, and the listener counts down whichever latch is current
     * when it fires.
     */
    private CountDownLatch musicLatch = new CountDownLatch(1);
    /**
     * Holds the time the wait started, then is reused for the elapsed milliseconds reported with
     * the music result.
     */
    private long aiWaitStartTime = 0;
    /**
     * One-shot flag, so the next-step guide appears at most once per activity.
     */
    boolean canShowGuide = true;
    /**
     * Read from the "type_jump_to_detail" extra in default mode. A value of 1 sends image taps to
     * the image editor and stops back from clearing draft media.
     */
    int jumpType = 0;
    /**
     * Current bucket filter. A category pick replaces it with that album's coverPath, and it is
     * passed to the preview screen so the preview shows the same bucket.
     */
    private String bucketId = LocalAlbumGroup.DEFAULT_KEY;
    /**
     * Ensures the album render report is sent only once, even though both onLoadStarted and
     * onTypeChanged try to send it.
     */
    private boolean albumRenderReported = false;
    /**
     * Tip shown under the strip when nothing is selected. The mode setups replace it with a
     * fixed-count or media-specific text.
     */
    private String selectTips = ResUtils.getString(R.string.ugc_local_select_tips);
    private Bundle intentExtras;
    /**
     * Default music downloaded by requestMusicPanel. When present, buildDefaultEffectInfo attaches
     * it to the default theme.
     */
    private EffectInfo.EffectMusicData effectMusicData;
    /**
     * Background save started by saveSelection. The back key on the loading dialog and onDestroy
     * cancel it.
     */
    private FutureTask<Object> loadTask;

    private boolean isCartoon;
    private String tipsText;
    /**
     * Result of AI music preparation. A non-null value lets saveDraftAndPreview skip the wait and
     * inject the track into the theme.
     */
    private MusicData aiMusicData;

    /**
     * Tells a denial the user can still be asked again apart from one the system now blocks. If
     * the rationale was shown before and the system now says no rationale is needed, the request
     * is blocked and hasStoragePermission becomes false, so the settings dialog appears. Otherwise
     * it records that the rationale was shown and keeps the flag true, and the caller just
     * finishes. Example: first denial gives needShowTips true, the record is saved and the flag
     * stays true. A later blocked request gives needShowTips false with the record set, so the
     * flag becomes false.
     */
    private void updatePermissionState(String permission) {
        boolean needShowTips = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        if (PermissionRecord.isStorageRationaleShown() && !needShowTips) {
            hasStoragePermission = false;
        } else {
            if (needShowTips) {
                PermissionRecord.setStorageRationaleShown(needShowTips);
            }
            hasStoragePermission = true;
        }
    }

    /**
     * Starts AI music generation only when both AI switches are on. It stops early when the picks
     * contain any non-photo item under the "local_images" key, when the template already brings
     * music, or in cartoon mode. Otherwise it starts frame extraction and registers a listener
     * that stores the track and releases musicLatch.
     */
    private void prepareAiMusic(List<LocalAlbumInfo> localAlbumInfo, String mFrom) {
        if (UgcSdk.getInstance().getStartData().isAiMusicSwitch && UgcSdk.getInstance().getStartData().isAiPhotoMusicSwitch) {
            boolean noVideo = true;
            for (LocalAlbumInfo albumInfo : localAlbumInfo) {
                // mediaType 0 is treated as a photo here, matching calculateTotalDuration, which
                // gives type 0 the photo display time.
                if (albumInfo.mediaType != 0) {
                    noVideo = false;
                    break;
                }
            }
            if (!noVideo && mFrom == "local_images") {
                return;
            }
            if (!UgcSdk.getInstance().getStartData().isAiMusicSwitch) {
                return;
            }
            // 已经选了蓝书模板
            if (effectInfo != null && effectInfo.music != null || isCartoon) {

                return;
            }
        } else {
            return;
        }
        AiMusicManager.getInstance().extractPhotoFrames(localAlbumInfo, 0L);
        // The listener lives on the shared manager singleton, which is why onStop and onDestroy
        // clear it and reset the manager.
        AiMusicManager.getInstance().setListener(new AiMusicManager.AiMusicListener() {
            @Override
            public void onMusicReady(MusicData musicData) {
                aiMusicData = musicData;
                // The latch is released on success and on failure alike, so a waiting save wakes
                // at once instead of running to its timeout.
                if (musicLatch != null) {
                    musicLatch.countDown();
                }
            }

            @Override
            public void onProgress(long progress, long total, int percent) {

            }

            @Override
            public void onFailed() {
                if (musicLatch != null) {
                    musicLatch.countDown();
                }
            }

            @Override
            public void onPanelLoaded(JSONObject musicList) {
            }
        });
    }

    /**
     * Fetches a random default track only when the AI music path is off for this launch (cartoon
     * mode or the AI switch off). Otherwise the AI music prepared at save time supplies the music.
     */
    private void loadDefaultMusic() {
        if (isCartoon || !UgcSdk.getInstance().getStartData().isAiMusicSwitch) {
            requestMusicPanel();
        }
    }

    /**
     * Undoes what an earlier save wrote into the draft. It deletes the cached copies, then clears
     * music, theme, the album list and fake voice, and resets the original volume to 1.0. It is
     * skipped for capture, K-song and jumpType 1, which keep their draft. Entry type 2 works on
     * the backup draft instead of the current one.
     */
    private void clearDraftMedia() {
        if (TextUtils.equals(openedFrom, "page_from_capture") || isKSongMode()) {
            return;
        }
        if (jumpType == 1) {
            return;
        }
        VideoDraftBean draftBean = null;

        if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        } else {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        }

        if (draftBean == null) {
            return;
        }

        // The stored list's path fields point at copies made by copyFilesToCache, so deleting by
        // path removes only those cache files.
        LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(draftBean.getLocalAlbumData());
        if (localAlbumListInfo != null && !ListUtils.isEmptyList(localAlbumListInfo.localAlbumList)) {
            deleteCopiedFiles(localAlbumListInfo.localAlbumList);
        }
        draftBean.setMusicData(null);
        draftBean.setOriginMusicVolume(1.0f);
        draftBean.setLocalAlbumThemeData(null);

        draftBean.setLocalAlbumData(null);
        draftBean.setLocalAlbumEditThemeData(null);
        draftBean.setFakeVoiceData(null);

        DraftManager.getInstance().saveDraftWithMode(draftBean, false);
    }

    /**
     * Fallback route used when no launcher accepts the draft. The serialized draft JSON goes under
     * "draft" to the publish scheme.
     */
    private void jumpToScheme(String vinfo) {
        Bundle bundle = new Bundle();
        bundle.putString("draft", vinfo);
        UgcSdk.getInstance().getUgcSdkCallback().schemeJump(SchemeUrls.getPublishScheme(), getActivityFromContext(getActivity()), bundle);
    }

    /**
     * Reconciles selectedList with the item's isSelected, which holds the requested state on
     * entry. Selected with room left appends the item, and deselected removes it. Selected with no
     * room shows a cap toast and reverts the flag. Example: with a cap of 10 and 10 items chosen,
     * an 11th tap toasts and sets isSelected back to false. It then refreshes every page and the
     * strip, and a fixed-count strip also scrolls to its current slot.
     */
    private void toggleSelect(LocalAlbumInfo albumInfo) {
        if (albumInfo.isSelected && selectedList.size() < maxSelectedCount) {
            selectedList.add(albumInfo);
        } else if (!albumInfo.isSelected) {
            selectedList.remove(albumInfo);
        } else {
            if (isKSongMode()) {
                // K-song mode and fixed-count templates show the numeric cap. Free selection shows
                // the config's max tip text instead.
                ToastUtils.showToast(getResources().getString(R.string.ugc_multi_max_photo_num_text, maxSelectedCount), Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                if (effectInfo == null || effectInfo.fixNum <= 0) {
                    ToastUtils.showToast(UgcSdk.getInstance().getStartData().mMultiConfigEntity.imageConfig.maxTips, Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.ugc_multi_max_photo_num_text, maxSelectedCount), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
            albumInfo.isSelected = false;
        }
        // Every page gets the new list so numbering and check marks stay the same across tabs that
        // show the same media.
        refreshPageSelection(pageViews, selectedList);
        if (selectAdapter != null) {
            selectAdapter.setItems(selectedList);
            if (selectAdapter instanceof CaptureFixNumAdapter) {
                CaptureFixNumAdapter groupAdapter = (CaptureFixNumAdapter) selectAdapter;
                groupAdapter.toggleSelection(albumInfo);
                selectRecyclerView.smoothScrollToPosition(groupAdapter.getSelectedPosition());
            }
        }
    }

    private void tryShowMultiGuide() {
        if (shouldShowMultiGuide()) {
            moreVideoChangeView.showGuideIfVisible();
        }
    }

    private void setNextLayoutVisibility(int visibility) {
        nextLayout.setVisibility(visibility);
    }

    /**
     * A category pick renames the bucket header, stores the album's coverPath as the bucket id,
     * closes the list and filters every page that is a BaseLocalFileView. The click is reported
     * only when the album has a title.
     */
    private void bindAlbumCategoryListener() {
        albumCategoryView.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LocalAlbumGroup album) {
                if (ListUtils.isEmptyList(pageViews) || album == null) {
                    return;
                }
                bucketNameView.setText(album.title);
                bucketId = album.coverPath;
                toggleBucketList(false);
                for (FrameLayout pageView : pageViews) {
                    if (pageView instanceof BaseLocalFileView) {
                        ((BaseLocalFileView) pageView).setBucketId(album.coverPath);
                    }
                }
                if (!TextUtils.isEmpty(album.title)) {
                    ArrayList<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                    params.add(new AbstractMap.SimpleEntry<String, String>("name", album.title));
                    reportClick("down_fence", null, params);
                }
            }
        });
    }

    // K 歌模式下恢复草稿中已选的图片
    private void restoreKSongSelection() {
        // Rebuilds the selection from the draft when the screen reopens in K-song mode. It needs
        // the image page's loaded list, which is why onLoadStarted calls it.
        if (!isKSongMode()) {
            return;
        }
        if (getIntent() != null) {
            // The cap comes from the intent in this mode. If the extra is absent the cap becomes
            // 0.
            maxSelectedCount = getIntent().getIntExtra("key_max_selected_count", 0);
        }
        LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(getCurrentDraft().getLocalAlbumData());
        if (localAlbumListInfo == null || ListUtils.isEmptyList(localAlbumListInfo.localAlbumList)) {
            return;
        }
        LocalImageView imageView = null;
        for (FrameLayout pageView : pageViews) {
            if (pageView instanceof LocalImageView) {
                imageView = (LocalImageView) pageView;
                break;
            }
        }
        if (imageView == null) {
            return;
        }
        ArrayList<LocalEntity> videoList = imageView.getVideoList();
        if (ListUtils.isEmptyList(videoList)) {
            return;
        }
        // Items are matched by uri against the draft list, so the rebuilt order follows the page's
        // media order, not the order stored in the draft.
        selectedList.clear();
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i) instanceof LocalAlbumInfo) {
                LocalAlbumInfo albumInfo = (LocalAlbumInfo) videoList.get(i);
                for (int j = 0; j < localAlbumListInfo.localAlbumList.size(); j++) {
                    if (TextUtils.equals(albumInfo.uri, localAlbumListInfo.localAlbumList.get(j).uri)) {
                        albumInfo.isSelected = true;
                        selectedList.add(albumInfo);
                    }
                }
            }
        }
        if (selectAdapter != null) {
            selectAdapter.setItems(selectedList);
        }
        // The bar is refreshed only when the photo page is current, since other pages manage the
        // bar through updateTabByPage.
        if ("photo".equals(getCurrentPageTag())) {
            updateNextLayoutVisibility();
        }
        updateNextButton();
        for (FrameLayout pageView : pageViews) {
            if (pageView instanceof LocalImageView) {
                ((LocalImageView) pageView).setSelecteVideoList(selectedList);
            }
        }
    }

    /**
     * Appends the album page. The red dot shows while the guide switch is 1 and this page has been
     * shown fewer times than the configured limit.
     */
    private void setAlbumTabVisible(boolean visible) {
        if (visible) {
            albumTab.setVisibility(View.VISIBLE);
            pageViews.add(new LocalAlbumView(this, pageFrom, pageSource, pageId));
            if (UgcSdk.getInstance().getStartData().albumMemoryEntity.tabUserGuideShowSwitch == 1
                    && AlbumMemoryEntity.getAlbumViewShowCount() < UgcSdk.getInstance().getStartData().albumMemoryEntity.tabUserGuideShowTimes) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        } else {
            albumTab.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created once and reused. Its key listener cancels the running save on back but
     * returns false, so the dialog still handles back itself.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), null);
            loadingDialog.setMessageRes(R.string.ugc_local_image_to_video);
            loadingDialog.setProgressVisibility(View.GONE);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent keyEvent) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (loadTask != null) {
                            loadTask.cancel(true);
                            loadTask.cancel(false);
                        }
                    }
                    return false;
                }
            });
        }
        loadingDialog.show();
    }

    /**
     * The image page gets the template's fixNum as its fixed count, or 0 when there is no
     * template.
     */
    private void setImageTabVisible(boolean visible) {
        if (visible) {
            imageTab.setVisibility(View.VISIBLE);
            LocalImageView imageView = new LocalImageView(this, pageFrom, pageSource, pageId,
                    effectInfo != null ? effectInfo.fixNum : 0);


            imageView.setOnSelectImageClickListener(this);
            pageViews.add(imageView);
        } else {
            imageTab.setVisibility(View.GONE);
        }
    }

    /**
     * Each time the multi-mode entry is shown, a display event is reported.
     */
    private void setMultiModeVisible(boolean visible) {
        if (visible) {
            moreVideoChangeView.setVisibility(View.VISIBLE);
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "multi_mode", pageFrom, "video",
                    null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
        } else {
            moreVideoChangeView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the next bar and the multi-mode entry for the page just shown. On the image page, media
     * present refreshes the bar. On video pages with media, multi mode shows the bar, and
     * otherwise the entry is shown and the bar hidden. A page that is ready but empty hides the
     * bar. The album page hides both.
     */
    private void updateTabByPage(int pageIndex) {
        if (pageViews.size() > pageIndex) {
            FrameLayout pageView = pageViews.get(pageIndex);
            if (pageView == null) {
                return;
            }
            if (pageView instanceof LocalImageView) {
                if (((LocalImageView) pageView).getLocalImageSize() > 0) {
                    updateNextLayoutVisibility();
                    updateNextButton();
                } else if (((LocalImageView) pageView).isReady()) {
                    updateNextLayoutVisibility();
                }
                setMultiModeVisible(false);
            } else if (pageView instanceof LocalVideoView) {
                if (((LocalVideoView) pageView).getLocalVideoSize() > 0) {
                    if (isMultiMode) {
                        setNextLayoutVisibility(View.VISIBLE);
                        updateNextButton();
                    } else {
                        setMultiModeVisible(true);
                        setNextLayoutVisibility(View.GONE);
                    }
                } else if (((LocalVideoView) pageView).isReady()) {
                    setNextLayoutVisibility(View.GONE);
                }
            } else if (pageView instanceof LocalVideoAndImageView) {
                if (((LocalVideoAndImageView) pageView).getLocalVideoSize() > 0) {
                    if (isMultiMode) {
                        setNextLayoutVisibility(View.VISIBLE);
                        updateNextButton();
                    } else {
                        setMultiModeVisible(true);
                        setNextLayoutVisibility(View.GONE);
                    }
                } else if (((LocalVideoAndImageView) pageView).isReady()) {
                    setNextLayoutVisibility(View.GONE);
                }
            } else {
                setNextLayoutVisibility(View.GONE);
                setMultiModeVisible(false);
            }

        }
    }

    /**
     * True when the video and image pages together hold at least two items, at least one of them a
     * video. Example: 1 video and 1 photo gives true, while 0 videos and 5 photos gives false.
     * Only LocalVideoView counts for videos, not the combined page.
     */
    private boolean hasMultiSelectMedia() {
        boolean hasMultiSelectMedia = false;
        int videoSize = 0;
        int imageSize = 0;
        if (!ListUtils.isEmptyList(pageViews)) {
            for (int i = 0; i < pageViews.size(); i++) {
                if (pageViews.get(i) instanceof LocalImageView) {
                    imageSize = ((LocalImageView) pageViews.get(i)).getLocalImageSize();
                }
                if (pageViews.get(i) instanceof LocalVideoView) {
                    videoSize = ((LocalVideoView) pageViews.get(i)).getLocalVideoSize();
                }
            }
        }
        if (videoSize >= 1 && videoSize + imageSize >= 2) {
            hasMultiSelectMedia = true;
        }
        return hasMultiSelectMedia;
    }

    /**
     * The video page is built with its false flag and the template's fixNum, and selections reach
     * it through onVideoSelected.
     */
    private void setVideoTabVisible(boolean visible) {
        if (visible) {
            videoTab.setVisibility(View.VISIBLE);
            LocalVideoView videoView = new LocalVideoView(getActivity(), pageFrom, pageSource,
                    pageId, false, effectInfo != null ? effectInfo.fixNum : 0);

            videoView.setOnSelectVideoClickListener(this);
            pageViews.add(videoView);
        } else {
            videoTab.setVisibility(View.GONE);
        }
    }

    /**
     * Marks and sends the render step once. Whichever of onLoadStarted or onTypeChanged runs first
     * triggers it.
     */
    private void reportAlbumRender() {
        if (albumRenderReported) {
            return;
        }
        ReportUtils.markStep(2, "album_render");
        ReportUtils.send(mContext, 2, ReportUtils.buildPageParams(2, pageFrom, pageSource), false);
        albumRenderReported = true;
    }

    /**
     * The combined page is inserted at index 0 so it becomes the first page. In default mode the
     * order is combined, video, image, then album when shown.
     */
    private void setVideoAndImageTabVisible(boolean visible) {
        if (visible) {
            videoAndImageTab.setVisibility(View.VISIBLE);
            LocalVideoAndImageView videoAndImageView = new LocalVideoAndImageView(getActivity(), pageFrom, pageSource,
                    pageId, false, effectInfo != null ? effectInfo.fixNum : 0);
            pageViews.add(0, videoAndImageView);
            videoAndImageView.setOnSelectVideoClickListener(this);

        } else {
            videoAndImageTab.setVisibility(View.GONE);
        }
    }

    /**
     * Rotates the arrow 0 to 180 degrees when opening and back when closing, over 500 ms. Each
     * call builds a new animator and keeps it for cancelling in onDestroy. A display event is
     * reported only on open.
     */
    private void toggleBucketList(boolean show) {
        if (show) {
            arrowAnimator = ObjectAnimator.ofFloat(bucketArrowView, "rotation", 0, 180f);
        } else {
            arrowAnimator = ObjectAnimator.ofFloat(bucketArrowView, "rotation", 180, 0);
        }
        arrowAnimator.setDuration(500);
        arrowAnimator.start();
        albumCategoryView.toggleVisibility(show);

        if (show) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "down_fence", pageFrom, null,
                    null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    /**
     * With a selection, the button shows the count and is enabled. It is dimmed when a template is
     * set and the count is below the minimum (fixNum, or the config's videoNumMin when fixNum is
     * 0). Example: fixNum 5 with 3 chosen stays clickable but dimmed, and onClick then blocks it
     * with a toast. Without a template it is always bright. calculateTotalDuration then refreshes
     * the tips line.
     */
    private void updateNextButton() {
        if (selectedList.size() > 0) {
            nextButton.setText(getActivity().getString(R.string.ugc_local_file_next_count, selectedList.size()));
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            int minMaxSelectedCount = effectInfo != null ? effectInfo.fixNum : 0;
            if (minMaxSelectedCount == 0) {
                minMaxSelectedCount = UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoNumMin;
            }
            if (effectInfo != null && selectedList.size() < minMaxSelectedCount) {
                nextButton.setTextColor(ResUtils.getColor(R.color.white_30));
                nextButton.setBackgroundResource(R.drawable.bg_d9ffffff_radius_42);
            } else {
                nextButton.setTextColor(ResUtils.getColor(R.color.white));
                nextButton.setBackgroundResource(R.drawable.ugc_capture_blue_btn);
            }
            calculateTotalDuration();
        } else {
            nextButton.setText(getActivity().getString(R.string.ugc_local_file_next));
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
            nextButton.setTextColor(ResUtils.getColor(R.color.white_30));
            nextButton.setBackgroundResource(R.drawable.bg_d9ffffff_radius_42);
            selectTipsView.setText(selectTips);
        }
    }

    /**
     * Sends a click report only when a report callback is set, adding this screen's page fields
     * and the start data's location.
     */
    private void reportClick(String value, String tab, List<AbstractMap.SimpleEntry<String, String>> extras) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(value, pageFrom, tab, null, pageSource,
                    pageId, UgcSdk.getInstance().getStartData().mPreLoc, extras);
        }
    }

    /**
     * Drag-reorder callback. The passed list itself becomes selectedList rather than a copy, then
     * the pages renumber to the new order.
     */
    @Override
    public void onOrderChanged(AlbumArrayList<LocalAlbumInfo> selectedData) {
        selectedList = selectedData;
        refreshPageSelection(pageViews, selectedList);
    }

    /**
     * Shows the next-step guide once, when the bar is visible, the strip holds more than one item
     * and at least one item is a video (mediaType 1).
     */
    @Override
    public void onDataChanged() {
        if (canShowGuide && nextLayout.getVisibility() == View.VISIBLE) {
            if (selectAdapter != null && selectAdapter.getItemCount() > 1) {
                boolean hasVideo = false;
                ArrayList<LocalAlbumInfo> templateList = selectAdapter.getItems();
                for (int i = 0; i < templateList.size(); i++) {
                    if (templateList.get(i).mediaType == 1) {
                        hasVideo = true;
                        break;
                    }
                }
                if (hasVideo) {
                    canShowGuide = false;
                    nextGuideView.showGuide();
                }
            }
        }
    }

    /**
     * Runs in a fixed order: intent extras, then parseEffectInfo (which may set the cap and
     * fixNum), tips, cap, tab names, and the mode setup that fills pageViews. The pager and strip
     * adapter come after that. initAdapter reads effectInfo.templateInfo, so it must follow
     * parseEffectInfo.
     */
    @Override
    protected void initData() {
        super.initData();
        openedFrom = getIntent().getStringExtra("page_from");
        Intent intent = getIntent();
        backDelDraft = intent.getBooleanExtra("backDelDraft", false);
        initialSelectedCount = getIntent().getIntExtra("key_selected_count", 0);
        effectInfoJson = getIntent().getStringExtra("effect_info");
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            isCartoon = intentExtras.getBoolean("is_cartoon", false);
            tipsText = intentExtras.getString("tips", "");
        }
        parseEffectInfo();

        if (!TextUtils.isEmpty(getTipsText())) {
            // 设置副标题文字
            if (effectInfo != null && effectInfo.fixNum > 0) {
                themeTipsView.setVisibility(View.GONE);
            } else {
                themeTipsView.setText(getTipsText());
                themeTipsView.setVisibility(View.VISIBLE);
            }
        } else {
            themeTipsView.setVisibility(View.GONE);
        }
        // Without a fixed count the cap is the config maximum minus what the caller already holds.
        // Example: maxCount 12 with 3 already chosen gives a cap of 9.
        if (effectInfo != null && effectInfo.fixNum > 0) {
            maxSelectedCount = effectInfo.fixNum;
        } else if (UgcSdk.getInstance().getStartData().mMultiConfigEntity != null) {
            maxSelectedCount = UgcSdk.getInstance().getStartData().mMultiConfigEntity.maxCount - initialSelectedCount;
        }

        String videoName = UgcSdk.getInstance().getStartData().photoNameGuideEntity.topVideoName;
        if (!TextUtils.isEmpty(videoName)) {
            videoTab.setText(videoName);
        }

        String imageName = UgcSdk.getInstance().getStartData().photoNameGuideEntity.topPhotoName;
        if (!TextUtils.isEmpty(imageName)) {
            imageTab.setText(imageName);
        }

        String momentName = UgcSdk.getInstance().getStartData().photoNameGuideEntity.topMemoryPhotoName;
        if (!TextUtils.isEmpty(momentName)) {
            albumTab.setText(momentName);
        }

        // The launch purpose picks the page set. An unknown or missing value builds no pages at
        // all.
        if ("page_from_default".equals(openedFrom)) {
            setupDefaultMode();
        } else if ("page_from_capture".equals(openedFrom)) {
            setupCaptureMode();
        } else if ("page_from_h5".equals(openedFrom)) {
            setupH5Mode();
        } else if ("page_from_capture_sticker".equals(openedFrom)) {
            setupCaptureStickerMode();
        } else if ("page_from_ar_family".equals(openedFrom)) {
            // arfamily 的相册列表只需要显示image的View
            setupArFamilyMode();
        } else if ("page_from_preview".equals(openedFrom)) {
            setupDefaultMode();
        }
        initViewPager();
        initAdapter();
        nextButton.setClickable(false);
        nextButton.setEnabled(false);
        // Marks the bucket header selected, which lets its click open the category list instead of
        // returning to a previous page.
        setTabSelected(false);

        // The sub tab row only makes sense with two or more media pages to switch between.
        subTabLayout.setVisibility(isMixedMedia() ? View.VISIBLE : View.GONE);
        // Music must be requested after effectInfo and cartoon mode are known, since both decide
        // whether the default track is fetched.
        loadDefaultMusic();
    }

    @Override
    protected void bindListeners() {
        cancelView.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        albumTab.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        videoAndImageTab.setOnClickListener(this);
        bucketNameView.setOnClickListener(this);
        moreVideoChangeView.setOnMoreVideoChangeClickListener(this);
        bindAlbumCategoryListener();
    }

    /**
     * Photo picks also refresh the bar's visibility, because the first photo chosen outside multi
     * mode is what shows it.
     */
    @Override
    public void onImageSelected(LocalAlbumInfo localAlbumInfo) {
        if (localAlbumInfo == null) {
            return;
        }
        toggleSelect(localAlbumInfo);
        updateNextLayoutVisibility();
        updateNextButton();
    }

    @Override
    protected void findViews() {
        super.findViews();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        cancelView = (ImageView) findViewById(R.id.local_video_cancel);
        videoTab = (LocalTabTextView) findViewById(R.id.local_video_tv);
        imageTab = (LocalTabTextView) findViewById(R.id.local_image_tv);
        albumTab = (LocalTabTextView) findViewById(R.id.local_album_tv);
        nextButton = (TextView) findViewById(R.id.local_file_next_tv);
        nextLayout = (RelativeLayout) findViewById(R.id.local_file_next_rl);
        LinearLayout tabRoot = (LinearLayout) findViewById(R.id.local_tab_root);
        redDotView = (TagView) findViewById(R.id.red_dot);
        moreVideoChangeView = (MoreVideoChangeView) findViewById(R.id.more_video_change_view);
        selectTipsView = (TextView) findViewById(R.id.select_tips_tv);
        selectRecyclerView = (RecyclerView) findViewById(R.id.select_recycler);
        nextGuideView = (MultiSelectModeNextGuideTextView) findViewById(R.id.multi_select_mode_next_guide);
        themeTipsView = (TextView) findViewById(R.id.theme_tips);
        bucketListLayout = (LinearLayout) findViewById(R.id.ll_bucket_list);
        bucketNameView = (TextView) findViewById(R.id.tv_album_bucket_name);
        bucketArrowView = (ImageView) findViewById(R.id.iv_bucket_arrow);
        videoAndImageTab = (TextView) findViewById(R.id.tv_video_and_image);
        subTabLayout = (RelativeLayout) findViewById(R.id.rl_sub_tab_root);
        albumCategoryView = (AlbumCategoryView) findViewById(R.id.album_category_view);
        // The strip scrolls sideways. The decoration adds a fixed right gap after each thumbnail.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectRecyclerView.setLayoutManager(layoutManager);
        selectRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ResUtils.getDimensionPixelOffset(R.dimen.ds16);
            }
        });
    }

    /**
     * The bar is shown in multi mode even when empty, and outside multi mode only once something
     * is chosen.
     */
    private void updateNextLayoutVisibility() {
        if (!isMultiMode && ListUtils.isEmptyList(selectedList)) {
            setNextLayoutVisibility(View.GONE);
        } else {
            setNextLayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks loading done, and may show the multi guide if both media types have already reported.
     * K-song selection is restored here because it needs the image page's loaded media.
     */
    @Override
    public void onLoadStarted() {
        isLoaded = true;
        if (isVideoReady && isPhotoReady && hasMultiSelectMedia()) {
            tryShowMultiGuide();
        }
        restoreKSongSelection();
        reportAlbumRender();
    }

    /**
     * Total length of the selection in milliseconds, also written to the tips line. All-photo
     * picks use the display time configured for that count, fixed at 2000 ms when more than two
     * are chosen. Mixed picks give each photo defaultPhotoTime seconds. Videos add their own
     * duration. Example: a mixed pick of two photos at 3 s and a 4500 ms video totals 10500 ms,
     * shown as 00:10. An empty list counts as all-photo and totals 0.
     */
    private long calculateTotalDuration() {
        boolean isAllImage = true;
        for (LocalAlbumInfo localAlbumInfo : selectedList) {
            if (1 == localAlbumInfo.mediaType) {
                isAllImage = false;
                break;
            }
        }

        long imageDuration = 0L;

        if (isAllImage) {
            if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().photoDisplayTimeGuideEntity != null) {
                imageDuration = UgcSdk.getInstance().getStartData().photoDisplayTimeGuideEntity.getDisplayDuration(selectedList.size());
                if (selectedList.size() > 2) {
                    imageDuration = 2000;
                }
            }
        } else {
            if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit != null) {
                imageDuration = (long) UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit.defaultPhotoTime * 1000L;
            }
        }
        long totalDuration = 0;
        for (LocalAlbumInfo localAlbumInfo : selectedList) {
            if (localAlbumInfo.mediaType == 0) {
                totalDuration += imageDuration;
            } else {
                totalDuration += localAlbumInfo.duration;
            }
        }
        long[] index = DateUtils.splitMinutesSeconds(totalDuration);
        // Fixed-count templates keep the count tip instead of the time, since the template sets
        // the length.
        if (effectInfo != null && effectInfo.fixNum > 0) {
            selectTipsView.setText(selectTips);
        } else {
            selectTipsView.setText(ResUtils.getFormattedString(R.string.ugc_local_select_time, String.format(" %02d:%02d ", index[0], index[1])));
        }
        return totalDuration;
    }

    /**
     * Adds a type marker to reports for cartoon and AR family launches. Other modes send no
     * extras.
     */
    @Override
    protected List<AbstractMap.SimpleEntry<String, String>> getReportExtras() {
        if (isCartoon) {
            ArrayList<AbstractMap.SimpleEntry<String, String>> reportExtras = new ArrayList<>();
            reportExtras.add(new AbstractMap.SimpleEntry<String, String>("type", "act_video"));
            return reportExtras;
        }
        if ("page_from_ar_family".equals(openedFrom)) {
            List<AbstractMap.SimpleEntry<String, String>> reportExtras = new ArrayList<>();
            reportExtras.add(new AbstractMap.SimpleEntry<String, String>("type", "family_video"));
            return reportExtras;
        }
        return null;
    }

    /**
     * A tap in the bottom strip opens the preview of the current selection at that position with
     * request code 1. Fixed-count templates add flags so the preview keeps the exact count.
     */
    @Override
    public void onItemClick(LocalAlbumInfo data, int position) {
        Bundle bundle = new Bundle();
        if (effectInfo != null && effectInfo.fixNum > 0) {
            bundle.putBoolean("fixNumsMode", true);
            bundle.putInt("maxNumsSelected", maxSelectedCount);
        }
        LocalImagePreviewActivity.startActivityForResult(this, position, LocalAlbumInfo.toJSONList(selectedList), false, 1, 1, pageFrom, pageType, bundle);
        reportClick("bottom_video", getCurrentPageTag(), null);
    }

    /**
     * Unlike photo picks, this does not touch the bar's visibility, since video pages manage the
     * bar through multi mode.
     */
    @Override
    public void onVideoSelected(LocalAlbumInfo localAlbumInfo) {
        if (localAlbumInfo == null) {
            return;
        }
        toggleSelect(localAlbumInfo);
        updateNextButton();
    }

    /**
     * Removal from the strip relies on data.isSelected already being false, so toggleSelect takes
     * the removal branch.
     */
    @Override
    public void onItemRemoved(LocalAlbumInfo data) {
        toggleSelect(data);
        updateNextButton();
        updateNextLayoutVisibility();
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.ugc_capture_Translucent;
    }

    /**
     * K-song mode counts as capture-enabled. onImageItemClick uses this to choose its preview
     * branch.
     */
    @Override
    public boolean isCaptureAvailable() {
        return isKSongMode();
    }

    /**
     * Type 4 marks photos ready and any other value marks videos ready. The guide needs both, plus
     * loading done, plus enough media.
     */
    @Override
    public void onTypeChanged(int galleryType) {
        if (galleryType == 4) {
            isPhotoReady = true;
        } else {
            isVideoReady = true;
        }
        if (isLoaded && isVideoReady && isPhotoReady && hasMultiSelectMedia()) {
            tryShowMultiGuide();
        }
        reportAlbumRender();
    }

    /**
     * Below Android M the permission is granted at install, so this returns true. Otherwise a
     * missing grant triggers a request with code 1 and returns false, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().
                            doOtherKeyReport("display", "auth_album_popup", pageFrom, null, null, pageSource,
                                    null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Records the index of each page type (0 when absent) and keeps a reference to the album page.
     * It then shows the page tabType asks for and sets pageType for reports. Example: tabType
     * "photo" in default mode lands on index 2, after the combined and video pages.
     */
    private void selectInitialTab() {
        int albumIndex = 0, imageIndex = 0, videoIndex = 0, videoAndImageIndex = 0;
        for (int i = 0; i < pageViews.size(); i++) {
            if (pageViews.get(i) instanceof LocalAlbumView) {
                albumView = (LocalAlbumView) pageViews.get(i);
                albumIndex = i;
            } else if (pageViews.get(i) instanceof LocalImageView) {
                imageIndex = i;
            } else if (pageViews.get(i) instanceof LocalVideoView) {
                videoIndex = i;
            } else if (pageViews.get(i) instanceof LocalVideoAndImageView) {
                videoAndImageIndex = i;
            }
        }
        if ("moment".equals(tabType)) {
            pageType = "timeline";
            viewPager.setCurrentItem(albumIndex);
            updateCurrentPage(albumIndex, false);
        } else if ("photo".equals(tabType)) {
            if (isKSongMode()) {
                pageType = "karaoke_album";
            } else {
                pageType = "photo";
            }
            viewPager.setCurrentItem(imageIndex);
            updateCurrentPage(imageIndex, false);
        } else if ("video".equals(tabType)) {
            pageType = "video";
            viewPager.setCurrentItem(videoIndex);
            updateCurrentPage(videoIndex, false);
        } else {
            pageType = "whole";
            viewPager.setCurrentItem(videoAndImageIndex);
            updateCurrentPage(videoAndImageIndex, false);
        }
    }

    @Override
    public void onCaptureClick() {
        ToastUtils.showToast("测一测");
    }

    /**
     * Only video taps are reported. In multi mode the tap opens the preview over the current
     * selection. In single mode a supported video is saved on its own at once, skipping the next
     * button.
     */
    @Override
    public void onVideoItemClick(LocalAlbumInfo album, int pos, int requestCode) {
        ArrayList<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        if (isCartoon) {
            extras.add(new AbstractMap.SimpleEntry<String, String>("type", "act_video"));
        }
        if (album != null && album.mediaType == 1) {
            reportClick("album_video", getCurrentPageTag(), extras);
        }
        if (isMultiMode) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_selected_count", initialSelectedCount);
            bundle.putString("bucket_id", bucketId);
            LocalImagePreviewActivity.startActivityForResult(this, pos, LocalAlbumInfo.toJSONList(selectedList), false, 1, requestCode, pageFrom, pageType, bundle);
        } else if (album.isOverSupportSize()) {
            ToastUtils.showToastRes(R.string.unsupport_video);
        } else {
            ArrayList<LocalAlbumInfo> singleSelectVideo = new ArrayList<>();
            album.isSelected = true;
            singleSelectVideo.add(album);
            saveSelection(singleSelectVideo, "local_images");
        }
    }

    /**
     * Shows the loading dialog, starts AI music for this selection, then runs the save as a
     * FutureTask on the shared pool. K-song mode saves and returns a result, and other modes build
     * a preview draft. The work stays off the main thread because it copies files and may block on
     * musicLatch.
     */
    public void saveSelection(final List<LocalAlbumInfo> selectedVideoList, final String listKey) {
        showLoadingDialog();
        if (ListUtils.isEmptyList(selectedVideoList)) {
            ToastUtils.showToastRes(R.string.toplic_load_timeout_error, Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        prepareAiMusic(selectedVideoList, listKey);
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (isKSongMode()) {
                    saveDraftAndFinish(selectedVideoList, listKey);
                } else {
                    saveDraftAndPreview(selectedVideoList, listKey);
                }
                return null;
            }
        };

        loadTask = new FutureTask<>(callable);

        ExecutorService executor = (ExecutorService) ThreadPool.getInstance().getExecutor();

        executor.submit(loadTask);
    }

    /**
     * Calls the music panel API with source 0, picks a random track and downloads it. Only a
     * successful download sets effectMusicData, and a failed one removes the partial cache. An
     * empty list makes nextInt(0) throw, and the catch leaves no default music.
     */
    private void requestMusicPanel() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("source", "0"));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "camera/musicpanel";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject panelData = response.optJSONObject("musicpanel").optJSONObject("data");
                    JSONArray array = panelData.optJSONArray("musiclist");
                    int index = new Random().nextInt(array.length());
                    final MusicData defaultMusic = MusicData.parseNetBean(array.optJSONObject(index));
                    MusicLoader.fetchMusic(defaultMusic, new MusicLoader.MusicLoadListener() {
                        @Override
                        public void onProgress(long progress, long total, int percent) {
                        }

                        @Override
                        public void onSuccess(String musicPath) {
                            effectMusicData = EffectInfo.parseFrom(defaultMusic);
                        }

                        @Override
                        public void onError(Exception exception) {
                            MusicLoader.removeMusic(defaultMusic);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    /**
     * Request 3 is the image editor, whose result is returned straight to the caller. Any other OK
     * result comes from the preview. Its "select_images" list replaces the selection after
     * dropping unticked items, and an empty value clears it. The list is then pushed to every
     * page, and the result is forwarded to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                Intent intent = new Intent();
                intent.setData(data.getData());
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            String selectVideos = data.getStringExtra("select_images");
            if (!TextUtils.isEmpty(selectVideos)) {
                selectedList = AlbumJsonUtils.parseAlbumList(selectVideos);
                // 去除没被选中的Item
                Iterator<LocalAlbumInfo> it = selectedList.iterator();
                while (it.hasNext()) {
                    LocalAlbumInfo info = it.next();
                    if (!info.isSelected) {
                        it.remove();
                    }
                }
            } else {
                selectedList.clear();
            }

            String currentVideos = data.getStringExtra("current_image");
            if (!TextUtils.isEmpty(currentVideos)) {
                // In fixed-count mode the item the preview last showed moves the strip's slot
                // cursor to match.
                if (effectInfo != null && effectInfo.fixNum > 0) {
                    LocalAlbumInfo meta = AlbumJsonUtils.parseAlbumInfo(currentVideos);
                    CaptureFixNumAdapter groupAdapter = ((CaptureFixNumAdapter) selectAdapter);
                    groupAdapter.toggleSelection(meta);
                    selectRecyclerView.smoothScrollToPosition(groupAdapter.getSelectedPosition());
                }
            }
            if (selectAdapter != null) {
                selectAdapter.setItems(selectedList);
            }
            if ("photo".equals(getCurrentPageTag())) {
                updateNextLayoutVisibility();
            }
            updateNextButton();

            for (FrameLayout pageView : pageViews) {
                if (pageView instanceof LocalImageView) {
                    ((LocalImageView) pageView).setSelecteVideoList(selectedList);
                    ((LocalImageView) pageView).onActivityResult(requestCode, resultCode, data);
                } else if (pageView instanceof LocalVideoView) {
                    ((LocalVideoView) pageView).setSelecteVideoList(selectedList);
                    ((LocalVideoView) pageView).onActivityResult(requestCode, resultCode, data);
                } else if (pageView instanceof LocalVideoAndImageView) {
                    ((LocalVideoAndImageView) pageView).setSelecteVideoList(selectedList);
                    ((LocalVideoAndImageView) pageView).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Back first closes an open category list. Draft media is cleared only when no save is showing
     * its dialog, so a running save's copies survive. clearTempDraft then deletes the whole draft
     * when backDelDraft is set.
     */
    @Override
    public void onBackPressed() {
        // 相册分类展开时先收起
        if (albumCategoryView.getVisibility() == View.VISIBLE) {
            toggleBucketList(false);
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            clearDraftMedia();
        }
        clearTempDraft();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.local_video_cancel) {
            ArrayList<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
            if (isCartoon) {
                extras.add(new AbstractMap.SimpleEntry<String, String>("type", "act_video"));
            }
            reportClick("back", getCurrentPageTag(), extras);
            clearDraftMedia();
            finish();
        } else if (viewId == R.id.tv_video_and_image) {
            // Tab clicks go through getPageIndex, which returns 0 when that page type is missing.
            viewPager.setCurrentItem(getPageIndex("videoAndPhoto"));
        } else if (viewId == R.id.local_video_tv) {
            viewPager.setCurrentItem(getPageIndex("video"));
        } else if (viewId == R.id.local_image_tv) {
            viewPager.setCurrentItem(getPageIndex("photo"));
        } else if (viewId == R.id.local_album_tv) {
            // Going to the album page remembers the current page and closes the category list,
            // since the header turns into a back control there.
            lastPageIndex = viewPager.getCurrentItem();
            toggleBucketList(false);
            viewPager.setCurrentItem(getPageIndex("moment"));
        } else if (viewId == R.id.local_file_next_tv) {
            // Validation before saving. A fixed-count template needs exactly the cap. A range
            // template needs at least videoNumMin. A configured minimum length is then checked in
            // whole seconds. Example: albumMinTime 5 with 4800 ms chosen gives 4 after integer
            // division, so the tap is blocked.
            if (effectInfo != null) {
                if (effectInfo.fixNum > 0) {
                    // 固定数量
                    if (selectedList.size() < maxSelectedCount) {
                        ToastUtils.showToast(selectTips, Toast.LENGTH_LONG, Gravity.CENTER);
                        return;
                    }
                } else {
                    // 范围数量
                    if (selectedList.size() < UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoNumMin) {
                        if (UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoText != null) {
                            ToastUtils.showToast(UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoText.minVideoNumText, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        return;
                    }
                }
            }
            if (UgcSdk.getInstance().getStartData().mMultiConfigEntity.hasAlbumMinTime()) {
                long totalDuration = calculateTotalDuration() / 1000;
                Logger.debugWithTag("VideoListActivityTag", "totalDuration : " + totalDuration);
                if (totalDuration < UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit.albumMinTime) {
                    ToastUtils.showToast(UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoText.albumMinTimeText, Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
            }
            // The save starts before the report is built. The report sends the photo and video
            // counts as a JSON string, plus the template id when set.
            saveSelection(selectedList, "local_images");
            List<AbstractMap.SimpleEntry<String, String>> data = new ArrayList<>();
            int videoCount = 0;
            int photoCount = 0;
            for (LocalAlbumInfo mediaInfo : selectedList) {
                if (mediaInfo.mediaType == 0) {
                    photoCount++;
                } else {
                    videoCount++;
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("video", videoCount);
                jsonObject.put("photo", photoCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data.add(new AbstractMap.SimpleEntry<String, String>("choose_num", jsonObject.toString()));

            if (effectInfo != null && !TextUtils.isEmpty(effectInfo.id)) {
                data.add(new AbstractMap.SimpleEntry<String, String>("theme_id", effectInfo.id));
            }
            if (isKSongMode()) {
                reportClick("next", "karaoke_album", data);
            } else {
                reportClick("next", getCurrentPageTag(), data);
            }
        } else if (viewId == R.id.tv_album_bucket_name) {
            // The header is selected only on media pages, where it toggles the category list. On
            // the album page it instead returns to the page saved in lastPageIndex.
            if (bucketNameView.isSelected()) {
                toggleBucketList((albumCategoryView.getVisibility() != View.VISIBLE));
            } else {
                viewPager.setCurrentItem(lastPageIndex);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Report fields are set before the layout so that later setup and reports read them.
        super.onCreate(savedInstanceState);
        pageSource = getIntent().getStringExtra("pretab");
        pageId = getIntent().getStringExtra("pretag");
        pageTag = getIntent().getStringExtra("preloc");
        pageFrom = "video_album";
        setContentView(R.layout.activity_local_file);
        setupStatusBar();
        // Forces software rendering on KitKat and earlier.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.activity_local_file).setLayerType(
                    View.LAYER_TYPE_SOFTWARE, null);
        }

        musicData = MusicData.parse(getIntent().getStringExtra("music_data"));
        tabType = getIntent().getStringExtra("tabType");

        // selectInitialTab relies on pageViews already holding the pages built in initData.
        // Without permission the denial is reported and report stage 2 is cancelled.
        if (checkStoragePermission(getActivity())) {
            selectInitialTab();
            if (albumView != null) {
                albumView.onToggled(true);
            }
            if (albumCategoryView != null) {
                albumCategoryView.refreshIfVisible(true);
            }
        } else {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_unopened", "video_record", pageType, pageSource, null, pageId, pageTag, null);
            }
            ReportUtils.cancel(2);
        }
    }

    /**
     * Cancels the save and the arrow animation, releases every page, and clears the AI music
     * singleton and the album loader, which outlive this activity.
     */
    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.cancel(false);
        }
        if (arrowAnimator != null && arrowAnimator.isRunning()) {
            arrowAnimator.cancel();
        }
        super.onDestroy();
        for (FrameLayout pageView : pageViews) {
            if(pageView == null){
                return;
            }
            BaseLocalFileView fileView = (BaseLocalFileView)pageView;
            fileView.release();
        }
        aiMusicData = null;
        AiMusicManager.getInstance().setListener(null);
        AiMusicManager.getInstance().reset();
        AlbumLoaderManager.getInstance().release();

    }

    /**
     * Enters multi mode from the entry view. updateVideoViewMode also switches the session id to
     * the multi value.
     */
    @Override
    public void onMoreVideoChangeClick(View view) {
        isMultiMode = true;
        moreVideoChangeView.setMultiSelectModeGuideVisible(false);
        setNextLayoutVisibility(View.VISIBLE);
        setMultiModeVisible(false);
        updateVideoViewMode(isMultiMode);
        reportClick("multi_mode", "video", null);
    }

    /**
     * Handles request code 1 from checkStoragePermission. A grant selects the first tab, enables
     * every page, refreshes categories, reports allow or re-allow depending on whether this was
     * the first request, and records the grant. A denial disables the pages, reports, records it,
     * and either offers app settings through a dialog or finishes, as updatePermissionState
     * decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    int grantResult = grantResults[index];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            selectInitialTab();
                            for (FrameLayout pageView : pageViews) {
                                if(pageView == null){
                                    return;
                                }
                                BaseLocalFileView fileView = (BaseLocalFileView)pageView;
                                fileView.onToggled(true);
                            }
                            if (albumCategoryView != null) {
                                albumCategoryView.refreshIfVisible(true);
                            }

                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                if (!PermissionRecord.isStorageFirstRequest()) {
                                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_reallow", "video_record", null, pageTag, pageSource, pageId, pageTag, null);
                                } else {
                                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_allow", "video_record", null, pageTag, pageSource, pageId, pageTag, null);
                                }
                            }
                            PermissionRecord.setStorageGranted(true);
                        } else {
                            if (UgcSdk.sDEBUG) {
                                Log.d("VideoListActivityTag", "授权失败,退出界面");
                            }
                            for (FrameLayout pageView : pageViews) {
                                if(pageView == null){
                                    return;
                                }
                                BaseLocalFileView fileView = (BaseLocalFileView)pageView;
                                fileView.onToggled(false);
                            }
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                if (!PermissionRecord.isStorageFirstRequest()) {
                                    UgcSdk.getInstance().getUgcSdkReportCallback().
                                            doClickReport("auth_album_redeny", "video_record", pageType, pageTag, pageSource, pageId, pageTag, null);
                                } else {
                                    UgcSdk.getInstance().getUgcSdkReportCallback().
                                            doClickReport("auth_album_deny", "video_record", pageType, pageTag, pageSource, pageId, pageTag, null);
                                }
                            }
                            PermissionRecord.setStorageGranted(false);
                            updatePermissionState(permission);
                            if (!hasStoragePermission) {
                                ShootErrorDialog shootErrorDialog = new ShootErrorDialog(getActivity());
                                shootErrorDialog.setTitleText(R.string.storage_error_title);
                                shootErrorDialog.setMessageText(R.string.storage_error_message);
                                shootErrorDialog.setCancelButton(R.string.shoot_error_cancel_string, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });

                                // The confirm button tries to open the app's settings page and
                                // shows a toast if that cannot be opened.
                                shootErrorDialog.setConfirmButton(R.string.storage_error_ok_string, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!AppSettingsUtil.openAppSettings(mContext)) {
                                            ToastUtils.showToast(mContext.getResources().getString(R.string.ugc_capture_no_permission_toast_str));
                                        }
                                    }
                                });
                                shootErrorDialog.show();
                            } else {
                                finish();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the cap is reset to fixNum or to the config maximum minus
        // initialSelectedCount. Capture and K-song modes keep their own cap.
        if (!"page_from_capture".equals(openedFrom) && !isKSongMode()) {
            if (effectInfo != null) {
                if (effectInfo.fixNum > 0) {
                    maxSelectedCount = effectInfo.fixNum;
                } else {
                    maxSelectedCount = UgcSdk.getInstance().getStartData().mMultiConfigEntity.maxCount - initialSelectedCount;
                }
            } else {
                maxSelectedCount = UgcSdk.getInstance().getStartData().mMultiConfigEntity.maxCount - initialSelectedCount;
            }
        }
        // Clears the AI photo manager's current item on every resume and marks the resume step for
        // reports.
        AiPhotoManager.getInstance().clearCurrent();
        ReportUtils.markStep(2, "album_onresume");
    }

    /**
     * Drops the AI music listener and result when the screen stops. A save still waiting on
     * musicLatch then returns only at its timeout.
     */
    @Override
    protected void onStop() {
        super.onStop();
        aiMusicData = null;
        AiMusicManager.getInstance().setListener(null);
        AiMusicManager.getInstance().reset();
    }

    /**
     * Counts video, image and combined pages. Two or more means the sub tab row is worth showing.
     */
    private boolean isMixedMedia() {
        boolean isMulti = false;
        if (!ListUtils.isEmptyList(pageViews)) {
            int mediaPage = 0;
            for (int i = 0; i < pageViews.size(); i++) {
                if (pageViews.get(i) instanceof LocalVideoAndImageView ||
                        pageViews.get(i) instanceof LocalVideoView ||
                        pageViews.get(i) instanceof LocalImageView) {
                    mediaPage++;
                }
            }
            if (mediaPage >= 2) {
                isMulti = true;
            }
        }
        return isMulti;
    }

    /**
     * Report tag for the current page. It falls back to "video" when the pager is missing, the
     * index is out of range or the page type is unknown.
     */
    private String getCurrentPageTag() {
        if (viewPager == null) {
            return "video"; // 默认返回影集
        }
        int itemIndex = viewPager.getCurrentItem();
        if (pageViews.size() > itemIndex) {
            FrameLayout pageView = pageViews.get(itemIndex);
            if (pageView == null) {
                return "video";
            }
            if (pageView instanceof LocalImageView) {
                return ((LocalImageView) pageView).reportTab;
            } else if (pageView instanceof LocalAlbumView) {
                return "timeline";
            } else if (pageView instanceof LocalVideoView) {
                return ((LocalVideoView) pageView).reportTab;
            } else if (pageView instanceof LocalVideoAndImageView) {
                return ((LocalVideoAndImageView) pageView).reportTab;
            }
        }
        return "video";
    }

    /**
     * Photo tap. The cap is checked first, then the launch purpose picks one branch. Scheme guide
     * mode sends the scaled photo as JPEG base64 at quality 70 and finishes. Sticker mode returns
     * the photo as a result. AR family opens scanning with the intent's key. jumpType 1 opens the
     * image editor with request 3. K-song and default modes open the preview. Every branch that
     * does not return early then reports the tap.
     */
    @Override
    public void onImageItemClick(int position, LocalAlbumInfo localAlbum) {
        if (selectedList.size() >= maxSelectedCount) {
            ToastUtils.showToast(getResources().getString(R.string.ugc_multi_max_photo_num_text, maxSelectedCount), Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (UgcSdk.getInstance().mSchemeDataGuideEntity.isFinish() && UgcSdk.getInstance().mSchemeDataGuideEntity.isPic()) {
            if (localAlbum == null) {
                finish();
                return;
            }
            JSONObject message = new JSONObject();
            try {
                message.put("photo", BitmapUtils.bitmapToBase64(BitmapUtils.loadScaledBitmap(localAlbum.uri),
                        Bitmap.CompressFormat.JPEG, 70));
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
            PluginMessenger.sendToReceiver(message.toString());
            finish();
        } else if (TextUtils.equals(openedFrom, "page_from_capture_sticker")) {
            Intent intent = new Intent();
            intent.putExtra("update_photo", LocalAlbumInfo.toJsonString(localAlbum));
            setResult(RESULT_OK, intent);
            finish();
        } else if (TextUtils.equals(openedFrom, "page_from_ar_family")) {
            SchemeHolder schemeHolder = new SchemeHolder();
            schemeHolder.setKey(pageFrom);
            schemeHolder.setValue(pageType);
            schemeHolder.setCode(intentExtras.getInt("ar_family_key"));
            schemeHolder.setExtra(LocalAlbumInfo.toJsonString(localAlbum));
            FamilyScanningLauncher.launchFamilyScanning(this, schemeHolder);
        } else if (jumpType == 1) {
            Intent intent = new Intent(getActivity(), EditImageActivity.class);
            intent.putExtra("image_path", localAlbum.uri);
            intent.putExtra("pretab", pageFrom);
            intent.putExtra("pretag", pageType);
            // The editor gets the caller's output size, defaulting to 720 by 1280 when the extras
            // are absent.
            intent.putExtra("width", getIntent().getIntExtra("width", 720));
            intent.putExtra("height", getIntent().getIntExtra("height", 1280));
            startActivityForResult(intent, 3);
        } else if (isCaptureAvailable()) {
            if (!ListUtils.isEmptyList(pageViews)) {
                LocalImageView imageLocal = null;
                for (int i = 0; i < pageViews.size(); i++) {
                    if  (pageViews.get(i) instanceof LocalImageView) {
                        imageLocal = (LocalImageView)pageViews.get(i);
                        break;
                    }
                }

                // Without a capture default, K-song previews the current selection. With one, it
                // previews every loaded photo and expects a result with code 1.
                if (imageLocal == null || !imageLocal.hasCaptureDefault()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_selected_count", initialSelectedCount);
                    bundle.putBoolean("isKSongHuaMode", isKSongMode());
                    bundle.putInt("maxNumsSelected", maxSelectedCount);
                    bundle.putString("bucket_id", bucketId);
                    LocalImagePreviewActivity.startActivity(this, position, LocalAlbumInfo.toJSONList(selectedList), false, 1, pageFrom, pageType, bundle);
                } else {
                    ArrayList<LocalEntity> videoList = imageLocal.getVideoList();
                    if (!ListUtils.isEmptyList(videoList)) {
                        ArrayList<LocalAlbumInfo> localList = new ArrayList<>();
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i) instanceof LocalAlbumInfo) {
                                localList.add((LocalAlbumInfo) videoList.get(i));
                            }
                        }
                        LocalImagePreviewActivity.startActivityForResult(this, position, LocalAlbumInfo.toJSONList(localList), false, 1, 1, pageFrom, pageType, null);
                    }
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("key_selected_count", initialSelectedCount);
            bundle.putBoolean("isKSongHuaMode", isKSongMode());
            if (effectInfo != null && effectInfo.fixNum > 0) {
                bundle.putBoolean("fixNumsMode", true);
            }
            bundle.putInt("maxNumsSelected", maxSelectedCount);
            bundle.putString("bucket_id", bucketId);
            LocalImagePreviewActivity.startActivity(this, position, LocalAlbumInfo.toJSONList(selectedList), false, 1, pageFrom, pageType, bundle);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_cover", pageFrom, "photo", null, pageSource,
                    pageId, UgcSdk.getInstance().getStartData().mPreLoc, getReportExtras());
        }
    }

    /**
     * Applies the report flag, sets the session id by page type and highlights the matching tab.
     * The ids are 4 for photos, 5 for albums and 1 for video pages, with multi mode using 6 on
     * media pages. The red dot is re-checked last and shown only while the album tab is visible.
     */
    private void updateCurrentPage(int pageIndex, boolean fromUser) {
        if (pageViews == null) {
            return;
        }
        if (pageViews.size() > pageIndex) {
            BaseLocalFileView currentView = (BaseLocalFileView) pageViews.get(pageIndex);
            if (currentView == null) {
                return;
            }
            currentView.reportEnabled = fromUser;
            currentView.reportPageEnter();
            if (currentView instanceof LocalImageView) {
                SessionIdHolder.setSessionId(isMultiMode ? "6" : "4");
                videoTab.setSelected(false);
                imageTab.setSelected(true);
                albumTab.setSelected(false);
                videoAndImageTab.setSelected(false);
            } else if (currentView instanceof LocalAlbumView) {
                SessionIdHolder.setSessionId("5");
                videoTab.setSelected(false);
                imageTab.setSelected(false);
                albumTab.setSelected(true);
                videoAndImageTab.setSelected(false);
            } else if (currentView instanceof LocalVideoView) {
                SessionIdHolder.setSessionId(isMultiMode ? "6" : "1");
                videoTab.setSelected(true);
                imageTab.setSelected(false);
                albumTab.setSelected(false);
                videoAndImageTab.setSelected(false);
            } else if (currentView instanceof LocalVideoAndImageView) {
                SessionIdHolder.setSessionId(isMultiMode ? "6" : "1");
                videoAndImageTab.setSelected(true);
                videoTab.setSelected(false);
                imageTab.setSelected(false);
                albumTab.setSelected(false);
            }
        }
        if(UgcSdk.getInstance().getStartData().albumMemoryEntity.tabUserGuideShowSwitch == 1 &&
                AlbumMemoryEntity.getAlbumViewShowCount() < UgcSdk.getInstance().getStartData().albumMemoryEntity.tabUserGuideShowTimes && albumTab.getVisibility() == View.VISIBLE){
            redDotView.setVisibility(View.VISIBLE);
        }else{
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity. The bundle is added
     * first, so the explicit extras below overwrite any matching keys in it.
     */
    public static void launch(Context context, String mTabType, String pageFrom, String pageSource, String pageId, Bundle bundle){
        Intent intent = new Intent(context, LocalVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("page_from", pageFrom);
        intent.putExtra("pretab", pageSource);
        intent.putExtra("preloc", pageId);
        intent.putExtra("tabType", mTabType);
        try {
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same intent as launch, plus the count already chosen, which initData subtracts from the cap.
     * The result goes to the activity resolved from the context.
     */
    public static void launchForResult(Context context, String mTabType, String pageFrom, String pageSource, String pageId,
                                       int selectedCount, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, LocalVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("page_from", pageFrom);
        intent.putExtra("pretab", pageSource);
        intent.putExtra("preloc", pageId);
        intent.putExtra("tabType", mTabType);
        intent.putExtra("key_selected_count", selectedCount);
        getActivityFromContext(context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onScrolledDown() {

    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Pushes the selection to every media page so each redraws its marks. The album page is not
     * updated.
     */
    private void refreshPageSelection(List<FrameLayout> pages, AlbumArrayList<LocalAlbumInfo> selectedList) {
        if (ListUtils.isEmptyList(pages)) {
            return;
        }
        for (FrameLayout pageView : pages) {
            if (pageView instanceof LocalImageView) {
                ((LocalImageView) pageView).updateSelected(selectedList);
            } else if (pageView instanceof LocalVideoView) {
                ((LocalVideoView) pageView).updateSelected(selectedList);
            } else if (pageView instanceof LocalVideoAndImageView) {
                ((LocalVideoAndImageView) pageView).updateSelected(selectedList);
            }
        }
    }

    /**
     * K-song save, run on the worker thread. It replaces the draft's previous copies, copies the
     * new picks into the cache and sets the template or default theme and the album list. It
     * clears edit theme, filter and goods, takes the cover from the first pick, saves, and returns
     * OK. A copy failure posts a toast and dismisses the dialog on the main thread, then stops.
     */
    private void saveDraftAndFinish(List<LocalAlbumInfo> selectedVideoList, String listKey) {
        VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
        if (cacheDir == null) {
            cacheDir = CachePaths.getDraftDir(CachePaths.getSessionId());
        }
        if (bean != null) {
            LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(bean.getLocalAlbumData());
            if (localAlbumListInfo != null && !ListUtils.isEmptyList(localAlbumListInfo.localAlbumList)) {
                if (!TextUtils.equals(openedFrom, "page_from_capture")) {
                    deleteCopiedFiles(localAlbumListInfo.localAlbumList);
                }
            }
            if (!copyFilesToCache(selectedVideoList)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastRes(R.string.toplic_load_timeout_error, Toast.LENGTH_LONG, Gravity.CENTER);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                return;
            }
            EffectInfo defaultEffect = buildDefaultEffectInfo();
            if (defaultEffect != null) {
                defaultEffect.isSelected = true;
                bean.setLocalAlbumThemeData(effectInfo != null ? EffectInfo.toJSON(effectInfo) : EffectInfo.toJSON(defaultEffect));
            }
            // 保存草稿箱
            bean.setLocalAlbumData(LocalAlbumListInfo.toJSON(listKey, selectedVideoList));
            bean.setCoverFrom("default");

            // key 歌模式移除模板美妆等
            bean.setLocalAlbumEditThemeData(null);
            bean.setFilterValue(null);
            bean.setGoodsInfo(null);

            // inJustDecodeBounds reads only the image size without allocating pixels. The size is
            // used to scale the cover within 540 by 960.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedVideoList.get(0).path, options);
            String path = MediaFiles.adjustImagePath(selectedVideoList.get(0).path, options.outWidth, options.outHeight, 540, 960);
            bean.setCoverPath(path);
            DraftManager.getInstance().saveDraftWithMode(bean, true);
        }

        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Preview save, run on the worker thread. It picks the backup draft for entry type 2,
     * otherwise the current draft, creating one if none exists. It then copies the picks, fills
     * the draft, optionally waits for AI music, and posts navigation to the main thread. Capture
     * mode stops after copying and returns the list to the caller.
     */
    private void saveDraftAndPreview(final List<LocalAlbumInfo> selectedVideoList, final String listKey) {
        VideoDraftBean bean = null;
        if (UgcConfig.entryType == 2) {
            bean = DraftManager.getInstance().getBackupDraft();
        } else {
            bean = DraftManager.getInstance().getCurrentDraft();
            if (bean == null) {
                bean = DraftManager.getInstance().createDraft(CachePaths.getSessionId(), DraftManager.getInstance().getCurrentUserId(),
                        1, false);
            }
        }

        if (cacheDir == null) {
            cacheDir = CachePaths.getDraftDir(CachePaths.getSessionId());
        }
        if (bean != null) {
            LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(bean.getLocalAlbumData());
            if (localAlbumListInfo != null && !ListUtils.isEmptyList(localAlbumListInfo.localAlbumList)) {
                if (!TextUtils.equals(openedFrom, "page_from_capture")) {
                    deleteCopiedFiles(localAlbumListInfo.localAlbumList);
                }
            }
            if (!copyFilesToCache(selectedVideoList)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastRes(R.string.toplic_load_timeout_error, Toast.LENGTH_LONG, Gravity.CENTER);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                return;
            }
            ReportUtils.markStep(1, "preview_copy");
            if (TextUtils.equals(openedFrom, "page_from_capture")) {
                Intent intent = new Intent();
                intent.putExtra("update_media_list", LocalAlbumListInfo.toJSON("update_media_list", selectedVideoList));
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            // A single high-frame-rate video is flagged when the value from getFrameRate is at
            // least 60.
            if (UgcSdk.getInstance().getStartData().mIsHFR && ListUtils.sizeOf(selectedVideoList) == 1 && selectedVideoList.get(0).mediaType == 1){
                int duration = VideoInfoUtils.getFrameRate(selectedVideoList.get(0).path);
                if (duration >= 60){
                    bean.setIsHFR(1);
                }
            }

            // 保存草稿箱
            bean.setLocalAlbumData(LocalAlbumListInfo.toJSON(listKey, selectedVideoList));
            bean.setMusicData(MusicData.toJSON(musicData));

            bean.setVideoPath(null);
            bean.setResumeRoute(1);
            bean.setResumePage(1);
            String coverPath = null;

            if (1 == selectedVideoList.get(0).mediaType) {
                coverPath = MediaFiles.saveBitmap(MediaFiles.getVideoFrame(selectedVideoList.get(0).path));
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedVideoList.get(0).path, options);
                coverPath = MediaFiles.adjustImagePath(selectedVideoList.get(0).path, options.outWidth, options.outHeight, 540, 960);
            }
            bean.setCoverPath(coverPath);
            bean.setCoverFrom("default");

            boolean allImage = true;
            for (LocalAlbumInfo localAlbumInfo : selectedVideoList) {
                if (localAlbumInfo.mediaType != 0) {
                    allImage = false;
                    break;
                }
            }
            // All-photo picks mute the original audio and get the template theme or the default
            // theme. Mixed picks keep the original audio unless caller music exists, and drop the
            // theme. Any key other than "local_images" then forces a theme whatever the media.
            if (allImage) {
                bean.setOriginMusicVolume(0f);
                EffectInfo defaultEffect = buildDefaultEffectInfo();
                if (defaultEffect != null) {
                    defaultEffect.isSelected = true;
                    bean.setLocalAlbumThemeData(effectInfo != null ? EffectInfo.toJSON(effectInfo) : EffectInfo.toJSON(defaultEffect));
                }
            } else {
                if (musicData != null) {
                    bean.setOriginMusicVolume(0f);
                } else {
                    bean.setOriginMusicVolume(1f);
                }
                bean.setLocalAlbumThemeData(null);
            }
            if (!"local_images".equals(listKey)) {
                EffectInfo defaultEffect = buildDefaultEffectInfo();
                if (defaultEffect != null) {
                    defaultEffect.isSelected = true;
                    bean.setLocalAlbumThemeData(effectInfo != null ? EffectInfo.toJSON(effectInfo) : EffectInfo.toJSON(defaultEffect));
                }
            }
            bean.setLocalAlbumEditThemeData(null);

            // A template's filter name is turned into the stored filter value. Without a template
            // the filter is cleared.
            if (effectInfo != null && effectInfo.templateInfo != null) {
                bean.setFilterValue(FilterValue.toJson(UgcVideoPreviewFilterController.getFilterValue(FilterItem.getFiterItem(effectInfo.templateInfo.filter))));
            } else {
                bean.setFilterValue(null);
            }

            bean.setCoverEditInfo(null);
            bean.setCoverPath(null);
            bean.setVideoSubtitleConfig(null);
            bean.setVideoSubtitleData(null);
            bean.setKSong(null);
            bean.setPreviewStickerData(null);
            bean.setGoodsInfo(null);
            bean.setImageQualityStatus(null);
            bean.setStickerMultiMediaDataListStr(null);
            bean.setStickerMediaSegmentListStr(null);
            bean.setVideoRatio(-1f);
            if (isCartoon) {
                bean.setCartoonData(new CartoonDraft().toJson());
            }

            UgcSdk.getInstance().getStartData().resetGoodsInfo();
            DraftManager.getInstance().saveDraftWithMode(bean, true);

            // && binds tighter than ||, so the AI path runs for mixed "local_images" picks or when
            // there is no caller music. Otherwise the caller's music goes into the theme. Example:
            // all photos with no caller music and both switches on wait for AI music. All photos
            // with caller music take the else branch.
            if (!allImage && listKey == "local_images" || musicData == null) {
                if (UgcSdk.getInstance().getStartData().isAiPhotoMusicSwitch && (allImage || listKey != "local_images")
                        && UgcSdk.getInstance().getStartData().isAiMusicSwitch) {
                    if (effectInfo == null || effectInfo.music == null) {
                        if (aiMusicData == null) {
                            // 前端等待，等待音频资源
                            aiWaitStartTime = System.currentTimeMillis();
                            try {
                                // A fresh latch replaces the old one just before waiting, so the
                                // listener's next callback releases this wait.
                                musicLatch = new CountDownLatch(1);
                                // Waits at most aiPhotoDelayTime seconds. An interrupt from
                                // loadTask.cancel(true) is swallowed and the save continues.
                                musicLatch.await((long) UgcSdk.getInstance().getStartData().aiPhotoDelayTime, TimeUnit.SECONDS);
                            } catch (Exception ignored) {
                            }
                        }
                        // The report source is "photo" for the photo list key and "timeline" for
                        // any other key.
                        String src = listKey == "local_images" ? "photo" : "timeline";
                        aiWaitStartTime = aiWaitStartTime > 0L ? (System.currentTimeMillis() - aiWaitStartTime) : 0;
                        if (aiMusicData != null) {
                            // The AI track is written into the saved theme JSON, and the wait time
                            // in milliseconds is reported as a success.
                            EffectInfo themeEffect = EffectInfo.parse(bean.getLocalAlbumThemeData());
                            themeEffect.music = EffectInfo.parseFrom(aiMusicData);
                            bean.setLocalAlbumThemeData(EffectInfo.toJSON(themeEffect));
                            // 音频交互上报，成功
                            List<AbstractMap.SimpleEntry<String, String>> musicLabel = new ArrayList<>();
                            musicLabel.add(new AbstractMap.SimpleEntry<String, String>("type", "success"));
                            musicLabel.add(new AbstractMap.SimpleEntry<String, String>("time", String.valueOf(aiWaitStartTime)));
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                                        "music_smart_loading_res",
                                        "video_album", null, src, pageSource,
                                        null, UgcSdk.getInstance().getStartData().mPreLoc, musicLabel);
                            }
                        } else {
                            // 音频交互上报，失败
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                List<AbstractMap.SimpleEntry<String, String>> musicLabel = new ArrayList<>();
                                musicLabel.add(new AbstractMap.SimpleEntry<String, String>("type", "fail"));
                                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                                        "music_smart_loading_res",
                                        "video_album", null, src, pageSource,
                                        null, UgcSdk.getInstance().getStartData().mPreLoc, musicLabel);
                            }
                        }
                    }
                }
            } else {
                EffectInfo themeEffect = EffectInfo.parse(bean.getLocalAlbumThemeData());
                themeEffect.music = EffectInfo.parseFrom(musicData);
                bean.setLocalAlbumThemeData(EffectInfo.toJSON(themeEffect));
            }
        }

        final VideoDraftBean finalBean = bean;
        // Navigation posted to the main thread. The album-end setting "scheme" goes to the publish
        // scheme, and "edit" goes to multi-edit. Otherwise all-photo or non-photo-key picks open
        // the preview, and mixed picks open multi-edit with music and the cartoon flag. Any
        // launcher returning false falls back to the publish scheme.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(CaptureSpHelper.getWhereToAlbumEnd(), "scheme")) {
                    jumpToScheme(finalBean.toJson().toString());
                } else if (TextUtils.equals(CaptureSpHelper.getWhereToAlbumEnd(), "edit")) {
                    Bundle bundle1 = new Bundle();
                    if (!MultiEditPreviewLauncher.launchMultiEditPreview(getActivity(), new MultiEditSchemeData()
                            .setTemplateFilePath(effectInfoJson)
                            .setPreTab(pageFrom)
                            .setPreTag(pageType)
                            .setPreLoc(pageTag), bundle1)) {
                        jumpToScheme(finalBean.toJson().toString());
                    }
                } else {
                    // 判断是否全为图片
                    boolean isAllImage = true;
                    for (LocalAlbumInfo localAlbumInfo : selectedVideoList) {
                        if (1 == localAlbumInfo.mediaType) {
                            isAllImage = false;
                            break;
                        }
                    }
                    if (isAllImage || !"local_images".equals(listKey)) {
                        ReportUtils.startStage(1);
                        if (!PreviewLauncher.launchPreview(getActivity(), new PreviewSchemeMatcherData()
                                .setPreTab(pageFrom)
                                .setPreTag(getCurrentPageTag())
                                .setVideoPath("")
                                .setVideoType(1)
                                .setOnlyPreview(false)
                                .setMusicJson(MusicData.toJSON(musicData))
                                .setNeedSaveLocal(false)
                                .setPageFrom("video_preview_from_local_album")
                                .setLocalImageListKey(listKey)
                                .setFramePath("")
                                .setPhotoPath("")
                                .setRequestCode(-1)
                                .setBackDelDraft(false))) {
                            jumpToScheme(finalBean.toJson().toString());
                        }

                    } else {
                        Bundle bundle1 = new Bundle();
                        if (musicData != null) {
                            bundle1.putString("music_data", MusicData.toJSON(musicData));
                        }
                        bundle1.putBoolean("is_cartoon", isCartoon);
                        if (!MultiEditPreviewLauncher.launchMultiEditPreview(getActivity(), new MultiEditSchemeData()
                                .setTemplateFilePath(effectInfoJson)
                                .setPreTab(pageFrom)
                                .setPreTag(pageType)
                                .setPreLoc(pageTag), bundle1)) {
                            jumpToScheme(finalBean.toJson().toString());
                        }
                    }
                }
            }
        });

        // The dialog is dismissed 1.5 s later, whether or not navigation has finished.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, 1500);
    }

    /**
     * Deletes each entry's path, which points at a cache copy. Null entries, empty paths and
     * missing files are skipped.
     */
    private void deleteCopiedFiles(List<LocalAlbumInfo> selectList) {
        if (ListUtils.isEmptyList(selectList)){
            return;
        }
        for (LocalAlbumInfo localAlbumInfo : selectList) {
            if (localAlbumInfo != null && !TextUtils.isEmpty(localAlbumInfo.path) && FileUtils3.fileExists(localAlbumInfo.path)) {
                FileUtils3.deleteFileByPath(localAlbumInfo.path);
            }
        }
    }

    /**
     * Capture mode shows the video, image and combined pages but no album page. It forces multi
     * mode and hides the strip and tips, since picks go back to the capture screen.
     */
    private void setupCaptureMode() {
        pageFrom = "video_multi_add";
        setVideoTabVisible(true);
        setImageTabVisible(true);
        setAlbumTabVisible(false);
        setVideoAndImageTabVisible(true);
        setMultiModeVisible(false);
        selectRecyclerView.setVisibility(View.GONE);
        selectTipsView.setVisibility(View.GONE);
        isMultiMode = true;
        updateVideoViewMode(true);
        redDotView.setVisibility(View.GONE);
    }

    /**
     * AR family mode shows only the image page in single-pick mode with no bar. A tap goes
     * straight to scanning.
     */
    private void setupArFamilyMode() {
        pageFrom = "video_album";
        setVideoTabVisible(false);
        setImageTabVisible(true);
        setAlbumTabVisible(false);
        setVideoAndImageTabVisible(false);
        setMultiModeVisible(false);
        selectRecyclerView.setVisibility(View.GONE);
        selectTipsView.setVisibility(View.GONE);
        isMultiMode = false;
        updateVideoViewMode(isMultiMode);
        updateImageViewMode(isMultiMode, false);
        redDotView.setVisibility(View.GONE);
        nextLayout.setVisibility(View.GONE);
        albumCategoryView.setFilter(true, false);
    }

    /**
     * Sticker mode uses the same single image page. A tap returns that photo to the caller.
     */
    private void setupCaptureStickerMode() {
        pageFrom = "video_multi_add";
        setVideoTabVisible(false);
        setImageTabVisible(true);
        setAlbumTabVisible(false);
        setVideoAndImageTabVisible(false);
        setMultiModeVisible(false);
        selectRecyclerView.setVisibility(View.GONE);
        selectTipsView.setVisibility(View.GONE);
        isMultiMode = false;
        updateVideoViewMode(isMultiMode);
        updateImageViewMode(isMultiMode, false);
        redDotView.setVisibility(View.GONE);
        nextLayout.setVisibility(View.GONE);
        albumCategoryView.setFilter(true, false);
    }

    /**
     * Default mode uses a fixed page set when all tab names are configured. Otherwise each tab
     * needs both the config switch and the intent flag, and the combined page appears only with
     * both video and image. Tips and the category filter follow the visible tabs. Multi mode is on
     * unless "show_more_video_view" is false, and only then is jumpType read.
     */
    private void setupDefaultMode() {
        boolean showVideoView = true;
        boolean showImageView = true;
        boolean showAlbumView = true;
        if (UgcSdk.getInstance().getStartData().photoNameGuideEntity.isAllConfigured()) {
            setVideoTabVisible(true);
            setImageTabVisible(true);
            setAlbumTabVisible(false);
            setVideoAndImageTabVisible(true);
        } else {
            if (intentExtras != null) {
                showVideoView = intentExtras.getBoolean("video", true);
                showImageView = intentExtras.getBoolean("photo", true);
                showAlbumView = intentExtras.getBoolean("moment", true);
            }
            boolean videoTabVisible = UgcSdk.getInstance().getStartData().photoNameGuideEntity.isTopVideoOn() && showVideoView;
            boolean imageTabVisible = UgcSdk.getInstance().getStartData().photoNameGuideEntity.isTopPhotoOn() && showImageView;
            setVideoTabVisible(videoTabVisible);
            setImageTabVisible(imageTabVisible);
            setAlbumTabVisible(UgcSdk.getInstance().getStartData().photoNameGuideEntity.isTopMemoryPhotoOn() && showAlbumView);
            setVideoAndImageTabVisible(videoTabVisible && imageTabVisible);
            if (effectInfo != null && effectInfo.fixNum > 0) {
                selectTips = ResUtils.getFormattedString(R.string.ugc_local_fix_select_num, String.valueOf(effectInfo.fixNum));
            } else if (videoTabVisible && imageTabVisible) {
                selectTips = ResUtils.getString(R.string.ugc_local_select_tips);
            } else if (videoTabVisible) {
                selectTips = ResUtils.getString(R.string.ugc_local_select_video_tips);
            } else if (imageTabVisible) {
                selectTips = ResUtils.getString(R.string.ugc_local_select_image_tips);
            }
            selectTipsView.setText(selectTips);
            albumCategoryView.setFilter(!videoTabVisible || !imageTabVisible, videoTabVisible);
        }
        if (videoTab.getVisibility() == View.VISIBLE || imageTab.getVisibility() == View.VISIBLE) {
            boolean showMoreVideoChangeView = true;
            if (intentExtras != null) {
                showMoreVideoChangeView = intentExtras.getBoolean("show_more_video_view", true);
                jumpType = intentExtras.getInt("type_jump_to_detail", 0);
            }
            if (showMoreVideoChangeView) {
                isMultiMode = true;
                setNextLayoutVisibility(View.VISIBLE);
                updateVideoViewMode(isMultiMode);
            } else {
                if (jumpType == 1) {
                    isMultiMode = false;
                    updateVideoViewMode(isMultiMode);
                    updateImageViewMode(isMultiMode, false);
                    redDotView.setVisibility(View.GONE);
                    nextLayout.setVisibility(View.GONE);
                }
                setNextLayoutVisibility(View.GONE);
            }
        } else {
            setNextLayoutVisibility(View.GONE);
        }

        setMultiModeVisible(false);
        viewPager.setCurrentItem(0);
    }

    /**
     * H5 mode reads each tab from intent flags and hides the bucket header when neither video nor
     * photo shows. It sets backDelDraft, so back deletes the draft. A finished scheme guide gives
     * single-pick photos. Otherwise multi mode is on.
     */
    private void setupH5Mode() {
        Intent intent = getIntent();
        // 影集Tab
        boolean showVideo = intent.getBooleanExtra("video_show", true);
        // 照片Tab
        boolean showPhoto = getIntent().getBooleanExtra("photo_show", true);
        // 时光轴Tab
        boolean showTimeline = getIntent().getBooleanExtra("moment_show", true);
        setVideoTabVisible(showVideo);
        setImageTabVisible(showPhoto);
        setAlbumTabVisible(showTimeline);
        setVideoAndImageTabVisible(showVideo && showPhoto);
        if (!showVideo && !showPhoto) {
            bucketListLayout.setVisibility(View.GONE);
        }
        backDelDraft = true;
        if (UgcSdk.getInstance().mSchemeDataGuideEntity.isFinish()) {
            setNextLayoutVisibility(View.GONE);
            updateImageViewMode(false, false);
        } else {
            setNextLayoutVisibility(View.VISIBLE);
            setMultiModeVisible(false);
            isMultiMode = true;
            updateVideoViewMode(isMultiMode);
            updateImageViewMode(isMultiMode, false);
        }

        if (effectInfo != null && effectInfo.fixNum > 0) {
            selectTips = ResUtils.getFormattedString(R.string.ugc_local_fix_select_num, String.valueOf(effectInfo.fixNum));
        } else if (showVideo && showPhoto) {
            selectTips = ResUtils.getString(R.string.ugc_local_select_tips);
        } else if (showVideo) {
            selectTips = ResUtils.getString(R.string.ugc_local_select_video_tips);
        } else if (showPhoto) {
            selectTips = ResUtils.getString(R.string.ugc_local_select_image_tips);
        }
        selectTipsView.setText(selectTips);
        albumCategoryView.setFilter((!showVideo || !showPhoto), showVideo);
    }

    /**
     * K-song mode is read from the draft on each call. With no draft for the entry type it is
     * false.
     */
    private boolean isKSongMode() {
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean == null) {
            return false;
        }
        KSongData kSongData = KSongData.parse(draftBean.getKSong());
        return kSongData != null && kSongData.isKSongHuaMode;
    }

    /**
     * Same rule as hasMultiSelectMedia: at least one video and two items in all, with null pages
     * skipped.
     */
    private boolean shouldShowMultiGuide() {
        boolean show = false;
        int videoSize = 0;
        int imageSize = 0;
        if (!ListUtils.isEmptyList(pageViews)) {
            for (int i = 0; i < pageViews.size(); i++) {
                FrameLayout pageView = pageViews.get(i);
                if (pageView != null) {
                    if (pageView instanceof LocalImageView) {
                        imageSize = ((LocalImageView) pageView).getLocalImageSize();
                    } else if (pageView instanceof LocalVideoView) {
                        videoSize = ((LocalVideoView) pageView).getLocalVideoSize();
                    }
                }
            }
        }
        if (videoSize >= 1 && videoSize + imageSize >= 2) {
            show = true;
        }
        return show;
    }

    /**
     * Copies each pick from its uri into cacheDir under the source file name and points the item's
     * path at the copy, which changes the shared objects. An empty list, an item without a uri, a
     * copy that does not appear or an exception returns false, and earlier copies stay in place.
     */
    private boolean copyFilesToCache(List<LocalAlbumInfo> localAlbumList) {
        if (ListUtils.isEmptyList(localAlbumList)) {
            return false;
        }
        try {
            for (LocalAlbumInfo localAlbumInfo : localAlbumList) {
                if (localAlbumInfo != null && !TextUtils.isEmpty(localAlbumInfo.uri)) {
                    File originFile = new File(localAlbumInfo.uri);
                    String name = originFile.getName();
                    File copyFile = new File(cacheDir, name);
                    String targetPath = copyFile.getAbsolutePath();
                    FileUtils3.copyFileByPath(localAlbumInfo.uri, targetPath);
                    if (copyFile.exists()) {
                        localAlbumInfo.path = targetPath;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the loader's default theme, adding the downloaded default track when one is ready.
     */
    private EffectInfo buildDefaultEffectInfo() {
        EffectInfo defaultEffect = ThemeEffectLoader.getDefaultEffect();
        if (effectMusicData != null) {
            defaultEffect.music = effectMusicData;
        }
        return defaultEffect;
    }

    /**
     * Builds effectInfo from the template JSON. The resource folder is the effect dir plus a hash
     * of the file URL. The template is kept only when unzipped and loadable, and then its segment
     * count becomes fixNum and the cap. Example: a template with 4 segments gives fixNum 4 and a
     * cap of 4. A folder that fails to load is deleted, and bad JSON leaves effectInfo null.
     */
    private void parseEffectInfo() {
        String effectInfoJson = getIntent().getStringExtra("effect_info");
        if (TextUtils.isEmpty(effectInfoJson)) {
            return;
        }
        effectInfo = new EffectInfo();
        try {
            JSONObject jsonObject = new JSONObject(effectInfoJson);
            effectInfo.name = jsonObject.optString("name");
            effectInfo.iconPath = jsonObject.optString("icon");
            effectInfo.resourceUrl = jsonObject.optString("file");
            effectInfo.id = jsonObject.optString("id");
            effectInfo.type = jsonObject.optInt("type");
            effectInfo.tips = jsonObject.optString("tips");
            effectInfo.finalFilePath = AeffectResourceManager.getInstance().getDirPath() +
                    File.separator + HashUtils.hash(effectInfo.resourceUrl);
            effectInfo.unzipFile = new File(effectInfo.finalFilePath);
            if (effectInfo.isResourceLoaded()) {
                TemplateInfo templateInfo = AeffectResourceManager.getInstance().loadTemplate(effectInfo.finalFilePath);
                if (templateInfo != null) {
                    effectInfo.templateInfo = templateInfo;
                    effectInfo.music = templateInfo.music;
                    if (effectInfo.music != null) {
                        effectInfo.music.musicZipPath = templateInfo.resourcePath + File.separator + templateInfo.music.musicFileName;
                    }
                    if (MultiMediaTrackParser.getInstance().parseSegments(effectInfo.templateInfo.trackConfig) != null) {
                        effectInfo.fixNum = MultiMediaTrackParser.getInstance().parseSegments(effectInfo.templateInfo.trackConfig).size();
                    }
                    if (effectInfo.fixNum > 0) {
                        maxSelectedCount = effectInfo.fixNum;
                    }
                    // The folder name after the last slash is recorded with the current time in
                    // the local file manager.
                    String fileName = effectInfo.finalFilePath.substring(effectInfo.finalFilePath.lastIndexOf("/") + 1);
                    LocalFileManager.getInstance().upsertFile(fileName, "aeffect", effectInfo.finalFilePath, System.currentTimeMillis());
                } else {
                    FileUtils3.deleteRecursively(effectInfo.unzipFile);
                    effectInfo = null;
                }
            } else {
                effectInfo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            effectInfo = null;
        }
    }

    /**
     * Entry type 1 uses the current draft, 2 the backup draft, and any other type has none.
     */
    private VideoDraftBean getCurrentDraft() {
        if (UgcConfig.entryType == 1) {
            return DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        }
        return null;
    }

    /**
     * Only the first image page is updated, because the loop stops at the first match.
     */
    private void updateImageViewMode(boolean isMultiMode, boolean showLocalTag) {
        for (FrameLayout pageView : pageViews) {
            if (pageView instanceof LocalImageView) {
                ((LocalImageView) pageView).setAlbumMode(isMultiMode);
                ((LocalImageView) pageView).setCaptureEnabled(showLocalTag);
                break;
            }
        }
    }

    /**
     * Sets the session id to the multi or single value, then switches every video and combined
     * page.
     */
    private void updateVideoViewMode(boolean isMultiMode) {
        SessionIdHolder.setSessionId(isMultiMode ? "6" : "1");
        for (FrameLayout pageView : pageViews) {
            if (pageView instanceof LocalVideoView) {
                ((LocalVideoView) pageView).setAlbumMode(isMultiMode);
            } else if (pageView instanceof LocalVideoAndImageView) {
                ((LocalVideoAndImageView) pageView).setAlbumMode(isMultiMode);
            }
        }
    }

    /**
     * Index of the first page of the given type, or 0 when none matches or there are no pages.
     */
    private int getPageIndex(String type) {
        if (ListUtils.isEmptyList(pageViews)){
            return 0;
        }
        int pageIndex = 0;

        for (int i = 0; i < pageViews.size(); i++) {
            if (("videoAndPhoto".equals(type) && pageViews.get(i) instanceof LocalVideoAndImageView) ||
                    ("video".equals(type) && pageViews.get(i) instanceof LocalVideoView) ||
                    ("photo".equals(type) && pageViews.get(i) instanceof LocalImageView) ||
                    ("moment".equals(type) && pageViews.get(i) instanceof LocalAlbumView)
                    ) {
                pageIndex = i;
                break;
            }
        }


        return pageIndex;
    }

    /**
     * Runs only when backDelDraft is set. It removes the current draft entry and the session's
     * legacy draft folder.
     */
    private void clearTempDraft() {
        if (!backDelDraft) {
            return;
        }
        VideoDraftBean draftBean = DraftManager.getInstance().getCurrentDraft();
        if (draftBean == null) {
            return;
        }

        DraftManager.getInstance().deleteDraftEntry(draftBean.getDraftName(), false);

        FileUtils3.deleteRecursively(CachePaths.getLegacyDraftDir(CachePaths.getSessionId()));
    }

    /**
     * The album tab and the bucket header are selected in turn, which switches what a header click
     * does in onClick.
     */
    private void setTabSelected(boolean isAlbum) {
        albumTab.setSelected(isAlbum);
        bucketNameView.setSelected(!isAlbum);
        bucketArrowView.setSelected(!isAlbum);
    }

    /**
     * Fixed-count templates get a slot adapter with one duration per track segment, computed as
     * end minus start. Example: a segment from 1.5 to 4.0 gives 2.5. Free selection gets a
     * drag-to-reorder adapter, with this activity as the order listener.
     */
    private void initAdapter() {
        if (effectInfo != null && effectInfo.fixNum > 0) {
            List<MediaSegment> mediaSegments = MultiMediaTrackParser.getInstance().parseSegments(effectInfo.templateInfo.trackConfig);
            if (mediaSegments != null) {
                ArrayList<Float> segmentDurations = new ArrayList<>();
                for (int i = 0; i < mediaSegments.size(); i++) {
                    segmentDurations.add((float) (mediaSegments.get(i).end - mediaSegments.get(i).start));
                }
                selectAdapter = new CaptureFixNumAdapter(this, effectInfo.fixNum, segmentDurations);
            }
        } else {
            selectAdapter = new DragPhotoAdapter(this);
            ItemTouchHelper.Callback callback = new ItemDragCallback(pageSource, pageId, selectAdapter, this);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(selectRecyclerView);
        }
        selectAdapter.setListener(this);
        selectRecyclerView.setAdapter(selectAdapter);
    }

    /**
     * An offscreen limit of 3 keeps up to three pages on each side alive, so every page keeps its
     * loaded media. Each page change updates reporting, the bar and the tabs, and hides the sub
     * tab row on the album page.
     */
    private void initViewPager() {
        pageAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (ListUtils.isEmptyList(pageViews)) {
                    return;
                }
                updateCurrentPage(position, true);
                updateTabByPage(position);
                Object item = ListUtils.getItemAt(pageViews, position);
                if (item instanceof LocalAlbumView) {
                    subTabLayout.setVisibility(View.GONE);
                    setTabSelected(true);
                } else {
                    subTabLayout.setVisibility(isMixedMedia() ? View.VISIBLE : View.GONE);
                    setTabSelected(false);
                }
            }
        });
    }

    /**
     * Template tips take priority over the intent's tips. The result is null when neither is set.
     */
    private String getTipsText() {
        if (effectInfo != null && !TextUtils.isEmpty(effectInfo.tips)) {
            return effectInfo.tips;
        }

        if (!TextUtils.isEmpty(tipsText)) {
            return tipsText;
        }

        return null;
    }
}
