/*
 * Defines the contract CoverManager uses toward its screen. Through it, the manager pulls the
 * current cover edit bean and pushes selected, saved, error and edit-info events.
 */
package com.baidu.ugc.utils.cover.manager;

import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;

public interface CoverCallback {

    PreViewPickCoverEditDraftBean getCoverEditBean();

    void onCoverSelected(String coverPath, String type);

    void onCoverError(String type, String err);

    void onCoverEditInfo(PreViewPickCoverEditDraftBean coverEditBean);

    void onCoverSaved(String type);
}
