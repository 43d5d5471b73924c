package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * Whether the preview's sticker entry shows, with its tips.
 */
public class StickerConfig implements Serializable {
    public boolean enabled = true;
    public boolean showEntry = true;
    public String tips;
    public String info;
}
