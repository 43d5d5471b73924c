/*
 * Single-method callback that hands a width and a height to its implementer.
 */
package com.baidu.ugc.textvideo.view.shaft;

public interface OnScreenResizeInterface {
    public void onResize(int width, int height);
}
