/*
 * Joins key/value pairs into a query string of key=value parts separated by &. Keys are never
 * encoded; only buildEncodedQueryString URL-encodes values as UTF-8.
 */
package com.baidu.ugc.preview;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class QueryStringBuilder {
    /**
     * Values are appended raw, and a null value prints as "null". Null pairs are skipped, but the
     * separator depends on the index, so [null, (a,1)] gives "&a=1".
     */
    public static String buildQueryString(List<Pair<String, String>> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Pair<String, String> pair;
        for (int i = 0; i < params.size(); i++) {
            pair = params.get(i);
            if (pair != null) {
                if (i == 0) {
                    builder.append(pair.first).append("=").append(pair.second);
                } else {
                    builder.append("&").append(pair.first).append("=").append(pair.second);
                }
            }
        }
        return builder.toString();
    }

    public static String buildEncodedQueryString(List<Pair<String, String>> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Pair<String, String> pair;
        for (int i = 0; i < params.size(); i++) {
            pair = params.get(i);
            if (pair != null) {
                // Stays "" if encoding throws.
                String encodeObj = "";
                try {
                    // URLEncoder turns spaces into +, so ("q","a b") becomes q=a+b.
                    encodeObj = pair.second == null ? "" : URLEncoder.encode(pair.second, "utf-8");
                    // A null pair.second is turned into "" above, since encode throws on it.
                    // This check also turns the literal text "null" into "".
                    if (encodeObj == null || "null".equals(encodeObj)) {
                        encodeObj = "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (i == 0) {
                    builder.append(pair.first).append("=").append(encodeObj);
                } else {
                    builder.append("&").append(pair.first).append("=").append(encodeObj);
                }
            }
        }
        return builder.toString();
    }
}
