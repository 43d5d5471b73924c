/*
 * Adds no behaviour to the sticker item, only two public fields; code outside this class writes
 * them, and until then they hold null and false.
 */
package com.baidu.ugc.ar.custom;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;

/**
 * A custom effect in the sticker panels: a sticker whose zip holds an effect template. Once the zip
 * is unpacked the panel reads the template into mTemplateInfo, and the recording takes it from
 * there.
 */
public class CustomEffectItem extends DuStickerItem {

    public TemplateInfo mTemplateInfo;
    public boolean isUnZipComplete;
}
