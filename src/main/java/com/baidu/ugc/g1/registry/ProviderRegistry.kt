/*
 * Singleton created with one primary and one secondary spec implementation. getAllPlugins returns
 * the non-null ones as Listener, secondary first. Unlike secondary, primary cannot be read from
 * outside the object.
 */
package com.baidu.ugc.g1.registry

import com.baidu.ugc.g1.contract.Listener
import com.baidu.ugc.preview.listener.PrimarySpec
import com.baidu.ugc.preview.listener.SecondarySpec
import com.baidu.ugc.cartoon.preview.PrimaryImpl
import com.baidu.ugc.cartoon.preview.SecondaryImpl

object ProviderRegistry {
    /** Java and Kotlin callers reach the registry as ProviderRegistry.instance. */
    @JvmField
    val instance = this

    private var primary: PrimarySpec? = PrimaryImpl()
    var secondary: SecondarySpec? = SecondaryImpl()
        private set

    fun getAllPlugins(): List<Listener> {
        val plugins = arrayListOf<Listener>()
        secondary?.apply {
            plugins.add(this)
        }
        primary?.apply {
            plugins.add(this)
        }
        return plugins
    }
}
