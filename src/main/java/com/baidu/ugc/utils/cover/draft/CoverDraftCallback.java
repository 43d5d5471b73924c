/*
 * The editor implements this, and CoverDraftManager forwards CoverManager's events to it.
 */
package com.baidu.ugc.utils.cover.draft;

import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;

/**
 * The cover editor's side of {@link CoverDraftManager}: it gives the edit state to save with a
 * manual cover, and learns the draft's saved edit state and each cover's outcome.
 */
public interface CoverDraftCallback {

    /**
     * Asked when the manager needs the edit state to save with a manual cover.
     */
    PreViewPickCoverEditDraftBean getEditDraftBean();

    /** The edit state saved in the draft, or null when it has none. */
    void onDraftLoaded(PreViewPickCoverEditDraftBean bean);

    /**
     * source is the strategy type of the cover that was saved.
     */
    void onCoverSuccess(String source);

    void onCoverFailed(String source, String msg);
}
