/*
 * Receives per-request outcomes keyed by the request's raw JSON; the engine reports the quick pass
 * with isUpdated false and the full pass with true.
 */
package com.baidu.feedcv.aiphoto.api;

public interface PhotoCallback {
    void onSuccess(AiPhotoResult result, String inJson, boolean isUpdated);

    void onError(String type, AiPhotoException error);
}
