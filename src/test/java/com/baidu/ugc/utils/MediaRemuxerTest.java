/*
 * Exercises MediaRemuxer's ADTS handling. adtsHeader writes a seven-byte header into the start of
 * a frame buffer, and isAdts tells such a frame apart from a file that opens with an ftyp box.
 * transAAC2M4A returns false for non-ADTS input and leaves that file byte for byte unchanged. The
 * write helper puts each sample into its own file in the rule's temporary folder.
 */
package com.baidu.ugc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaRemuxerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void adtsHeaderDescribesAnAacLcFrame() {
        byte[] frame = new byte[100];
        // Only the first seven bytes of the 100-byte buffer, the header, are compared against the
        // expected table.
        MediaRemuxer.adtsHeader(frame, 100, 2, 44100, 2);
        byte[] header = new byte[7];
        System.arraycopy(frame, 0, header, 0, 7);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x0C, (byte) 0x9F, (byte) 0xFC},
                header);
    }

    @Test
    public void onlyRawAacIsRewrappedAsM4a() throws Exception {
        byte[] frame = new byte[16];
        // A single 16-byte buffer whose header comes from adtsHeader is enough for isAdts to see
        // the file as ADTS.
        MediaRemuxer.adtsHeader(frame, 16, 2, 48000, 1);
        File aac = write("music.aac", frame);
        // These bytes begin an ftyp box, the opening of an MP4-family file.
        File m4a = write("music.m4a", new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        assertTrue(MediaRemuxer.isAdts(aac.getPath()));
        assertFalse(MediaRemuxer.isAdts(m4a.getPath()));

        // an m4a is left as it is
        byte[] before = Files.readAllBytes(m4a.toPath());
        // The byte comparison after this call proves the refused file was not rewritten or
        // replaced.
        assertFalse(MediaRemuxer.transAAC2M4A(m4a.getPath()));
        assertArrayEquals(before, Files.readAllBytes(m4a.toPath()));
    }

    /**
     * Creates the named file in the temporary folder and writes the bytes, closing the stream
     * before the path is used.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
