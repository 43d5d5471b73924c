/*
 * Keeps component templates by name in one lazily built shared instance, which the companion's
 * register and create use. Registering a name again replaces its template, and an unknown name
 * gives null.
 */
package com.baidu.ugc.arch.api

import android.util.ArrayMap
import com.baidu.ugc.arch.UiComponent

open class ComponentFactory {

  private val map: ArrayMap<String, IComponentTemplate> = ArrayMap()

  private fun create(name: String): UiComponent? {
    return map[name]?.create()
  }

  protected fun addComponent(template: IComponentTemplate) {
    map[template.getName()] = template
  }

  companion object {

    private val factory: ComponentFactory by lazy { ComponentFactory() }

    fun create(name: String): UiComponent? {
      return factory.create(name)
    }

    fun register(template: IComponentTemplate) {
      factory.addComponent(template)
    }
  }

}
