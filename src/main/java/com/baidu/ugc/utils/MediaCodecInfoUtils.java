/*
 * Queries the device codec list for encoders of a mime type, caches the largest encoder resolution
 * found, and builds decoders and encoders from MediaFormat objects that are already configured and
 * started. getEncodeMaxSize fills the shared static point through initMediaCodecInfo and
 * setEncodeMaxSize the first time it is called, so the first call's mime decides the value every
 * later call gets. The remaining helpers copy positive integer format keys, read the mime string,
 * and select the first extractor track whose mime starts with a prefix.
 */
package com.baidu.ugc.utils;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * MediaCodec相关utils
 * */
public class MediaCodecInfoUtils {

    public static final String MIME_TYPE_VIDEO_PREFIX = "video/";
    public static final String MIME_TYPE_AUDIO_PREFIX = "audio/";
    /**
     * Shared cache of the largest encoder width and height found; null until first filled, and
     * never reset afterwards.
     */
    private static Point mSupportMaxSize;

    /**
     * 初始化 视频编码参数信息，查找编码器编码能力最大的宽高
     * @param mime 视频MimeType
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void initMediaCodecInfo(String mime) {
        MediaCodecInfo codecInfo;
        MediaCodecInfo.CodecCapabilities codecCapabilities;
        int numCodecs = MediaCodecList.getCodecCount();
        // Scans every codec; each encoder listing the exact mime (case-sensitive comparison)
        // passes its upper width and height bounds to setEncodeMaxSize, so several matching
        // encoders reduce to one size.
        for (int i = 0; i < numCodecs; i++) {
            codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            // 初始化支持最大分辨率的编码信息
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (mime.equals(type)) {
                    codecCapabilities = codecInfo.getCapabilitiesForType(type);
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                    if (videoCapabilities != null) {
                        Range<Integer> widths =  videoCapabilities.getSupportedWidths();
                        Range<Integer> heights = videoCapabilities.getSupportedHeights();
                        setEncodeMaxSize(widths.getUpper(), heights.getUpper());
                    }
                }
            }
        }
    }

    /**
     * Keeps the pair with the larger area rather than comparing width and height separately: with
     * a cached 1920x1088 (2,088,960) and a candidate 4096x2160 (8,847,360), the candidate replaces
     * both fields.
     */
    private static void setEncodeMaxSize(int maxWidth, int maxHeight) {
        if (mSupportMaxSize == null) {
            mSupportMaxSize = new Point(maxWidth, maxHeight);
        } else if (maxWidth * maxHeight > mSupportMaxSize.x * mSupportMaxSize.y) {
            mSupportMaxSize.x = maxWidth;
            mSupportMaxSize.y = maxHeight;
        }
    }

    /**
     * 获取编码器支持的最大分辨率
     * @param mime 视频MimeType
     * */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static Point getEncodeMaxSize(String mime) {
        // The cache is set to 0x0 before scanning, so the first matching encoder always beats it
        // by area, and a scan that throws or finds nothing leaves 0x0 for the caller; later calls
        // return the same Point object whatever mime they pass.
        if (mSupportMaxSize == null) {
            mSupportMaxSize = new Point(0, 0);
            try {
                initMediaCodecInfo(mime);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return mSupportMaxSize;
    }

    /**
     * 参数设置
     * */
    public static void setMediaFormatProperty(MediaFormat srcMediaFormat,
                                              MediaFormat dstMediaFormat,
                                              String key, int defaultValue) {
        // The source value is used only when the key is present and positive; a missing, zero or
        // negative value falls back to defaultValue, e.g. a source value of 0 with default 2000000
        // writes 2000000. A null destination makes the call do nothing.
        int valueFormInputFormat = defaultValue;
        if (srcMediaFormat != null) {
            if (srcMediaFormat.containsKey(key) && srcMediaFormat.getInteger(key) > 0) {
                valueFormInputFormat = srcMediaFormat.getInteger(key);
            }
        }

        if (dstMediaFormat != null) {
            dstMediaFormat.setInteger(key, valueFormInputFormat);
        }
    }

    /**
     * 获取MimeType
     * */
    public static String getMimeType(MediaFormat mediaFormat) {
        // A null format yields an empty string, so callers such as getAndSelectTrackIndex can call
        // startsWith on the result in that case.
        if (mediaFormat == null) {
            return "";
        }
        return mediaFormat.getString(MediaFormat.KEY_MIME);
    }

    /**
     * 获取支持的编码器
     * */
    public static MediaCodecInfo getEncoderCodecInfoByType(String mime) {
        MediaCodecInfo codecInfo;
        int numCodecs = MediaCodecList.getCodecCount();
        // Returns the first encoder in codec-list order whose supported types match the mime
        // ignoring case; null when none does.
        for (int i = 0; i < numCodecs; i++) {
            codecInfo = MediaCodecList.getCodecInfoAt(i);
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

    public static MediaCodec createDecoder(MediaFormat mediaFormat) throws IOException {
        if (mediaFormat == null) {
            return null;
        }
        MediaCodec decoder = MediaCodec.createDecoderByType(getMimeType(mediaFormat));
        // Configured with no surface, crypto or flags, so decoded data comes back in output
        // buffers; the codec is started before return and the caller is responsible for releasing
        // it.
        decoder.configure(mediaFormat, null, null, 0);
        decoder.start();
        return decoder;
    }

    public static MediaCodec createEncoder(MediaFormat mediaFormat) throws IOException {
        if (mediaFormat == null) {
            return null;
        }
        MediaCodec encoder = MediaCodec.createEncoderByType(getMimeType(mediaFormat));
        // CONFIGURE_FLAG_ENCODE configures the instance as an encoder.
        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    public static MediaCodec createEncoder(MediaCodecInfo mediaCodecInfo, MediaFormat mediaFormat) throws IOException {
        if (mediaCodecInfo == null || mediaFormat == null) {
            return null;
        }
        // Created by exact codec name, so the instance is the specific encoder described by
        // mediaCodecInfo rather than the platform default for the mime.
        MediaCodec encoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
        encoder.configure(mediaFormat, null,
                null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    /**
     * 选择TrackIndex, 为每个文件指定一轨
     * @param mediaExtractor 数据源
     * @param mimeTypePrefix mime前缀
     * */
    public static int getAndSelectTrackIndex(MediaExtractor mediaExtractor, String mimeTypePrefix) {
        if (mediaExtractor == null || TextUtils.isEmpty(mimeTypePrefix)) {
            return -1;
        }
        // Only the first matching track is selected and its index returned; -1 means a null
        // extractor, an empty prefix or no match.
        for (int index = 0; index < mediaExtractor.getTrackCount(); ++index) {
            if (getMimeType(mediaExtractor.getTrackFormat(index)).startsWith(mimeTypePrefix)) {
                mediaExtractor.selectTrack(index);
                return index;
            }
        }
        return -1;
    }
}
