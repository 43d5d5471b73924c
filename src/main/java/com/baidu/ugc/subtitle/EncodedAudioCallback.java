/*
 * Runs on the main thread once AudioBase64Reader has finished. It submits the encoded audio and
 * its md5 to the reader's extractor with content type 0, which sends the audio inline.
 */
package com.baidu.ugc.subtitle;

class EncodedAudioCallback implements Runnable {
    final AudioBase64Reader reader;
    final String encodedAudio;
    final String audioMd5;

    EncodedAudioCallback(AudioBase64Reader reader, String encodedAudio, String audioMd5) {
        this.reader = reader;
        this.encodedAudio = encodedAudio;
        this.audioMd5 = audioMd5;
    }

    @Override
    public void run() {
        reader.extractor.startSubmit(encodedAudio, audioMd5, 0, reader.audioInfo);
    }
}
