/*
 * Serializable holder for a segment's sped-up length, its real length and the recording speed.
 */
package com.baidu.ugc.record;

import java.io.Serializable;

/**
 * 录制时长，倍率
 */
public class RecordTimeInfo implements Serializable {
    /**
     * 当前片段倍速后的总时长
     */
    public int videoLength = 0;

    /**
     * 当前片段正常的总时长
     */
    public int videoTrueLength = 0;


    public float speed = 1;
    public RecordTimeInfo(int length, int trueLength, float recordSpeed) {
        // Zero or negative speeds are ignored, so, for example, 0 or -2 leaves speed at its
        // default of 1.
        if (recordSpeed > 0) {
            speed = recordSpeed;
        }
        videoLength = length;
        videoTrueLength = trueLength;
    }

}
