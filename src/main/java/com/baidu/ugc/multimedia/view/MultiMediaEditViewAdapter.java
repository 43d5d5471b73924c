/*
 * Implements every IMultiMediaEditView callback with an empty body, so a host can subclass it and
 * override only the events it needs. Several methods build a message and pass it to d. Because d
 * discards the message, those calls only build strings, and the rest do nothing.
 */
package com.baidu.ugc.multimedia.view;

import com.baidu.ugc.multimedia.entity.MultiMediaItem;

public class MultiMediaEditViewAdapter implements IMultiMediaEditView{
    private static final String TAG = "MultiMediaEditView";
    /**
     * Overriding methods need not call super, because every base method here is empty or only
     * formats a message.
     */
    @Override
	public void onSingleMediaRotation(int singleRotation, int singleRotationIndex, int mediaIndex) {
	
	}

	@Override
    public void onMediaConfirm(int confirmIndex) {
        d("onMediaConfirm position: " + confirmIndex);
    }

    @Override
    public void onMediaCancel(int cancelIndex) {
        d("onMediaCancel position: " + cancelIndex);
    }

    @Override
    public void addMediaContent(int addContentIndex) {
        d("addMediaContent position: " + addContentIndex);
    }

    /**
     * Empty, like the rotation, delete, speed, start, pause and exit callbacks; a subclass that
     * needs these events must override them.
     */
    @Override
    public void onEditSingleMedia(int position,MultiMediaItem mediaItem) {

    }

    @Override
    public void onClipLayoutSeekTo(long position) {
        // The message string is still concatenated on each call before d drops it.
        d("onClipLayoutSeekTo seekTo: " + position);
    }

    @Override
    public void onClipLayoutStart() {

    }

    @Override
    public void onClipVideoPointerDrag(double seekTime) {
        d("onClipVideoPointerDrag currentPosition: " + seekTime);
    }

    @Override
    public void onClipLayoutCancelDrag(double currentPosition) {
        d("onClipLayoutCancelDrag currentPosition: " + currentPosition);
    }

    @Override
    public void onClipLayoutPause() {

    }

    @Override
    public void onSingleClipToFrom(long from, long to) {
        d("onSingleClipToFrom singleFrom: " + from + ", singleTo: " + to);
    }

    @Override
    public void onAllClipToFrom(long from, long to) {
        d("onAllClipToFrom allFrom: " + from + ", allTo: " + to);
    }

    @Override
    public void onSpeedChangeClick() {

    }

    @Override
    public void onAllMediaRotation(int rotation, int rotationIndex) {

    }

    @Override
    public void onDeleteMedia(int deleteIndex) {

    }

    @Override
    public void onExitSingleMediaEdit(int mediaIndex) {

    }

    @Override
    public void onItemAnimateEnd() {
        d("onItemAnimateEnd");
    }

    @Override
    public void onMultiDataPosChanged(int startPos, int endPos) {
        // Only formats the two positions; a host that must follow reordering has to override this.
        d("onMultiDataPosChanged startPos: " + startPos + ", endPos: " + endPos);
    }

    @Override
    public void onAddLocalMedia() {
        d("onAddLocalMedia");
    }

    //不输出日志
    private static void d(String msg) {
    }
}
