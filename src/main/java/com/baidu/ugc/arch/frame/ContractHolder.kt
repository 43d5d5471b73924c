/*
 * Store contract for subscribing, dispatching actions and removing subscribers; AbsStore
 * implements it.
 */
package com.baidu.ugc.arch.frame

interface ContractHolder<S : State> {
    fun subscribe(subscriber: Subscriber<S>): Subscription

    fun dispatch(action: Action)

    fun unsubscribe(subscriber: Subscriber<S>)
}
