/*
 * Supplies a layout manager, annotated plugin templates, and lazy plugin templates grouped by tag.
 */
package com.baidu.ugc.arch.api

interface IArchDetailFactory {

    fun getLayoutManager(): ILayoutManager

    fun getAnnotatedPlugins(): List<IPluginTemplate>

    fun getLazyPlugins(): Map<String, List<IPluginTemplate>>
}
