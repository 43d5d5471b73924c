// Stand-in for the captcha SDK (com.baidu.certification): a server answer may carry a link to a second
// check; the user passes it in the SDK's page, after which the SDK holds a token that later requests
// carry in a header. Here the host (or a test) decides the outcome of a check.
package com.baidu.certification;

import java.util.List;
import java.util.Map;

public class SecondCertificationSdk {

    public static final String CERTIFICATION_REQUEST_TOKEN_NAME = "x-certification-token";
    /** The response header that carries the link to the second check. */
    public static final String CERTIFICATION_LINK_HEADER = "x-certification-link";

    private static final SecondCertificationSdk INSTANCE = new SecondCertificationSdk();

    private String token = "";
    private String nextToken;

    public static SecondCertificationSdk get() {
        return INSTANCE;
    }

    public synchronized String getCertificationToken() {
        return token;
    }

    /** The check link of a response, from its headers; empty when no check is asked for. */
    public String getCertificationLink(Map<String, List<String>> headers) {
        if (headers == null) {
            return "";
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (CERTIFICATION_LINK_HEADER.equalsIgnoreCase(e.getKey())
                    && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return "";
    }

    /** Host side: the token the next passed check gives (null: the user fails the check). */
    public synchronized void setNextResult(String passedToken) {
        nextToken = passedToken;
    }

    public void doSecondCertification(String url, CertificationCallback callback) {
        String passed;
        synchronized (this) {
            passed = nextToken;
            if (passed != null) {
                token = passed;
            }
        }
        if (callback == null) {
            return;
        }
        if (passed != null) {
            callback.isCertificationSuccess();
        } else {
            callback.isCertificationFailed();
        }
    }
}
