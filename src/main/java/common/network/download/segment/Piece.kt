/*
 * One byte range of the target file, with a completed flag and a flushed flag. The downloader
 * sends the range as an HTTP Range header, and the plan saves start, end and completed as JSON.
 * RangedDownloader sets flushed for a piece that ended without completing.
 */
package common.network.download.segment

import org.json.JSONObject

class Piece(val start: Int, private val end: Int) {

    /**
     * Fixed piece of 131072 bytes with an inclusive end: Piece(0) covers bytes 0 to 131071.
     */
    constructor(start: Int) : this(start, start + 131072 - 1)

    private var completed = false

    private var flushed = false

    private val isOpenEnded: Boolean
        get() = end == 0

    val isCompleted: Boolean
        get() = completed

    fun isFlushed(): Boolean {
        return flushed
    }

    fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

    fun setFlushed(flushed: Boolean) {
        this.flushed = flushed
    }

    fun toJson(): JSONObject? {
        try {
            val item = JSONObject()
            item.put("start", start)
            item.put("completed", completed)
            item.put("end", end)
            return item
        } catch (e: Exception) {
            // ignored.
        }
        return null
    }

    fun rangeHeader(): String {
        // Example: Piece(0) gives bytes=0-131071.
        return String.format("bytes=%s-%s", start, if (isOpenEnded) "" else end)
    }

    companion object {

        fun fromJson(config: JSONObject): Piece {
            return Piece(config.getInt("start"), config.getInt("end")).also {
                it.setCompleted(config.getBoolean("completed"))
            }
        }
    }
}
