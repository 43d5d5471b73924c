/*
 * Carries one song through the music, k-song, capture and draft code and converts it to and from
 * two JSON shapes. toJSON and parse form a closed pair keyed by the field names, so a field added
 * to the class must be added to both or it is lost on the round trip; mIsPlaying and mIsUsing are
 * not written and come back false. parseNetBean and toJSONFromNetBean map a smaller set of fields
 * to the server's snake_case keys, nesting the label and the refrain start. getMusicDuration turns
 * the text durations into milliseconds.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One song as the music library, the k-song pages, the capture and the drafts pass it around.
 * toJSON/parse carry every field through an intent extra or a draft; parseNetBean and
 * toJSONFromNetBean read and write the server's song object.
 */
public class MusicData extends MusicBaseBean {

    public String id;
    public String title;
    public String musicName;
    public String singer;
    public String musicAuthor;
    public String authorUk;
    public String icon;
    /** Display duration as the server sends it, e.g. "03:25". */
    public String duration;
    /** Duration in whole seconds as text. */
    public String durationInt;
    public String url;
    public String localPath;
    public String sk;
    public String what;
    public String salt;
    public int sl;
    public int rate;
    public long size;
    public int category;
    public int musicType;
    public String musicLoc;
    public String collectStatus;
    public boolean isMusicCompilation;
    public String musicLabelUrl;
    public double musicLabelWh;
    public String useNum;
    public String songShootCmd;
    public String bgSound;
    public String soundSrc;
    public boolean isFollow;
    public boolean isLocalMusic;
    public boolean isPlayedExceptH5;
    public int played_web;
    public int startPosition;
    /**
     * Starts at 1.0, and parse also reads a missing volume as 1.0, while the other numbers default
     * to 0.
     */
    public float mVolume = 1.0f;
    public int mProgress;
    /**
     * Neither flag is written by toJSON, so a parsed copy starts with both false.
     */
    public boolean mIsPlaying;
    public boolean mIsUsing;

    // k-song tracks
    public String bgOriginalUrl;
    public String bgOriginalLocalPath;
    public String bgAccompanimentUrl;
    public String bgAccompanimentLocalPath;
    public String bgKrcUrl;
    public String bgKrcLocalPath;
    public boolean bgRepairSwitch;
    /**
     * Written and read back as doubles by toJSON and parse; parseNetBean does not set them, so
     * they stay 0 for a server song.
     */
    public double refrainStartTime;
    public double refrainEndTime;
    public double mKaraokeStartTime;
    public double mKaraokeEndTime;

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * The song's length in milliseconds: durationInt (seconds) first, else duration read as
     * "mm:ss" or as plain seconds; 0 when neither can be read.
     */
    public long getMusicDuration() {
        // Example: durationInt "205" gives 205 s, so 205000 ms; with durationInt empty and
        // duration "03:25", 3*60+25 also gives 205 s.
        long seconds = parseSeconds(durationInt);
        // A result of 0 or below, including one from text that cannot be read, moves on to
        // duration.
        if (seconds <= 0) {
            seconds = parseSeconds(duration);
        }
        // Zero or a negative count becomes 0, so callers never get a negative length.
        return seconds > 0 ? seconds * 1000 : 0;
    }

