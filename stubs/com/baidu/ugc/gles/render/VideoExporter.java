// Stands in for the GL video exporter of the render engine (decodes, renders the track config /
// watermark / clip range and re-encodes). Without the engine it writes the source video unchanged
// to the output path, on a worker thread, and reports progress and the result to the listener.
package com.baidu.ugc.gles.render;

import android.content.Context;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VideoExporter {
    public static final int ERROR_SOURCE = -1;
    public static final int ERROR_WRITE = -2;

    private final String sourcePath;
    private final String outputPath;
    private List<MultiMediaDataTrack> tracks;
    private MediaTrackConfig trackConfig;
    private int width;
    private int height;
    private int bitRate;
    private boolean keepAudio = true;
    private long clipStart;
    private long clipLength;
    private int rotation;
    private volatile boolean aborted;
    private GenFilterVideoListener listener;

    public VideoExporter(Context context, String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    public VideoExporter(Context context, List<MultiMediaDataTrack> tracks, String sourcePath, String outputPath) {
        this(context, sourcePath, outputPath);
        this.tracks = tracks;
    }

    public void setTrackConfig(MediaTrackConfig config) {
        this.trackConfig = config;
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoSize(int width, int height) {
        setOutputSize(width, height);
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setBitrate(int bitRate) {
        setBitRate(bitRate);
    }

    public void setKeepAudio(boolean keepAudio) {
        this.keepAudio = keepAudio;
    }

    public void setClipRange(long start, long length) {
        this.clipStart = start;
        this.clipLength = length;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setListener(GenFilterVideoListener listener) {
        this.listener = listener;
    }

    public void setGenFilterVideoListener(GenFilterVideoListener listener) {
        setListener(listener);
    }

    public void startGenFilterVideo() {
        start();
    }

    public void abort() {
        aborted = true;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                export();
            }
        }, "VideoExporter").start();
    }

    private void export() {
        GenFilterVideoListener l = listener;
        File src = sourcePath == null ? null : new File(sourcePath);
        if (src == null || !src.isFile()) {
            if (l != null) {
                l.onGenFilterVideoFail(ERROR_SOURCE, "source not found: " + sourcePath);
            }
            return;
        }
        File out = new File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        long total = Math.max(1, src.length());
        long done = 0;
        int lastProgress = -1;
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (aborted) {
                    break;
                }
                os.write(buf, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (progress != lastProgress && l != null) {
                    lastProgress = progress;
                    l.onGenFilterVideoProgress(progress);
                }
            }
        } catch (IOException e) {
            if (l != null) {
                l.onGenFilterVideoFail(ERROR_WRITE, e.getMessage());
            }
            return;
        }
        if (l == null) {
            return;
        }
        if (aborted) {
            out.delete();
            l.onGenFilterVideoAbort();
        } else {
            l.onGenFilterVideoSuccess(out.getAbsolutePath());
        }
    }
}
