/*
 * Exposes DigestUtils' byte digest and random id generation under the names the upload code calls;
 * neither method adds logic of its own.
 */
package com.baidu.ugc.utils;

/**
 * Digests and ids for upload names; see {@link DigestUtils}.
 */
public class EncryptUtils {

    /** Hex digest of bytes with the given algorithm ("MD5", "SHA-1"...). */
    public static String encrypt(String algorithm, byte[] bytes, boolean upper) {
        return DigestUtils.bytesHash(algorithm, bytes, upper);
    }

    /** A random UUID of 32 hex characters. */
    public static String getUUID() {
        return DigestUtils.randomUuid();
    }
}
