/*
 * Holds a photo theme and its music, with static helpers. The helpers sort themes by type, build
 * theme music from a MusicData, and send the whole object through Gson and back. The unzipped
 * folder is kept twice: finalFilePath survives serialization, while the transient unzipFile is
 * rebuilt from it by parse. templateInfo and music are nested objects written along with the
 * theme.
 */
package com.baidu.ugc.editvideo.record.entity;

import android.text.TextUtils;

import com.baidu.ugc.bean.MusicData;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;

/**
 * A photo theme of the album edit: its id, name, icon and kind, where its template zip downloads
 * from and is unzipped to, the template read from there, and its music. Drafts keep it as Gson
 * JSON (toJSON/parse).
 */
public class EffectInfo implements Serializable {

    /** type of a card theme, whose template decides how many photos it takes. */
    public static final int TYPE_CARD = 1;

    public String id;
    public String name;
    /**
     * Compared with TYPE_CARD by isCardTheme; every other value counts as a normal theme.
     */
    public int type;
    /** "default" for the built-in theme. */
    public String themeType;
    public String iconPath;
    public String resourceUrl;
    public String sign;
    public String tips;
    public int showSwitch;
    public int fixNum;
    public boolean isLocal;
    public boolean isSelected;
    public String finalFilePath;
    /**
     * transient, so both Gson and Java serialization skip it. toJSON output never carries it, and
     * parse recreates it from finalFilePath.
     */
    public transient File unzipFile;
    public TemplateInfo templateInfo;
    public EffectMusicData music;

    /** The theme's music: a server song (sk), a file in the assets or one inside the template zip. */
    public static class EffectMusicData implements Serializable {
        public String id;
        public String name;
        public String singer;
        public String cover;
        public String duration;
        public int musicType;
        public String sk;
        public String localAssetsPath;
        public String musicZipPath;
        public String musicFileName;
        public int progress;
    }

    /** The template has been unzipped to finalFilePath. */
    public boolean isResourceLoaded() {
        // Only an existing directory counts; a plain file at that path is not enough. An empty
        // path gives false without touching the disk.
        return !TextUtils.isEmpty(finalFilePath) && new File(finalFilePath).isDirectory();
    }

    public static boolean isCardTheme(EffectInfo info) {
        return info != null && info.type == TYPE_CARD;
    }

    /** A plain theme: one that lays the photos out as they are, not a card theme. */
    public static boolean isNormalTheme(EffectInfo info) {
        // A null theme is neither card nor normal, so both checks return false for it.
        return info != null && !isCardTheme(info);
    }

    /** A theme music made from a song; null for no song. */
    public static EffectMusicData parseFrom(MusicData musicData) {
        if (musicData == null) {
            return null;
        }
        // Copies the song's fields under the theme's names: title becomes name, icon becomes cover
        // and mProgress becomes progress. localAssetsPath, musicZipPath and musicFileName stay
        // null.
        EffectMusicData music = new EffectMusicData();
        music.id = musicData.id;
        music.name = musicData.title;
        music.singer = musicData.singer;
        music.cover = musicData.icon;
        music.duration = musicData.duration;
        music.musicType = musicData.musicType;
        music.sk = musicData.sk;
        music.progress = musicData.mProgress;
        return music;
    }

    public static String toJSON(EffectInfo info) {
        if (info == null) {
            return null;
        }
        // A new Gson is made on each call. A null theme gives null rather than JSON text.
        return new Gson().toJson(info);
    }

    /** Reads what toJSON wrote; null for empty or malformed text. */
    public static EffectInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text of only spaces passes the isEmpty check, and then fromJson gives null, which is
            // returned unchanged.
            EffectInfo info = new Gson().fromJson(json, EffectInfo.class);
            if (info != null && !TextUtils.isEmpty(info.finalFilePath)) {
                info.unzipFile = new File(info.finalFilePath);
            }
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
