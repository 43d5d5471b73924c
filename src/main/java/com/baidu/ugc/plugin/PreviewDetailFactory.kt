/*
 * Supplies the preview screen's setup. Plugin lists are read from the shared
 * PreviewComponentFactory instance, and every getLayoutManager call creates a new
 * PreviewLayoutManager.
 */
package com.baidu.ugc.plugin

import com.baidu.ugc.arch.api.IArchDetailFactory
import com.baidu.ugc.arch.api.ILayoutManager
import com.baidu.ugc.arch.api.IPluginTemplate

class PreviewDetailFactory : IArchDetailFactory {
    override fun getAnnotatedPlugins(): List<IPluginTemplate> {
        return PreviewComponentFactory.getSharedPlugins()
    }

    override fun getLayoutManager(): ILayoutManager {
        return PreviewLayoutManager()
    }

    override fun getLazyPlugins(): Map<String, List<IPluginTemplate>> {
        return PreviewComponentFactory.getSharedLazyPlugins()
    }
}
