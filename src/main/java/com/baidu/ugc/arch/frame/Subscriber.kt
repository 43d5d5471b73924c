/*
 * Receives the store's state on subscribing and again after each change.
 */
package com.baidu.ugc.arch.frame

interface Subscriber<S : State> {
    fun subscribe(state: S)
}
