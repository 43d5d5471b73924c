// Stand-in for the cloud SDK's retry policy type (com.baidubce.http.RetryPolicy).
package com.baidubce.http;

public interface RetryPolicy {
    int getMaxErrorRetry();

    long getMaxDelayInMillis();
}
