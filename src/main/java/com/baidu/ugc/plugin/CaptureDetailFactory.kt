/*
 * Supplies the capture screen's architecture setup. Plugins and lazy plugins come from the shared
 * CaptureComponentFactory instance, and each getLayoutManager call returns a new
 * CartoonCaptureLayoutManager.
 */
package com.baidu.ugc.plugin

import com.baidu.ugc.arch.api.IArchDetailFactory
import com.baidu.ugc.arch.api.ILayoutManager
import com.baidu.ugc.arch.api.IPluginTemplate

class CaptureDetailFactory : IArchDetailFactory {
    override fun getAnnotatedPlugins(): List<IPluginTemplate> {
        return CaptureComponentFactory.getSharedPlugins()
    }

    override fun getLayoutManager(): ILayoutManager {
        return CartoonCaptureLayoutManager()
    }

    override fun getLazyPlugins(): Map<String, List<IPluginTemplate>> {
        return CaptureComponentFactory.getSharedLazyPlugins()
    }
}
