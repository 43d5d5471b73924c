/*
 * Drives one download request. start picks an action from the current state, and a precheck then
 * hands off to RangedDownloader when the plan has pieces or to SingleStreamDownloader otherwise.
 * The worker holds the shared state: an atomic State that starts at PAUSED, the piece plan in
 * planStore, its own OkHttp client with a dispatcher from the piece config, and the current
 * TaskNotifier. The downloaders read client, planStore and notifier when they are built, so a
 * notifier swapped in later reaches only the next run. start and cancel are synchronized on the
 * worker.
 */
package common.network.download

import common.network.core.OkHttpClientManager
import common.network.download.segment.DownloadState
import common.network.download.segment.RangedDownloader
import common.network.download.segment.DownloadPrecheck
import common.network.download.segment.SingleStreamDownloader
import app.netconfig.SweeperConfigs
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient

class DownloadWorker(
    val task: DownloadRequest,
    private val baseDir: File,
    val executor: ExecutorService,
    val listenerManager: DownloadListenerManager
) {

    /**
     * Each worker gets its own client and dispatcher, so cancel stops only this worker's piece
     * calls.
     */
    val client: OkHttpClient = OkHttpClientManager.newHttpBuilder()
        .dispatcher(SweeperConfigs.dlPieceConfig.createDispatcher())
        .build()

    var notifier: TaskNotifier = TaskNotifier(this, null)
        private set

    val targetFile: File
        get() = File(baseDir, name)

    private val stateRef = AtomicReference(State.PAUSED)

    val planStore = DownloadState(task, targetFile)

    val name: String
        get() = task.fileName

    val state: State
        get() = stateRef.get()

    fun setState(state: State) = stateRef.set(state)

    private fun startDownload() {
        // Set to RUNNING before the precheck, so a second start call falls into the branch that
        // does nothing.
        setState(State.RUNNING)
        DownloadPrecheck(this).start(object : DownloadPrecheck.PrecheckListener {

            override fun onReady(precheck: DownloadPrecheck) {
                if (planStore.hasPieces()) {
                    RangedDownloader(this@DownloadWorker).start()
                } else {
                    SingleStreamDownloader(this@DownloadWorker).start()
                }
            }

            override fun onError(e: Exception) {
                notifier.notifyFail(e)
            }
        })
    }

    @Synchronized
    fun cancel() {
        // Only a ranged plan is cancelled here. With no pieces, the call returns and the state
        // stays as it is.
        if (!planStore.hasPieces()) {
            return
        }
        client.dispatcher().cancelAll()
        setState(State.PAUSED)
        // A notifier without a listener, so a later start without a listener reports to no earlier
        // listener.
        notifier = TaskNotifier(this, null)
    }

    @Synchronized
    fun start(listener: DownloadTaskListener?) {
        listener?.let { notifier = TaskNotifier(this, it) }
        when (state) {
            State.COMPLETED -> {
                // Priority 1 replays start (1 of 1) and complete for the existing file without
                // downloading. Other priorities download again.
                if (task.priority == 1) {
                    notifier.notifyStart(targetFile, 1, 1)
                    notifier.notifyComplete(targetFile)
                } else {
                    startDownload()
                }
            }

            State.PAUSED -> {
                startDownload()
            }

            State.FAILED -> {
                startDownload()
            }

            else -> {
                //不处理
            }
        }
    }
}
