/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text with no line wraps. Each public method converts strings to bytes and
 * passes them to a private helper, which builds a fresh key and Cipher on every call, so calls
 * share no state. Errors never escape: callers get an empty string, or null from a failed
 * decryption.
 */
package com.baidu.ugc.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * ugc sdk的des接口类
 *
 */
public class DesCipher {
    /**
     * @param key  密钥
     * @param msg 需要解密的字符串
     * @return 解密后字符串
     */
    public static String decryptBase64(String key,String msg){
        String result = "";
        try{
            // The key is taken as the string's default-charset bytes, and DESKeySpec uses the
            // first 8 of them and rejects fewer. A bad key or bad ciphertext makes desDecrypt
            // return null, while a null key or a Base64 error leaves the empty string.
            result = desDecrypt(key.getBytes(),Base64.decode(msg,Base64.NO_WRAP));
        }catch(Exception e){ }
        return result;
    }

    /**
     * 解密
     */
    private static String desDecrypt(byte[] key, byte[] data) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, securekey, sr);
            byte[] decrypted = cipher.doFinal(data);
            return  new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @param key 密钥
     * @param msg 需要加密的字符串
     * @return 加密后字符串
     */
    public static String encryptBase64(String key,String msg) throws Exception {
        String result = "";
        try{
            result = Base64.encodeToString(desEncrypt(key.getBytes(),msg.getBytes()),Base64.NO_WRAP);
        }catch(Exception e){ }
        return result;
    }

    /**
     * 加密
     */
    private static byte[] desEncrypt(byte[] key, byte[] data) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. PKCS5 always adds 1 to 8 bytes, so a 5-byte message
            // becomes 8 bytes (12 Base64 chars) and an 8-byte one becomes 16 (24 chars).
            cipher.init(1, securekey, sr);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
