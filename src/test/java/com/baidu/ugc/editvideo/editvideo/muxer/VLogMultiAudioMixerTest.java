/*
 * Joins recorded ADTS AAC pieces with appendAacList and mixes a list with mixtureAACFileList,
 * using tiny hand-built frames whose payload bytes identify them. Each piece is a run of such
 * frames written to a temporary file. The output is compared byte for byte with the frames
 * expected to survive.
 */
package com.baidu.ugc.editvideo.editvideo.muxer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.ugc.editvideo.player.AudioPlayData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The k-song microphone mode joins its recorded AAC pieces into one file (RecordModule:
 * appendAacList); pieces are cut to their [start, end) window frame by frame.
 */
public class VLogMultiAudioMixerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An ADTS frame at 44.1 kHz (1024 samples, about 23 ms) whose payload bytes are all tag. */
    private static byte[] frame(int tag) {
        // Seven header bytes with no CRC plus four payload bytes, 11 in all.
        int length = 7 + 4;
        byte[] f = new byte[length];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xF1;
        f[2] = (byte) (4 << 2); // sampling frequency index 4 = 44100
        // The 13-bit frame length is spread over three bytes: for 11 that is 0 in byte 3, 11 >> 3
        // = 1 in byte 4 and (11 & 7) << 5 = 96 in byte 5.
        f[3] = (byte) ((length >> 11) & 0x03);
        f[4] = (byte) ((length >> 3) & 0xFF);
        f[5] = (byte) ((length & 0x07) << 5);
        f[6] = (byte) 0xFC;
        Arrays.fill(f, 7, length, (byte) tag);
        return f;
    }

    private File piece(String name, int... tags) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            for (int tag : tags) {
                os.write(frame(tag));
            }
        }
        return file;
    }

    @Test
    public void joinsPiecesInOrderAndCutsEachToItsWindow() throws Exception {
        File first = piece("a.aac", 1, 2, 3);
        // frames of the second piece start at 0, 23 and 46 ms: [30, -1) keeps the last one
        File second = piece("b.aac", 4, 5, 6);
        // The out folder does not exist beforehand, so the call has to create it for the file to
        // appear.
        File out = new File(folder.getRoot(), "out/merged.aac");

        // A start and end of -1 keep the whole first piece.
        boolean ok = VLogMultiAudioMixer.appendAacList(Arrays.asList(
                new AudioPlayData(first.getPath(), -1, -1, 1f),
                new AudioPlayData(second.getPath(), 30, -1, 1f)), out.getPath(), null);

        assertTrue(ok);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // All three frames of the first piece, then only the last frame of the second.
        for (int tag : new int[]{1, 2, 3, 6}) {
            expected.write(frame(tag));
        }
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void missingPieceFailsAndReportsIt() throws Exception {
        File first = piece("a.aac", 1);
        com.baidu.ugc.log.ErrorLogInfo info = new com.baidu.ugc.log.ErrorLogInfo();

        boolean ok = VLogMultiAudioMixer.mixtureAACFileList(Arrays.asList(
                new AudioPlayData(first.getPath(), -1, -1, 1f),
                new AudioPlayData(new File(folder.getRoot(), "gone.aac").getPath(), -1, -1, 1f)),
                new File(folder.getRoot(), "m.aac").getPath(), folder.getRoot().getPath(), null, info);

        assertFalse(ok);
        // The failure is reported through info, whose message mentions the missing file.
        assertTrue(info.msg.contains("missing"));
    }
}
