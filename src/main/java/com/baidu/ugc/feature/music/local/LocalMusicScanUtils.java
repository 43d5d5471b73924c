/*
 * Queries MediaStore's external audio table for a fixed set of MIME types, newest first. Each row
 * becomes a MusicData marked as local and fully downloaded, with a cleaned-up title, an mm:ss
 * duration and an album-art path from a second query per row. All work runs synchronously on the
 * caller's thread through the application context. Each cursor is closed in a finally block via
 * safeClose.
 */
package com.baidu.ugc.feature.music.local;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ugc.Application;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.music.bean.MusicCategoryBean;

import java.util.ArrayList;

public final class LocalMusicScanUtils {
    public static final String TAG = "LocalMusicScanUtils";
    public static final boolean DEBUG = false;

    /**
     * Sorting by DATE_ADDED descending puts the most recently added files first.
     */
    private static final String ORDER_DATE_DESC = MediaStore.Audio.Media.DATE_ADDED + " desc ";

    private static final String[] AUDIO_MIME_TYPE = new String[]{"audio/aac",
            "audio/mpeg",
            "audio/mp3",
            "audio/mp4"};

    /**
     * 扫描本地音乐文件
     * @return 本地音乐分类数据
     */
    public static MusicCategoryBean getLocaMusic() {
        MusicCategoryBean categoryBean = new MusicCategoryBean();
        ArrayList<MusicBaseBean> tmp = new ArrayList<MusicBaseBean>();

        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Audio.Media.MIME_TYPE);
        selection.append(" in ('");
        // Every entry but the last is followed by a separator, and the last one closes the list.
        // This yields "mime_type in ('audio/aac' , 'audio/mpeg' , 'audio/mp3' , 'audio/mp4')". The
        // array must not be empty.
        for (int i = 0; i < AUDIO_MIME_TYPE.length - 1; i++) {
            selection.append(AUDIO_MIME_TYPE[i] + "' , '");
        }
        selection.append(AUDIO_MIME_TYPE[AUDIO_MIME_TYPE.length - 1] + "')");
        Cursor cursor = null;
        try {
            // A null projection returns all columns. The selection is a literal string with no
            // bound arguments.
            cursor = Application.getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, selection.toString(),
                    null, ORDER_DATE_DESC);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MusicData musicData = parseToMusicData(cursor);
                    // Every scanned item is tagged with category 3.
                    musicData.category = 3;
                    tmp.add(musicData);
                }
            }
        } finally {
            safeClose(cursor);
        }
        // The category is set to 3 only when at least one file was found. The list is assigned
        // either way, so callers get an empty list rather than null.
        if (tmp.size() > 0) {
            categoryBean.mCategory = 3;
        }
        categoryBean.list = tmp;
        return categoryBean;
    }


    private static MusicData parseToMusicData(Cursor cursor) {
        MusicData musicData = new MusicData();
        // Progress 100 marks the item as already available, since it is a local file.
        musicData.mProgress = 100;
        musicData.isLocalMusic = true;

        musicData.id = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
        musicData.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        // A missing artist, or one containing MediaStore's unknown placeholder, is replaced by the
        // localized "unknown" string. The title cleanup below compares against this replaced
        // value.
        if (TextUtils.isEmpty(musicData.singer) || musicData.singer.contains(MediaStore.UNKNOWN_STRING)) {
            musicData.singer = Application.getContext().getString(R.string.ugc_music_local_unkown);
        }
        musicData.title = getProperTitle(name, musicData.singer);
        musicData.duration = getTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
        // url and localPath both hold the file path from the DATA column.
        musicData.url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        musicData.localPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        musicData.icon = getAlbumArt(cursor.getInt(cursor
                .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));

        return musicData;

    }

    private static String getProperTitle(String fileName, String singer) {
        String properTitle = "";
        if (TextUtils.isEmpty(fileName)) {
            return Application.getContext().getString(R.string.ugc_music_local_unkown);
        }
        int lastDotIndex = fileName.lastIndexOf('.');
        // The extension is stripped only when the last dot is past index 0. A name like ".mp3", or
        // one without a dot, is kept whole.
        if (fileName.lastIndexOf('.') > 0) {
            properTitle = fileName.substring(0, lastDotIndex);
        } else {
            properTitle = fileName;
        }
        // Example: "Singer - Song.mp3" with singer "Singer" becomes "Singer - Song". Splitting on
        // "-" gives "Singer" and " Song". The first trimmed part equals the singer, so "Song" is
        // returned. If every part is empty or equals the singer, the extension-less name is
        // returned.
        if (!TextUtils.isEmpty(singer) && properTitle.contains(singer) && properTitle.contains("-")) {
            String[] parts = properTitle.split("-");
            for (String item : parts) {
                item = item.trim();
                if (!TextUtils.equals(item, singer.trim()) && !TextUtils.isEmpty(item)) {
                    return item;
                }
            }
        }
        return properTitle;
    }

    private static String getAlbumArt(int album_id) {
        String musicPic = null;
        // The album row is addressed by appending the album id to the albums content URI, and only
        // ALBUM_ART is fetched. The result is null when no row exists.
        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[]{MediaStore.Audio.Albums.ALBUM_ART};
        Cursor cursor = Application.getContext().getContentResolver().query(
                Uri.parse(mUriAlbums + "/" + album_id), projection, null,
                null, null);
        try {
            if (cursor != null && cursor.getCount() > 0
                    && cursor.getColumnCount() > 0) {
                cursor.moveToNext();
                musicPic = cursor.getString(0);
            }
        } finally {
            safeClose(cursor);
        }

        return musicPic;
    }

    private static String getTime(long duration) {
        // Example: 185000 ms gives minute 3 and second 5, which becomes "03:05". Minutes are not
        // capped, so 75 minutes gives "75:xx".
        int minute = (int) duration / 1000 / 60;
        int second = (int) ((duration / 1000) % 60);
        String minuteStr = String.valueOf(minute);
        String secondStr = String.valueOf(second);
        if (minute < 10) {

            if (second < 10) {
                return "0" + minuteStr + ":" + "0" + secondStr;
            } else {
                return "0" + minuteStr + ":" + secondStr;
            }
        } else {
            if (second < 10) {
                return minute + ":" + "0" + secondStr;
            } else {
                return minuteStr + ":" + secondStr;
            }
        }
    }

    /**
     * Close failures are printed and swallowed, so cleanup in a finally block never replaces the
     * scan result with an exception.
     */
    private static void safeClose(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
