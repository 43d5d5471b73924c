/*
 * attachHeaderTools hands over the header tools view. Later calls report a sticker change or
 * select a template by its id.
 */
package com.baidu.ugc.capture;

import com.baidu.ugc.ui.module.CaptureHeaderToolsView;

/**
 * An optional template feature of the header tools. FeatureRegistry.recordFeature is null when
 * none is installed.
 */
public interface RecordFeature {
    void attachHeaderTools(CaptureHeaderToolsView headerTools);

    void onStickerChanged();

    void setSelectedTemplate(String templateId);
}
