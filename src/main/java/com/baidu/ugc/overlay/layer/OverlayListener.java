package com.baidu.ugc.overlay.layer;

import com.baidu.ugc.editvideo.data.MultiMediaData;

/** What the overlay renderer reports about its layers (stickers, texts, subtitles) as they are touched. */
public interface OverlayListener {
    void onLayerSelected(MultiMediaData multiMediaData, String type, boolean isFromTouch);

    void onSelectionCleared(String type);

    void onLayerUpdated(MultiMediaData multiMediaData, String type);

    void onLayerChanged(String type);

    void onShowTip(String type, MultiMediaData multiMediaData, String toastTip);

    void onLayerClicked(int index, MultiMediaData multiMediaData, String type);

    void onLayerDeleted(MultiMediaData multiMediaData, int index, String type, boolean isFromTouch);
}
