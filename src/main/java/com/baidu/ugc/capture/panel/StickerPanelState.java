/*
 * Exactly one of the three values holds at a time, so moving from the strip to the dialog is a
 * single state change.
 */
package com.baidu.ugc.capture.panel;

/**
 * Where the capture screen's stickers are offered: nowhere, in the exposed strip over the
 * preview, or in the sticker dialog.
 */
public enum StickerPanelState {
    HIDDEN,
    EXPOSED,
    DIALOG
}
