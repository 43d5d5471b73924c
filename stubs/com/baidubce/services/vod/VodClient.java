// Local working replacement of the video service client (com.baidubce.services.vod.VodClient). Media
// records are files <LocalStore.root()>/.vod/<mediaId>.properties (the folder is set by the system
// property "bce.local.root"); the source file itself is uploaded with the storage client
// (BosClient) to the answered bucket and key in the same folder. Nothing goes to the configured endpoint.
package com.baidubce.services.vod;

import com.baidubce.BceClientConfiguration;
import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.LocalStore;
import com.baidubce.services.vod.model.GenerateMediaIdResponse;
import com.baidubce.services.vod.model.GetMediaResourceResponse;
import com.baidubce.services.vod.model.ProcessMediaResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

public class VodClient {
    /** The bucket that the answered source keys belong to. */
    public static final String SOURCE_BUCKET = "vod-source";

    private final BceClientConfiguration config;

    public VodClient(BceClientConfiguration config) {
        this.config = config;
    }

    public BceClientConfiguration getConfiguration() {
        return config;
    }

    public GenerateMediaIdResponse applyMedia() {
        return applyMediaForSpecificMode(null);
    }

    /** A fresh media id, with the bucket and key its source is to be uploaded to. */
    public GenerateMediaIdResponse applyMediaForSpecificMode(String mode) {
        // The id is made here from a local random UUID, cut to 16 hex digits after mda-, whereas
        // the real service issues media ids itself.
        String mediaId = "mda-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Properties record = new Properties();
        record.setProperty("mode", mode == null ? "" : mode);
        record.setProperty("sourceBucket", SOURCE_BUCKET);
        record.setProperty("sourceKey", mediaId);
        record.setProperty("status", "UPLOADING");
        store(record, recordFile(mediaId));
        GenerateMediaIdResponse response = new GenerateMediaIdResponse();
        response.setMediaId(mediaId);
        response.setSourceBucket(SOURCE_BUCKET);
        response.setSourceKey(mediaId);
        // The host here is the local store folder as a file URI, not a storage host name as the
        // service gives.
        response.setHost(LocalStore.root().toURI().toString());
        return response;
    }

    /** Publishes an applied media whose source has been uploaded (there is no transcoding here). */
    public ProcessMediaResponse processMedia(String mediaId, String title, String description, String sourceExtension,
                                             String transcodingPresetGroupName, int priority) {
        Properties record = open(mediaId);
        File source = LocalStore.objectFile(record.getProperty("sourceBucket"), record.getProperty("sourceKey"));
        if (!source.isFile()) {
            throw new BceServiceException("The source of media " + mediaId + " has not been uploaded.",
                    "VodExceptions.SourceNotExist", 400);
        }
        record.setProperty("title", title == null ? "" : title);
        record.setProperty("description", description == null ? "" : description);
        record.setProperty("sourceExtension", sourceExtension == null ? "" : sourceExtension);
        record.setProperty("transcodingPresetGroupName",
                transcodingPresetGroupName == null ? "" : transcodingPresetGroupName);
        record.setProperty("priority", String.valueOf(priority));
        // The media goes straight to PUBLISHED, whereas the service first passes it through
        // processing states.
        record.setProperty("status", "PUBLISHED");
        store(record, recordFile(mediaId));
        return new ProcessMediaResponse(mediaId);
    }

    public GetMediaResourceResponse getMediaResource(String mediaId) {
        Properties r = open(mediaId);
        return new GetMediaResourceResponse(mediaId, r.getProperty("status"), r.getProperty("title"),
                r.getProperty("description"), r.getProperty("sourceBucket"), r.getProperty("sourceKey"));
    }

    private static File recordFile(String mediaId) {
        return LocalStore.file(".vod", mediaId + ".properties");
    }

    private static Properties open(String mediaId) {
        if (mediaId == null || mediaId.isEmpty()) {
            throw new IllegalArgumentException("mediaId should not be empty.");
        }
        File file = recordFile(mediaId);
        if (!file.isFile()) {
            throw new BceServiceException("The media " + mediaId + " does not exist.",
                    "VodExceptions.InvalidMediaId", 400);
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new BceClientException("cannot read " + file, e);
        }
        return p;
    }

    private static void store(Properties p, File file) {
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new BceClientException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            throw new BceClientException("cannot write " + file, e);
        }
    }
}
