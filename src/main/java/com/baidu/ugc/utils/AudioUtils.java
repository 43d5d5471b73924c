/*
 * Two audio file operations, both delegating to MediaRemuxer and returning its success flag.
 */
package com.baidu.ugc.utils;

/**
 * Audio files of recordings; see {@link MediaRemuxer}.
 */
public class AudioUtils {

    /** Writes the audio track of videoPath to audioPath; true on success. */
    public static boolean extractAudio(String videoPath, String audioPath) {
        return MediaRemuxer.extractAudioTrack(videoPath, audioPath);
    }

    /** Puts a downloaded raw AAC file into an m4a container so that players and decoders take it. */
    public static boolean processAudio(String path) {
        return MediaRemuxer.transAAC2M4A(path);
    }
}
