/*
 * Reads a whole audio file on a pool thread, Base64-encodes it, URI-escapes the text and takes the
 * md5 of that escaped text. The text and hash then go to the main thread through
 * EncodedAudioCallback, which submits them to the extractor. Any exception is only printed, so the
 * extractor gets no result and no error.
 */
package com.baidu.ugc.subtitle;

import android.net.Uri;
import android.util.Base64;

import com.baidu.ugc.media.audio.AudioWaveExtractor;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.io.FileInputStream;

class AudioBase64Reader implements Runnable {
    final SubtitleExtractor extractor;
    final String audioPath;
    final AudioWaveExtractor.AudioInfo audioInfo;

    AudioBase64Reader(SubtitleExtractor extractor, String audioPath, AudioWaveExtractor.AudioInfo audioInfo) {
        this.extractor = extractor;
        this.audioPath = audioPath;
        this.audioInfo = audioInfo;
    }

    @Override
    public void run() {
        final File audioFile = new File(audioPath);
        try {
            FileInputStream inputFile = new FileInputStream(audioFile);
            byte[] buffer = new byte[(int) audioFile.length()];
            inputFile.read(buffer);
            inputFile.close();
            String encodeAudio = Uri.encode(Base64.encodeToString(buffer, Base64.DEFAULT));
            // The hash is of the escaped Base64 text, not of the raw file bytes.
            final String audioMd5 = HashUtils.md5(encodeAudio);

            MainHandler.getInstance().post(new EncodedAudioCallback(this, encodeAudio, audioMd5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
