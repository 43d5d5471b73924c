/*
 * Implementers must supply all six callbacks, because none has a default body.
 */
package com.baidu.ugc.arch.api

/**
 * The lifecycle callbacks that a plugin receives from the screen it is attached to.
 */
interface ILifecycle {

    fun onCreate()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
