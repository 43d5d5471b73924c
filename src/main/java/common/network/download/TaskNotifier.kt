/*
 * Reports download events for one worker. Each call logs on the caller's thread, then posts to the
 * handler (the main looper by default). The post tells the task's own listener first and then the
 * worker's listener manager. Complete and fail set the worker's State at once, before the posted
 * delivery runs. They drop the listener after that delivery, so later events reach only the
 * manager.
 */
package common.network.download

import android.os.Handler
import android.os.Looper
import channel.util.ThrowableFormatter
import lib.base.util.Logger
import java.io.File

class TaskNotifier(
    private val task: DownloadWorker,
    private var listener: DownloadTaskListener?,
    private val handler: Handler
) {

    private val logger = Logger.create("ListenerNotifier")

    constructor(task: DownloadWorker, listener: DownloadTaskListener?) : this(
        task,
        listener,
        Handler(Looper.getMainLooper())
    )

    fun notifyStart(downloadedFile: File, current: Int, total: Int) {
        logger?.debug("onStart(${task.name}, $current, $total)")
        handler.post {
            listener?.onStart(downloadedFile, current, total)
            task.listenerManager.notifyStart(task)
        }
    }

    fun notifyProgress(current: Int, total: Int) {
        logger?.debug("onProgress(${task.name}, $current, $total)")
        handler.post {
            listener?.onProgress(current, total)
            task.listenerManager.notifyProgress(task)
        }
    }

    fun notifyComplete(downloadedFile: File) {
        task.setState(State.COMPLETED)
        logger?.debug("onComplete(${task.name})")
        handler.post {
            listener?.onComplete(downloadedFile)
            task.listenerManager.notifyComplete(task)
            // Cleared inside the post, so the final event still reaches this listener before it is
            // dropped.
            listener = null
        }
    }

    fun notifyFail(e: Exception) {
        task.setState(State.FAILED)
        logger?.debug("onFail(${task.name}, ${ThrowableFormatter.formatChain(e)})")
        handler.post {
            listener?.onFail(e)
            task.listenerManager.notifyFail(task, e)
            listener = null
        }
    }
}
