/*
 * Uploads one file through the storage client, either whole with putObject or as a multipart
 * upload whose parts run on a fixed thread pool and are then completed in part-number order.
 * uploadFile and uploadChunks run on the caller's thread and block until every part is done. stop,
 * cancel and the config's stopAll may come from other threads; they make the upload fail through
 * the volatile stopped flag. Progress from all part threads is merged into one rising percent. A
 * failed upload aborts its multipart id, release unregisters from the config, and close drops the
 * client.
 */
package com.baidu.ugc.publish2;

import com.baidu.ugc.report.ReportParams;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.InitiateMultipartUploadRequest;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PartETag;
import com.baidubce.services.bos.model.UploadPartRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Uploads one file to the storage: mode 1 in parts (initiate, one uploadPart per chunk on
 * threadCount threads, complete), mode 2 -- the fallback after mode 1 failed -- in one putObject.
 * Progress goes to the listener in percent of the file's bytes.
 */
public class ChunkUploader {

    public interface ChunkProgressListener {
        void onProgress(int progress);
    }

    private final MediaItem item;
    /**
     * Not final because close sets it to null; after that every upload returns false.
     */
    private BosClient client;
    private final String tag;
    private final ChunkProgressListener listener;
    private final UploadConfigHolder.UploadConfig config;
    private final boolean resumable;
    private final boolean fromAlbum;
    /**
     * Never below 1, and the pool never gets more threads than there are parts.
     */
    private int threadCount = 1;
    private boolean hevc;
    private boolean highFps;
    private volatile boolean stopped;
    /**
     * The last percent sent; it starts at -1 so that a first report of 0 still goes out.
     */
    private int reported = -1;
    /**
     * Set when a multipart upload is initiated and cleared on complete or abort, so a non-null
     * value means a multipart upload is still open in the storage.
     */
    private volatile String uploadId;
    private String bucket;
    private String key;
    private ExecutorService pool;

    public ChunkUploader(MediaItem item, BosClient client, String tag, ChunkProgressListener listener,
                         UploadConfigHolder.UploadConfig config, boolean resumable, boolean fromAlbum) {
        this.item = item;
        this.client = client;
        this.tag = tag;
        this.listener = listener;
        this.config = config;
        this.resumable = resumable;
        this.fromAlbum = fromAlbum;
        if (config != null) {
            // Registering lets UploadConfig.stopAll reach this uploader; release must be called to
            // unregister it.
            config.add(this);
        }
    }

    public ChunkUploader(MediaItem item, BosClient client, String tag, ChunkProgressListener listener,
                         boolean resumable) {
        this(item, client, tag, listener, null, resumable, false);
    }

    /** The item's own client; uploadKey names the upload in logs only. */
    public ChunkUploader(MediaItem item, String uploadKey, String tag, ChunkProgressListener listener,
                         boolean resumable) {
        // Has no config, so stopAll never reaches this uploader, and fromAlbum is false.
        this(item, item.getBosClient(), tag, listener, null, resumable, false);
    }

