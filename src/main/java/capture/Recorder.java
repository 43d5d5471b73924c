/*
 * Declares a recorder that takes an output path, starts and stops.
 */
package capture;

/**
 * 录像状态处理器
 */
public interface Recorder {

    void start();
    void setOutputPath(String absolutePath);
    void stop();
}
