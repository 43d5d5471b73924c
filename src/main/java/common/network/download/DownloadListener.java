package common.network.download;

/**
 * Callbacks for a download worker's lifecycle.
 */
public interface DownloadListener {
    /**
     * @param worker
     * 开始
     */
    void onStart(DownloadWorker worker);
    /**
     * @param worker
     * 暂停
     */
    void onPause(DownloadWorker worker);
    /**
     * @param worker
     * 进度
     */
    void onProgress(DownloadWorker worker);
    /**
     * @param worker
     * 异常
     */
    void onError(DownloadWorker worker,Exception e);

    /**
     * @param worker
     * 完成
     */
    void onComplete(DownloadWorker worker);
}
