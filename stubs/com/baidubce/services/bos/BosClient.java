// Local working replacement of the cloud storage client (com.baidubce.services.bos.BosClient): each
// object is stored as a file at <LocalStore.root()>/<bucket>/<key> (the folder is set by the system
// property "bce.local.root"), never sent to the configured endpoint. Answers carry the key and an etag,
// the md5 hex of the stored bytes. Multipart uploads keep their parts under <root>/.multipart/<uploadId>
// until completeMultipartUpload joins them in part-number order.
package com.baidubce.services.bos;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.LocalStore;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.CompleteMultipartUploadRequest;
import com.baidubce.services.bos.model.CompleteMultipartUploadResponse;
import com.baidubce.services.bos.model.InitiateMultipartUploadRequest;
import com.baidubce.services.bos.model.InitiateMultipartUploadResponse;
import com.baidubce.services.bos.model.ListPartsResponse;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PartETag;
import com.baidubce.services.bos.model.PartSummary;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.baidubce.services.bos.model.UploadPartRequest;
import com.baidubce.services.bos.model.UploadPartResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class BosClient {
    private static final String PART_PREFIX = "part-";
    private static final String UPLOAD_INFO = "upload.properties";

    private final BosClientConfiguration config;

    public BosClient(BosClientConfiguration config) {
        this.config = config;
    }

    public BosClientConfiguration getConfiguration() {
        return config;
    }

    public PutObjectResponse putObject(String bucketName, String key, File file) {
        return putObject(bucketName, key, file, new ObjectMetadata());
    }

    public PutObjectResponse putObject(String bucketName, String key, File file, ObjectMetadata metadata) {
        try (InputStream in = new FileInputStream(file)) {
            return putObject(bucketName, key, in, metadata);
        } catch (IOException e) {
            throw new BceClientException("cannot read " + file, e);
        }
    }

    public PutObjectResponse putObject(String bucketName, String key, byte[] value) {
        return putObject(bucketName, key, value, new ObjectMetadata());
    }

    public PutObjectResponse putObject(String bucketName, String key, byte[] value, ObjectMetadata metadata) {
        return putObject(bucketName, key, new ByteArrayInputStream(value), metadata);
    }

    public PutObjectResponse putObject(String bucketName, String key, InputStream input) {
        return putObject(bucketName, key, input, new ObjectMetadata());
    }

    public PutObjectResponse putObject(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
        File target = LocalStore.objectFile(bucketName, key);
        File tmp = new File(target.getPath() + "." + UUID.randomUUID() + ".tmp");
        String eTag = write(input, -1, tmp, null, null);
        moveInto(tmp, target);
        saveMetadata(bucketName, key, metadata);
        return new PutObjectResponse(eTag);
    }

    public boolean doesObjectExist(String bucketName, String key) {
        return LocalStore.objectFile(bucketName, key).isFile();
    }

    public ObjectMetadata getObjectMetadata(String bucketName, String key) {
        File f = LocalStore.objectFile(bucketName, key);
        if (!f.isFile()) {
            throw new BceServiceException("The specified key does not exist.", "NoSuchKey", 404);
        }
        Properties p = load(metaFile(bucketName, key));
        ObjectMetadata metadata = new ObjectMetadata();
        for (String name : p.stringPropertyNames()) {
            if (name.equals("contentType")) {
                metadata.setContentType(p.getProperty(name));
            } else if (name.startsWith("x-bce-meta-")) {
                metadata.addUserMetadata(name.substring("x-bce-meta-".length()), p.getProperty(name));
            }
        }
        metadata.setContentLength(f.length());
        metadata.setETag(LocalStore.md5Hex(f));
        return metadata;
    }

    public InitiateMultipartUploadResponse initiateMultipartUpload(String bucketName, String key) {
        return initiateMultipartUpload(new InitiateMultipartUploadRequest(bucketName, key));
    }

    public InitiateMultipartUploadResponse initiateMultipartUpload(InitiateMultipartUploadRequest request) {
        LocalStore.objectFile(request.getBucketName(), request.getKey());
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        File dir = uploadDir(uploadId);
        if (!dir.mkdirs()) {
            throw new BceClientException("cannot create " + dir);
        }
        Properties p = metadataProperties(request.getObjectMetadata());
        p.setProperty("bucketName", request.getBucketName());
        p.setProperty("key", request.getKey());
        store(p, new File(dir, UPLOAD_INFO));
        return new InitiateMultipartUploadResponse(request.getBucketName(), request.getKey(), uploadId);
    }

    public UploadPartResponse uploadPart(UploadPartRequest request) {
        File dir = openUpload(request.getBucketName(), request.getKey(), request.getUploadId());
        int partNumber = request.getPartNumber();
        if (partNumber < 1 || partNumber > 10000) {
            throw new BceServiceException("partNumber should be in [1, 10000]", "InvalidArgument", 400);
        }
        if (request.getInputStream() == null) {
            throw new IllegalArgumentException("inputStream should not be null.");
        }
        File part = new File(dir, PART_PREFIX + partNumber);
        File tmp = new File(dir, PART_PREFIX + partNumber + "." + UUID.randomUUID() + ".tmp");
        String eTag = write(request.getInputStream(), request.getPartSize(), tmp, request.getProgressCallback(), request);
        moveInto(tmp, part);
        return new UploadPartResponse(partNumber, eTag);
    }

    public ListPartsResponse listParts(String bucketName, String key, String uploadId) {
        File dir = openUpload(bucketName, key, uploadId);
        List<PartSummary> parts = new ArrayList<>();
        for (int number = 1; number <= 10000; number++) {
            File part = new File(dir, PART_PREFIX + number);
            if (part.isFile()) {
                parts.add(new PartSummary(number, LocalStore.md5Hex(part), part.length()));
            }
        }
        return new ListPartsResponse(uploadId, parts);
    }

    public CompleteMultipartUploadResponse completeMultipartUpload(String bucketName, String key, String uploadId,
                                                                   List<PartETag> partETags) {
        return completeMultipartUpload(new CompleteMultipartUploadRequest(bucketName, key, uploadId, partETags));
    }

    public CompleteMultipartUploadResponse completeMultipartUpload(CompleteMultipartUploadRequest request) {
        String bucketName = request.getBucketName();
        String key = request.getKey();
        File dir = openUpload(bucketName, key, request.getUploadId());
        List<PartETag> partETags = request.getPartETags();
        if (partETags == null || partETags.isEmpty()) {
            throw new BceServiceException("The part list should not be empty.", "InvalidPart", 400);
        }
        File target = LocalStore.objectFile(bucketName, key);
        File tmp = new File(target.getPath() + "." + UUID.randomUUID() + ".tmp");
        ensureParent(tmp);
        MessageDigest md = LocalStore.md5();
        int last = 0;
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[64 * 1024];
            for (PartETag partETag : partETags) {
                if (partETag.getPartNumber() <= last) {
                    throw new BceServiceException("The parts should be in ascending order.", "InvalidPartOrder", 400);
                }
                last = partETag.getPartNumber();
                File part = new File(dir, PART_PREFIX + partETag.getPartNumber());
                if (!part.isFile() || !LocalStore.md5Hex(part).equalsIgnoreCase(stripQuotes(partETag.getETag()))) {
                    throw new BceServiceException("Part " + partETag.getPartNumber() + " was not uploaded or its etag"
                            + " does not match.", "InvalidPart", 400);
                }
                try (InputStream in = new FileInputStream(part)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        md.update(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            tmp.delete();
            throw new BceClientException("cannot write " + target, e);
        } catch (RuntimeException e) {
            tmp.delete();
            throw e;
        }
        moveInto(tmp, target);
        Properties info = load(new File(dir, UPLOAD_INFO));
        info.remove("bucketName");
        info.remove("key");
        store(info, metaFile(bucketName, key));
        deleteTree(dir);
        return new CompleteMultipartUploadResponse(bucketName, key, LocalStore.hex(md.digest()),
                target.toURI().toString());
    }

    public void abortMultipartUpload(String bucketName, String key, String uploadId) {
        deleteTree(openUpload(bucketName, key, uploadId));
    }

    public void shutdown() {
    }

    private static File uploadDir(String uploadId) {
        if (uploadId == null || uploadId.isEmpty()) {
            throw new IllegalArgumentException("uploadId should not be empty.");
        }
        return LocalStore.file(".multipart", uploadId);
    }

    /** The folder of an upload started for this bucket and key, or NoSuchUpload. */
    private static File openUpload(String bucketName, String key, String uploadId) {
        File dir = uploadDir(uploadId);
        Properties info = load(new File(dir, UPLOAD_INFO));
        if (!dir.isDirectory() || !String.valueOf(bucketName).equals(info.getProperty("bucketName"))
                || !String.valueOf(key).equals(info.getProperty("key"))) {
            throw new BceServiceException("The specified multipart upload does not exist.", "NoSuchUpload", 404);
        }
        return dir;
    }

    /** Copies the stream (at most limit bytes when limit >= 0) into the file; answers the md5 hex. */
    private static <T> String write(InputStream in, long limit, File file, BosProgressCallback<T> callback, T request) {
        ensureParent(file);
        MessageDigest md = LocalStore.md5();
        long done = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            while (limit < 0 || done < limit) {
                int want = limit < 0 ? buf.length : (int) Math.min(buf.length, limit - done);
                int n = in.read(buf, 0, want);
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                md.update(buf, 0, n);
                done += n;
                if (callback != null) {
                    callback.onProgress(request, done, limit < 0 ? done : limit);
                }
            }
        } catch (IOException e) {
            file.delete();
            throw new BceClientException("cannot store " + file, e);
        }
        if (limit >= 0 && done < limit) {
            file.delete();
            throw new BceClientException("the stream ended after " + done + " of " + limit + " bytes");
        }
        return LocalStore.hex(md.digest());
    }

    private static void moveInto(File tmp, File target) {
        if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
            tmp.delete();
            throw new BceClientException("cannot store " + target);
        }
    }

    private static void ensureParent(File file) {
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new BceClientException("cannot create " + parent);
        }
    }

    private static String stripQuotes(String eTag) {
        return eTag == null ? "" : eTag.replace("\"", "");
    }

    private static File metaFile(String bucketName, String key) {
        return LocalStore.file(".meta", bucketName, key + ".properties");
    }

    private static Properties metadataProperties(ObjectMetadata metadata) {
        Properties p = new Properties();
        if (metadata != null) {
            if (metadata.getContentType() != null) {
                p.setProperty("contentType", metadata.getContentType());
            }
            for (Map.Entry<String, String> e : metadata.getUserMetadata().entrySet()) {
                p.setProperty("x-bce-meta-" + e.getKey(), e.getValue());
            }
        }
        return p;
    }

    private static void saveMetadata(String bucketName, String key, ObjectMetadata metadata) {
        store(metadataProperties(metadata), metaFile(bucketName, key));
    }

    private static Properties load(File file) {
        Properties p = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new BceClientException("cannot read " + file, e);
            }
        }
        return p;
    }

    private static void store(Properties p, File file) {
        ensureParent(file);
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            throw new BceClientException("cannot write " + file, e);
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
