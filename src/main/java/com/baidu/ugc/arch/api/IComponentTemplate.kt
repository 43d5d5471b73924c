/*
 * Named factory; ComponentFactory keys templates by getName and calls create on each request.
 */
package com.baidu.ugc.arch.api

import com.baidu.ugc.arch.UiComponent

interface IComponentTemplate {

  fun getName(): String

  fun create(): UiComponent
}
