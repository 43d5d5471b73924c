package com.baidu.ugc.feature.music.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A track's link decoding as MusicLinkResultHandler runs it. The salt is unwrapped by the native
 * library (common.encrypt.L), which is not loaded here: its calls answer null, the refused-salt
 * path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"common.encrypt"})
public class MusicUrlUtilTest {

    @Test
    public void missingInputGivesNoLinkAndSaysWhy() {
        StringBuilder why = new StringBuilder();

        assertEquals("", MusicUrlUtil.decodeMusicUrl("", "c2FsdA==", 8, why));
        assertTrue(why.toString().contains("cipherUrl="));
    }

    @Test
    public void unusableSaltGivesNoLink() {
        StringBuilder why = new StringBuilder();

        assertEquals("", MusicUrlUtil.decodeMusicUrl("Y2lwaGVy", "c2FsdA==", 8, why));
        assertTrue(why.toString().startsWith("realSalt"));
        assertEquals("", MusicDecryptManager.musicUrlDesDecrypt("Y2lwaGVy", "c2FsdA==", 8, null));
    }
}