    private static long parseSeconds(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Each colon-separated part is a base-60 digit, so "1:02:03" reads as 3723 seconds and
            // text without colons is plain seconds; a part that is not a whole number, such as
            // "3.5", makes the whole text read as 0.
            String[] parts = text.trim().split(":");
            long seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void log(String tag) {
        Log.d("MusicData", tag + ": id=" + id + ", title=" + title + ", startPosition=" + startPosition
                + ", localPath=" + localPath + ", volume=" + mVolume);
    }

    /**
     * Every field as JSON text; null for a null music.
     */
    public static String toJSON(MusicData data) {
        if (data == null) {
            return null;
        }
        // put throws JSONException for a NaN or infinite double (musicLabelWh, the volume or the
        // k-song times); the exception is only logged, and the fields put before it are returned
        // while the ones after it are missing.
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", data.type);
            jo.put("id", data.id);
            jo.put("title", data.title);
            jo.put("musicName", data.musicName);
            jo.put("singer", data.singer);
            jo.put("musicAuthor", data.musicAuthor);
            jo.put("authorUk", data.authorUk);
            jo.put("icon", data.icon);
            jo.put("duration", data.duration);
            jo.put("durationInt", data.durationInt);
            jo.put("url", data.url);
            jo.put("localPath", data.localPath);
            jo.put("sk", data.sk);
            jo.put("what", data.what);
            jo.put("salt", data.salt);
            jo.put("sl", data.sl);
            jo.put("rate", data.rate);
            jo.put("size", data.size);
            jo.put("category", data.category);
            jo.put("musicType", data.musicType);
            jo.put("musicLoc", data.musicLoc);
            jo.put("collectStatus", data.collectStatus);
            jo.put("isMusicCompilation", data.isMusicCompilation);
            jo.put("musicLabelUrl", data.musicLabelUrl);
            jo.put("musicLabelWh", data.musicLabelWh);
            jo.put("useNum", data.useNum);
            jo.put("songShootCmd", data.songShootCmd);
            jo.put("bgSound", data.bgSound);
            jo.put("soundSrc", data.soundSrc);
            jo.put("isFollow", data.isFollow);
            jo.put("isLocalMusic", data.isLocalMusic);
            jo.put("isPlayedExceptH5", data.isPlayedExceptH5);
            jo.put("played_web", data.played_web);
            jo.put("startPosition", data.startPosition);
            // Stored as a double; parse narrows it back to float, which gives the same float value
            // again.
            jo.put("mVolume", (double) data.mVolume);
            jo.put("mProgress", data.mProgress);
            jo.put("bgOriginalUrl", data.bgOriginalUrl);
            jo.put("bgOriginalLocalPath", data.bgOriginalLocalPath);
            jo.put("bgAccompanimentUrl", data.bgAccompanimentUrl);
            jo.put("bgAccompanimentLocalPath", data.bgAccompanimentLocalPath);
            jo.put("bgKrcUrl", data.bgKrcUrl);
            jo.put("bgKrcLocalPath", data.bgKrcLocalPath);
            jo.put("bgRepairSwitch", data.bgRepairSwitch);
            jo.put("refrainStartTime", data.refrainStartTime);
            jo.put("refrainEndTime", data.refrainEndTime);
            jo.put("mKaraokeStartTime", data.mKaraokeStartTime);
            jo.put("mKaraokeEndTime", data.mKaraokeEndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Reads what toJSON wrote; null for empty or malformed text.
     */
    public static MusicData parse(String json) {
        // Both null and empty text return null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // new JSONObject throws for text that is not a JSON object, and that case returns null
            // below.
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static MusicData parse(JSONObject jo) {
        MusicData data = new MusicData();
        // Each opt call supplies a default for a missing or mistyped key: 0 for numbers, false for
        // booleans, and null for text through optString.
        data.type = jo.optInt("type");
        data.id = optString(jo, "id");
        data.title = optString(jo, "title");
        data.musicName = optString(jo, "musicName");
        data.singer = optString(jo, "singer");
        data.musicAuthor = optString(jo, "musicAuthor");
        data.authorUk = optString(jo, "authorUk");
        data.icon = optString(jo, "icon");
        data.duration = optString(jo, "duration");
        data.durationInt = optString(jo, "durationInt");
        data.url = optString(jo, "url");
        data.localPath = optString(jo, "localPath");
        data.sk = optString(jo, "sk");
        data.what = optString(jo, "what");
        data.salt = optString(jo, "salt");
        data.sl = jo.optInt("sl");
        data.rate = jo.optInt("rate");
        data.size = jo.optLong("size");
        data.category = jo.optInt("category");
        data.musicType = jo.optInt("musicType");
        data.musicLoc = optString(jo, "musicLoc");
        data.collectStatus = optString(jo, "collectStatus");
        data.isMusicCompilation = jo.optBoolean("isMusicCompilation");
        data.musicLabelUrl = optString(jo, "musicLabelUrl");
        data.musicLabelWh = jo.optDouble("musicLabelWh", 0);
        data.useNum = optString(jo, "useNum");
        data.songShootCmd = optString(jo, "songShootCmd");
        data.bgSound = optString(jo, "bgSound");
        data.soundSrc = optString(jo, "soundSrc");
        data.isFollow = jo.optBoolean("isFollow");
        data.isLocalMusic = jo.optBoolean("isLocalMusic");
        data.isPlayedExceptH5 = jo.optBoolean("isPlayedExceptH5");
        data.played_web = jo.optInt("played_web");
        data.startPosition = jo.optInt("startPosition");
        data.mVolume = (float) jo.optDouble("mVolume", 1.0);
        data.mProgress = jo.optInt("mProgress");
        data.bgOriginalUrl = optString(jo, "bgOriginalUrl");
        data.bgOriginalLocalPath = optString(jo, "bgOriginalLocalPath");
        data.bgAccompanimentUrl = optString(jo, "bgAccompanimentUrl");
        data.bgAccompanimentLocalPath = optString(jo, "bgAccompanimentLocalPath");
        data.bgKrcUrl = optString(jo, "bgKrcUrl");
        data.bgKrcLocalPath = optString(jo, "bgKrcLocalPath");
        data.bgRepairSwitch = jo.optBoolean("bgRepairSwitch");
        data.refrainStartTime = jo.optDouble("refrainStartTime", 0);
        data.refrainEndTime = jo.optDouble("refrainEndTime", 0);
        data.mKaraokeStartTime = jo.optDouble("mKaraokeStartTime", 0);
        data.mKaraokeEndTime = jo.optDouble("mKaraokeEndTime", 0);
        return data;
    }

    /** A key that was written from null is absent: it reads back as null, not "". */
    private static String optString(JSONObject jo, String key) {
        // isNull is true both for a missing key and for JSON null; any other value comes back as
        // text, so a number stored under a text key returns as its string form.
        return jo.isNull(key) ? null : jo.optString(key);
    }

    /**
     * Reads the server's song object (id, cover, name, singer, duration, file, sk...); null for a
     * null object.
     */
    public static MusicData parseNetBean(JSONObject item) {
        if (item == null) {
            return null;
        }
        MusicData data = new MusicData();
        // These text reads skip the isNull check, so a missing key gives an empty string rather
        // than null, unlike parse.
        data.id = item.optString("id");
        data.icon = item.optString("cover");
        data.title = item.optString("name");
        data.singer = item.optString("singer");
        data.duration = item.optString("duration");
        data.durationInt = item.optString("duration_int");
        data.url = item.optString("file");
        data.sk = item.optString("sk");
        data.musicType = item.optInt("music_type");
        data.collectStatus = item.optString("collect_status");
        // Only the value 1 counts as a compilation; a missing key or any other number is false.
        data.isMusicCompilation = item.optInt("music_compilation", 0) == 1;
        JSONObject label = item.optJSONObject("music_label");
        if (label != null) {
            data.musicLabelUrl = label.optString("music_label_url");
            // 1.733 applies only when the label object exists without music_label_wh; with no
            // label object, musicLabelWh stays 0.
            data.musicLabelWh = label.optDouble("music_label_wh", 1.733);
        }
        JSONObject refrain = item.optJSONObject("refrain_info");
        if (refrain != null) {
            // The refrain start becomes startPosition, the same field toJSONFromNetBean writes
            // back under refrain_info.
            data.startPosition = refrain.optInt("start_time");
        }
        return data;
    }

    /**
     * Writes the server's song object that parseNetBean reads.
     */
    public static JSONObject toJSONFromNetBean(MusicData data) throws JSONException {
        // A null music gives an empty object, not null, unlike toJSON.
        JSONObject item = new JSONObject();
        if (data == null) {
            return item;
        }
        item.put("id", data.id);
        item.put("cover", data.icon);
        item.put("name", data.title);
        item.put("singer", data.singer);
        item.put("duration", data.duration);
        item.put("duration_int", data.durationInt);
        item.put("file", data.url);
        item.put("sk", data.sk);
        item.put("music_type", data.musicType);
        item.put("collect_status", data.collectStatus);
        item.put("music_compilation", data.isMusicCompilation ? 1 : 0);
        // The label object is written only when a label url is set, matching parseNetBean, which
        // reads it only when it is present.
        if (data.musicLabelUrl != null) {
            JSONObject label = new JSONObject();
            label.put("music_label_url", data.musicLabelUrl);
            label.put("music_label_wh", data.musicLabelWh);
            item.put("music_label", label);
        }
        // refrain_info is always written, with start_time 0 when no start position was set.
        JSONObject refrain = new JSONObject();
        refrain.put("start_time", data.startPosition);
        item.put("refrain_info", refrain);
        return item;
    }
}
