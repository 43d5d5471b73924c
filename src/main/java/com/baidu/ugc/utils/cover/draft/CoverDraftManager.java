/*
 * One CoverManager per instance, whose callback is wired in the constructor to forward errors,
 * loaded edit state and saves to whichever CoverDraftCallback is set at that moment. Requests,
 * draft queries, the local image choice and the cover position pass straight through to the
 * manager, while the editor flags live only here. reset undoes the editor's session in the
 * manager, clears the shared CoverListenerHub and clears all flags but the source flag.
 * setCallback may come after construction, because every forward checks for a null callback and
 * then drops the event.
 */
package com.baidu.ugc.utils.cover.draft;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;
import com.baidu.ugc.utils.cover.manager.CoverCallback;
import com.baidu.ugc.utils.cover.manager.CoverListenerHub;
import com.baidu.ugc.utils.cover.manager.CoverManager;
import com.baidu.ugc.utils.cover.model.CoverRequest;

/**
 * The cover editor's view of the draft's cover, over {@link CoverManager}: covers are made and
 * saved into the draft by the manager, whose callbacks reach the editor as a
 * {@link CoverDraftCallback}; the editor's flags (text edited, upload, source, wait for render)
 * are kept here.
 */
public class CoverDraftManager {

    /**
     * Created here and never exposed, so the callback set in the constructor stays its only
     * callback.
     */
    private final CoverManager mManager = new CoverManager();
    /**
     * Read at each event, not captured, so a callback swapped later gets the later events; while
     * null, events are dropped.
     */
    private CoverDraftCallback mCallback;

    /**
     * Held here only and never passed to the manager; reset clears all of them except mSourceFlag,
     * which keeps its value across resets.
     */
    private boolean mTextEdited;
    private boolean mUploadFlag;
    private boolean mSourceFlag;
    private boolean mWaitRender;

    public CoverDraftManager() {
        mManager.setCallbackEnabled(true);
        mManager.setCallback(new CoverCallback() {
            @Override
            public PreViewPickCoverEditDraftBean getCoverEditBean() {
                // Without an editor the manager gets null, so there is no edit state to save with
                // the cover.
                return mCallback != null ? mCallback.getEditDraftBean() : null;
            }

            @Override
            public void onCoverSelected(String coverPath, String type) {
                // reported once saved, through onCoverSaved
            }

            @Override
            public void onCoverError(String type, String err) {
                if (mCallback != null) {
                    mCallback.onCoverFailed(type, err);
                }
            }

            @Override
            public void onCoverEditInfo(PreViewPickCoverEditDraftBean coverEditBean) {
                if (mCallback != null) {
                    mCallback.onDraftLoaded(coverEditBean);
                }
            }

            @Override
            public void onCoverSaved(String type) {
                if (mCallback != null) {
                    mCallback.onCoverSuccess(type);
                }
            }
        });
    }

    public void setCallback(CoverDraftCallback callback) {
        mCallback = callback;
    }

    /** Makes a cover of the strategy ("default", "smart", "manual", "form_time") for the draft. */
    public void requestCover(CoverRequest request, String strategy) {
        mManager.requestCover(request, strategy);
    }

    /** The editor is open: manual covers keep its edit state, and the saved state is handed over. */
    public void onEnterEdit() {
        // Edit is turned on first, then the saved state is pushed; it reaches the editor through
        // onCoverEditInfo and onDraftLoaded.
        mManager.setEditEnabled(true);
        mManager.notifyCoverEditBean();
    }

    /** Whether the draft already has a cover file. */
    public boolean hasSaved() {
        return mManager.hasCoverFile();
    }

    /** Whether the draft has saved cover edit state. */
    public boolean hasDraft() {
        return mManager.hasCoverEditInfo();
    }

    public PreViewPickCoverEditDraftBean getDraftBean() {
        return mManager.getCoverEditBean();
    }

    /** The cover position saved in the draft, as a fraction of the whole media (0 when none). */
    public float getDefaultPercent() {
        return mManager.getCoverPercent();
    }

    /**
     * Same value as getDefaultPercent; both read the manager's cover percent.
     */
    public float getCoverFraction() {
        return mManager.getCoverPercent();
    }

    /**
     * The image is stored in the manager, so reset clears it there with setLocalImageData(null).
     */
    public void setUploadImageData(MultiMediaData image) {
        mManager.setLocalImageData(image);
    }

    public MultiMediaData getUploadImage() {
        return mManager.getLocalImageData();
    }

    /**
     * Only the choice is stored; the image itself comes from setUploadImageData.
     */
    public void setUseLocalImage(boolean useLocalImage) {
        mManager.setUseLocalImage(useLocalImage);
    }

    public void setTextEdited(boolean textEdited) {
        mTextEdited = textEdited;
    }

    public boolean isTextEdited() {
        return mTextEdited;
    }

    public void setUploadFlag(boolean uploadFlag) {
        mUploadFlag = uploadFlag;
    }

    public boolean isUploadFlag() {
        return mUploadFlag;
    }

    public void setSourceFlag(boolean sourceFlag) {
        mSourceFlag = sourceFlag;
    }

    public boolean isSourceFlag() {
        return mSourceFlag;
    }

    /** Whether the next manual cover should wait for the preview to draw the updated frame. */
    public void setWaitRender(boolean waitRender) {
        mWaitRender = waitRender;
    }

    public boolean isWaitRender() {
        return mWaitRender;
    }

    /** Forgets the editor's state: a new manual choice is needed, pending smart covers stop. */
    public void reset() {
        mManager.cancelPendingTask();
        mManager.setManualChosen(false);
        mManager.setEditEnabled(false);
        mManager.setUseLocalImage(false);
        // The image is dropped along with the use flag, so a later setUseLocalImage(true) needs a
        // new setUploadImageData.
        mManager.setLocalImageData(null);
        mTextEdited = false;
        mUploadFlag = false;
        mWaitRender = false;
        // CoverListenerHub is a shared instance, so this also clears whatever other callers
        // registered in it.
        CoverListenerHub.getInstance().reset();
    }
}
