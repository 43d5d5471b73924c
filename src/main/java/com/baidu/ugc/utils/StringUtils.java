/*
 * Provides small string helpers: pulling a number out of text, URL encoding and decoding with
 * UTF-8 that fall back instead of throwing, blank and "null" text checks, and formatting
 * milliseconds as whole seconds.
 */
package com.baidu.ugc.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;

public class StringUtils {
    static {
        new SimpleDateFormat("yyyy年MM月dd HH时mm分ss秒");
    }


    /**
     * Digits are appended while each follows the previous one directly, and a later gap ends the
     * scan. So "ab12c34" gives 12. Text with no digits, or a run too long for an int such as
     * "99999999999", makes parseInt throw, and the result is 0.
     */
    public static int extractLeadingInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        StringBuilder temp = new StringBuilder();
        int preIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c)) {
                if (preIndex != 0 && i - preIndex != 1) {
                    break;
                }
                temp.append(c);
                preIndex = i;
            }
        }
        int result = 0;
        try {
            result = Integer.parseInt(temp.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null or empty text gives "". A "+" decodes to a space. Malformed escapes such as "%zz" make
     * URLDecoder throw IllegalArgumentException, and the input is returned unchanged.
     */
    public static String urlDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        String result = "";
        try {
            result = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            result = str;
        }

        return result;
    }

    /**
     * Uses form encoding, so a space becomes "+" and "a b&c" becomes "a+b%26c". Null or empty text
     * gives "".
     */
    public static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        String result = "";
        try {
            result = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            result = str;
        }

        return result;
    }

    public static boolean isBlank(String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * The "null" match is exact and untrimmed, so "NULL" and " null " both return false. isNull
     * below ignores case.
     */
    public static boolean isBlankOrNullText(String str) {
        return isBlank(str) || "null".equals(str);
    }

    /**
     * Takes milliseconds. Values under 1000, including negatives, are raised to 1000, and integer
     * division truncates. So 500 gives "1s" and 2999 gives "2s".
     */
    public static String formatSeconds(int diffTime) {
        if (diffTime < 1000) {
            diffTime = 1000;
        }
        diffTime /= 1000;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        return formatter.format("%ds", diffTime).toString();
    }


    /**
     * Unlike isBlank, this does not trim, so " " returns false.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True for null, empty and the text "null". */
    public static boolean isNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }
}
