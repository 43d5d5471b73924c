/*
 * Checks that CheckFileManager reconciles the capture folder with LocalFileManager's rows and
 * reports the folder's size. A proxy report client captures the arguments of doOtherKeyReport on
 * whatever thread calls it, and a latch waits for them. The row changes may land after the report,
 * so they are polled for separately. The capture folder is emptied first, so only the two files
 * written here are counted.
 */
package com.baidu.ugc.cleanup;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.api.IReport;
import com.baidu.ugc.file.bean.LocalFileBean;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils3;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckFileManagerTest {

    /**
     * Creates missing parent folders and writes the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void reconcilesCaptureFolderWithFileRowsAndReportsItsSize() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        // Holds the report arguments across threads. The latch's release makes them visible to the
        // test thread after await.
        final Object[][] report = new Object[1][];
        final CountDownLatch reported = new CountDownLatch(1);
        // Only doOtherKeyReport is recorded; every call, recorded or not, returns null.
        IReport client = (IReport) Proxy.newProxyInstance(IReport.class.getClassLoader(),
                new Class[]{IReport.class}, (proxy, method, args) -> {
                    if (method.getName().equals("doOtherKeyReport")) {
                        report[0] = args;
                        reported.countDown();
                    }
                    return null;
                });
        CaptureEnvironment.getInstance().setReportClient(client);

        File capture = FileUtils3.getCaptureDirectory();
        // Clearing first makes the size exact: 1024 + 2048 = 3072 bytes, which the report gives as
        // "3.0".
        FileUtils3.clearDirectory(capture);
        write(new File(capture, "music/found.mp3"), 1024);
        write(new File(capture, "draft/clip.mp4"), 2048);
        LocalFileManager files = LocalFileManager.getInstance();
        // A row for a file that is never written, so the check should drop it.
        files.addLocalFile("lost.mp3", "music", new File(capture, "music/lost.mp3").getPath(), 1L, true);

        CheckFileManager.getInstance().checkAsync();

        assertTrue(reported.await(10, TimeUnit.SECONDS));
        assertEquals("perf_cache_size", report[0][0]);
        assertEquals("3.0", report[0][1]);
        // Argument 8 is a list whose first entry's value is a JSON array string. It has two parts,
        // matching the two folders written.
        JSONArray parts = new JSONArray((String) ((java.util.AbstractMap.SimpleEntry) ((List) report[0][8]).get(0)).getValue());
        assertEquals(2, parts.length());

        // The draft folder is left alone; the file with no row gets one, the row with no file goes.
        LocalFileBean found = null;
        boolean lostGone = false;
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round rescans every row, because
        // reconciliation can finish after the report.
        for (int i = 0; i < 200 && (found == null || !lostGone); i++) {
            Thread.sleep(50);
            found = null;
            lostGone = true;
            for (LocalFileBean bean : files.getAllFiles()) {
                if (bean.getFileName().equals("found.mp3")) found = bean;
                if (bean.getFileName().equals("lost.mp3")) lostGone = false;
                // No row may ever appear for the file in the draft folder.
                assertTrue(!bean.getFileName().equals("clip.mp4"));
            }
        }
        assertNotNull(found);
        assertEquals("music", found.getFileType());
        assertTrue(lostGone);
        files.deleteFile("found.mp3", true); // the file rows outlive the test (shared database)
    }
}
