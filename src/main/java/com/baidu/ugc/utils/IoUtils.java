/*
 * Offers close helpers that swallow failures, and a background writer that stores the current time
 * in milliseconds in a file under an existing directory.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class IoUtils {

    /**
     * A null argument is ignored. Any exception from close is printed and not rethrown, so callers
     * can use this inside finally blocks without masking an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This returns at once and the write runs later on the shared ThreadPool, so callers get no
     * result and no error signal. Each run replaces the file's content with one decimal timestamp,
     * such as "1700000000000".
     */
    public static void writeTimestampToFileAsync(final String dirPath, final String fileName) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileWriter fw = null;
                BufferedWriter bw = null;
                try {
                    // If the directory does not exist, the task exits without creating it or the
                    // file.
                    if(!FileUtils3.fileExists(dirPath)) {
                        return;
                    }
                    String content = System.currentTimeMillis() + "";
                    //创建写入的文件
                    File file = new File(dirPath, fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fw = new FileWriter(file.getAbsoluteFile());
                    bw = new BufferedWriter(fw);
                    bw.write(content);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing bw first flushes the buffered timestamp into fw. Closing in the
                    // other order would close fw before the buffered text is written.
                    IoUtils.closeQuietly(bw);
                    IoUtils.closeQuietly(fw);
                }
            }
        });
    }

    /**
     * Same behaviour as closeQuietly.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
