/*
 * Maps a state and an action to a state; returning the same instance means nothing changed.
 */
package com.baidu.ugc.arch.frame

interface Reducer<S : State> {
    fun reduce(state: S, action: Action): S
}
