/*
 * Holds two empty maps from service class to IService, one shared through the companion, one per
 * instance.
 */
package com.baidu.ugc.arch

import androidx.collection.SimpleArrayMap
import com.baidu.ugc.arch.api.IService

class ServiceLocator {

    companion object {
        private val instances = SimpleArrayMap<Class<out IService>, IService>()
    }

    private val services = SimpleArrayMap<Class<out IService>, IService>()

}
