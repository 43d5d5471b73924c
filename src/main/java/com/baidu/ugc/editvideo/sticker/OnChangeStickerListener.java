/*
 * Callbacks the sticker renderer makes for each touch outcome on a sticker: a change with its
 * status, a delete, or a click.
 */
package com.baidu.ugc.editvideo.sticker;

import com.baidu.ugc.editvideo.data.MultiMediaData;

/** What the sticker renderer reports while stickers are touched on the preview. */
public interface OnChangeStickerListener {
    /** A sticker was moved, turned or scaled; status is the renderer's touch status. */
    void onChangeSticker(int status, MultiMediaData data);

    void onDeleteSticker(MultiMediaData data);

    void onClickSticker(MultiMediaData data);
}
