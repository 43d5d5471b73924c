/*
 * Gathers MediaCodec and MediaExtractor helpers for transcoding: encoder lookup by mime, extractor
 * and codec creation, audio and video track selection by mime prefix, a compact stack-trace
 * formatter for logs, and an HEVC check on a file. The codec factories return instances that are
 * already configured and started, so callers can feed or drain buffers straight away. The video
 * encoder factory hands back its input surface through an AtomicReference because that surface has
 * to be created between configure and start. isHevcVideo builds its own extractor, selects the
 * first video track and compares its mime.
 */
package com.baidu.ugc.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public class MediaCodecUtil {
    public static final String OUTPUT_VIDEO_MIME_TYPE = "video/avc";
    public static final String OUTPUT_HEVC_VIDEO_MIME_TYPE = "video/hevc";
    public static final String OUTPUT_AUDIO_MIME_TYPE = "audio/mp4a-latm";
    /**
     * Ten milliseconds expressed in microseconds, the unit MediaCodec dequeue timeouts take.
     */
    public static final int TIMEOUT_USEC = 10000;

    public static String getDetailExceptionTrace(Throwable throwable) {
        // Defaults to the five innermost frames.
        return getDetailExceptionTrace(throwable, 5);
    }

    public static String getDetailExceptionTrace(Throwable throwable, int deep) {
        if (throwable == null) {
            return "no exception";
        }
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        if (stackTraceElements == null || stackTraceElements.length <= 0) {
            return throwable.toString();
        }

        // Clamps deep to the available frames, e.g. deep 5 on a 3-frame trace prints 3 frames; a
        // zero or negative deep skips the loop and returns an empty string.
        if (deep > stackTraceElements.length) {
            deep = stackTraceElements.length;
        }
        StringBuilder errorMsg = new StringBuilder();
        StackTraceElement ste;
        String className;
        String methodName;
        String fileName;
        int lineNumber;
        for (int i = 0; i < deep; i++) {
            ste = stackTraceElements[i];
            className = ste.getClassName();
            methodName = ste.getMethodName();
            fileName = ste.getFileName();
            lineNumber = ste.getLineNumber();
            // The exception text is written once, before the first frame, giving a single line of
            // the form ->exception->at Class.method(File:line)->at ... that fits one log entry.
            if (i == 0) {
                errorMsg.append("->").append(throwable.toString());
            }
            errorMsg.append("->").append("at ")
                    .append(className).append(".")
                    .append(methodName).append("(")
                    .append(fileName).append(":").append(lineNumber)
                    .append(")");
        }
        return errorMsg.toString();
    }

    /**
     * @param mimeType 要遍历的mimeType
     * @return 如果找到则返回对应的编码器，否则为空
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
        // Same lookup as MediaCodecInfoUtils.getEncoderCodecInfoByType: the first encoder whose
        // types match case-insensitively, else null.
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public static MediaExtractor createExtractor(String inputFile) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inputFile);
        return extractor;
    }

    public static void setMediaFormatProperty(MediaFormat srcMediaFormat,
                                              MediaFormat dstMediaFormat,
                                              String key, int defaultValue) {
        // Positive source values override defaultValue; zero, negative or absent keys write the
        // default, and a null destination writes nothing.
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

    public static MediaCodec createAudioDecoder(MediaFormat inputFormat) throws IOException {
        // Configured without surface or flags and started before return, so the caller only feeds
        // buffers and later releases the codec.
        MediaCodec decoder = MediaCodec.createDecoderByType(getMimeTypeFor(inputFormat));
        decoder.configure(inputFormat, null, null, 0);
        decoder.start();
        return decoder;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public static String getMimeTypeFor(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public static int getAndSelectAudioTrackIndex(MediaExtractor extractor) {
        // Selects only the first audio track; any further audio tracks stay unselected, and -1 is
        // returned when the container has none.
        for (int index = 0; index < extractor.getTrackCount(); ++index) {
            if (isAudioFormat(extractor.getTrackFormat(index))) {
                extractor.selectTrack(index);
                return index;
            }
        }
        return -1;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isAudioFormat(MediaFormat format) {
        // A prefix test, so any audio subtype, such as the AAC mime used for output here, counts.
        return getMimeTypeFor(format).startsWith("audio/");
    }

    public static int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
        for (int index = 0; index < extractor.getTrackCount(); ++index) {
            if (isVideoFormat(extractor.getTrackFormat(index))) {
                extractor.selectTrack(index);
                return index;
            }
        }
        return -1;
    }

    public static boolean isVideoFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("video/");
    }

    /**
     * Null or empty messages are dropped rather than logged.
     */
    public static void log(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            BdLog.i(tag, msg);
        }
    }

    /**
     * 将createInputSurface与MediaCodec.configure连带配置浮出成一个公共方法
     *
     * @param outputVideoCodecInfo 视频编码器配置信息
     * @param outputVideoFormat 视频编码器{@link MediaFormat}
     * @param inputSurface 关联的输入surface
     * @return 视频编码器
     * @throws IOException
     */
    public static MediaCodec createVideoEncoder(MediaCodecInfo outputVideoCodecInfo, MediaFormat outputVideoFormat,
                                                AtomicReference<Surface> inputSurface) throws IOException {
        // Order matters: createInputSurface is only valid after configure and before start, which
        // is why surface creation lives inside this factory; the surface goes out through
        // inputSurface because the return value is the codec.
        MediaCodec videoEncoder = MediaCodec.createByCodecName(outputVideoCodecInfo.getName());
        videoEncoder.configure(outputVideoFormat, null,
                null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface.set(videoEncoder.createInputSurface());
        videoEncoder.start();
        return videoEncoder;
    }

    /**
     * 创建视频解码器并关联输出surface
     *
     * @param outputVideoFormat    视频解码器{@link MediaFormat}
     * @param surface surface
     * @return 视频解码器
     * @throws IOException
     */
    public static MediaCodec createVideoDecoder(MediaFormat outputVideoFormat, Surface surface) throws IOException {
        MediaCodec videoDecoder = MediaCodec.createDecoderByType(getMimeTypeFor(outputVideoFormat));
        // Passing a surface makes the decoder render frames to it rather than return them in
        // output buffers.
        videoDecoder.configure(outputVideoFormat, surface, null, 0);
        videoDecoder.start();
        return videoDecoder;
    }

    /**
     * 检测是否为h265视频
     *
     * @param srcVideoFile 原始视频文件
     * @return true 如果是h265视频
     */
    public static boolean isHevcVideo(String srcVideoFile) {
        MediaExtractor extractor = null;
        FileInputStream fileInputStream = null;
        try {
            // In the descriptor path below, the stream is closed as soon as setDataSource has
            // returned, and a failure there is only printed, leaving an extractor with no data
            // source.
            extractor = MediaCodecUtil.createExtractor(srcVideoFile);
        } catch (Exception e) {
            // 按路径创建失败时改用文件描述符
            extractor = new MediaExtractor();
            try {
                File file = new File(srcVideoFile);
                fileInputStream = new FileInputStream(file);
                extractor.setDataSource(fileInputStream.getFD());
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        }
        if (extractor == null) {
            return false;
        }

        try {
            // With no video track the index is -1, which is passed on to getTrackFormat; any
            // exception raised in this block is caught below and the method returns false.
            int trackIndex = MediaCodecUtil.getAndSelectVideoTrackIndex(extractor);
            MediaFormat extractorMediaFormat = extractor.getTrackFormat(trackIndex);
            String outputFileMimeType = "";
            // A format without a mime key keeps the empty string, which never equals the HEVC
            // mime.
            if (extractorMediaFormat.containsKey(MediaFormat.KEY_MIME)) {
                outputFileMimeType = extractorMediaFormat.getString(MediaFormat.KEY_MIME);
            }
            // Only an exact "video/hevc" mime counts; any other mime or any error returns false.
            // The extractor is released on every path.
            if (TextUtils.equals(outputFileMimeType, MediaCodecUtil.OUTPUT_HEVC_VIDEO_MIME_TYPE)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return false;
    }
}
