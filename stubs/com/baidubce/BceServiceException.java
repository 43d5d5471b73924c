// Stand-in for the cloud SDK's service error (com.baidubce.BceServiceException): what the local
// replacement answers where the service would refuse (unknown upload, bad part, unknown media id).
// The message carries the error code, as the service's does.
package com.baidubce;

public class BceServiceException extends BceClientException {
    private final String errorCode;
    private final int statusCode;

    public BceServiceException(String errorMessage, String errorCode, int statusCode) {
        super(errorMessage + " (Status Code: " + statusCode + "; Error Code: " + errorCode + ")");
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
