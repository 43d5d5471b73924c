/*
 * Temporary upload credentials plus a map of named uploaded objects; clear() resets them for
 * reuse, and describe() builds a one-line summary.
 */
package com.baidu.ugc.video.upload.credentials;

import java.util.HashMap;
import java.util.Map;

public class StsCredentials {
    //bos 上传临时秘钥
    public String accessKey;

    public String secretKey;

    public String token;

    public String bucket;

    public String endpoint;

    public String expiration;

    public String stsId;

    public Map<String, BosObject> parts = new HashMap<>();

    /**
     * Recreates the map if it was set to null, so parts is non-null afterwards; stsId is not
     * reset.
     */
    public void clear() {
        accessKey = "";
        secretKey = "";
        token = "";
        bucket = "";
        endpoint = "";
        expiration = "";
        if (parts == null) {
            parts = new HashMap<>();
        }
        parts.clear();
    }

    public String describe() {
        // Collects each non-null value's object key behind a "-"; e.g. keys a and b give -a-b, in
        // HashMap iteration order.
        StringBuilder map = new StringBuilder();
        if (parts != null) {
            for (Map.Entry<String, BosObject> item : parts.entrySet()) {
                if (item != null) {
                    if (item.getValue() != null) {
                        map.append("-").append(item.getValue().objectKey);
                    }
                }
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Endpoint, expiration and stsId are left out of the summary.
        stringBuilder.append("ak=");
        stringBuilder.append(accessKey).append(", ");
        stringBuilder.append("sk=");
        stringBuilder.append(secretKey).append(", ");
        stringBuilder.append("token=");
        stringBuilder.append(token).append(", ");
        stringBuilder.append("bucket=");
        stringBuilder.append(bucket).append(", ");
        stringBuilder.append("map=");
        stringBuilder.append(map.toString());

        return stringBuilder.toString();
    }
}
