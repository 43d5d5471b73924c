/*
 * Turns an encrypted music link into a plain download URL and reports when that fails.
 * musicUrlDesDecrypt builds a key from the salt, decrypts the link and returns the URL. On failure
 * it returns an empty string and appends the reason to failInfo. A caller that gets an empty
 * result passes failInfo's text to doMusicUrlDecodeErrorReport, as MusicDownloadManager does.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.crypto.DesCipher;
import com.baidu.ugc.utils.BdLog;

import common.encrypt.L;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class MusicDecryptManager {

    /**
     * Returns "" on every failure path, so callers test for emptiness rather than null. sl must
     * not exceed the length of the array returned by L.l1, because exactly sl bytes are copied
     * from it.
     */
    public static String musicUrlDesDecrypt(String cipherUrl, String salt, int sl, StringBuilder failInfo) {
        long startTime = System.currentTimeMillis();
        // With a null failInfo the reasons go into a local builder that the caller never sees.
        if (failInfo == null) {
            failInfo = new StringBuilder();
        }
        if (TextUtils.isEmpty(cipherUrl) || TextUtils.isEmpty(salt)) {
            failInfo.append("入参为空: cipherUrl=").append(cipherUrl).append(" , salt=").append(salt);
            return "";
        }

        byte[] saltNativeArray = Base64.decode(salt, Base64.DEFAULT);

        byte[] realSaltByte = L.l1(saltNativeArray);

        if (realSaltByte == null || realSaltByte.length == 0) {
            failInfo.append("realSalt 为空:").append(" cipherUrl=").append(cipherUrl).append(" , salt=").append(salt);
            return "";
        }

        // The key is the first sl bytes, made into a String with the platform default charset; for
        // example sl = 8 keeps bytes 0 to 7.
        byte[] targetKey = new byte[sl];
        System.arraycopy(realSaltByte, 0, targetKey, 0, sl);

        String key = new String(targetKey);
        String url = "";
        try {
            // There are two Base64 layers: DesCipher.decryptBase64 receives the Base64 cipher
            // text, and the string it returns is Base64-decoded again into the URL bytes.
            url = new String(Base64.decode(DesCipher.decryptBase64(key, cipherUrl), Base64.DEFAULT));

            if (TextUtils.isEmpty(url)) {
                failInfo.append("解析下载路径失败:").append(" cipherUrl=").append(cipherUrl).append(" , salt=").append(salt);
            }

        } catch (Exception e) {
            // When anything above throws, url keeps its initial "" and the exception message joins
            // the failure text.
            failInfo.append("Exception e:").append(e.getMessage()).append(" cipherUrl=").append(cipherUrl).append(" , salt=").append(salt);
        }

        long endTime = System.currentTimeMillis();
        long time_diff = endTime - startTime;

        BdLog.e("music_url_time", "consume_time=" + time_diff + ", 音乐下载路径 url=" + url);

        return url;
    }

    /**
     * 音乐下载路径解析异常上报
     */
    public static void doMusicUrlDecodeErrorReport(String failInfo) {

        // Reporting happens only when the host has installed a report callback; otherwise the
        // failure text is dropped.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {

            List ext = new ArrayList<>();
            // A raw List holding one entry that maps error_info to the failure text.
            ext.add(new AbstractMap.SimpleEntry("error_info", failInfo));

            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_analysis_error",
                    "", "", null, "", null, UgcSdk.getInstance().getStartData().mPreLoc, ext);
        }
    }
}
