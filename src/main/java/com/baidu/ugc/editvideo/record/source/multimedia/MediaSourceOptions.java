package com.baidu.ugc.editvideo.record.source.multimedia;

/** Options shared by every media source made after they are set. */
public class MediaSourceOptions {

    /** How a source's frames are fitted into the preview. */
    public static class Display {
        /** "center_inside" fits the whole frame in the view; "center_crop" fills it. */
        public static String scaleType = "center_crop";
    }
}
