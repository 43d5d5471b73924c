/*
 * Declares a single no-argument entry point that starts capture work.
 */
package capture;

public interface CaptureLauncher {
    void launch();
}
