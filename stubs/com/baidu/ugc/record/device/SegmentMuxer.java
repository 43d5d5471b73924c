// Stand-in for the MP4 muxer that joins recorded segments into one video: it concatenates the
// segment files in order.
package com.baidu.ugc.record.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SegmentMuxer {
    public static boolean merge(List<String> inputs, String output) {
        File f = new File(output);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        byte[] buf = new byte[8192];
        try (OutputStream out = new FileOutputStream(f)) {
            for (String in : inputs) {
                try (InputStream is = new FileInputStream(in)) {
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
