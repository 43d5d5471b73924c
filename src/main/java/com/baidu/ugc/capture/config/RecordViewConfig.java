package com.baidu.ugc.capture.config;

/**
 * View settings that a widget hands to the capture controller before its views exist
 * (VideoCaptureController.applyConfig): each is applied when the views are bound; null leaves the
 * controller's own value.
 */
public class RecordViewConfig {
    /** The AR image setting (applied as the controller's pending AR image). */
    public Integer width;
    /** The sticker entry's visibility (a View visibility constant). */
    public Integer height;
    /** The bottom tab bar's visibility (a View visibility constant). */
    public Integer rotation;
}
