/*
 * Keeps a worker's piece plan and stores it as JSON beside the target file, so a download can
 * resume in a later run. loadConfig accepts the stored plan only when its name and url match the
 * request. saveConfig rewrites the whole plan, and RangedDownloader calls it after each completed
 * piece. The downloaders mark pieces and clear the plan through the setters.
 */
package common.network.download.segment

import android.text.TextUtils
import common.network.download.DownloadRequest
import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DownloadState(private val task: DownloadRequest, file: File) {

    companion object {
        fun configFileFor(targetFile: File): File {
            // Example: the target /d/a.apk is planned in /d/a.apk.json.
            return File(targetFile.absolutePath + ".json")
        }
    }

    private val configFile: File =  configFileFor(file)

    private var startTime = 0L

    private var procCount = 0 //进程调用次数(启动次数)

    var pieces = arrayOf<Piece>()
        private set

    var fileLength = 0
        private set

    fun deleteConfig() {
        configFile.delete()
    }

    fun markCompleted(piece: Piece) {
        piece.setCompleted(true)
    }

    fun markFlushed(piece: Piece){
        piece.setFlushed(true)
    }

    fun setPieces(fileLength: Int, pieces: Array<Piece>) {
        this.fileLength = fileLength;
        this.pieces = pieces;
    }

    fun hasPieces(): Boolean {
        return pieces.isNotEmpty()
    }

    fun loadConfig(): Boolean {
        try {
            // A missing file, invalid JSON or a missing key ends in the catch, and the method
            // returns false.
            val config = JSONObject(configFile.readText())
            val name = config.getString("name")
            val url = config.getString("url")
            if (TextUtils.equals(name, task.fileName) && TextUtils.equals(url, task.url)) {
                fileLength = config.getInt("fileLength")
                startTime = config.getLong("startTime")
                // Each successful load adds one to the stored count.
                procCount = config.getInt("procCount") + 1
                val piecesJson = config.getJSONArray("pieces")
                val len = piecesJson.length()

                // Pieces are rebuilt with their completed flag only, so every loaded piece starts
                // unflushed.
                pieces = Array(len) { index ->
                    val item = piecesJson.getJSONObject(index)
                    Piece.fromJson(item)
                }
                return true
            }
        } catch (e: Exception) {
            // ignored
        }
        return false
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun saveConfig() {
        // With no pieces, nothing is written, so an empty plan never overwrites a stored one.
        if (!hasPieces()) {
            return
        }
        try {
            val config = JSONObject()
            config.put("name", task.fileName)
            config.put("url", task.url)
            config.put("startTime", startTime)
            config.put("procCount", procCount)
            config.put("fileLength", fileLength)
            val piecesJsonArr = JSONArray()
            val len = pieces.size
            for (i in 0 until len) {
                piecesJsonArr.put(i, pieces[i].toJson())
            }
            config.put("pieces", piecesJsonArr)
            configFile.writeText(config.toString())
        } catch (e: JSONException) {
            // JSON errors surface as IOException, while a failed file write throws as it is.
            throw IOException(e)
        }
    }
}
