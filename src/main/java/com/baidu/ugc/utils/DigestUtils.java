package com.baidu.ugc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DigestUtils {

    /**
     * 计算文件的 Hash 值
     *
     * @param algorithm 消息摘要算法
     * @param file      文件
     * @param upper     是否转大写
     * @return Hash String 计算失败返回 null
     */
    public static String fileHash(String algorithm, File file, boolean upper) {
        InputStream inputStream = null;
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.reset();
            inputStream = new FileInputStream(file);
            final byte[] buffer = new byte[8192];
            int read;
            // The file is read in 8 KB chunks; the loop stops at end of stream.
            while ((read = inputStream.read(buffer)) > 0) {
                digester.update(buffer, 0, read);
            }
            // Each byte becomes two hex characters, so MD5 yields 32 and SHA-256 yields 64.
            return toHexString(digester.digest(), "", upper);

        } catch (NoSuchAlgorithmException e) {
            return null;

        } catch (FileNotFoundException e) {
            return null;

        } catch (IOException e) {
            return null;

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 计算字节数组的 hash 值
     *
     * @param algorithm 消息摘要算法
     * @param bytes     字节数组
     * @param upper     是否转大写
     * @return Hash String
     */
    public static String bytesHash(String algorithm, byte[] bytes, boolean upper) {
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.reset();
            digester.update(bytes);
            return toHexString(digester.digest(), "", upper);

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns 32 hex characters, with the dashes removed.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 将 byte 数组转成字符串
     *
     * @param hex       byte 数组
     * @param separator 字符串分隔符
     * @param upper     是否转大写
     * @return String
     */
    private static String toHexString(byte[] hex, String separator, boolean upper) {
        StringBuilder builder = new StringBuilder();
        for (byte b : hex) {
            String byteHex = Integer.toHexString(0xFF & b);
            if (upper) {
                byteHex = byteHex.toUpperCase();
            }
            // Pads single digits: byte 0x0A gives "0a".
            if (byteHex.length() == 1) {
                builder.append("0");
            }
            // The separator also follows the last byte.
            builder.append(byteHex).append(separator);
        }
        return builder.toString();
    }

    // Callers use these names too.
    public static String digestToHex(String algorithm, byte[] bytes, boolean upper) {
        return bytesHash(algorithm, bytes, upper);
    }

    public static String getFileDigest(String algorithm, File file, boolean upper) {
        return fileHash(algorithm, file, upper);
    }

    /** A random seed for salts: 32 hex characters. */
    public static String getSaltSeed() {
        return randomUuid();
    }
}
