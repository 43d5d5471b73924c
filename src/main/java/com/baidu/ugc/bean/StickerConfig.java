/*
 * On by default, so the entry shows unless a config turns it off.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * Whether the preview shows its sticker entry.
 */
public class StickerConfig implements Serializable {
    public boolean showEntry = true;
}
