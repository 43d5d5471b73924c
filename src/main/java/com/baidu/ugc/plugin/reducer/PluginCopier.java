/*
 * Reducer that clones the incoming CaptureState and stores the Action object itself in the clone's
 * state field, then returns that clone.
 */
package com.baidu.ugc.plugin.reducer;

import com.baidu.ugc.arch.frame.Action;
import com.baidu.ugc.arch.frame.Reducer;
import com.baidu.ugc.plugin.CaptureState;

public class PluginCopier implements Reducer<CaptureState> {
    @Override
    public CaptureState reduce(CaptureState beforeState, Action action) {
        // The assignment below goes to the clone, so the state field of the beforeState object is
        // not reassigned.
        CaptureState state = beforeState.clone();
        state.state = action;
        if (state == null) {
            return beforeState;
        }
        return state;
    }
}
