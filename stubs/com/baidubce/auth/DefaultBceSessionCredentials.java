// Stand-in for the cloud SDK's session credentials (com.baidubce.auth.DefaultBceSessionCredentials):
// access key, secret key and the session token from the token request; refuses empty values as the SDK does.
package com.baidubce.auth;

public class DefaultBceSessionCredentials implements BceCredentials {
    private final String accessKeyId;
    private final String secretKey;
    private final String sessionToken;

    public DefaultBceSessionCredentials(String accessKeyId, String secretKey, String sessionToken) {
        if (accessKeyId == null || accessKeyId.isEmpty()) {
            throw new IllegalArgumentException("accessKeyId should not be empty.");
        }
        if (secretKey == null || secretKey.isEmpty()) {
            throw new IllegalArgumentException("secretKey should not be empty.");
        }
        if (sessionToken == null || sessionToken.isEmpty()) {
            throw new IllegalArgumentException("sessionToken should not be empty.");
        }
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
