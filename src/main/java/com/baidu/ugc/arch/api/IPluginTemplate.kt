/*
 * Deferred plugin factory; AbsComponentFactory's templates run their creator lambda on every
 * create call.
 */
package com.baidu.ugc.arch.api

interface IPluginTemplate {

    fun create(): IPlugin

}
