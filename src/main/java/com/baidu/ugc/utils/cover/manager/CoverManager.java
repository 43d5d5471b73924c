/*
 * Receives the results of cover loaders and decides whether each cover type may replace the cover
 * of the active draft. When a cover is accepted, it writes the path, source and edit info into the
 * draft, saves the draft, builds a thumbnail, and notifies the callback and CoverListenerHub. The
 * manualChosen flag is the central rule: once a manual cover is saved, later default, smart and
 * form_time results are dropped. The draft is chosen from UgcConfig.entryType, so with no draft
 * every write is skipped.
 */
package com.baidu.ugc.utils.cover.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.cover.CoverListener;
import com.baidu.ugc.utils.cover.CoverLoader;
import com.baidu.ugc.utils.cover.factory.LoaderFactory;
import com.baidu.ugc.utils.cover.loader.LocalCoverLoader;
import com.baidu.ugc.utils.cover.model.CoverRequest;
import com.baidu.ugc.utils.cover.model.CoverResult;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.util.List;

public class CoverManager implements CoverListener {

    /**
     * The screen side of the flow. It supplies the edit bean for manual covers and receives every
     * event.
     */
    private CoverCallback callback;
    private boolean manualChosen = false;
    private boolean editEnabled = false;
    /**
     * Gates only onCoverSelected. onCoverSaved and onCoverError reach the callback whatever this
     * flag holds.
     */
    private boolean callbackEnabled;
    private LoaderFactory loaderFactory = new LoaderFactory();
    /**
     * When false, smart results only record their score and are not saved, and the hub is never
     * notified of any type.
     */
    private boolean notifyListeners = true;

    private MultiMediaData localImageData;
    private boolean useLocalImage;
    /**
     * Holds only the most recent smart loader, so a second smart request replaces the reference to
     * the first.
     */
    private CoverLoader pendingTask;
    private float smartScore;

    /**
     * True only when a draft exists and the file at its cover path exists.
     */
    public boolean hasCoverFile() {
        VideoDraftBean draft = getDraft();
        return draft != null && FileUtils3.fileExists(draft.getCoverPath());
    }

    /**
     * Requires edit info that is not blank, that parses, and whose parsed media list is not empty.
     */
    public boolean hasCoverEditInfo() {
        VideoDraftBean draft = getDraft();
        if (draft == null) {
            return false;
        }
        String coverEditInfo = draft.getCoverEditInfo();
        if (StringUtils.isBlank(coverEditInfo)) {
            return false;
        }
        PreViewPickCoverEditDraftBean coverEditBean = new PreViewPickCoverEditDraftBean();
        boolean parse = coverEditBean.parse(coverEditInfo);
        if (!parse) {
            return false;
        }
        return !ListUtils.isEmptyList(coverEditBean.mMultiMediaDataList);
    }

    public void requestCover(CoverRequest request, String strategy) {
        CoverLoader loader = loaderFactory.create(strategy);
        // The loader is prepared with this manager as its listener, so its results come back
        // through onCoverSaved and onCoverError. The start call goes through LocalCoverLoader, so
        // the factory must return that type for the strategy.
        loader.prepare(request, this);
        ((LocalCoverLoader) (loader)).start();
        if (TextUtils.equals("smart", strategy)) {
            pendingTask = loader;
        }
    }

    public void setCallbackEnabled(boolean callbackEnabled) {
        this.callbackEnabled = callbackEnabled;
    }

    public void setManualChosen(boolean manualChosen) {
        this.manualChosen = manualChosen;
    }

    /**
     * Routes each result by type. Example: after a "manual" save sets manualChosen, a later
     * "smart" result returns at once and skips the draft, the callback and the hub.
     */
    @Override
    public void onCoverSaved(String type, CoverResult coverResult) {
        if (coverResult == null) {
            return;
        }
        Logger.debug("saveCover success : " + type + " coverPath : " + coverResult.path);
        if ("default".equals(type)) {
            if (manualChosen) {
                return;
            }
            saveCover(coverResult.path, type);
        } else if ("smart".equals(type)) {
            if (manualChosen) {
                return;
            }
            // The score is kept even when notifyListeners is false and nothing is saved.
            smartScore = coverResult.score;
            if (notifyListeners) {
                saveCover(coverResult.path, type);
            }
        } else if ("manual".equals(type)) {
            // Set before saving, so every automatic result that arrives afterward is discarded.
            manualChosen = true;
            saveCover(coverResult.path, type);
        } else if ("form_time".equals(type)) {//form_time类型的封面按manual保存
            if (manualChosen) {
                return;
            }
            // Stored with the source "manual" but does not set manualChosen, so a later default or
            // smart result can still replace it.
            saveCover(coverResult.path, "manual");
        }
        if (callback != null) {
            // The callback receives the original type, such as "form_time", not the source written
            // to the draft.
            callback.onCoverSaved(type);
        }

        if (notifyListeners) {
            CoverListenerHub.getInstance().notifyCoverSaved(type, coverResult);
        }
    }

    /**
     * Edit info is written even when the path is empty. The path and source change only for a
     * non-empty path. The draft is saved whenever it exists.
     */
    private void saveCover(String coverPath, String type) {
        VideoDraftBean draft = getDraft();
        if (draft != null) {
            writeCoverEditInfo(draft, type);
            if (!TextUtils.isEmpty(coverPath)) {
                draft.setCoverPath(coverPath);
                draft.setCoverFrom(type);

                if (callbackEnabled && callback != null) {
                    callback.onCoverSelected(coverPath, type);
                }
                // May run on this thread; see generateThumbnailAsync.
                generateThumbnailAsync(coverPath);
            }
            DraftManager.getInstance().saveDraftWithMode(draft, false);
        }
    }

