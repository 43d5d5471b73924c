/*
 * Gets an action and the remaining chain; AbsStore reduces whatever the first middleware returns.
 */
package com.baidu.ugc.arch.frame

interface Middleware<S : State> {
    fun intercept(store: ContractHolder<S>, action: Action, next: Next<S>): Action
}
