package com.baidu.ugc.record;

/**
 * Told of the recording module's states (start pressed, stopped, saved, ...) by number, with the
 * position recorded so far.
 */
public interface OnRecordingStatusChangeObserver {

    void onStatusChanged(int status, Condition condition);

    /** What goes with a status: the recorded position in milliseconds and how it came about. */
    class Condition {
        public final long recordedTime;
        /** True when the status comes from a press of the record button. */
        public boolean isPressedRecord;

        public Condition(long recordedTime) {
            this.recordedTime = recordedTime;
        }
    }
}
