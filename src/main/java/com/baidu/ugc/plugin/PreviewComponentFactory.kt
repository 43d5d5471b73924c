/*
 * Preview-screen counterpart of the capture factory: it registers no UI components and one plugin,
 * CartoonPlugin, through a factory lambda. The companion keeps a single lazily built instance that
 * is collected on first access. It exposes that instance's plugin list and lazy plugin map.
 */
package com.baidu.ugc.plugin

import com.baidu.ugc.arch.api.AbsComponentFactory
import com.baidu.ugc.arch.api.IPluginTemplate
import com.baidu.ugc.cartoon.preview.CartoonPlugin

class PreviewComponentFactory : AbsComponentFactory() {
    override fun collectComponent() {
    }

    override fun collectPlugin() {
        register{
            CartoonPlugin()
        }
    }

    companion object {
        private val factory: Lazy<PreviewComponentFactory> = lazy {
            PreviewComponentFactory().apply {
                collect()
            }
        }

        fun getSharedPlugins(): List<IPluginTemplate> {
            return getInstance().getPlugins()
        }

        fun getSharedLazyPlugins(): Map<String, List<IPluginTemplate>> {
            return getInstance().getLazyPlugins()
        }

        private fun getInstance(): PreviewComponentFactory {
            return factory.value
        }
    }

}
