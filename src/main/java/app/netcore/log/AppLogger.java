/*
 * Receives debug messages for a named log channel of the network layer.
 */
package app.netcore.log;

/**
 * A named debug log channel of the network layer.
 */
public interface AppLogger {
    void debug(String message);
}
