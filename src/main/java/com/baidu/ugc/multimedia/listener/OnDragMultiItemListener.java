/*
 * Callbacks from a drag on the media list: long press, drag state with the item's screen x, and
 * the final reorder.
 */
package com.baidu.ugc.multimedia.listener;

public interface OnDragMultiItemListener {
    //拖动多视频元素后, 位置改变回调
    void onMutiItemPosChanged(int startPosition, int endPosition);
    //长按回调
    void isLongPress();
    //拖拽状态回调，拖拽结束时startPosition为-1
    void setDragMode(int startPosition, int x);
}
