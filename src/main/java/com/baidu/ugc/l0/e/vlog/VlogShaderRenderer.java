/*
 * Renders the vlog effect engine into a texture, deferring every engine change until the next
 * render call. Setters store state and enqueue Runnables in pendingTasks; render drains them in
 * order, then draws either from the external camera texture or from the engine's own tracks,
 * depending on hasCameraTrack. The engine is initialized with the app context at construction and
 * released in onRelease.
 */
package com.baidu.ugc.l0.e.vlog;

import android.text.TextUtils;

import com.baidu.minivideo.effect.core.RenderContext;
import com.baidu.minivideo.effect.core.VlogEngine;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.utils.ListUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用于处理效果
 */
public class VlogShaderRenderer extends BaseVlogRenderer {

    private List<MediaTrack> tracks;
    private Map<String, ShaderConfig> shaderConfigs;

    /**
     * FIFO of engine updates; running them at the start of render keeps engine calls on the thread
     * that renders and applies them in the order they were requested.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    private VlogEngine engine;
    private boolean hasCameraTrack;

    public VlogShaderRenderer() {
        engine = new VlogEngine();
        engine.init(CaptureEnvironment.getInstance().getAppContext());
    }

    /**
     * hasCameraTrack becomes true only when the first segment of the first track has type
     * "camera"; when no such segment is found it stays false.
     */
    private void updateCameraFlag() {
        hasCameraTrack = false;
        MediaTrack track = ListUtils.getItemAt(tracks, 0);
        if (track != null) {
            MediaSegment segment = ListUtils.getItemAt(track.mediaSegments, 0);
            if (segment != null && TextUtils.equals(segment.type, "camera")) {
                hasCameraTrack = true;
            }
        }
    }

    private void runPendingTasks() {
        while (!pendingTasks.isEmpty()) {
            pendingTasks.removeFirst().run();
        }
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onRelease() {
        engine.release();
    }

    public void setShaderConfigs(final Map<String, ShaderConfig> shaderConfigs, final List<MediaTrack> tracks) {
        this.shaderConfigs = shaderConfigs;
        this.tracks = tracks;

        // 在下一次渲染开始时应用配置
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                updateCameraFlag();
                // The null test reads the field when the task runs, while setData receives the
                // arguments captured when the task was queued.
                if (VlogShaderRenderer.this.shaderConfigs != null) {
                    engine.setData(tracks, shaderConfigs);
                } else {
                    engine.setData(null, null);
                }
            }
        });
    }

    public void seekTo(final int index, final long videoTime) {
        // 在下一次渲染开始时设置播放进度
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                engine.seekTo(index, videoTime);
            }
        });
    }

    public void setTracks(final List<MediaTrack> tracks) {
        this.tracks = tracks;
        // 在下一次渲染开始时设置轨道
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                updateCameraFlag();
                engine.updateTracks(tracks);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复时重新应用当前配置
        setShaderConfigs(shaderConfigs, tracks);
    }

    @Override
    public int render(RenderContext rc, int externalTextureId, float[] texMatrix) {
        runPendingTasks();

        int newTextureId;
        Map<String, Integer> videoTextureMap = new HashMap<>();
        // With a camera track the live external texture is fed in; otherwise the engine renders
        // from its own media at width x height.
        if (hasCameraTrack) {
            newTextureId = engine.renderWithInput(externalTextureId, null, texMatrix, inputType, width, height, videoTextureMap);
        } else {
            newTextureId = engine.render(width, height, videoTextureMap);
        }
        // A result of 0 means the engine produced no texture, so the input texture is passed
        // through unchanged.
        return newTextureId == 0 ? externalTextureId : newTextureId;
    }

}
