/*
 * Static sizing and bitrate rules for AVC hardware encoding around a 1920-pixel edge limit, plus
 * an immutable Size pair and a setter that writes the record bitrate into RecordConstants. Callers
 * pick an output size with getMuxEncodeSize and then a bitrate from the size-based methods.
 */
package com.baidu.ugc.encoder;

import com.baidu.ugc.editvideo.record.RecordConstants;

/**
 * 编码配置类
 *
 * 原始分辨率低于硬编能力，直接编码输出
 * 高于硬编能力，短边缩放为720，长边按比例缩放并按16对齐
 */
public class EncodeConfig {
    public static final String ENCODE_MIME_TYPE = "video/avc";//硬编MimeType
    private static final int VIDEO_MAX_EDGELEN = 1920;//硬编极限分辨率
    private static final int VIDEO_DEFAULT_WIDTH_EDGELEN = 720;
    private static final int VIDEO_DEFAULT_HEIGHT_EDGELEN = 1280;

    /**
     * 根据实际分辨率计算mediacodec输出的视频比特率
     *
     * @param realWidth  实际输出视频宽度
     * @param realHeight 实时输出视频高度
     */
    public static int getEncodeBitRate(int realWidth, int realHeight) {
        // Bitrate grows with the square root of the pixel count, e.g. 1280x720 gives 960 * 8000 =
        // 7,680,000; 1920x1080 gives 11,520,000, capped to 8,000,000 because its long edge is
        // within 1920.
        int currentBitRate = (int) Math.sqrt(realWidth * realHeight) * 8 * 1000;
        int max = Math.max(realWidth, realHeight);
        if (max <= VIDEO_MAX_EDGELEN) {
            return currentBitRate <= 8000000 ? currentBitRate : 8000000;
        } else {//超过硬编最大分辨率，上限为16000000
            return currentBitRate <= 16000000 ? currentBitRate: 16000000;
        }
    }


    /**
     * 是否按照硬编最大边长切割
     */
    public static boolean isEdgelen(int width, int height){
        return width > VIDEO_MAX_EDGELEN || height > VIDEO_MAX_EDGELEN;
    }

    /**
     * 获取输出视频分辨率
     */
    public static Size getMuxEncodeSize(int width, int height) {
        // Only sizes with an edge over 1920 change: the short edge becomes 720 and the long edge
        // is scaled, then rounded to a multiple of 16, down when the remainder is 8 or less.
        // Example: 1080x2340 gives 720 and 1560, remainder 8, so height 1552. Equal edges go to
        // the else branch and become 720x720.
        int tempVideoWidth = width, tempVideoHeight = height;
        if (width > VIDEO_MAX_EDGELEN || height > VIDEO_MAX_EDGELEN) { //最大边长大于预设最大分辨率 按比例缩小
            if (width < height) {
                tempVideoWidth = VIDEO_DEFAULT_WIDTH_EDGELEN;
                //按16对齐
                float realheight = height * (float) VIDEO_DEFAULT_WIDTH_EDGELEN / width;
                int div = (int) realheight % 16;
                if (div > 8) {
                    tempVideoHeight = (int) realheight + (16 - div);
                } else {
                    tempVideoHeight = (int) realheight -div;
                }
            } else {
                tempVideoHeight =  VIDEO_DEFAULT_WIDTH_EDGELEN;
                //按16对齐
                float realwidth = width * (float) VIDEO_DEFAULT_WIDTH_EDGELEN / height;
                int div = (int) realwidth % 16;
                if (div > 8) {
                    tempVideoWidth = (int) realwidth + (16 - div);
                } else {
                    tempVideoWidth = (int) realwidth - div;
                }
            }
        }
        return new Size(tempVideoWidth, tempVideoHeight);
    }

    /**
     * 获取输出视频码率
     * @param realWidth 宽度
     * @param realHeight 高度
     * @return int => 码率
     */
    public static int getMuxEncodeBitRate(int realWidth, int realHeight, int dimen) {
        // Plain width * height * dimen inside the limit, e.g. 720x1280 at 8 gives 7,372,800; sizes
        // over the limit use the 720x1280 default instead.
        int currentBitRate = realWidth * realHeight * dimen;
        if (realWidth <= VIDEO_MAX_EDGELEN && realHeight <= VIDEO_MAX_EDGELEN) {
            return currentBitRate;
        } else {//超过硬编最大分辨率
            return getMuxDefaultEncodeBitRate(dimen);
        }
    }

    public static int getMuxEncodeBitRate(int realWidth, int realHeight) {
        return getMuxEncodeBitRate(realWidth, realHeight, 8);
    }

    public static int getMuxDefaultEncodeBitRate(int dimen){
        return VIDEO_DEFAULT_WIDTH_EDGELEN * VIDEO_DEFAULT_HEIGHT_EDGELEN * dimen;
    }

    /**
     * Default multiplier 8 gives 7,372,800.
     */
    public static int getMuxDefaultEncodeBitRate(){
        return getMuxDefaultEncodeBitRate(8);
    }

    /**
     * Immutable width and height pair returned by the sizing methods.
     */
    public static class Size{

        private final int mWidth ;
        private final int mHeight;

        public Size(int width, int height){
            this.mWidth = width;
            this.mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

    }

    /**
     * 设置码率，最低为1024*1024
     */
    public static void setEncodeBitRate(int videoBitrate) {
        // Values under 1,048,576 are raised to 1,048,576 before being stored.
        if(videoBitrate < 1024 * 1024){
            RecordConstants.DEFAULT_BIT_RATE_GTE_API18 = 1024 * 1024;
        }else {
            RecordConstants.DEFAULT_BIT_RATE_GTE_API18 = videoBitrate;
        }
    }

    /**
     * 横版视频屏显
     */
    public static Size getHorizontalEncodeSize(){
       // VIDEO_CONSTANT_HEIGHT is passed as width and VIDEO_CONSTANT_WIDTH as height, giving the
       // swapped landscape size.
       return new Size(RecordConstants.VIDEO_CONSTANT_HEIGHT,RecordConstants.VIDEO_CONSTANT_WIDTH);
    }

}
