/*
 * Lists every effect kind in a fixed order; EffectColors picks colours by ordinal, so inserting or
 * moving a constant recolours the effects after it.
 */
package com.baidu.ugc.editvideo.magicmusic;

/**
 * The special effects of the edit page: magic effects laid over a time range (filters, frames,
 * mirrors, distortions) and the time effects that change the play order (reverse, repeat).
 * NO is "no effect"; NO_MATCH marks that nothing in a list is selected.
 */
public enum EffectType {
    NO,
    NO_MATCH,
    /**
     * Palette counting starts here. Gson stores a constant by its name in JSON drafts, so renaming
     * one breaks reading them.
     */
    WHITE_BLACK,
    SCALE_BIG,
    SOUL_OUT,
    NINE_FRAME,
    THREE_FRAME,
    FOUR_FRAME,
    SIX_FRAME,
    D_FAKE,
    D_SKIN_NEEDLING,
    LR_MIRROR,
    TB_MIRROR,
    LR_TB_MIRROR,
    WAGGLE,
    DIZZINESS,
    HALLUCINATION,
    TIME_REVERSE,
    TIME_REPEAT,
    TRANSITION_BOTH_SCREEN,
    TRANSITION_TWO,
    TRANSITION_ONE,
    TRANSITION_BIG_SMALL_SCREEN
}
