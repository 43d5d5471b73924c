package com.baidu.ugc.arch

import android.view.View

/**
 * 带View的插件
 */
abstract class UiComponent : AbsPlugin() {

    abstract fun createView(): View

    /**
     * getContentView assigns this id; default 0 gives every view id 0.
     */
    open fun getViewId(): Int {
        return 0
    }
}
