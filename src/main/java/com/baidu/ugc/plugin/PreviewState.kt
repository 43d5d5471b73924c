/*
 * Immutable state holding only the last action, defaulting to ActionConstants; withAction returns
 * a new instance carrying the given action.
 */
package com.baidu.ugc.plugin

import com.baidu.ugc.arch.frame.Action
import com.baidu.ugc.arch.frame.ActionConstants
import com.baidu.ugc.arch.frame.State

data class PreviewState(val action: Action = ActionConstants) : State{
    fun withAction(action: Action) = PreviewState(action)
}
