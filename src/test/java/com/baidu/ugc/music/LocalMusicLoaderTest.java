/*
 * Runs the local music loader under Robolectric against a fake media-store provider. It checks how
 * each audio row becomes a playable local MusicData entry. Album art comes from a second query
 * keyed by album id. The test also checks which list type is reported when the store has rows and
 * when it has none.
 */
package com.baidu.ugc.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.music.bean.LocalMusicResult;
import com.baidu.ugc.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The local music tab's list, read from the device's media store (after the storage permission).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicLoaderTest {

    /** Stands in for the device's media store: two audio rows and their album art. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds the selection string from the last audio query, so the test can confirm that the
         * loader filters by MIME type.
         */
        static String lastSelection;
        /**
         * This is static and so outlives a single test, which is why setUp resets it before every
         * test.
         */
        public static boolean empty;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Album-art lookups are told apart from audio queries by their path. The art path is
            // built from the last path segment, so album 3 maps to /sdcard/art/3.jpg.
            if (uri.getPath().contains("/albums/")) {
                MatrixCursor art = new MatrixCursor(new String[]{MediaStore.Audio.Albums.ALBUM_ART});
                art.addRow(new Object[]{"/sdcard/art/" + uri.getLastPathSegment() + ".jpg"});
                return art;
            }
            // The selection is recorded only for audio queries, so art lookups never overwrite it.
            lastSelection = selection;
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID});
            if (!empty) {
                // 125000 ms is 2 minutes 5 seconds, which the test expects as "02:05". The title
                // is expected as "Night Song", with the "Singer A - " prefix and the extension
                // removed.
                rows.addRow(new Object[]{7L, "Singer A - Night Song.mp3", "Singer A", 125000L, "/sdcard/Music/a.mp3", 3});
                // The media store's "<unknown>" artist is expected to come out as "Unknown".
                // Without an artist prefix, the title is just the name without its extension.
                rows.addRow(new Object[]{8L, "memo.m4a", "<unknown>", 5000L, "/sdcard/Music/b.m4a", 4});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MediaStoreProvider.empty = false;
        // Registers the fake under the "media" authority, which the MediaStore URIs use, so the
        // loader's queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void deviceTracksBecomePlayableLocalEntries() {
        LocalMusicResult result = LocalMusicLoader.queryLocalMusic();

        // List type 3 is reported when tracks were found. The empty case below reports 2 instead.
        assertEquals(3, result.listType);
        assertEquals(2, result.musicList.size());
        MusicData first = (MusicData) result.musicList.get(0);
        assertEquals("7", first.id);
        assertEquals("Night Song", first.title);
        assertEquals("02:05", first.duration);
        assertEquals("/sdcard/Music/a.mp3", first.localPath);
        assertEquals(first.localPath, first.url);
        assertEquals("/sdcard/art/3.jpg", first.icon);
        assertEquals(3, first.category);
        assertEquals(100, first.mProgress);
        assertTrue(first.isLocalMusic);
        MusicData second = (MusicData) result.musicList.get(1);
        assertEquals("Unknown", second.singer);
        assertEquals("memo", second.title);
        assertTrue(MediaStoreProvider.lastSelection.contains("'audio/mpeg'"));
    }

    @Test
    public void noDeviceTracksKeepsTheListTypeUnset() {
        MediaStoreProvider.empty = true;

        LocalMusicResult result = LocalMusicLoader.queryLocalMusic();

        assertEquals(0, result.musicList.size());
        assertEquals(2, result.listType);
    }
}
