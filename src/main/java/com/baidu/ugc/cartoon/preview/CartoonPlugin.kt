/*
 * Once created, this plugin subscribes to the preview store from manager. It shows a toast for
 * each PreviewState whose action is FrameHolder.EmptyFrameHolder and ignores every other action.
 */
package com.baidu.ugc.cartoon.preview

import com.baidu.ugc.arch.AbsPlugin
import com.baidu.ugc.arch.frame.Subscriber
import com.baidu.ugc.plugin.PreviewState
import com.baidu.ugc.plugin.holder.FrameHolder
import com.baidu.ugc.utils.ToastUtils

class CartoonPlugin: AbsPlugin(), Subscriber<PreviewState> {
    override fun subscribe(state: PreviewState) {

        when (state.action) {
            FrameHolder.EmptyFrameHolder -> ToastUtils.show("CartoonPlugin subscribe")
        }

    }

    override fun onCreate() {
        super.onCreate()
        manager.getStore<PreviewState>()?.subscribe(this)
    }
}
