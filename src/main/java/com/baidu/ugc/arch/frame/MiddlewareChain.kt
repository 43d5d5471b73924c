/*
 * One link that hands the action to its middleware together with the following link, ending at
 * Terminal.
 */
package com.baidu.ugc.arch.frame

class MiddlewareChain<S : State>(
    private val middleware: Middleware<S>,
    private val next: Next<S>
) : Next<S> {
    override fun proceed(store: ContractHolder<S>, action: Action): Action =
        middleware.intercept(store, action, next)

}
