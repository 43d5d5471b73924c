/*
 * Callbacks for capture lifecycle events: start, progress, pause, resume, stop, retry and
 * completion.
 */
package com.baidu.capture.dispatch

interface CaptureCallback {
    fun onStart()

    fun onProgress(progress: Int)

    fun onPause()

    fun onResume()

    fun onStop()

    fun onRetry()

    fun onComplete()
}
