/*
 * Checks that KSongCapturePresenter writes a k-song take into a VideoDraftBean. The draft's music
 * points at the accompaniment file and plays at the configured accompaniment volume, its original
 * volume comes from the config, and the song itself is stored. The test changes the shared
 * KSongConfig in the SDK's start data and restores it in finally.
 */
package com.baidu.ugc.plugin;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.KSongConfig;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A k-song take saved to
 * the draft: the song goes with it and the music plays the downloaded accompaniment at the
 * configured volume, with the configured original volume.
 */
@RunWith(RobolectricTestRunner.class)
public class KSongCapturePresenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void draftGetsTheSongAndPlaysTheAccompaniment() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        KSongConfig config = UgcSdk.getInstance().getStartData().mKSongConfigEntity;
        // The old values are kept so the finally block can restore them for other tests.
        float accompany = config.accompanyVolume;
        float original = config.originalVolume;
        config.accompanyVolume = 0.6f;
        config.originalVolume = 0.3f;
        try {
            // A real, empty temp file; the original path names no created file, and the draft must
            // point at the accompaniment.
            File accompaniment = tmp.newFile("acc.aac");
            KSongData song = new KSongData();
            song.mKsongType = 1;
            song.mMusicData = new MusicData();
            song.mMusicData.id = "m1";
            song.mMusicData.localPath = "/gone/original.aac";
            song.mMusicData.bgAccompanimentLocalPath = accompaniment.getAbsolutePath();
            KSongCapturePresenter presenter = new KSongCapturePresenter();
            // No screen bound yet: the data is kept for later.
            assertFalse(presenter.setKSongData(song));

            VideoDraftBean draft = new VideoDraftBean();
            presenter.fillKSongDraft(draft);

            // The draft holds the music and the song as strings, which are parsed back here for
            // checking.
            MusicData saved = MusicData.parse(draft.getMusicData());
            assertEquals(accompaniment.getAbsolutePath(), saved.localPath);
            assertEquals(0.6f, saved.mVolume, 0.001f);
            assertEquals(0.3f, draft.getOriginMusicVolume(), 0.001f);
            assertEquals("m1", KSongData.parse(draft.getKSong()).mMusicData.id);
        } finally {
            config.accompanyVolume = accompany;
            config.originalVolume = original;
        }
    }
}
