// Stand-in for the host app's effect resource helper (com.baidu.minivideo.plugin.capture.bean): where a
// downloaded effect package lives on disk, whether it is unpacked, and unpacking a zip there.
package com.baidu.minivideo.plugin.capture.bean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EffectInfoHelp {

    private static File sBaseDir = new File(System.getProperty("java.io.tmpdir"), "host_effects");

    /** Host side: the folder that holds the effect packages. */
    public static void setBaseDir(File dir) {
        sBaseDir = dir;
    }

    /** The unpack folder of the resource at this url (callers add ".zip"/".temp" for the download). */
    public static String getFilePath(String url) {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(sBaseDir, Integer.toHexString(url == null ? 0 : url.hashCode()) + "_" + name)
                .getAbsolutePath();
    }

    public static boolean isResourceLoaded(String url) {
        String[] files = new File(getFilePath(url)).list();
        return files != null && files.length > 0;
    }

    public static void unzipFile(File zip, String destDir) throws IOException {
        unzipFile(zip, new File(destDir));
    }

    public static void unzipFile(File zip, File destDir) throws IOException {
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
