/*
 * Downloads a planned file in ranged pieces. start sizes the target to fileLength, then sends one
 * Range request per incomplete piece through the worker's client. Each response body is read on
 * the OkHttp callback thread and written at the piece's offset on the worker executor, which also
 * saves the plan and reports progress. A piece ends either completed or flushed. Once every piece
 * has ended, the file is closed, and the task completes if every piece completed and fails
 * otherwise. All pieces share one RandomAccessFile, opened in start and closed only at that final
 * point.
 */
package common.network.download.segment

import common.network.download.DownloadWorker
import common.network.download.TaskNotifier
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class RangedDownloader(realTask: DownloadWorker) {

    private val client: OkHttpClient = realTask.client
    private val state: DownloadState = realTask.planStore
    private val file: File = realTask.targetFile
    private val notifier: TaskNotifier = realTask.notifier

    private val executor = realTask.executor
    private val task = realTask.task

    private fun allPiecesCompleted(): Boolean {
        return state.pieces.all { it.isCompleted }
    }

    /**
     * True once no piece is still in flight, that is, each piece is completed or flushed. This
     * gates closing the shared file and the final notification.
     */
    private fun allPiecesSettled(): Boolean {
        return state.pieces.all { it.isCompleted || it.isFlushed() }
    }

    fun completedCount(): Int {
        return state.pieces.count { it.isCompleted }
    }

    fun pieceCount(): Int {
        // Never 0, so a progress total is always at least 1.
        return if (state.pieces.isNotEmpty()) state.pieces.size else 1
    }

    fun start() {
        try {
            // In rws mode, content and metadata are written synchronously on each write. setLength
            // sizes the file so that any piece can seek to its offset.
            val raf = RandomAccessFile(file, "rws")
            raf.setLength(state.fileLength.toLong())
            for (piece in state.pieces) {
                if (!piece.isCompleted) {
                    // A piece that failed in an earlier run is outstanding again.
                    piece.setFlushed(false)
                    val request = Request.Builder()
                        .get()
                        .url(task.url)
                        .header("Range", piece.rangeHeader())
                        .build()
                    client.newCall(request).enqueue(object : Callback {

                        override fun onFailure(call: Call, e: IOException) {
                            // A cancelled call, as from DownloadWorker.cancel, is neither flushed
                            // nor reported.
                            if (call.isCanceled()) {
                                return
                            }
                            // The flag change and the final check run on the executor, like the
                            // write path, rather than on the OkHttp thread.
                            executor.execute {
                                state.markFlushed(piece)
                                if (allPiecesSettled()) {
                                    raf.close()
                                    notifier.notifyFail(e)
                                }
                            }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val body = response.body()
                            // A 200 sends the whole file, which is right only at offset 0.
                            if (response.code() != 206 && (response.code() != 200 || piece.start != 0)) {
                                response.close()
                                // Example: a 416, or a 200 for a piece starting at 131072, ends
                                // here as a failure of that piece.
                                onFailure(call, IOException("HTTP " + response.code()))
                                return
                            }
                            if (body != null) {
                                val bs = try {
                                    // The whole piece is read into memory here, before the write
                                    // step is queued.
                                    body.bytes()
                                } catch (e: IOException) {
                                    onFailure(call, e)
                                    return
                                }
                                executor.execute {
                                    try {
                                        raf.seek(piece.start.toLong())
                                        raf.write(bs)
                                        state.markCompleted(piece)
                                        // Saved after each piece, so a restart sends requests only
                                        // for the pieces that are not completed.
                                        state.saveConfig()

                                        // Example: with three of 8 pieces completed, this reports
                                        // 3 of 8.
                                        notifier.notifyProgress(completedCount(), pieceCount())

                                        if (allPiecesSettled()) {
                                            raf.close()
                                            if (allPiecesCompleted()) {
                                                // The config and the pieces are dropped on full
                                                // success, so the next plan starts fresh.
                                                state.deleteConfig()
                                                state.setPieces(0, emptyArray())
                                                notifier.notifyComplete(file)
                                            } else {
                                                notifier.notifyFail(Exception("有分片失败"))
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        // A failed write or save counts the piece as flushed, not
                                        // completed, so the next start requests it again.
                                        state.markFlushed(piece)
                                        if (allPiecesSettled()) {
                                            raf.close()
                                            notifier.notifyFail(IOException(t))
                                        }
                                    }
                                }
                            } else {
                                onFailure(call, IOException("见鬼了"))
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            notifier.notifyFail(e)
        }
    }
}
