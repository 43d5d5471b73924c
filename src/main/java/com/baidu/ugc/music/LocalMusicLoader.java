/*
 * Queries the device media store for audio files whose MIME type is one of four listed types,
 * newest first, and turns each row into a MusicData entry marked as local. For each row,
 * buildMusicData reads the id, display name, artist, duration, file path and album id. parseTitle
 * and formatDuration derive the display strings from these, and loadAlbumArt runs a second query
 * per row to get the album cover path. Every cursor is closed through closeCursor, and the
 * result's listType is set to 3 only when at least one track was found.
 */
package com.baidu.ugc.music;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.music.bean.LocalMusicResult;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.Logger;

import java.util.ArrayList;

public final class LocalMusicLoader {

    /**
     * queryLocalMusic wraps each entry in single quotes inside an SQL IN clause, so entries must
     * not contain quotes themselves.
     */
    private static final String[] MIME_TYPES = new String[]{
            "audio/aac",
            "audio/mpeg",
            "audio/mp3",
            "audio/mp4"
    };

    /**
     * Returns the album art path for the album id. It returns an empty string when the query
     * yields no rows or columns or throws, and exceptions are logged rather than rethrown.
     */
    private static String loadAlbumArt(int albumId) {
        String[] projection = new String[]{
                MediaStore.Audio.Albums.ALBUM_ART
        };
        String path = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://media/external/audio/albums/" + albumId);
            cursor = AppContext.getContext().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                // Only the first row is read, and a null column value comes back as null rather
                // than as an empty string.
                cursor.moveToNext();
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            closeCursor(cursor);
        }
        return path;
    }

    public static LocalMusicResult queryLocalMusic() {
        LocalMusicResult result = new LocalMusicResult();
        ArrayList<MusicBaseBean> musicList = new ArrayList<>();

        StringBuilder selection = new StringBuilder();
        // The loop appends every entry except the last followed by a separator, and the last entry
        // closes the clause. With the four types this gives mime_type in ('audio/aac' ,
        // 'audio/mpeg' , 'audio/mp3' , 'audio/mp4').
        selection.append(MediaStore.Audio.Media.MIME_TYPE).append(" in ('");
        for (int i = 0; i < MIME_TYPES.length - 1; i++) {
            selection.append(MIME_TYPES[i] + "' , '");
        }
        selection.append(MIME_TYPES[MIME_TYPES.length - 1] + "')");

        // A null projection returns all columns, and rows come back ordered by date added, newest
        // first. The query itself sits outside the try, so an exception from it propagates with no
        // cursor to close.
        Cursor cursor = AppContext.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, selection.toString(), null,
                MediaStore.Audio.Media.DATE_ADDED + " desc ");
        try {
            // A null cursor leaves the list empty, so an empty result is still returned.
            if (cursor != null) {
                MusicData item;
                while (cursor.moveToNext()) {
                    item = buildMusicData(cursor);
                    item.category = 3;
                    musicList.add(item);
                }
            }
        } finally {
            closeCursor(cursor);
        }

        // When nothing is found, listType keeps whatever value LocalMusicResult gives it.
        if (musicList.size() > 0) {
            result.listType = 3;
        }
        result.musicList = musicList;
        return result;
    }

    /**
     * Strips the file extension and, for "artist - title" style names, returns the first part
     * that is not the singer.
     */
    private static String parseTitle(String fileName, String singer) {
        // A null or empty file name yields the localized unknown string.
        if (TextUtils.isEmpty(fileName)) {
            return AppContext.getContext().getString(StringIds.ugc_music_local_unkown);
        }
        String title = fileName;
        int dotIndex = title.lastIndexOf('.');
        // The check dotIndex > 0 keeps a name that starts with its only dot, such as ".mp3",
        // unchanged.
        if (dotIndex > 0) {
            title = title.substring(0, dotIndex);
        }
        String[] split;
        // Example: for fileName "Singer - Song.mp3" and singer "Singer", the extension is dropped,
        // the split gives "Singer " and " Song", and the first trimmed part that is not the
        // singer, "Song", is returned. If every part is empty or equal to the singer, the stripped
        // name is kept.
        if (!TextUtils.isEmpty(singer) && title.contains(singer) && title.contains("-")) {
            split = title.split("-");
            for (String part : split) {
                String trimmed = part.trim();
                if (!TextUtils.equals(trimmed, singer.trim()) && !TextUtils.isEmpty(trimmed)) {
                    title = trimmed;
                    break;
                }
            }
        }
        return title;
    }

    /**
     * Formats the duration as minutes and seconds with at least two digits each, and minutes are
     * never folded into hours. Example: 754000 ms gives 12 and 34, so "12:34", and 65000 ms gives
     * "01:05".
     */
    private static String formatDuration(long durationInMs) {
        String minute;
        String second;
        // The minute part divides the value after narrowing it to int, while the second part
        // divides the long value before narrowing.
        int duration = (int) durationInMs;
        int tmp = duration / 1000 / 60;
        if (tmp < 10) {
            minute = "0" + tmp;
        } else {
            minute = tmp + "";
        }

        tmp = (int) (durationInMs / 1000) % 60;
        if (tmp < 10) {
            second = "0" + tmp;
        } else {
            second = tmp + "";
        }
        return minute + ":" + second;
    }

    /**
     * Reads one row at the cursor's current position. getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing column, and queryLocalMusic does not catch it,
     * although its finally still closes the cursor.
     */
    private static MusicData buildMusicData(Cursor cursor) {
        MusicData music = new MusicData();
        music.mProgress = 100;
        music.isLocalMusic = true;

        music.id = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media._ID)));
        String filename = cursor.getString(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DISPLAY_NAME));
        music.singer = cursor.getString(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.ARTIST));
        // An empty artist, or one containing "<unknown>", is replaced before title parsing, so
        // parseTitle compares the title against the localized unknown string.
        if (TextUtils.isEmpty(music.singer) || music.singer.contains("<unknown>")) {
            music.singer = AppContext.getContext().getString(StringIds.ugc_music_local_unkown);
        }
        music.title = parseTitle(filename, music.singer);

        long durationInMs = cursor.getLong(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DURATION));
        music.duration = formatDuration(durationInMs);

        // The file path serves as both the local path and the playback URL.
        music.localPath = music.url = cursor.getString(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DATA));
        int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.ALBUM_ID));
        // Each track costs one extra content query here.
        music.icon = loadAlbumArt(albumId);
        return music;
    }

    /**
     * Close failures are printed and swallowed, so cleanup never replaces the caller's result or
     * exception.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
