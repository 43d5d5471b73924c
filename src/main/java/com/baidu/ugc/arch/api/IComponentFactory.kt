/*
 * Two collection steps; AbsComponentFactory.collect runs the plugin step first, then the component
 * step.
 */
package com.baidu.ugc.arch.api

interface IComponentFactory {

    fun collectPlugin()

    fun collectComponent()
}
