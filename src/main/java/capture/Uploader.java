/*
 * Declares an upload of a path, with status, message, cancel, resume, retry and release.
 */
package capture;

/**
 * 视频上传接口
 */
public interface Uploader {

    void upload(String path);
    String getMessage();
    boolean isUploading();
    void cancel();
    void resume();
    void release();
    void retry();
}
