/*
 * Runtime-visible marker for functions, naming a plugin class they depend on; the default is
 * IPlugin.
 */
package com.baidu.ugc.arch.api

import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ComponentProvider(val dependOn: KClass<out IPlugin> = IPlugin::class)
