/*
 * Singleton action; a middleware returning it makes AbsStore drop the action.
 */
package com.baidu.ugc.arch.frame

object ActionConstants : Action
