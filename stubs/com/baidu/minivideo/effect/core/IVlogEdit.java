package com.baidu.minivideo.effect.core;

import android.content.Context;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;

import java.util.List;
import java.util.Map;

// Stand-in for the vlog edit engine's interface com.baidu.minivideo.effect.core.IVlogEdit: the
// effect core that draws a frame's tracks at a play time.
public interface IVlogEdit {
    void initialize(Context context);

    void setDuration(long duration);

    void setCurrentPlayTime(int index, long playTime);

    void initAEffect(List<MediaTrack> updateMediaTracks, Map<String, ShaderConfig> shaderConfigMap);

    List<MediaTrack> getMediaTracks();

    Map<String, ShaderConfig> getShaderConfigMap();

    void updateMediaTracks(List<MediaTrack> updateMediaTracks);

    int doOneAEffect(int texture, float[] vertex, float[] texCoord, int flip, int w, int h, Map<String, float[]> platformParamsMap);

    int doTracksAEffect(int w, int h, Map<String, float[]> platformParamsMap);

    long getPlayPosition();

    void release();
}
