/*
 * A plain holder; the map starts empty rather than null.
 */
package com.baidu.ugc.publish.bean.sts;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Temporary storage credentials of a token answer (ak, sk, token), the bucket and hosts, and one
 * {@link BosInfo} per uploaded file, keyed by the file's index ("0", "1", ...).
 */
public class STSInfo {
    public String ak;
    public String sk;
    public String token;
    public String bucket;
    public String host;
    public String cdnHost;
    public String obNameInfo;
    /**
     * A LinkedHashMap keeps the order entries were put in, so iterating goes "0", "1", ... when
     * filled in index order.
     */
    public Map<String, BosInfo> map = new LinkedHashMap<>();
}
