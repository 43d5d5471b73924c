package com.baidu.arface.draw;

// Stand-in for the face SDK's com.baidu.arface.draw.ARRenderCallback (a marker for the AR drawer's owner).
public interface ARRenderCallback {
}
