/*
 * Singleton holding one implementation each of three preview group specs, built when the object is
 * initialized. The setters are private and nothing in the object reassigns the fields.
 * getAllPlugins adds each spec as a Listener in the order secondary, primary, tertiary.
 */
package com.baidu.ugc.g1.registry

import com.baidu.ugc.ksong.KSongPreviewPresenter
import com.baidu.ugc.g1.contract.Listener
import com.baidu.ugc.preview.view.GroupPrimarySpec
import com.baidu.ugc.preview.view.GroupSecondarySpec
import com.baidu.ugc.preview.view.GroupTertiarySpec
import com.baidu.ugc.cartoon.preview.CartoonPreviewHelper
import com.baidu.ugc.cartoon.preview.GroupPrimaryImpl

object ComponentRegistry {
    /** Java and Kotlin callers reach the registry as ComponentRegistry.instance. */
    @JvmField
    val instance = this

    var primary: GroupPrimarySpec? = GroupPrimaryImpl()
        private set
    var secondary: GroupSecondarySpec? = CartoonPreviewHelper()
        private set
    var tertiary: GroupTertiarySpec? = KSongPreviewPresenter()
        private set

    /**
     * Null fields are skipped, so the list holds at most three entries.
     */
    fun getAllPlugins(): List<Listener> {
        val plugins = arrayListOf<Listener>()
        secondary?.apply {
            plugins.add(this)
        }
        primary?.apply {
            plugins.add(this)
        }
        tertiary?.apply {
            plugins.add(this)
        }
        return plugins
    }
}
