/*
 * Single-method callback that both registries return lists of.
 */
package com.baidu.ugc.g1.contract

interface Listener {
    fun onUpdate()
}
