/*
 * Keeps two ints, state and mode, and turns them into drawable states: state 0 sets activated, and
 * mode 603 adds state_checked in onCreateDrawableState. Several public methods are aliases that
 * all end in changeToState or changeRecordMode, so every path refreshes the look the same way.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The record button of the shoot screen. Its state says what a press does: 0 while a segment is
 * being recorded (a press stops it), 1 while not (a press starts one). Its mode is the kind of
 * shot: 601 video, 603 photo. The look follows state and mode through the view's activated and
 * selected states (recording) and the checked state (photo mode), which the button's background
 * selector draws.
 */
public class RecordActionButton extends TextView {
    public static final int STATE_RECORDING = 0;
    public static final int STATE_IDLE = 1;
    public static final int MODE_VIDEO = 601;
    public static final int MODE_PHOTO = 603;

    /**
     * A new button starts idle, in video mode.
     */
    private int state = STATE_IDLE;
    private int recordMode = MODE_VIDEO;
    private boolean familyUploadMode;
    private boolean cartoon;
    private boolean largeStyle;

    public RecordActionButton(Context context) {
        super(context);
    }

    public RecordActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    /** Goes to state (0 recording, 1 idle) and shows it. */
    public void changeToState(int state) {
        this.state = state;
        // Only activated is set here; nothing in this class changes the selected state.
        setActivated(state == STATE_RECORDING);
        // Rebuilding the drawable state calls onCreateDrawableState, so the mode's checked state
        // is reapplied as well.
        refreshDrawableState();
    }

    public void setState(int state) {
        changeToState(state);
    }

    public void updateState(int state) {
        changeToState(state);
    }

    public int getRecordMode() {
        return recordMode;
    }

    /** 601 video, 603 photo; a photo button is never in the recording state. */
    public void changeRecordMode(int mode) {
        recordMode = mode;
        if (mode == MODE_PHOTO) {
            // Switching to photo forces idle, while switching back to video leaves the state as it
            // was.
            changeToState(STATE_IDLE);
        }
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot in the array, which mergeDrawableStates needs to add
        // state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return recordMode == MODE_PHOTO ? mergeDrawableStates(state, new int[]{android.R.attr.state_checked}) : state;
    }

    public void reportState(int mode) {
        changeRecordMode(mode);
    }

    /** In family upload mode the button takes presses only when canClick. */
    public void changeFamilyUploadMode(boolean canClick) {
        // The flag is set only here and never cleared in this class, so the button stays in family
        // upload mode from then on; canClick false disables presses.
        familyUploadMode = true;
        setEnabled(canClick);
    }

    public boolean isFamilyUploadMode() {
        return familyUploadMode;
    }

    public void initRecordActionButtonBg(boolean recording, boolean isCartoon) {
        cartoon = isCartoon;
        // The recording flag maps to state 0, and anything else to state 1.
        changeToState(recording ? STATE_RECORDING : STATE_IDLE);
    }

    public void refreshStyle(boolean recording, boolean large) {
        largeStyle = large;
        changeToState(recording ? STATE_RECORDING : STATE_IDLE);
    }
}
