/*
 * Copies draft media files into a draft's folder under their own names so the draft no longer
 * depends on where they were picked from.
 */
package com.baidu.ugc.transfer;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/** Copies a draft's files (video, music) into its folders so the draft keeps them. */
public final class DraftFileTransfer {
    private DraftFileTransfer() {
    }

    /** Copies each existing file into dir; false when one could not be copied. */
    public static boolean copyFilesTo(List<String> paths, File dir) {
        // A null list copies nothing and counts as success; an empty list does too.
        boolean ok = true;
        if (paths == null) {
            return true;
        }
        for (String path : paths) {
            // &= always calls copyFileTo, so one failure does not stop the later files; the result
            // is false if any copy failed.
            ok &= copyFileTo(path, dir);
        }
        return ok;
    }

    /**
     * Copies the file into dir under its own name, unless it already lies there; false when the
     * file is missing or the copy fails.
     */
    public static boolean copyFileTo(String path, File dir) {
        if (TextUtils.isEmpty(path) || dir == null) {
            return false;
        }
        File src = new File(path);
        if (!src.isFile()) {
            return false;
        }
        // The target folder is created on demand, with any missing parents.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File dst = new File(dir, src.getName());
        // A file already in dir would otherwise be opened for writing onto itself, truncating it
        // before it is read.
        if (dst.getAbsolutePath().equals(src.getAbsolutePath())) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            // read returns -1 at end of file, which ends the loop; each chunk of up to 64 KB is
            // written as read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Removes a partly written copy so a failed file leaves nothing behind.
            dst.delete();
            return false;
        }
    }
}
