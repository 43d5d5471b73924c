/*
 * A session keeps a storage client and a stop flag. upload checks its input, then sends the file
 * either as one object or as numbered 1 MiB parts, reporting percent through an optional listener.
 * Failure always comes back as false, never as an exception, so a caller can retry in the other
 * mode. The two shutdown methods only set the stop flag, which the code reads before starting and
 * between parts.
 */
package com.baidu.ugc.publish.upload;

import com.baidu.ugc.log.PageInfo;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.CompleteMultipartUploadResponse;
import com.baidubce.services.bos.model.InitiateMultipartUploadResponse;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PartETag;
import com.baidubce.services.bos.model.UploadPartRequest;
import com.baidubce.services.bos.model.UploadPartResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts one file into the storage of an {@link UploadFileTask}: mode 1 in parts (multipart upload),
 * mode 2 as one object. Remembers where the object landed ({@link #getLocation()}).
 */
public class FileUploadSession {
    /**
     * Any mode other than MODE_MULTIPART is sent as a single object.
     */
    public static final int MODE_MULTIPART = 1;
    public static final int MODE_SINGLE = 2;
    /**
     * Size of each part and of the one reusable read buffer: 1 MiB.
     */
    static final int PART_SIZE = 1024 * 1024;

    public interface MultipartUploadProgressListener {
        void notifyPercent(int percent);
    }

    private final UploadFileTask task;
    private final BosClient bosClient;
    private final String type;
    private volatile MultipartUploadProgressListener listener;
    private volatile boolean stopped;
    private String location;

    public FileUploadSession(UploadFileTask task, BosClient bosClient, String type,
                             MultipartUploadProgressListener listener, boolean unused) {
        this.task = task;
        this.bosClient = bosClient;
        this.type = type;
        this.listener = listener;
    }

    public boolean upload(File file, String bucketName, String key, PageInfo pageInfo, int mode, ObjectMetadata metadata) {
        // A missing client or file, or a stopped session, gives false before any request is made.
        if (bosClient == null || file == null || !file.isFile() || stopped) {
            return false;
        }
        try {
            if (mode == MODE_MULTIPART) {
                return uploadParts(file, bucketName, key);
            }
            bosClient.putObject(bucketName, key, file, metadata);
            // For a single object the location is always bucket/key.
            location = bucketName + "/" + key;
            percent(100);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private boolean uploadParts(File file, String bucketName, String key) {
        InitiateMultipartUploadResponse init = bosClient.initiateMultipartUpload(bucketName, key);
        List<PartETag> etags = new ArrayList<>();
        // At least 1 so the percent below never divides by zero. An empty file still reads no
        // bytes, sends no part, and ends as false.
        long total = Math.max(1, file.length());
        long sent = 0;
        // The buffer is refilled for each part. This works because uploadPart has returned before
        // the next read overwrites it.
        byte[] buf = new byte[PART_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int part = 1;
            int n;
            // readFully fills the whole buffer except at the end of the file. A 2.5 MiB file
            // therefore becomes parts 1 and 2 of 1 MiB and part 3 of 0.5 MiB.
            while ((n = readFully(in, buf)) > 0) {
                // A stop is noticed only between parts; the started upload is then aborted on the
                // server and false is returned.
                if (stopped) {
                    bosClient.abortMultipartUpload(bucketName, key, init.getUploadId());
                    return false;
                }
                UploadPartRequest request = new UploadPartRequest();
                request.setBucketName(bucketName);
                request.setKey(key);
                request.setUploadId(init.getUploadId());
                request.setPartNumber(part++);
                request.setPartSize(n);
                request.setInputStream(new ByteArrayInputStream(buf, 0, n));
                UploadPartResponse response = bosClient.uploadPart(request);
                etags.add(response.getPartETag());
                sent += n;
                // For example, after the first 1 MiB part of a 2.5 MiB file, 1048576 × 100 /
                // 2621440 gives 40.
                percent((int) (sent * 100 / total));
            }
        } catch (IOException e) {
            return false;
        }
        if (etags.isEmpty()) {
            return false;
        }
        CompleteMultipartUploadResponse done = bosClient.completeMultipartUpload(bucketName, key, init.getUploadId(), etags);
        // Falls back to bucket/key when the completion answer has no location.
        location = done.getLocation() != null ? done.getLocation() : bucketName + "/" + key;
        return true;
    }

    /**
     * Loops because a single read may return fewer bytes than asked. It returns the bytes read,
     * which is less than the buffer only at the end of the stream and 0 once it is exhausted.
     */
    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        int n;
        while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
            off += n;
        }
        return off;
    }

    private void percent(int p) {
        // Read into a local because releaseUploadListener may set it to null on another thread
        // between the check and the call.
        MultipartUploadProgressListener l = listener;
        if (l != null) {
            l.notifyPercent(p);
        }
    }

    public String getLocation() {
        return location;
    }

    public void releaseUploadListener() {
        listener = null;
    }

    /**
     * Both shutdown methods set the same flag; an upload that is already running stops only at its
     * next part.
     */
    public void singlePoolShutDownNow() {
        stopped = true;
    }

    public void multiplePoolShutDownNow() {
        stopped = true;
    }
}
