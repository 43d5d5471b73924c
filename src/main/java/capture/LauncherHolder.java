/*
 * Holds one shared CaptureLauncherImpl, created on first request. The static synchronized getter
 * stops concurrent first calls from building two.
 */
package capture;

public class LauncherHolder {

    private static volatile  CaptureLauncherImpl launcher;

    public synchronized static CaptureLauncherImpl getLauncher() {
        if (launcher == null) {
            launcher = new CaptureLauncherImpl();
        }
        return launcher;
    }

}
