/*
 * Open Action type that offers EmptyFrameHolder as one shared, stateless instance.
 */
package com.baidu.ugc.plugin.holder

import com.baidu.ugc.arch.frame.Action

open class FrameHolder() : Action {
    object EmptyFrameHolder : FrameHolder()
}
