/*
 * Callback reporting a recorded segment with its video group and timestamp.
 */
package com.baidu.ugc.record;

public interface RecordSegmentListener {
    void onSegment(int videoGroupId, Timestamp timestamp);

    public class Timestamp {
        public Timestamp(long timestamp) {

        }
    }
}
