/*
 * Declares one reset operation with no arguments and no result.
 */
package capture;

/**
 * 重置接口
 */
public interface Resettable {
    void reset();
}
