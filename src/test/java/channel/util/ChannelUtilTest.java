/*
 * Robolectric tests for two helpers: an AsyncTask that writes a string to a file, and a formatter
 * that turns an exception and its causes into one line.
 */
package channel.util;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    @Test
    public void fileWriteTaskWritesTheStringToTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ua.txt");
        // The task runs on the thread pool, and get waits up to five seconds, so the file is
        // written before it is read back. The ü checks that non-ASCII text survives as UTF-8.
        new FileWriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Mozilla/5.0 ü", file)
                .get(5, TimeUnit.SECONDS);

        assertEquals("Mozilla/5.0 ü", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void throwableFormatterFollowsTheCauseChain() {
        Exception e = new IOException("piece failed", new IllegalStateException("closed"));

        // Each link prints as SimpleName(message), joined by "->" from the outer exception down to
        // its cause.
        assertEquals("IOException(piece failed)->IllegalStateException(closed)",
                ThrowableFormatter.formatChain(e));
    }
}
