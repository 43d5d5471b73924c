/*
 * Rest of the middleware chain; proceed runs it and returns the resulting action.
 */
package com.baidu.ugc.arch.frame

interface Next<S : State> {
    fun proceed(store: ContractHolder<S>, action: Action): Action
}
