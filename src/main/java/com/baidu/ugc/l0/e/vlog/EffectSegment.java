package com.baidu.ugc.l0.e.vlog;

/**
 * One effect stage of a preview's processing chain (the vlog shader renderer, the AR segment...):
 * the preview view takes a list of these and runs the frames through them in order.
 */
public interface EffectSegment {
}
