/*
 * Rebuilds the server's encryption with the JDK: Base64 of the link, DES/ECB with PKCS5 padding,
 * Base64 again. Then checks that DesCipher.decryptBase64 returns the inner Base64 under the right
 * key and null under another.
 */
package com.baidu.ugc.crypto;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A track's download link as getmusiclink sends it: the Base64 of the link, DES/ECB encrypted
 * under the salt's key, Base64 again.
 */
@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    private static String serverCipher(String key, String link) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DES needs an 8-byte key; both keys used here are 8 ASCII characters.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
        byte[] inner = java.util.Base64.getEncoder().encode(link.getBytes(StandardCharsets.UTF_8));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(inner));
    }

    @Test
    public void linkDecryptsUnderTheSaltKey() throws Exception {
        String link = "http://127.0.0.1:8080/music/track-17.mp3?sk=abc";
        String cipherUrl = serverCipher("k3y!s4lt", link);

        String inner = DesCipher.decryptBase64("k3y!s4lt", cipherUrl);

        // The result is still Base64, so it is decoded once more before it is compared with the
        // link.
        assertEquals(link, new String(Base64.decode(inner, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void wrongKeyGivesNoLink() throws Exception {
        String cipherUrl = serverCipher("k3y!s4lt", "http://127.0.0.1/a.mp3");

        // A wrong key yields null instead of an exception or garbage text.
        assertNull(DesCipher.decryptBase64("other!!k", cipherUrl));
    }
}
