/*
 * Turns a throwable and its causes into one line, such as
 * IOException(timeout)->SocketException(reset); null gives an empty string.
 */
package channel.util

object ThrowableFormatter {
    @JvmStatic
    fun formatChain(throwable: Throwable?): String {
        return buildString {
            var cur = throwable
            while (cur != null) {
                append("${cur.javaClass.simpleName}(${cur.message})")
                cur = cur.cause
                if (cur != null) append("->")
            }
        }
    }


}
