/*
 * Common release hook that lets FeatureRegistry collect different capture components in one list.
 */
package com.baidu.ugc.capture

interface Releasable {
    fun release()
}
