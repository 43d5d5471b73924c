/*
 * An immutable rectangle in window coordinates that the edit-mode enter and exit animations use as
 * the frame a view starts from or shrinks into.
 */
package com.baidu.ugc.textvideo.animation;

/**
 * 简易UI需要的数据
 */
public class Condition {
    /**
     * Left and top are subtracted from View.getLocationInWindow results, so they must be window
     * coordinates, not screen coordinates.
     */
    public final int leftInWindow;
    public final int topInWindow;
    public final int width;
    public final int height;

    public Condition(int leftInWindow, int topInWindow, int width, int height) {
        this.leftInWindow = leftInWindow;
        this.topInWindow = topInWindow;
        this.width = width;
        this.height = height;
    }

    @Override public String toString() {
        return "Condition{" +
                "leftInWindow=" + leftInWindow +
                ", topInWindow=" + topInWindow +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
