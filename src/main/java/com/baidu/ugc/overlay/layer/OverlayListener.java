/*
 * Declares the callbacks an overlay view sends to its host: a layer's selection, update, click and
 * deletion, each with the MultiMediaData it carries, and the steps of an edit gesture from start
 * through drag and progress to finish or cancel. Every call names the sending overlay kind by a
 * type or tag string, so one listener can serve several overlay kinds and tell them apart; index
 * arguments give the layer's position where the event has one.
 */
package com.baidu.ugc.overlay.layer;

import com.baidu.ugc.editvideo.data.MultiMediaData;

/**
 * Events of the overlay layers drawn over the preview (stickers, subtitles, cover text, effects):
 * a layer selected, changed, clicked or deleted, and the edit gestures on an overlay (selection
 * started, dragged, progress, finished, cancelled). Every event has an empty default, so each
 * listener takes only the ones it needs.
 */
public interface OverlayListener {

    default void onLayerSelected(MultiMediaData multiMediaData, String type, boolean isFromTouch) {
    }

    default void onSelectionCleared(String type) {
    }

    default void onLayerUpdated(MultiMediaData multiMediaData, String type) {
    }

    default void onLayerChanged(String type) {
    }

    default void onShowTip(String type, MultiMediaData multiMediaData, String toastTip) {
    }

    default void onLayerClicked(int index, MultiMediaData multiMediaData, String type) {
    }

    default void onLayerDeleted(MultiMediaData multiMediaData, int index, String type, boolean isFromTouch) {
    }

    default void onSelectStart(String tag) {
    }

    default void onMediaDataSelected(MultiMediaData multiMediaData, String tag) {
    }

    default void onMediaDataDragged(MultiMediaData multiMediaData, String tag, boolean isEditMode) {
    }

    default void onProgressChanged(MultiMediaData mediaData, int currentProgress, String tag, boolean isDragging) {
    }

    default void onMediaDataUpdated(String tag, MultiMediaData multiMediaData, String extra) {
    }

    default void onEditFinished(int type, MultiMediaData multiMediaData, String tag) {
    }

    default void onEditCancel(String tag) {
    }
}
