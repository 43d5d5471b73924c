/*
 * Frame action carrying one mutable Int position, which starts at 0.
 */
package com.baidu.ugc.plugin.holder

class PositionHolder : BaseFrame() {
    var value: Int = 0
}
