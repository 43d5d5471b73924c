package common.network.download

import java.io.File

/**
 * Per-task callbacks; TaskNotifier delivers them on its handler thread.
 */
interface DownloadListener2 {

    fun onStart(downloadedFile: File, current: Int, total: Int)

    fun onProgress(current: Int, total: Int)

    fun onComplete(downloadedFile: File)

    fun onFail(e: Exception)
}
