/*
 * Both switches default to on, so a config that sets neither enables the page and its subtitles.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * Switches of the preview page.
 */
public class PreviewPageConfig implements Serializable {
    public boolean enabled = true;
    public boolean subtitleEnabled = true;
}
