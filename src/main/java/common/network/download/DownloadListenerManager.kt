/*
 * Fans each download event out to every DownloadListener in its list, in list order, on the
 * caller's thread. TaskNotifier calls it from its handler posts, after the task's own listener.
 */
package common.network.download

class DownloadListenerManager {

    private val listeners = mutableListOf<DownloadListener>()

    fun notifyStart(task: DownloadWorker) {
        listeners.forEach { it.onStart(task) }
    }

    fun notifyFail(task: DownloadWorker, e: Exception) {
        listeners.forEach { it.onError(task, e) }
    }

    fun notifyComplete(task: DownloadWorker) {
        listeners.forEach { it.onComplete(task) }
    }

    fun notifyProgress(task: DownloadWorker) {
        listeners.forEach { it.onProgress(task) }
    }
}
