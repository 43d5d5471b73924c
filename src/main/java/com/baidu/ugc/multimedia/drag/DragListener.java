package com.baidu.ugc.multimedia.drag;

/**拖拽监听器**/
public interface DragListener {
    /**
     * 当拖拽改变位置时，此接口进行一次回调
     */
    void onDragPositionChanged(int itemPosition, int positionX);

    /**
     * 拖拽结束且位置发生变化时回调
     */
    void onItemMoved(int fromPosition, int toPosition);

    /**
     * 拖拽开始，长按开始回调此接口
     */
    void onDragStart();
}
