package com.baidu.minivideo.effect.core;

import android.content.Context;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;

import java.util.List;
import java.util.Map;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.VlogEngine. It keeps the
// tracks, shader configs and play position it is given; it draws nothing, so render calls answer
// 0 ("no new texture") and callers keep their input texture.
public class VlogEngine {
    private Context context;
    private List<MediaTrack> tracks;
    private Map<String, ShaderConfig> shaderConfigs;
    private int index;
    private long playTime;
    private boolean released;

    public void init(Context context) {
        this.context = context;
        released = false;
    }

    public void setData(List<MediaTrack> tracks, Map<String, ShaderConfig> shaderConfigs) {
        this.tracks = tracks;
        this.shaderConfigs = shaderConfigs;
    }

    public void updateTracks(List<MediaTrack> tracks) {
        this.tracks = tracks;
    }

    public void seekTo(int index, long playTime) {
        this.index = index;
        this.playTime = playTime;
    }

    public int render(int width, int height, Map<String, Integer> videoTextures) {
        return 0;
    }

    public int renderWithInput(int textureId, float[] vertexMatrix, float[] texMatrix, int inputType, int width,
                               int height, Map<String, Integer> videoTextures) {
        return 0;
    }

    public void release() {
        released = true;
        tracks = null;
        shaderConfigs = null;
    }

    public List<MediaTrack> getTracks() {
        return tracks;
    }

    public Map<String, ShaderConfig> getShaderConfigs() {
        return shaderConfigs;
    }

    public int getIndex() {
        return index;
    }

    public long getPlayTime() {
        return playTime;
    }

    public boolean isReleased() {
        return released;
    }

    public Context getContext() {
        return context;
    }
}
