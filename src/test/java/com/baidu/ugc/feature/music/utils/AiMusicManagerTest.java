package com.baidu.ugc.feature.music.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.music.MusicTestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * The edit screen's AI music: the album's photos are shrunk to jpgs, zipped and sent to the music
 * panel API, whose answer reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AiMusicManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static, reassigned by MusicTestBackend.use() before every test.
     */
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
        // CaptureEnvironment's singleton gets the application context before the manager runs.
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    /**
     * Writes a blank 64x64 bitmap as a quality-80 JPEG, so the manager reads a real image file
     * from the path.
     */
    private LocalAlbumInfo photo(String name) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.path = file.getAbsolutePath();
        info.mediaType = 0;
        return info;
    }

    @Test
    public void albumPhotosAreZippedAndSentForMusic() throws Exception {
        backend.register("camera/musicpanel", call -> new JSONObject()
                .put("musiclist", new JSONArray().put(new JSONObject().put("music_id", "ai1").put("ai_switch", 1))));
        // StartData is shared SDK state, so both switches are saved here and restored in finally.
        UgcSdk.StartData start = UgcSdk.getInstance().getStartData();
        boolean aiSwitch = start.isAiMusicSwitch;
        boolean photoSwitch = start.isAiPhotoMusicSwitch;
        start.isAiMusicSwitch = true;
        start.isAiPhotoMusicSwitch = true;
        AiMusicManager manager = AiMusicManager.getInstance();
        final AtomicReference<JSONObject> panel = new AtomicReference<>();
        try {
            manager.setListener(new AiMusicManager.AiMusicListener() {
                @Override
                public void onProgress(long current, long total, int progress) {
                }

                @Override
                public void onMusicReady(MusicData musicData) {
                }

                @Override
                public void onPanelLoaded(JSONObject json) {
                    panel.set(json);
                }

                @Override
                public void onFailed() {
                }
            });
            List<LocalAlbumInfo> album = new ArrayList<>();
            album.add(photo("a.jpg"));
            album.add(photo("b.jpg"));

            // The 6000 duration is expected verbatim as the "6000" param.
            manager.extractPhotoFrames(album, 6000);
            waitUntil(() -> panel.get() != null);
        } finally {
            manager.setListener(null);
            // Reset after the listener is cleared, so nothing from this run reaches later users of
            // the singleton.
            manager.reset();
            start.isAiMusicSwitch = aiSwitch;
            start.isAiPhotoMusicSwitch = photoSwitch;
        }

        assertEquals("ai1", panel.get().optJSONObject("musicpanel").optJSONObject("data")
                .optJSONArray("musiclist").optJSONObject(0).optString("music_id"));
        Backend.Call call = backend.calls().get(backend.calls().size() - 1);
        // Recorded apiName has no "camera/" prefix, unlike the registered name.
        assertEquals("musicpanel", call.apiName);
        assertEquals("6000", call.params.get("duration"));
        // "1" follows from isAiMusicSwitch being turned on above.
        assertEquals("1", call.params.get("ai_music_switch"));
        // photos: the base64 zip of one jpg per photo.
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                Base64.decode(call.params.get("photos"), Base64.DEFAULT)))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                names.add(e.getName());
            }
        }
        // Sorted so zip order does not matter; entries are named by index (0.jpg, 1.jpg), not by
        // the files' names a.jpg and b.jpg.
        Collections.sort(names);
        assertEquals("[0.jpg, 1.jpg]", names.toString());
    }
}
