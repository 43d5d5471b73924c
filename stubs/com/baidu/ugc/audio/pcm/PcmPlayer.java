package com.baidu.ugc.audio.pcm;

// Stand-in for the audio engine's com.baidu.ugc.audio.pcm.PcmPlayer: decodes a music file to PCM
// and plays the parts of it that a level/region array selects. Here nothing is decoded or heard;
// it keeps the play state, position, region, levels and volumes that its callers set.
public class PcmPlayer {
    private final String path;
    private int[] region;
    private int[] levels;
    private boolean playing;
    private boolean released;
    private long position;
    private float volume = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public PcmPlayer(String path, int[] region) {
        this.path = path;
        this.region = region;
        this.levels = region;
    }

    public String getPath() {
        return path;
    }

    public int[] getRegion() {
        return region;
    }

    public void applyRegion(int[] region, int[] index, double[] weights) {
        this.region = region;
    }

    public void setLevels(int[] levels) {
        this.levels = levels;
    }

    public int[] getLevels() {
        return levels;
    }

    public void start() {
        if (!released) {
            playing = true;
        }
    }

    public void play() {
        start();
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long position) {
        this.position = position;
    }

    public void seek(long position) {
        seekTo(position);
    }

    public long getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setStereo(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public float getVolume() {
        return volume;
    }

    public void release() {
        playing = false;
        released = true;
    }
}
