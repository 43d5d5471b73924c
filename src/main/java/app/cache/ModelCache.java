/*
 * Defines the lookup and store of model results, keyed by both the photo path and the result type.
 */
package app.cache;

/**
 * 模型结果缓存: 按照片路径与结果类型存取
 */
public interface ModelCache {
    String getModelValue(String path, int type);

    void putModelValue(String path, int type, String value);
}
