/*
 * Writes a String from params[0] into the File in params[1] as UTF-8, on AsyncTask's background
 * thread.
 */
package channel.util

import android.os.AsyncTask
import java.io.File

class FileWriteTask : AsyncTask<Any, Void, Void>() {
    override fun doInBackground(vararg params: Any?): Void? {
        try {
            val ss:String=params[0] as String
            val file:File=params[1] as File
            file.writeText(ss,Charsets.UTF_8)
        } catch (_: Exception) {

        }
        return null
    }
}
