/*
 * Declares a countdown that reports its duration and can be cancelled.
 */
package capture;

/**
 * 拍摄倒计时接口
 */
public interface Countdown {
    long getDuration();
    void cancel();
}
