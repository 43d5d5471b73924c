/*
 * Builds the capture screen's root layout and turns capture-state changes into layout work.
 * initManager inflates the root container, keeps its inner RelativeLayout as the host for
 * component views, and subscribes this manager to the shared store, so subscribe can only be
 * called after initManager has run. When the store publishes a PositionHolder with value 1, the
 * cartoon tip toast view is inflated and a PositionHolder with value 2 is dispatched back. The
 * check does not match that value, so the inflation is not repeated for it. Every state, matched
 * or not, is then handed to the registered recorder, if there is one.
 */
package com.baidu.ugc.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.baidu.ugc.arch.ComponentArchManager
import com.baidu.ugc.arch.api.AbsLayoutManager
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.arch.frame.Subscriber
import com.baidu.ugc.plugin.holder.PositionHolder
import com.baidu.ugc.record.LayoutResources
import com.baidu.ugc.record.ViewIds
import com.baidu.ugc.registry.FeatureRegistry
import com.baidu.ugc.ui.widget.MConstraintLayout

class CartoonCaptureLayoutManager : AbsLayoutManager<MConstraintLayout>(), Subscriber<CaptureState> {

    companion object {
        private val TAG = "cartoon " + CartoonCaptureLayoutManager::class.java.name
    }

    private var store: ContractHolder<CaptureState>? = null
    /**
     * Host for every view passed to addView; while it is still null (before initManager), added
     * views reach only the superclass.
     */
    private var containerLayout: RelativeLayout? = null

    override fun initManager(componentManager: ComponentArchManager, context: Context) {
        super.initManager(componentManager, context)
        var container =
                LayoutInflater.from(context).inflate(
                        LayoutResources.ugc_capture_layout,
                        null
                ) as MConstraintLayout
        this.container = container
        this.containerLayout = container.findViewById<RelativeLayout>(
                ViewIds.ui_contener
        )
        // From here on, the store can call subscribe, so the container fields must already be set
        // above.
        store = manager.getStore()
        store?.subscribe(this)
    }

    override fun addView(uiElement: View, layoutIndex: Int) {
        super.addView(uiElement, layoutIndex)
        // The view is added with default params and at the end of the children; layoutIndex is
        // used only by the superclass.
        containerLayout?.addView(uiElement)
    }

    override fun inflate() {
        super.inflate()
    }

    override fun subscribe(contractState: CaptureState) {
        val action = contractState.state
        if (action is PositionHolder && action.value == 1) {
            inflateComponentView("cartoon_tip_toast", ViewIds.ugc_cartoon_tip_toast_view)
            store?.let {
                val positionHolder = PositionHolder()
                positionHolder.value = 2
                it.dispatch(positionHolder)
            }
        }
        // Runs for every state, including the PositionHolder already handled above.
        if (FeatureRegistry.instance.recorder != null) {
            FeatureRegistry.instance.recorder?.let {
                it.handleLayoutAction(this, action)
            }
        }
    }

    override fun layout() {
        super.layout()
    }
}
