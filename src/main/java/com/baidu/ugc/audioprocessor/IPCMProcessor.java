/*
 * A processor is set up with init, fed through processPCMData and read back through getResultData
 * with the same inputLength. isAvailable and setAvailable hold an on/off flag separate from
 * isInit, and flush and release end its work.
 */
package com.baidu.ugc.audioprocessor;

/**
 * One step of the PCM chain (volume, speed, voice change): fed raw PCM, it hands back what it made
 * of it.
 */
public interface IPCMProcessor {
    /** duration is the length of the audio to process, in milliseconds; false when not set up. */
    boolean init(int sampleRate, int channels, int bitWidth, int duration);

    /** Takes inputLength bytes; returns how many were taken. */
    int processPCMData(byte[] inPutBytes, int inputLength);

    /** The processed bytes for the last input, or null when there are none. */
    byte[] getResultData(int inputLength);

    boolean isAvailable();

    void setAvailable(boolean available);

    boolean isInit();

    void flush();

    void release();
}