    public void setThreadCount(int threadCount) {
        // Values below 1 become 1.
        this.threadCount = Math.max(1, threadCount);
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public void setHighFps(boolean highFps) {
        this.highFps = highFps;
    }

    public String getUploadId() {
        return uploadId;
    }

    /** Uploads file to bucket/key with the item's part size. */
    public boolean uploadFile(File file, String bucket, String key, ReportParams params, int mode,
                              ObjectMetadata metadata) {
        // Parts are the item's chunkSize long; mode 2 sends the whole file in one request.
        return upload(file, bucket, key, item.chunkSize, mode, metadata);
    }

    /** Uploads file to bucket and the item's key; files up to partSize go up in one piece. */
    public boolean uploadChunks(File file, String bucket, long chunkSize, ReportParams params, int mode,
                                long partSize) {
        // With partSize 1 MiB, a 600 KiB file goes up with putObject even when mode 1 was asked,
        // while a 5 MiB file keeps the given mode.
        int m = file.length() <= partSize ? 2 : mode;
        return upload(file, bucket, item.getBosKey(), chunkSize, m, item.uploadMeta);
    }

    private boolean upload(File file, String bucket, String key, long chunkSize, int mode,
                           ObjectMetadata metadata) {
        // stopped is checked first, so an uploader stopped before it starts never contacts the
        // storage.
        if (stopped || client == null || file == null || !file.isFile() || bucket == null || key == null) {
            return false;
        }
        // Kept so that abortUpload, which may run later from close, knows which object the open
        // upload belongs to.
        this.bucket = bucket;
        this.key = key;
        try {
            if (mode == 2) {
                if (metadata != null) {
                    client.putObject(bucket, key, file, metadata);
                } else {
                    client.putObject(bucket, key, file);
                }
                // putObject reports no byte progress here, so the percent jumps straight to 100.
                progress(100);
                // A stop that arrives during the put still makes the call fail, even though the
                // object may already be stored.
                return !stopped;
            }
            // Math.max keeps the chunk size positive, because counting parts divides by it.
            return uploadParts(file, bucket, key, Math.max(1, chunkSize), metadata);
        } catch (Exception e) {
            // Any exception, including a part failed by a stop, aborts the open multipart upload
            // so its parts are not left in the storage.
            abortUpload();
            return false;
        }
    }

    private boolean uploadParts(final File file, final String bucket, final String key, long chunkSize,
                                ObjectMetadata metadata) throws Exception {
        InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(bucket, key);
        if (metadata != null) {
            init.setObjectMetadata(metadata);
        }
        uploadId = client.initiateMultipartUpload(init).getUploadId();
        final long total = file.length();
        final AtomicLong sent = new AtomicLong();
        // Ceiling division: 5 MiB in 2 MiB chunks gives (5+2-1)/2 = 3 parts of 2, 2 and 1 MiB; an
        // empty file gives 0 parts.
        int parts = (int) ((total + chunkSize - 1) / chunkSize);
        // Math.max(1, parts) keeps the pool size positive for an empty file, because
        // newFixedThreadPool rejects zero threads.
        pool = Executors.newFixedThreadPool(Math.min(threadCount, Math.max(1, parts)));
        List<Future<PartETag>> futures = new ArrayList<>();
        for (int i = 0; i < parts; i++) {
            final int number = i + 1;
            final long offset = i * chunkSize;
            final long size = Math.min(chunkSize, total - offset);
            futures.add(pool.submit(new Callable<PartETag>() {
                @Override
                public PartETag call() throws Exception {
                    // A part that starts after a stop fails at once; its f.get then throws and the
                    // upload is aborted.
                    if (stopped) {
                        throw new InterruptedException("stopped");
                    }
                    // Each part opens its own stream and skips to its offset, so parts read the
                    // file at the same time without sharing a position.
                    try (InputStream in = new FileInputStream(file)) {
                        long skipped = 0;
                        // skip may move less than asked, so it is repeated until the offset is
                        // reached.
                        while (skipped < offset) {
                            skipped += in.skip(offset - skipped);
                        }
                        UploadPartRequest request = new UploadPartRequest();
                        request.setBucketName(bucket);
                        request.setKey(key);
                        request.setUploadId(uploadId);
                        request.setPartNumber(number);
                        request.setPartSize(size);
                        request.setInputStream(in);
                        request.setProgressCallback(new BosProgressCallback<UploadPartRequest>() {
                            private long last;

                            @Override
                            public void onProgress(UploadPartRequest r, long current, long all) {
                                // The callback reports a part's running byte count; adding only
                                // the growth since the last call lets parts on different threads
                                // add up into one shared total, e.g. calls with 100 and then 300
                                // add 100 and then 200.
                                long done = sent.addAndGet(current - last);
                                last = current;
                                // The percent is taken against the file size, with Math.max
                                // avoiding a division by zero; 3 MiB sent of 6 MiB gives 50.
                                progress((int) (done * 100 / Math.max(1, total)));
                            }
                        });
                        return client.uploadPart(request).getPartETag();
                    }
                }
            }));
        }
        List<PartETag> etags = new ArrayList<>();
        try {
            for (Future<PartETag> f : futures) {
                // get waits for the parts in the order they were submitted and throws on the first
                // failure; that exception reaches the catch in upload.
                etags.add(f.get());
            }
        } finally {
            // The pool is always shut down, so one failed part also cancels the parts still queued
            // or running.
            pool.shutdownNow();
        }
        // A stop that comes after every part is done returns false without completing; uploadId
        // stays set, so a later abortUpload or close drops the parts.
        if (stopped) {
            return false;
        }
        // Sorting makes sure the list goes to the complete call in ascending part number.
        Collections.sort(etags, new Comparator<PartETag>() {
            @Override
            public int compare(PartETag a, PartETag b) {
                return a.getPartNumber() - b.getPartNumber();
            }
        });
        client.completeMultipartUpload(bucket, key, uploadId, etags);
        // Cleared so that a later abortUpload or close leaves the finished object alone.
        uploadId = null;
        progress(100);
        return true;
    }

    /** Parts report from several threads: only a higher percent than the last one goes out. */
    private synchronized void progress(int percent) {
        int p = Math.min(100, percent);
        // Reports after a stop, and any percent not above the last one, are dropped, so the
        // listener sees rising values even when threads report out of order.
        if (listener != null && !stopped && p > reported) {
            reported = p;
            listener.onProgress(p);
        }
    }

    /** Stops the parts still running; the upload then ends as failed. */
    public void stop() {
        // Set before the pool is shut down, so parts that start later see it and fail.
        stopped = true;
        ExecutorService p = pool;
        if (p != null) {
            // shutdownNow interrupts running parts and returns the queued ones; cancelling those
            // makes their futures throw, which ends the waiting loop.
            for (Runnable r : p.shutdownNow()) {
                if (r instanceof Future) {
                    ((Future<?>) r).cancel(false);
                }
            }
        }
    }

    public void cancel() {
        stop();
    }

    /** Drops the parts of an unfinished multipart upload from the storage. */
    public void abortUpload() {
        String id = uploadId;
        if (id != null && client != null) {
            try {
                // A failed abort is ignored, and the id is cleared either way.
                client.abortMultipartUpload(bucket, key, id);
            } catch (Exception ignore) {
            }
            uploadId = null;
        }
    }

    public void release() {
        if (config != null) {
            config.remove(this);
        }
    }

    public void close() {
        abortUpload();
        // After this, every upload call returns false.
        client = null;
    }
}
