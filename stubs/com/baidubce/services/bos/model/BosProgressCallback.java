// Stand-in for the cloud storage upload progress callback (com.baidubce.services.bos.model.BosProgressCallback).
package com.baidubce.services.bos.model;

public class BosProgressCallback<T> {
    public void onProgress(T request, long currentSize, long totalSize) {
    }
}
