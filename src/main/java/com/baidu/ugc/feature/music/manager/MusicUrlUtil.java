/*
 * Reports music URL analysis errors to the SDK's report callback and decodes an encrypted music
 * download URL from a cipher string and a Base64 salt. Decoding never throws; every failure
 * returns an empty string and appends the reason and both inputs to the caller's message builder.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.crypto.DesCipher;
import com.baidu.ugc.utils.Logger;

import common.encrypt.L;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class MusicUrlUtil {

    /**
     * Does nothing when the SDK has no report callback; otherwise sends a music_analysis_error
     * report with errorInfo under error_info and the start data's mPreLoc.
     */
    public static void reportAnalysisError(String errorInfo) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> extraArr = new ArrayList<>();
            extraArr.add(new AbstractMap.SimpleEntry<>("error_info", errorInfo));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_analysis_error", "", "",
                    null, "", null, UgcSdk.getInstance().getStartData().mPreLoc, extraArr);
        }
    }

    /**
     * Returns the decoded URL, or an empty string on any failure, with the reason appended to
     * sbERRMSG.
     */
    public static String decodeMusicUrl(String cipherUrl, String salt, int saltLength, StringBuilder sbERRMSG) {
        String url = "";
        long startTime = System.currentTimeMillis();
        // A null sbERRMSG is replaced by a local builder, so the caller receives no error text in
        // that case.
        if (sbERRMSG == null) {
            sbERRMSG = new StringBuilder();
        }
        // A null or empty cipherUrl or salt returns at once, without the timing log.
        if (TextUtils.isEmpty(cipherUrl) || TextUtils.isEmpty(salt)) {
            sbERRMSG.append("入参为空: cipherUrl=");
            sbERRMSG.append(cipherUrl);
            sbERRMSG.append(" , salt=");
            sbERRMSG.append(salt);
            return url;
        }
        try {
            // The salt is Base64-decoded and passed through L.l1; a null or empty result ends in
            // the realSalt branch below.
            byte[] realSalt = L.l1(Base64.decode(salt, Base64.DEFAULT));
            if (realSalt != null && realSalt.length != 0) {
                // Only the first saltLength bytes form the key; a saltLength larger than the array
                // or negative throws and ends in the catch with an empty url.
                String key = new String(realSalt, 0, saltLength);
                // cipherUrl is decrypted with that key by DesCipher.decryptBase64, and the result
                // is Base64-decoded again to give the URL text.
                url = new String(Base64.decode(DesCipher.decryptBase64(key, cipherUrl), Base64.DEFAULT));
                // An empty decoded URL is recorded in sbERRMSG but still logged and returned.
                if (TextUtils.isEmpty(url)) {
                    sbERRMSG.append("解析下载路径失败:");
                    sbERRMSG.append(" cipherUrl=");
                    sbERRMSG.append(cipherUrl);
                    sbERRMSG.append(" , salt=");
                    sbERRMSG.append(salt);
                }
            } else {
                sbERRMSG.append("realSalt 为空:");
                sbERRMSG.append(" cipherUrl=");
                sbERRMSG.append(cipherUrl);
                sbERRMSG.append(" , salt=");
                sbERRMSG.append(salt);
                return "";
            }
        } catch (Exception e) {
            sbERRMSG.append("Exception e:");
            sbERRMSG.append(e.getMessage());
            sbERRMSG.append(" cipherUrl=");
            sbERRMSG.append(cipherUrl);
            sbERRMSG.append(" , salt=");
            sbERRMSG.append(salt);
        }
        // Logs the elapsed time and the url for every path that reaches here, including the ones
        // where the result is empty.
        Logger.errorWithTag("music_url_time", "consume_time=" + (System.currentTimeMillis() - startTime) + ", 音乐下载路径 url=" + url);
        return url;
    }
}
