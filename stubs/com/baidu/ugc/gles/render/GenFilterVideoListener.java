// Part of the stand-in for the GL video exporter of the render engine (see VideoExporter): its listener.
package com.baidu.ugc.gles.render;

/**
 * Events of one {@link VideoExporter} run: progress 0..100, then exactly one of success (with the
 * output path), failure or abort.
 */
public interface GenFilterVideoListener {
    void onGenFilterVideoProgress(int progress);

    void onGenFilterVideoSuccess(String path);

    void onGenFilterVideoFail(int errCode, String errMsg);

    default void onGenFilterVideoAbort() {
    }
}
