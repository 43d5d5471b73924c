/*
 * Downloads the whole file in one plain GET, through a client shared by all instances whose
 * dispatcher comes from the connection config. A successful response truncates the target file,
 * streams the body into it from the start, then reports completion. Any transport error, HTTP
 * error or write failure is reported as a fail through the notifier captured at construction.
 */
package common.network.download.segment

import common.network.core.OkHttpClientManager
import common.network.download.DownloadWorker
import common.network.download.TaskNotifier
import app.netconfig.SweeperConfigs
import java.io.IOException
import java.io.RandomAccessFile
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util

class SingleStreamDownloader(realTask: DownloadWorker) {

    val task: DownloadWorker = realTask
    private val notifier: TaskNotifier = realTask.notifier

    fun start() {
        val request = Request.Builder()
            .get()
            .url(task.task.url)
            .build()
        CLIENT.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                notifier.notifyFail(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                // An HTTP error (404 ...) brings no file: the download fails.
                if (body != null && response.isSuccessful) {
                    var file: RandomAccessFile? = null
                    try {
                        file = RandomAccessFile(task.targetFile, "rws")
                        // Truncated first, so data from an earlier attempt never stays past the
                        // new end.
                        file.setLength(0)
                        val buffer = ByteArray(131072)
                        body.source().run {
                            // exhausted() is checked before each read, so read returns at least
                            // one byte and never passes -1 to write. Each chunk is at most 131072
                            // bytes.
                            while (!exhausted()) {
                                file.write(buffer, 0, read(buffer))
                            }
                        }
                        // Closed before notifyComplete, so the file is fully written when
                        // listeners see it.
                        file.close()
                        notifier.notifyComplete(task.targetFile)
                    } catch (t: Throwable) {
                        onFailure(call, IOException(t))
                    } finally {
                        Util.closeQuietly(file)
                        Util.closeQuietly(body)
                    }
                } else {
                    Util.closeQuietly(response)
                    // Example: a 404 response fails with the message HTTP 404.
                    onFailure(call, IOException("HTTP ${response.code()}"))
                }
            }
        })
    }

    companion object {
        /**
         * One client for all instances, so its dispatcher limits apply across every single-stream
         * download.
         */
        private val CLIENT = OkHttpClientManager.newHttpBuilder()
            .dispatcher(SweeperConfigs.dlConnConfig.createDispatcher())
            .build()
    }
}
