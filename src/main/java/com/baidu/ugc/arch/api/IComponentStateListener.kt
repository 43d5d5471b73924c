/*
 * Callback interface with one method, onExit, taking no arguments and returning nothing.
 */
package com.baidu.ugc.arch.api

interface IComponentStateListener {

  fun onExit()
}
