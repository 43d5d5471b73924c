// Stand-in for the cloud SDK's default retry policy (com.baidubce.http.DefaultRetryPolicy): keeps the
// numbers; the local store does no network retries.
package com.baidubce.http;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int maxErrorRetry;
    private final long maxDelayInMillis;

    public DefaultRetryPolicy(int maxErrorRetry, long maxDelayInMillis) {
        this.maxErrorRetry = maxErrorRetry;
        this.maxDelayInMillis = maxDelayInMillis;
    }

    @Override
    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    @Override
    public long getMaxDelayInMillis() {
        return maxDelayInMillis;
    }
}
