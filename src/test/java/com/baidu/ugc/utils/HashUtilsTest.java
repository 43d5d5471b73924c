/*
 * Checks HashUtils' lower-case hex MD5 digests of text, of a whole file and of a byte range of a
 * file. A range running past the end stops at the end, and a missing file yields null instead of a
 * digest.
 */
package com.baidu.ugc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class HashUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5OfTextIsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
        // Md5.toMd5 must give the same digest as HashUtils.md5 for the same text.
        assertEquals(HashUtils.md5("abc"), Md5.toMd5("abc"));
    }

    @Test
    public void fileHashesMatchTheirBytes() throws Exception {
        File file = folder.newFile("v.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("0123456789abcdefghij".getBytes(StandardCharsets.UTF_8));
        }
        // The file's 20 bytes hashed whole match the digest of the same text, so file hashing
        // reads every byte and adds nothing.
        assertEquals(HashUtils.md5("0123456789abcdefghij"), HashUtils.hashFile(file.getPath()));
        // a slice from the middle, as draft marks take it
        assertEquals(HashUtils.md5("abcde"), HashUtils.hashFileSegment(file.getPath(), 10, 5));
        // a slice running past the end stops at the end
        assertEquals(HashUtils.md5("hij"), HashUtils.hashFileSegment(file.getPath(), 17, 20));
    }

    @Test
    public void missingFileHasNoHash() {
        // This path inside the temporary folder is never created, so it is known to be absent.
        String path = new File(folder.getRoot(), "none.mp4").getPath();
        assertNull(HashUtils.hashFile(path));
        assertNull(HashUtils.hashFileSegment(path, 0, 20));
    }
}
