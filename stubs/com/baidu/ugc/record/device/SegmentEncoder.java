// Stand-in for the hardware video/audio encoder and MP4 muxer that the recording engine drives.
// A segment is written as a small file holding its duration; merging concatenates the inputs.
package com.baidu.ugc.record.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SegmentEncoder {
    private String outputPath;

    public boolean start(String outputPath) {
        this.outputPath = outputPath;
        File f = new File(outputPath);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        return true;
    }

    /** Ends the file; false when it could not be written. */
    public boolean stop(long durationMs) {
        if (outputPath == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(outputPath)) {
            out.write(("segment " + durationMs + "\n").getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            outputPath = null;
        }
    }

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
