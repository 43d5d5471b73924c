/*
 * The four states a download worker moves between, in the order the enum comment gives.
 */
package common.network.download

/**
 * A download worker's state: PAUSED until started, RUNNING while it downloads, then COMPLETED or
 * FAILED; pausing a running worker sets PAUSED again.
 */
enum class State {
    RUNNING,
    PAUSED,
    COMPLETED,
    FAILED
}
