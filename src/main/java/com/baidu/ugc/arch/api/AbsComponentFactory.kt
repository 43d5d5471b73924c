/*
 * Gathers plugin and component creators from subclasses. Plain plugin creators go into a local
 * list, tagged ones into per-tag lists, and named component creators into the shared
 * ComponentFactory, which create(name) reads. collect runs collectPlugin before collectComponent.
 * Registration only wraps each creator, and every template runs its lambda afresh on each create.
 */
package com.baidu.ugc.arch.api

import com.baidu.ugc.arch.UiComponent

// 组件工厂抽象类
abstract class AbsComponentFactory : IComponentFactory {

  private val plugins = mutableListOf<IPluginTemplate>()
  private val lazyPlugins: MutableMap<String, MutableList<IPluginTemplate>> = mutableMapOf()

  protected fun collect() {
    collectPlugin()
    collectComponent()
  }

  fun create(name: String): UiComponent? {
    return ComponentFactory.create(name)
  }

  fun getPlugins(): MutableList<IPluginTemplate> {
    return plugins
  }

  fun getLazyPlugins(): Map<String, List<IPluginTemplate>> {
    return lazyPlugins
  }

  protected fun register(name: String, creator: () -> UiComponent) {
    ComponentFactory.register(object : IComponentTemplate {
      override fun getName(): String {
        return name
      }

      override fun create(): UiComponent {
        return creator()
      }
    })
  }

  protected fun registerLazy(tag: String, creator: () -> IPlugin) {
    val template = object : IPluginTemplate {
      override fun create(): IPlugin {
        return creator()
      }
    }
    // Appends to the tag's existing list or starts a new one, so a repeated tag keeps all its
    // creators in registration order.
    lazyPlugins[tag]?.apply {
      lazyPlugins[tag]?.add(template)
    } ?: kotlin.run {
      val list = mutableListOf<IPluginTemplate>()
      list.add(template)
      lazyPlugins[tag] = list
    }
  }

  protected fun register(creator: () -> IPlugin) {
    plugins.add(object : IPluginTemplate {
      override fun create(): IPlugin {
        return creator()
      }
    })
  }
}
