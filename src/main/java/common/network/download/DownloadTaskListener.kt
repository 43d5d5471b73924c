/*
 * Callbacks that a download task reports to: a start carrying the target file and counts, progress
 * counts, and then completion or a failure.
 */
package common.network.download

import java.io.File

/**
 * Per-task callbacks; TaskNotifier delivers them on its handler thread.
 */
interface DownloadTaskListener {

    fun onStart(downloadedFile: File, current: Int, total: Int)

    fun onProgress(current: Int, total: Int)

    fun onComplete(downloadedFile: File)

    fun onFail(e: Exception)
}
