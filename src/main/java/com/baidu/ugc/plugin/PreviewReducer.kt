/*
 * Reducer that swaps the state's action for the incoming one and keeps nothing else.
 */
package com.baidu.ugc.plugin

import com.baidu.ugc.arch.frame.Action
import com.baidu.ugc.arch.frame.Reducer

class PreviewReducer: Reducer<PreviewState> {
    override fun reduce(state: PreviewState, action: Action): PreviewState {
        return state.withAction(action)
    }
}
