// Stand-in for the cloud SDK's client-side error (com.baidubce.BceClientException): local I/O failures.
package com.baidubce;

public class BceClientException extends RuntimeException {
    public BceClientException(String message) {
        super(message);
    }

    public BceClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
