/*
 * Tags Log.i messages and is handed out only when the global debug flag is set.
 */
package channel.util

import android.util.Log
import common.network.core.OkHttpClientManager

class TagLogger(private val tag: String) {
    companion object TagLoggerFactory {
        /**
         * Read once when the companion initializes, so createLogger keeps this value.
         */
        private val enabled =  OkHttpClientManager.globalConfig.isDebug

        /**
         * 开关打开时返回一个 TagLogger 实例，否则返回 null。
         */
        @JvmStatic
        fun createLogger(tag: String): TagLogger? {
            return if (enabled) TagLogger(tag) else null
        }

    }

    fun withSubTag(subTag: String): TagLogger {
        // Joins the tags with a dot: "net" with "api" gives "net.api".
        return TagLogger("$tag.$subTag")
    }

    fun info(message: String) {
        Log.i(tag, message)
    }
}
