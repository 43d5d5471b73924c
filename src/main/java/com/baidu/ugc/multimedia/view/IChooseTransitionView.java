/*
 * Events a transition picker reports to its host: choosing, confirming or cancelling a clip's
 * transition, adding media, and the results of requesting and downloading transitions.
 */
package com.baidu.ugc.multimedia.view;

import com.baidu.ugc.multimedia.model.MediaClip;

public interface IChooseTransitionView {

    void onConfirmTransition(MediaClip clip);

    void onSelectTransition(MediaClip clip);

    void onCancelTransition(boolean isNeedFilterNext);

    void onAddMediaClick();

    void onTransitionRequestSuccess();

    void onTransitionRequestFail();

    void showDownloadTransitionProgress();

    void hideDownloadTransitionProgress();
}