    private void writeCoverEditInfo(VideoDraftBean draft, String type) {
        MultiMediaData uploadLocalImage = localImageData;
        fillCoverEditInfo(uploadLocalImage, draft, type);
    }

    private void fillCoverEditInfo(MultiMediaData uploadLocalImage, VideoDraftBean draft, String type) {
        // Edit info is written only for manual saves, when editing or a local image is enabled,
        // and only if the callback supplies a bean.
        if (!editEnabled && !useLocalImage) {
            return;
        }
        if (!TextUtils.equals(type, "manual")) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (callback.getCoverEditBean() == null) {
            return;
        }
        PreViewPickCoverEditDraftBean draftBean = callback.getCoverEditBean();
        // The list is cloned, so zeroing texture ids below does not touch the callback's own list
        // items. The bean itself is changed in place, including its text.
        List<MultiMediaData> multiMediaDataList = draftBean.cloneMultiMediaDataList();
        draftBean.mText = ""; //不显示编辑文字
        if (!ListUtils.isEmptyList(multiMediaDataList)) {
            for (int i = 0; i < multiMediaDataList.size(); i++) {
                MultiMediaData multiMediaData = multiMediaDataList.get(i);
                if (multiMediaData != null) {
                    multiMediaData.textureId = 0;
                }
            }
            // When the clone is empty, the bean keeps whatever list it already had.
            draftBean.mMultiMediaDataList = multiMediaDataList;
        }
        draftBean.mIsUseLocalImage = useLocalImage;
        if (uploadLocalImage != null) {
            // uploadLocalImage is the same reference as localImageData, so the manager's own field
            // is changed too.
            uploadLocalImage.textureId = 0;
        }

        draftBean.mUploadLocalImage = uploadLocalImage;
        draft.setCoverEditInfo(draftBean.toJson().toString());
    }

    /**
     * Returns null when there is no draft or the edit info is empty. The parse result is ignored,
     * so a failed parse still returns a bean.
     */
    public PreViewPickCoverEditDraftBean getCoverEditBean() {
        VideoDraftBean draft = getDraft();
        if (draft == null || TextUtils.isEmpty(draft.getCoverEditInfo())) {
            return null;
        }
        PreViewPickCoverEditDraftBean coverEditBean = new PreViewPickCoverEditDraftBean();
        coverEditBean.parse(draft.getCoverEditInfo());
        return coverEditBean;
    }

    public float getSmartScore() {
        return smartScore;
    }

    /**
     * Parses even empty edit info, so with nothing stored the bean's default percent is returned.
     */
    public float getCoverPercent() {
        VideoDraftBean draft = getDraft();
        if (draft == null) {
            return 0.0f;
        }
        String coverEditInfo = draft.getCoverEditInfo();
        PreViewPickCoverEditDraftBean coverEditBean = new PreViewPickCoverEditDraftBean();
        coverEditBean.parse(coverEditInfo);
        return coverEditBean.mCoverPercent;
    }

    public MultiMediaData getLocalImageData() {
        return localImageData;
    }

    /**
     * Does not clear pendingTask, so a later call cancels the same loader again.
     */
    public void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    @Override
    public void onCoverError(String type, String err) {
        // Forwarded regardless of callbackEnabled and manualChosen.
        if (callback != null) {
            callback.onCoverError(type, err);
        }
        Logger.error("get cover error ! type : " + type + ", err : " + err);
    }

    public void setNotifyListeners(boolean notifyListeners) {
        this.notifyListeners = notifyListeners;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    /**
     * The callback may receive null when the draft has no edit info.
     */
    public void notifyCoverEditBean() {
        PreViewPickCoverEditDraftBean coverEditBean = getCoverEditBean();
        if (callback != null) {
            callback.onCoverEditInfo(coverEditBean);
        }
    }

    /**
     * entryType 1 uses the current draft and 2 the backup draft. Any other value gives no draft,
     * and every draft operation here then does nothing.
     */
    private VideoDraftBean getDraft() {
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            return DraftManager.getInstance().getCurrentDraft();
        } else if (entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        }
        return null;
    }

    /**
     * Images no wider than a third of defaultWidth, or that fail to decode, produce no thumbnail.
     * Example with a target of 360: a 1440x2560 image gives a ratio of 0.25 and a 360x640
     * thumbnail saved as thumb_ plus the original name.
     */
    private void generateThumbnail(final String coverPath) {
        Bitmap src = BitmapFactory.decodeFile(coverPath);
        if (src == null) {
            return;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int scale = EditConfig.defaultWidth / 3;
        if (width > scale) {
            float ratio = scale * 1.0f / width;
            int nHeight = (int) (height * ratio);
            Bitmap dest = BitmapUtils.scaleBitmap(src, scale, nHeight, true);
            File draftDir = CachePaths.getDraftDir(CachePaths.getSessionId());
            // The thumbnail is written into the cover directory only when the session's draft
            // directory exists.
            if (draftDir.exists()) {
                String dir = CachePaths.getVideoCoverDir().getAbsolutePath();
                String fileName = "thumb_" + new File(coverPath).getName();
                MediaFiles.saveBitmapToPath(dir, dest, fileName);
            }
        }
    }

    private void generateThumbnailAsync(final String coverPath) {
        // Decoding is moved off the main thread. On any other thread it runs inline, so saveCover
        // blocks until the thumbnail is written.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    generateThumbnail(coverPath);
                }
            });
        } else {
            generateThumbnail(coverPath);
        }
    }


    public void setLocalImageData(MultiMediaData localImageData) {
        this.localImageData = localImageData;
    }


    public void setUseLocalImage(boolean localImage) {
        this.useLocalImage = localImage;
    }

    public void setCallback(CoverCallback callback) {
        this.callback = callback;
    }
}
