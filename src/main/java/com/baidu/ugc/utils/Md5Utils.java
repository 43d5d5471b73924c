package com.baidu.ugc.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final char[] HEX_DIGITS = {};

    public static String fileMd5(String path) {
        byte[] buffer = new byte[1024];
        try {
            InputStream inputStream = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("");
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            inputStream.close();
            return toHex(md.digest());
        } catch (Exception ex) {
            return "";
        }
    }

    public static String md5(String str) {
        CheckUtils.checkNotNull(str, "str");
        return md5Bytes(str.getBytes());
    }

    public static String md5Bytes(byte[] data) {
        CheckUtils.checkNotNull(data, "data");
        StringBuilder resultString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(data);
            byte[] buffer = md.digest();
            for (int i = 0; i < buffer.length; i++) {
                String temp = Integer.toHexString(0xFF & buffer[i]);
                if (temp.length() == 1) {
                    resultString.append("0");
                }
                resultString.append(temp);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString.toString();
    }

    private static String toHex(byte[] data) {
        StringBuilder retValue = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            retValue.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
            retValue.append(HEX_DIGITS[data[i] & 0x0F]);
        }
        return retValue.toString();
    }

    public static String md5Hex(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                buf[k++] = hexDigits[byte0 >> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return null;
        }
    }
}
