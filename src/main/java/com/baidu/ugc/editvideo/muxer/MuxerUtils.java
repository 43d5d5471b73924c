/*
 * Runs stateless checks on a muxing job. checkMuxerData makes sure every media file exists,
 * needMuxer decides whether muxing has to run at all, and shouldEncodeHevc tests for a single-item
 * job. checkMuxerData writes its failures into an optional StringBuilder that the caller owns,
 * through append, which separates messages with semicolons.
 */
package com.baidu.ugc.editvideo.muxer;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;

import java.io.File;
import java.util.List;

/** Checks on a muxing job (VideoMuxerData) before it is handed to the muxer. */
public final class MuxerUtils {
    private MuxerUtils() {
    }

    /**
     * True when the job can be muxed: it has media and every media file exists. What is missing is
     * appended to errors (when given).
     */
    public static boolean checkMuxerData(VideoMuxerData data, StringBuilder errors) {
        if (data == null) {
            append(errors, "muxer data is null");
            return false;
        }
        List<MultiMediaData> list = data.getPhotoDataList();
        if (list == null || list.isEmpty()) {
            append(errors, "no media");
            return false;
        }
        // The loop does not stop at the first bad item, so errors names every missing entry. For
        // example, items 0 and 2 missing give two messages joined by a semicolon.
        boolean ok = true;
        for (int i = 0; i < list.size(); i++) {
            MultiMediaData item = list.get(i);
            // isFile is false for a directory as well as for a path that does not exist, so a path
            // naming a folder also counts as missing.
            if (item == null || TextUtils.isEmpty(item.path) || !new File(item.path).isFile()) {
                append(errors, "media " + i + " missing: " + (item == null ? null : item.path));
                ok = false;
            }
        }
        return ok;
    }

    /** True when the job must be muxed: composing is needed or there is no finished video file. */
    public static boolean needMuxer(VideoMuxerData data) {
        if (data == null) {
            return false;
        }
        // Any one of the three conditions forces muxing. The file check runs only when the path is
        // non-empty, so a null path never reaches new File.
        return data.isComposeNecessary() || TextUtils.isEmpty(data.getVideoPath())
                || !new File(data.getVideoPath()).isFile();
    }

    /**
     * True when the output may keep HEVC: the job is a single video clip (the caller then checks
     * that clip's own codec).
     */
    public static boolean shouldEncodeHevc(VideoMuxerData data) {
        // A null list, an empty list or a list with several items always gives false.
        if (data == null || data.getPhotoDataList() == null || data.getPhotoDataList().size() != 1) {
            return false;
        }
        MultiMediaData item = data.getPhotoDataList().get(0);
        return item != null && item.type == 1;
    }

    /**
     * Does nothing when the caller passed no builder, so the checks can run without collecting
     * messages.
     */
    private static void append(StringBuilder sb, String s) {
        if (sb != null) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(s);
        }
    }
}
