package com.baidu.ugc.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Creates MediaCodec instances and picks tracks and encoders for media processing. Both factory
 * methods return a codec that is already configured, with no output surface, and started. The
 * caller feeds buffers directly and must release the codec. Both factories return null when an
 * input is null.
 */
public class MediaCodecUtils {

    public static MediaCodec createDecoder(MediaFormat mMediaFormat) throws IOException {
        MediaCodec mediaCodec;
        if (mMediaFormat == null) {
            return null;
        }
        String mime = MediaCodecUtils.getMimeType(mMediaFormat);
        mediaCodec = MediaCodec.createDecoderByType(mime);
        // Flags 0 configures a decoder; the mime type read from the same format decides which
        // decoder is created.
        mediaCodec.configure(mMediaFormat, null, null, 0);
        mediaCodec.start();
        return mediaCodec;
    }

    public static MediaCodec createCodecByInfo(MediaCodecInfo codecInfo, MediaFormat mediaFormat) throws IOException {
        MediaCodec mediaCodec;
        if (codecInfo == null || mediaFormat == null) {
            return null;
        }
        mediaCodec = MediaCodec.createByCodecName(codecInfo.getName());
        // The encode flag configures the named codec as an encoder, which matches the infos
        // returned by findEncoderInfo.
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        return mediaCodec;
    }

    public static int selectTrackByMime(MediaExtractor extractor, String mimePrefix) {
        if (extractor == null || TextUtils.isEmpty(mimePrefix)) {
            return -1;
        }
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String mime = MediaCodecUtils.getMimeType(mediaFormat);
            // The prefix match lets a caller ask for a kind of track: video/ picks the first track
            // such as video/avc. That track is also selected on the extractor.
            if (mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    public static MediaCodecInfo findEncoderInfo(String mime) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // Decoders are skipped. Among encoders, the first in codec-list order that lists the
            // mime type (compared ignoring case) wins.
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public static String getMimeType(MediaFormat mediaFormat) {
        if (mediaFormat == null) {
            return "";
        }
        return mediaFormat.getString(MediaFormat.KEY_MIME);
    }

    public static void copyIntValue(MediaFormat inputMediaFormat,MediaFormat outputMediaFormat,String key,int defaultValue){
        // The input value is used only when present and positive; otherwise the default is
        // written. For example, an input width of 0 with a default of 720 writes 720.
        if(inputMediaFormat != null && inputMediaFormat.containsKey(key) && inputMediaFormat.getInteger(key) > 0){
            defaultValue = inputMediaFormat.getInteger(key);
        }
        if(outputMediaFormat != null) {
            outputMediaFormat.setInteger(key, defaultValue);
        }
    }

}
