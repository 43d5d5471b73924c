/*
 * Adds an on/off switch to EffectSegment; the adapter keeps these passes in order and hands them
 * to the caller, which may filter them.
 */
package com.baidu.ugc.editor.processor.vlog;

import com.baidu.ugc.l0.e.vlog.EffectSegment;

/**
 * One effect pass of the edit preview (image quality, sticker, AR, optional preview config).
 * The drawing itself belongs to the GL preview; a processor keeps what it applies.
 */
public interface EffectProcessor extends EffectSegment {

    /** Whether this pass takes part in the preview. */
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
