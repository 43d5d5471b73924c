/*
 * State held by the capture store: a single Action, which starts as ActionConstants.INSTANCE.
 */
package com.baidu.ugc.plugin;

import com.baidu.ugc.arch.frame.Action;
import com.baidu.ugc.arch.frame.ActionConstants;
import com.baidu.ugc.arch.frame.State;

public class CaptureState implements State {

    public Action state;

    public CaptureState() {
        state = ActionConstants.INSTANCE;
    }

    /**
     * A shallow copy that shares the same Action object; if cloning throws, a fresh default state
     * is returned instead.
     */
    @Override
    public CaptureState clone() {
        try {
            return (CaptureState) super.clone();
        } catch (Exception e) {
            return new CaptureState();
        }
    }
}
