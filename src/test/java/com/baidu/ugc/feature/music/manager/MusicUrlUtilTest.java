/*
 * Checks MusicUrlUtil.decodeMusicUrl and MusicDecryptManager.musicUrlDesDecrypt on a link built by
 * Backend.musicLink. When input is bad, the result is an empty string and the reason is appended
 * to the StringBuilder passed in; a null builder is accepted when decoding succeeds.
 */
package com.baidu.ugc.feature.music.manager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A track's link decoding as MusicLinkResultHandler (MusicUrlUtil) and MusicDownloadManager
 * (MusicDecryptManager) run it: the salt is unwrapped by the native library common.encrypt.L
 * (its stand-in lll), the key cut from it, and the address decrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicUrlUtilTest {

    @Test
    public void missingInputGivesNoLinkAndSaysWhy() {
        StringBuilder why = new StringBuilder();

        // An empty cipher URL returns "" and the reason names cipherUrl.
        assertEquals("", MusicUrlUtil.decodeMusicUrl("", "c2FsdA==", 8, why));
        assertTrue(why.toString().contains("cipherUrl="));
    }

    @Test
    public void theServersSaltedLinkDecodesToItsAddress() throws Exception {
        // The 64 passed here comes back in the link as sl.
        JSONObject link = Backend.musicLink("http://127.0.0.1:9/song.mp3", "sk-1", 64);

        assertEquals("http://127.0.0.1:9/song.mp3",
                MusicUrlUtil.decodeMusicUrl(link.getString("path"), link.getString("salt"), link.getInt("sl"), null));
        // Both decoders give the same address from the same path, salt and sl.
        assertEquals("http://127.0.0.1:9/song.mp3",
                MusicDecryptManager.musicUrlDesDecrypt(link.getString("path"), link.getString("salt"), link.getInt("sl"), null));
    }

    @Test
    public void aSaltShorterThanItsKeyGivesNoLinkAndSaysWhy() {
        StringBuilder why = new StringBuilder();

        // A salt too short for the requested key length ends in a caught exception; the reason
        // starts with "Exception".
        assertEquals("", MusicUrlUtil.decodeMusicUrl("Y2lwaGVy", "c2FsdA==", 8, why));
        assertTrue(why.toString(), why.toString().startsWith("Exception"));
    }
}
