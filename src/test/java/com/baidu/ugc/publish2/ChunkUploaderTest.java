/*
 * Runs ChunkUploader through a MediaItem subclass whose uploadFile tries a two-thread part upload
 * and, if that returns false, a second call that the class comment describes as the one-piece
 * upload. Both calls write into LocalStore, whose root setUp redirects into the temporary folder.
 * item() gives each item a client, bucket and key the way a token answer would, and performUpload
 * then drives the upload. The "retry" marker and the listener callbacks go into one events list,
 * so each test can assert their exact order. The uploader's progress values are collected
 * separately in progress.
 */
package com.baidu.ugc.publish2;

import com.baidu.ugc.report.ReportParams;
import com.baidubce.LocalStore;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An upload item the way UploadManager runs it (client, bucket and key from the token answer, then
 * performUpload) against the storage replacement in a temporary folder.
 */
public class ChunkUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Value of the store-root property before setUp, or null when it was unset; tearDown clears or
     * restores the property from it.
     */
    private String oldRoot;
    /**
     * Every percentage the uploader reports, in call order; the first test requires it to rise
     * strictly and end at 100.
     */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Shared by the retry marker and the listener callbacks, so its order shows whether the retry
     * came before the outcome.
     */
    private final List<String> events = new ArrayList<>();

    /** Uploads like FileUploadTask: in parts first, in one piece when that fails. */
    class FileItem extends MediaItem {
        /**
         * Replaced on every uploadFile call with the uploader that call created.
         */
        ChunkUploader uploader;

        FileItem(String path) {
            super(new ReportParams());
            setFilePath(path);
        }

        @Override
        public boolean prepareFile() {
            return true;
        }

        @Override
        protected boolean uploadFile(File file) {
            // uploadKey, chunkSize and partSize are the item's fields; item() sets chunkSize and
            // partSize to the same value.
            uploader = new ChunkUploader(this, uploadKey, "file", p -> progress.add(p), false);
            // With two threads, parts can finish out of order, yet the first test still requires
            // the reported progress to be strictly rising.
            uploader.setThreadCount(2);
            boolean ok = uploader.uploadChunks(file, bucketName, chunkSize, reportParams, 1, partSize);
            // The marker is added before the second call, which passes 2 where the first passed 1.
            if (!ok) {
                events.add("retry");
                ok = uploader.uploadChunks(file, bucketName, chunkSize, reportParams, 2, partSize);
            }
            return ok;
        }

        @Override
        public void run() {
            setStage(2);
            // On success the item waits on uploadLatch after beginWait, so notifyFinished runs
            // only once the latch is released; an interrupt ends the wait early and still reports
            // success.
            if (uploadByPath(getFilePath())) {
                beginWait();
                try {
                    uploadLatch.await();
                } catch (InterruptedException ignore) {
                }
                // The tests read these back through getState: 4 after a successful upload, 5 after
                // a failed one.
                state = 4;
                notifyFinished(true);
            } else {
                // Resources are released before the state is set and the listener is told, which
                // then records failure followed by finished.
                releaseResources();
                state = 5;
                notifyFinished(false);
            }
        }
    }

    @Before
    public void setUp() {
        // Must run before any item is built, so that the uploader and LocalStore.objectFile both
        // resolve to "store" under this test's own folder.
        oldRoot = System.getProperty(LocalStore.ROOT_PROPERTY);
        System.setProperty(LocalStore.ROOT_PROPERTY, new File(tmp.getRoot(), "store").getPath());
    }

    @After
    public void tearDown() {
        if (oldRoot == null) {
            System.clearProperty(LocalStore.ROOT_PROPERTY);
        } else {
            System.setProperty(LocalStore.ROOT_PROPERTY, oldRoot);
        }
    }

    /**
     * The tests read the stored object back under the bucket ugc-video and key v/clip.mp4 set
     * here.
     */
    private FileItem item(byte[] content, long chunkSize) throws Exception {
        File source = tmp.newFile();
        Files.write(source.toPath(), content);
        FileItem item = new FileItem(source.getPath());
        item.chunkSize = chunkSize;
        item.partSize = chunkSize;
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceSessionCredentials("ak", "sk", "token"));
        config.setEndpoint("bucket.example");
        item.setBosClient(new BosClient(config));
        item.setBucket("ugc-video");
        item.setKey("v/clip.mp4");
        item.setItemListener(new MediaItem.ItemListener() {
            @Override
            public void onProgress(MediaItem mediaItem, int p) {
            }

            @Override
            public void onItemSuccess(MediaItem mediaItem) {
                events.add("success");
            }

            @Override
            public void onItemFailure(MediaItem mediaItem) {
                events.add("failure");
            }

            @Override
            public void onItemFinished(MediaItem mediaItem) {
                events.add("finished");
            }
        });
        return item;
    }

    /**
     * The seed is fixed at 7, so every call with the same n returns the same bytes.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(7).nextBytes(b);
        return b;
    }

    @Test
    public void fileGoesUpInPartsAndIsStoredWhole() throws Exception {
        // At 1 MiB per part, 2 MiB + 300 bytes splits into 1 MiB, 1 MiB and 300 bytes, which is
        // why more than two progress reports are expected.
        byte[] content = bytes(2 * 1024 * 1024 + 300);
        FileItem item = item(content, 1024 * 1024);
        assertTrue(item.performUpload());
        assertArrayEquals(content, Files.readAllBytes(LocalStore.objectFile("ugc-video", "v/clip.mp4").toPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(4, item.getState());
        assertEquals("[success, finished]", events.toString());
    }

    @Test
    public void failedPartUploadIsRetriedInOnePiece() throws Exception {
        // More parts than the storage takes (10000): the part upload fails and is dropped.
        byte[] content = bytes(10001);
        // A chunk size of 1 makes every byte its own part, 10001 in all.
        FileItem item = item(content, 1);
        assertTrue(item.performUpload());
        assertEquals("[retry, success, finished]", events.toString());
        assertArrayEquals(content, Files.readAllBytes(LocalStore.objectFile("ugc-video", "v/clip.mp4").toPath()));
        // The test requires that no .multipart entries are left in the store root after the retry.
        File multipart = new File(LocalStore.root(), ".multipart");
        String[] left = multipart.list();
        assertTrue(left == null || left.length == 0);
    }

    @Test(timeout = 30000)
    public void stopWhilePartsWaitForAThreadEndsTheUploadAsFailed() throws Exception {
        FileItem item = item(bytes(4 * 1024 * 1024), 512 * 1024);
        // A one-element array lets the progress lambda reach the uploader it is passed into, which
        // is only assigned after the lambda is created.
        ChunkUploader[] uploader = new ChunkUploader[1];
        // one thread for eight parts: the first progress stops the upload while seven still wait
        uploader[0] = new ChunkUploader(item, item.getBosClient(), "file", p -> uploader[0].stop(), false);
        // The report params are null here; the 30 s timeout fails the test if stopping leaves the
        // call waiting on parts that never run.
        assertFalse(uploader[0].uploadChunks(new File(item.getFilePath()), "ugc-video", 512 * 1024,
                null, 1, 512 * 1024));
    }

    @Test
    public void itemWithoutClientFailsAndTellsTheListener() throws Exception {
        FileItem item = item(bytes(10), 1024);
        // Clearing the client that item() set is the only change from a working item, and the test
        // expects state 5 with failure then finished.
        item.setBosClient(null);
        assertFalse(item.performUpload());
        assertEquals(5, item.getState());
        assertEquals("[failure, finished]", events.toString());
    }
}
