/*
 * Holds one timeline item as public fields that editors, the player and the draft store all read
 * and write directly. The played length comes from the trim range and the speed, and the extras
 * live in a map created on first setExt. The transient player, surface texture, texture id and
 * matrix belong to a live preview. Free them with releasePlayer and releaseSurface, and expect
 * them to be empty after clone or after a Gson round trip.
 */
package com.baidu.ugc.editvideo.data;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One item of the edit timeline: a photo (type 0) or a video (type 1) of the main track, or a
 * sticker or text placed over it. start/end trim the source (ms), mSpeed plays it faster or
 * slower, x/y/width/height/scale/rotation place it on the preview, ext holds named extras
 * ("sticker_id", "text", "text_style", ...). Drafts keep lists of it as Gson JSON
 * (arratToJson/parseArrayList); the player, surface and texture are runtime only.
 */
public class MultiMediaData implements Serializable, Cloneable {

    public String uuid;
    public String path;
    /** 0 photo, 1 video. */
    public int type;
    public long start;
    public long end;
    public long originalDuration;
    /**
     * A value of 0 or below counts as 1 in getCurrentSpeed, so read the speed through that method
     * rather than this field.
     */
    public float mSpeed = 1.0f;
    /** The item's own sound level, 0..1. */
    public float volume = 1.0f;
    public int width;
    public int height;
    public float x;
    public float y;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float rotation;
    public int angle;
    public String scaleType;
    public int frameFps;
    public int frameCount;
    public String frameSuffix;
    public String subTitleText;
    public boolean addDefaultEffect;
    /**
     * Stays null until the first setExt; both Gson and Java serialization keep it.
     */
    public Map<String, String> ext;

    /**
     * Java serialization and Gson skip transient fields, so these are 0 or null on an item read
     * back from a draft.
     */
    public transient int textureId;
    public transient float[] mtx;
    public transient SurfaceTexture surfaceTexture;
    public transient MediaPlayer player;

    /**
     * The named extra, "" when unset (as a JSON object's optString): callers that parse it take the
     * JSONException of an empty text as "none".
     */
    public String getExt(String key) {
        return ext == null || ext.get(key) == null ? "" : ext.get(key);
    }

    public void setExt(String key, String value) {
        // Creates the map on first use, so items read from JSON without "ext" still accept extras.
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(key, value);
    }

    /** The speed this item plays at; 1 when none is set. */
    public float getCurrentSpeed() {
        // Covers the default 1.0, an unset 0 and any negative value.
        return mSpeed > 0 ? mSpeed : 1.0f;
    }

    /** The trimmed length as it plays, in ms. */
    public long getDuration() {
        // start 1000, end 5000 at speed 2.0 gives 2000 ms; at 0.5 it gives 8000 ms. The long cast
        // truncates, and end before start is not checked, so it gives a negative length.
        return (long) ((end - start) / getCurrentSpeed());
    }

    /**
     * Hands mSpeed to the video's player. True when a playing video's rate was changed (the
     * player then reports the change); false for photos and items without a player.
     */
    public boolean updatePlayerSpeed() {
        if (type != 1 || player == null) {
            return false;
        }
        // The player throws IllegalStateException in a state where it rejects the call, and
        // IllegalArgumentException for a speed it will not take. Both give false, and mSpeed stays
        // as it was.
        try {
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams(params.setSpeed(getCurrentSpeed()));
            return true;
        } catch (IllegalStateException | IllegalArgumentException e) {
            return false;
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Setting the field to null after release makes a second call do nothing, and later
            // checks for null see the player as gone.
            player.release();
            player = null;
        }
    }

    public void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /** A copy that shares no extras with this item; the runtime player and surface stay behind. */
    @Override
    public Object clone() {
        try {
            // super.clone copies every field shallowly, including textureId, so the copy still
            // names the same GL texture id.
            MultiMediaData copy = (MultiMediaData) super.clone();
            // A fresh map means setExt on the copy leaves the original's extras alone.
            copy.ext = ext == null ? null : new HashMap<>(ext);
            // The transform matrix is copied so that changing one item's transform cannot touch
            // the other's.
            copy.mtx = mtx == null ? null : mtx.clone();
            copy.player = null;
            copy.surfaceTexture = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** The non-empty values of one extra across a list, in list order. */
    public static List<String> getExtList(List<MultiMediaData> list, String key) {
        List<String> values = new ArrayList<>();
        // A null list gives an empty list, not null.
        if (list == null) {
            return values;
        }
        for (MultiMediaData data : list) {
            // Null entries are skipped, and getExt's "" for an unset key is dropped by the
            // emptiness check.
            String value = data == null ? null : data.getExt(key);
            if (!TextUtils.isEmpty(value)) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * A null list gives null and an empty list gives "[]"; Gson leaves the transient runtime
     * fields out.
     */
    public static String arratToJson(List<MultiMediaData> list) {
        if (list == null) {
            return null;
        }
        return new Gson().toJson(list);
    }

    /** Reads what arratToJson (or Gson) wrote; null for empty or malformed text. */
    public static ArrayList<MultiMediaData> parseArrayList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // MultiMediaData objects instead of generic maps.
            return new Gson().fromJson(json, new TypeToken<ArrayList<MultiMediaData>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
