/*
 * Prepares a segmented download. If saved pieces exist, it resumes from them. Otherwise it sends a
 * HEAD request to learn the file length and whether ranges are supported, splits the file into 128
 * KB pieces, checks free space, saves the plan and reports through PrecheckListener. Results from
 * OkHttp callbacks are handed to the worker's executor before the listener runs.
 */
package common.network.download.segment

import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import common.network.download.DownloadWorker
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class DownloadPrecheck(realTask: DownloadWorker) {
    /**
     * 定义范围分割工具 RangeUtil
     * 负责将文件分割成多个块（Piece）
     */
    companion object RangeUtil {
        private const val MIN_PIECE_SIZE = 128 * 1024L //128KB

        /**
         * Free bytes on the data partition are the available blocks times the block size.
         */
        fun getAvailableSpace(): Long {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong
            return availableBlocks * blockSize
        }

        /**
         * Pieces start at multiples of MIN_PIECE_SIZE, and only the last is built with a second
         * argument of 0. A length of 0 gives no pieces and a length under 128 KB gives one.
         * Otherwise contentLength % count decides whether an extra piece is added: 307200 gives
         * count 2 and remainder 0, so there are two pieces, starting at 0 and 131072.
         */
        fun splitIntoRanges(contentLength: Int): Array<Piece> {
            val count = contentLength / MIN_PIECE_SIZE
            return if (contentLength == 0) emptyArray()
            else if (count == 0L) {
                arrayOf(Piece(0, 0))
            } else {
                if (contentLength % count == 0L) {
                    Array(count.toInt()) { i ->
                        if (i == count.toInt() - 1) Piece((i * MIN_PIECE_SIZE).toInt(), 0)
                        else Piece((i * MIN_PIECE_SIZE).toInt())
                    }
                } else Array(count.toInt() + 1) { i ->
                    if (i == count.toInt()) Piece((i * MIN_PIECE_SIZE).toInt(), 0)
                    else Piece((i * MIN_PIECE_SIZE).toInt())
                }
            }
        }
    }

    private val task = realTask
    private val progress = task.planStore
    private val executor = task.executor
    fun start(callback: PrecheckListener) {
        // Pieces saved in <file>.json by an earlier run are taken up again.
        if (progress.hasPieces() || (task.targetFile.exists() && progress.loadConfig())) {
            // On resume it reports completed pieces out of all pieces, while a fresh start reports
            // 0 of 1. loadConfig runs only when hasPieces is false and the target file exists.
            task.notifier.notifyStart(
                task.targetFile,
                progress.pieces.filter { it.isCompleted }.size,
                progress.pieces.size,
            )
            // Here onReady runs on the caller's thread, while the HEAD path calls it on the
            // executor.
            callback.onReady(this)
        } else {
            task.notifier.notifyStart(task.targetFile, 0, 1)
            sendHeadRequest(callback)
        }
    }

    private fun sendHeadRequest(callback: PrecheckListener) {
        progress.setStartTime(System.currentTimeMillis())
        val request = Request.Builder().head().url(task.task.url).build()
        (task.client.newCall(request)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Failures move from OkHttp's thread to the worker's executor before reaching the
                // listener.
                executor.execute { callback.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // A missing Content-Length parses as 0. A non-numeric length, or an Accept-Ranges
                // value other than bytes, falls back to length 0 with no pieces.
                val (length, pieces) = try {
                    val contentLength =
                        (response.header("Content-Length") ?: "0").toInt()
                    if (TextUtils.equals(response.header("Accept-Ranges"), "bytes")) Pair(
                        contentLength,
                        RangeUtil.splitIntoRanges(contentLength)
                    )
                    else throw Exception("")
                } catch (e: Exception) {
                    Pair(0, emptyArray())
                }
                executor.execute {
                    try {
                        // A length of 0 always passes this check, so the fallback still reaches
                        // onReady with empty pieces. Too little space, or a failure in setPieces
                        // or saveConfig, goes to onError.
                        if (length < RangeUtil.getAvailableSpace()) {
                            progress.setPieces(length, pieces)
                            progress.saveConfig()
                            callback.onReady(this@DownloadPrecheck)
                        } else throw Exception("")
                    } catch (e: Exception) {
                        callback.onError(e)
                    }
                }
            }
        })
    }

    interface PrecheckListener {
        fun onReady(precheck: DownloadPrecheck)
        fun onError(e: Exception)
    }
}
