/*
 * Runs a whole multipart upload against the BosClient whose storage is LocalStore on disk, rooted
 * in a temporary folder through a system property. Parts are sent in order from one stream. A
 * completion listing a part with another part's ETag is refused with InvalidPart. The proper
 * completion writes the joined bytes as one object whose ETag is the hex MD5 of all the data. The
 * property is cleared in finally so other tests do not inherit the folder.
 */
package com.baidubce.services.bos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.baidubce.BceServiceException;
import com.baidubce.LocalStore;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.model.CompleteMultipartUploadResponse;
import com.baidubce.services.bos.model.PartETag;
import com.baidubce.services.bos.model.UploadPartRequest;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The local storage replacement joins a multipart upload's parts into the whole file. */
public class BosClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void multipartUploadStoresTheWholeFile() throws Exception {
        // Points LocalStore at the temporary folder before the client is built or stores anything.
        System.setProperty(LocalStore.ROOT_PROPERTY, tmp.getRoot().getPath());
        try {
            BosClientConfiguration config = new BosClientConfiguration();
            config.setCredentials(new DefaultBceSessionCredentials("ak", "sk", "token"));
            BosClient client = new BosClient(config);
            byte[] data = new byte[250 * 1024];
            // Seed 7 makes the 250 KiB of data the same on every run.
            new Random(7).nextBytes(data);
            String uploadId = client.initiateMultipartUpload("bucket", "video/a.mp4").getUploadId();
            List<PartETag> parts = new ArrayList<>();
            int partSize = 100 * 1024;
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            // 250 KiB in 100 KiB parts gives parts 1 and 2 of 100 KiB and part 3 of the remaining
            // 50 KiB. Every part reads its size from the one shared stream, so the parts must be
            // sent in this order.
            for (int offset = 0, number = 1; offset < data.length; offset += partSize, number++) {
                parts.add(client.uploadPart(new UploadPartRequest().withBucketName("bucket").withKey("video/a.mp4")
                        .withUploadId(uploadId).withPartNumber(number)
                        .withPartSize(Math.min(partSize, data.length - offset)).withInputStream(in)).getPartETag());
            }

            List<PartETag> wrong = new ArrayList<>(parts);
            // Part 2 is listed with part 1's ETag. With random data the two parts' contents
            // differ, so the completion has to catch the mismatch.
            wrong.set(1, new PartETag(2, parts.get(0).getETag()));
            try {
                client.completeMultipartUpload("bucket", "video/a.mp4", uploadId, wrong);
                fail("a part with another etag was accepted");
            } catch (BceServiceException e) {
                assertEquals("InvalidPart", e.getErrorCode());
            }

            // The refused attempt must leave the upload open, since the same upload id then
            // completes with the right list.
            CompleteMultipartUploadResponse done = client.completeMultipartUpload("bucket", "video/a.mp4", uploadId, parts);
            byte[] stored = Files.readAllBytes(LocalStore.objectFile("bucket", "video/a.mp4").toPath());
            assertArrayEquals(data, stored);
            assertEquals("video/a.mp4", done.getKey());
            // The object's ETag is the hex MD5 of all 250 KiB taken as one digest.
            assertEquals(LocalStore.hex(LocalStore.md5().digest(data)), done.getETag());
        } finally {
            System.clearProperty(LocalStore.ROOT_PROPERTY);
        }
    }
}
