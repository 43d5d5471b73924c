/*
 * A value object for one audio segment to play or mux. Callers read and write its public fields
 * directly, and it can be written with Java serialization.
 */
package com.baidu.ugc.editvideo.player;

import java.io.Serializable;

/**
 * One audio piece for playing or muxing: the file, the part of it to use (start and end in ms),
 * its volume and its speed. A piece with a null path and -1 everywhere marks a failed
 * extraction.
 */
public class AudioPlayData implements Serializable {
    public String audioPath;
    public int start;
    public int end;
    public float volume;
    /**
     * Normal speed unless the five-argument constructor sets another one.
     */
    public float mSpeed = 1.0f;

    public AudioPlayData(String audioPath, int start, int end, float volume) {
        this.audioPath = audioPath;
        this.start = start;
        this.end = end;
        this.volume = volume;
    }

    public AudioPlayData(String audioPath, int start, int end, float volume, float speed) {
        // Chains to the four-argument constructor, so speed is the only field set here.
        this(audioPath, start, end, volume);
        this.mSpeed = speed;
    }
}
