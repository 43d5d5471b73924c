/*
 * Collects helpers for model work. One hashes a model file to check it, one picks the index of the
 * largest item, and one turns a separated text of numbers into a float vector, optionally of unit
 * length. The vector parser feeds face-feature comparison, where unit length makes a dot product a
 * cosine.
 */
package app.image;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.List;

/**
 * 模型文件校验与向量工具
 */
public class CommonUtils {

    /** Lowercase hex MD5 of the file's bytes; "" when it cannot be read. */
    public static String computeMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Stops at end of stream (-1); a zero-byte read would also end the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so an MD5 digest gives 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Index of the first largest value; -1 for an empty array. */
    public static int indexOfMaxValue(float[] values) {
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            // The strict comparison keeps the earliest index on ties: for [1, 3, 3] the result is
            // 1.
            if (index < 0 || values[i] > values[index]) {
                index = i;
            }
        }
        return index;
    }

    public static <T> int indexOfMax(List<T> values, Comparator<T> comparator) {
        int index = -1;
        for (int i = 0; i < values.size(); i++) {
            // As with indexOfMaxValue, ties keep the earlier element; an empty list gives -1.
            if (index < 0 || comparator.compare(values.get(i), values.get(index)) > 0) {
                index = i;
            }
        }
        return index;
    }

    /** Floats separated by sep (empty parts skipped); with normalize scaled to unit length. */
    public static float[] parseNormalizedVector(String text, String sep, boolean normalize) {
        if (text == null || text.trim().isEmpty()) {
            return new float[0];
        }
        // sep is a regular expression for String.split, and trailing empty parts are dropped by
        // split. A part that is not a number throws NumberFormatException out of this method.
        String[] parts = text.trim().split(sep);
        float[] values = new float[parts.length];
        int n = 0;
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                values[n++] = Float.parseFloat(part.trim());
            }
        }
        // Trims the array to the parts actually parsed, so "1;;2" gives length 2.
        float[] out = java.util.Arrays.copyOf(values, n);
        if (normalize) {
            double sum = 0;
            for (float v : out) {
                sum += v * v;
            }
            // An all-zero vector is returned unscaled. Otherwise each value is divided by the
            // length: "3;4" gives [0.6, 0.8].
            if (sum > 0) {
                float len = (float) Math.sqrt(sum);
                for (int i = 0; i < out.length; i++) {
                    out[i] /= len;
                }
            }
        }
        return out;
    }
}
