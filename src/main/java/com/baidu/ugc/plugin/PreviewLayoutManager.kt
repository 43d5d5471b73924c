/*
 * Layout manager for the preview screen whose container is an MConstraintLayout inflated from a
 * layout resource. After its super call, initManager inflates the container and subscribes this
 * manager to the preview store that manager returns. The inflate, addView and layout overrides
 * only delegate to super. subscribe takes no action, even for EmptyFrameHolder.
 */
package com.baidu.ugc.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.baidu.ugc.arch.ComponentArchManager
import com.baidu.ugc.arch.api.AbsLayoutManager
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.arch.frame.Subscriber
import com.baidu.ugc.dimen.LayoutIds
import com.baidu.ugc.plugin.holder.FrameHolder
import com.baidu.ugc.ui.widget.MConstraintLayout

class PreviewLayoutManager: AbsLayoutManager<MConstraintLayout>(), Subscriber<PreviewState>  {
    override fun initManager(componentManager: ComponentArchManager, context: Context) {
        super.initManager(componentManager, context)
        container = LayoutInflater.from(context).inflate(LayoutIds.ugc_capture_preview_activity, null) as MConstraintLayout
        store = manager.getStore()
        store?.subscribe(this)
    }

    /**
     * Although declared after initManager, this initializer runs at construction, before any
     * initManager call, so the store assigned there is not overwritten.
     */
    private var store : ContractHolder<PreviewState>? = null

    override fun inflate() {
        super.inflate()
    }

    override fun addView(view: View, index: Int) {
        super.addView(view, index)
    }


    override fun layout() {
        super.layout()
    }

    override fun subscribe(state: PreviewState) {
        when (state.action) {
            FrameHolder.EmptyFrameHolder -> {
            }
        }
    }

    companion object {
        private val TAG = "cartoon ${PreviewLayoutManager::class.java.name}"
    }
}
