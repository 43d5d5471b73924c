/*
 * Callbacks an editing screen sends to its host. They cover confirming, cancelling, adding,
 * deleting and reordering media, entering and leaving single-item edit, trimming one or all clips,
 * seeking and play or pause on the clip timeline, speed changes, and rotating one or all media.
 */
package com.baidu.ugc.multimedia.view;

import com.baidu.ugc.multimedia.entity.MultiMediaItem;

public interface IMultiMediaEditView {
    void onMediaConfirm(int confirmIndex);

    void onMediaCancel(int cancelIndex);

    void addMediaContent(int addContentIndex);

    void onEditSingleMedia(int position, MultiMediaItem mediaItem);

    void onClipLayoutSeekTo(long position);

    void onClipLayoutStart();

    void onClipVideoPointerDrag(double seekTime);

    void onClipLayoutCancelDrag(double currentPosition);

    void onClipLayoutPause();

    void onSingleClipToFrom(long from, long to);

    void onAllClipToFrom(long from, long to);

    void onSpeedChangeClick();

    void onAllMediaRotation(int rotation, int rotationIndex);

    void onSingleMediaRotation(int singleRotation, int singleRotationIndex, int mediaIndex);

    void onDeleteMedia(int deleteIndex);

    void onExitSingleMediaEdit(int mediaIndex);

    void onItemAnimateEnd();

    void onMultiDataPosChanged(int startPos, int endPos);

    void onAddLocalMedia();
}
