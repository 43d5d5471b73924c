/*
 * Registers capture-screen UI components created by class name through ClassLoaderUtil, each under
 * its own key. Any class for which no instance comes back is skipped, and no plugins are
 * collected. The companion keeps one factory that is built and collected on first use, and both
 * shared getters read from it.
 */
package com.baidu.ugc.plugin

import com.baidu.ugc.arch.UiComponent
import com.baidu.ugc.arch.api.AbsComponentFactory
import com.baidu.ugc.arch.api.IPluginTemplate
import com.baidu.ugc.utils.ClassLoaderUtil

class CaptureComponentFactory : AbsComponentFactory() {

    override fun collectComponent() {
        val cartoonTipComponent = ClassLoaderUtil.newInstance("com.baidu.ugc.business.cartoon.CartoonTipComponent")
        cartoonTipComponent?.let {
            // The cartoon tip gets a short key, while the other two are keyed by their full class
            // names.
            register("cartoon_tip_toast") {
                it as UiComponent
            }
        }
        val familyTipComponent = ClassLoaderUtil.newInstance("com.baidu.ugc.plugin.component.FamilyTipComponent")
        familyTipComponent?.let {
            register("com.baidu.ugc.plugin.component.FamilyTipComponent") {
                it as UiComponent
            }
        }
        val familyCaptureTipComponent = ClassLoaderUtil.newInstance("com.baidu.ugc.plugin.component.FamilyCaptureTipComponent")
        familyCaptureTipComponent?.let {
            register("com.baidu.ugc.plugin.component.FamilyCaptureTipComponent") {
                it as UiComponent
            }
        }
    }

    override fun collectPlugin() {
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so collect() runs once even if first calls race.
         */
        private val factory: Lazy<CaptureComponentFactory> = lazy {
            CaptureComponentFactory().apply {
                collect()
            }
        }

        fun getSharedPlugins(): List<IPluginTemplate> {
            return getInstance().getPlugins()
        }

        fun getSharedLazyPlugins(): Map<String, List<IPluginTemplate>> {
            return getInstance().getLazyPlugins()
        }

        private fun getInstance(): CaptureComponentFactory {
            return factory.value
        }
    }
}
