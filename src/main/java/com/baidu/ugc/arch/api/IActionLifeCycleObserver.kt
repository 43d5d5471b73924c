/*
 * Hooks that AbsStore calls, in declared order, as an action passes middleware, then reducers,
 * then subscriber notification when the state changed.
 */
package com.baidu.ugc.arch.api

import com.baidu.ugc.arch.frame.Action
import com.baidu.ugc.arch.frame.State

interface IActionLifeCycleObserver {

    fun onActionBeforeMiddleware(action: Action)

    fun onActionBeforeReducer(action: Action)

    fun onActionBeforeSubscribe(action: Action, state: State)

    fun onActionAfterSubscribe(action: Action, state: State)
}
