// Stand-in for the cloud SDK's credentials type (com.baidubce.auth.BceCredentials).
package com.baidubce.auth;

public interface BceCredentials {
    String getAccessKeyId();

    String getSecretKey();
}
