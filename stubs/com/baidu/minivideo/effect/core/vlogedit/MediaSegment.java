package com.baidu.minivideo.effect.core.vlogedit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaSegment: one
// timed piece of a track (a clip, an effect, a sticker, a subtitle, a superposition), kept as plain
// data and saved as JSON (Gson, field names as below).
public class MediaSegment implements Cloneable {
    public String type;
    public long start;
    public long end;
    public long effectStart;
    public long effectEnd;
    public String shaderConfigKey;
    public String lutConfigKey;
    public String effectConfigKey;
    public String superpositionType;
    public MediaAEffect mediaAEffect;
    public transient int textureId;
    public transient float[] vertexMtx;
    public transient float[] textureMtx;

    /** The segments in a JSON array text; an empty list for empty or broken text. */
    public static List<MediaSegment> parseArrayList(String json) {
        List<MediaSegment> out = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return out;
        }
        try {
            List<MediaSegment> list = new Gson().fromJson(json, new TypeToken<List<MediaSegment>>() {
            }.getType());
            if (list != null) {
                for (MediaSegment s : list) {
                    if (s != null) {
                        out.add(s);
                    }
                }
            }
        } catch (RuntimeException e) {
            // broken text: no segments
        }
        return out;
    }

    /** The segments as a JSON array text. */
    public static String toJsonArray(List<MediaSegment> segments) {
        return new Gson().toJson(segments == null ? new ArrayList<MediaSegment>() : segments);
    }

    @Override
    public MediaSegment clone() {
        try {
            MediaSegment copy = (MediaSegment) super.clone();
            if (mediaAEffect != null) {
                copy.mediaAEffect = mediaAEffect.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
