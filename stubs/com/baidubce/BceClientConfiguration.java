// Stand-in for the cloud SDK's client configuration (com.baidubce.BceClientConfiguration): keeps the
// values the callers set. The local replacement clients store into LocalStore.root(), never the endpoint.
package com.baidubce;

import com.baidubce.auth.BceCredentials;
import com.baidubce.http.RetryPolicy;

public class BceClientConfiguration {
    private BceCredentials credentials;
    private String endpoint;
    private RetryPolicy retryPolicy;
    private int socketTimeoutInMillis = 50 * 1000;

    public BceCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(BceCredentials credentials) {
        this.credentials = credentials;
    }

    public BceClientConfiguration withCredentials(BceCredentials credentials) {
        setCredentials(credentials);
        return this;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public int getSocketTimeoutInMillis() {
        return socketTimeoutInMillis;
    }

    public BceClientConfiguration withSocketTimeoutInMillis(int socketTimeoutInMillis) {
        this.socketTimeoutInMillis = socketTimeoutInMillis;
        return this;
    }
}
