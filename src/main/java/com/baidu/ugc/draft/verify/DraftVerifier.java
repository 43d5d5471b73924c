/*
 * Records and checks hashes of a draft's video files, so a later step can tell whether the files
 * on disk still match what was saved. saveNewSign writes a fresh DraftStats JSON with the preview
 * video hash into the draft. saveSignHashes and updatePreviewMatchState then add cover, normal and
 * compare hashes and a cover-match flag; both do nothing until that JSON exists.
 * getMergeVideoState and getShootSignState read it back, and buildStateJson and
 * buildEncryptedStateJson package their codes. Each write goes back through
 * DraftManager.saveDraftWithMode.
 */
package com.baidu.ugc.draft.verify;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.crypto.DesCipher;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.DraftStats;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.RandomStrings;

import common.encrypt.L;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftVerifier {

    /**
     * Version string that saveNewSign stores in each new signature as svJson.
     */
    private static final String SIGN_VERSION = "1.0.0";

    /**
     * 读取当前草稿中拍摄预览视频签名的匹配状态
     *
     * @return -2 没有草稿，1 匹配，2 不匹配或没有签名信息
     */
    private int getShootSignState() {
        int result;
        VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
        if (currentDraft == null) {
            return -2;
        }
        DraftStats sign = DraftStats.fromJson(currentDraft.getShootPreviewVideoSign());
        if (sign == null) {
            return 2;
        }
        // Only the stored tpEnabled flag decides the result; no file is hashed here.
        if (sign.tpEnabled) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * Returns an empty string when the file is missing. Files under 1 MiB are hashed whole; larger
     * ones hash only a segment of size 20 starting at the middle. For example, a 10485760-byte
     * file is sampled from offset 5242880.
     */
    public static String getDraftFileHash(String path) {
        String hashCode = "";
        if (!FileUtils3.isExistingOnSdCard(path)) {
            return hashCode;
        }
        long fileLength;
        fileLength = getFileSize(path);

        if (fileLength < 1048576L) { //小于1M
            long timeLeft = System.currentTimeMillis();
            hashCode = HashUtils.hashFile(path);
            timeLeft = System.currentTimeMillis() - timeLeft;
        } else { //大于1M，从文件中间开始取样计算
            long start = 0;
            int size = 20;
            start = fileLength / 2;
            long timeLeft = System.currentTimeMillis();
            hashCode = HashUtils.hashFileSegment(path, start, size);
            timeLeft = System.currentTimeMillis() - timeLeft;
        }
        return hashCode;
    }

    /**
     * Yields 0 for an empty path or a missing file, the same as for an empty file.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 比较新的 encode 视频与已保存的封面签名，并保存比较结果
     *
     * @param path 新的encode视频
     */
    public void updatePreviewMatchState(String path) {
        // Entry type 2 reads the backup draft and any other entry type reads the current draft;
        // areTempFilesValid, saveSignHashes and saveNewSign make the same choice.
        VideoDraftBean currentDraft = null;
        if (UgcConfig.entryType == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
        } else {
            currentDraft = DraftManager.getInstance().getCurrentDraft();
        }
        // Only drafts with resume route 0 and an existing signature are updated.
        if (currentDraft == null || currentDraft.getResumeRoute() != 0) {
            return;
        }
        String sign = currentDraft.getShootPreviewVideoSign();
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        DraftStats signObj = DraftStats.fromJson(sign);
        if (!FileUtils3.fileExists(path)) {
            signObj.covscpEnabled = false;
        } else {
            String encodePath = getDraftFileHash(path);
            String covsp = signObj.covsJson;
            // The new video's hash is compared with the stored cover hash covsJson. A missing
            // file, an empty hash or a mismatch sets covscpEnabled to false, which
            // getMergeVideoState turns into code 3 for cartoon drafts.
            if (TextUtils.isEmpty(encodePath) || !TextUtils.equals(covsp, encodePath)) {
                signObj.covscpEnabled = false;
            } else {
                signObj.covscpEnabled = true;
            }
        }
        String newSign = DraftStats.toJson(signObj);
        currentDraft.setShootPreviewVideoSign(newSign);
        DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
    }

    /**
     * Result codes: -2 for no draft, a missing signature, an empty hash or an unknown cartoon
     * type. -1 when the resume route is not 0 or the version is empty. 1 when the hash matches and
     * 2 when it does not. 3 when a cartoon draft's cover check failed. Messages go to sb; with a
     * null sb they go to a local builder and are lost.
     */
    public int getMergeVideoState(StringBuilder sb) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        int result = -2;
        VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
        if (currentDraft == null) {
            return result;
        }
        if (currentDraft.getResumeRoute() != 0) {
            return -1;
        }

        String version = currentDraft.getVersionInfo();
        DraftStats signSdkInfo = DraftStats.fromJson(currentDraft.getShootPreviewVideoSign());
        if (TextUtils.isEmpty(version)) {
            sb.append("草稿版本信息没有");
            return -1;
        }
        String videoPath = currentDraft.getVideoPath();
        //漫画草稿
        boolean isCartoon = !TextUtils.isEmpty(currentDraft.getCartoonData());

        if (!isCartoon) {
            if (signSdkInfo != null && !TextUtils.isEmpty(signSdkInfo.spvsJson)) {
                // The merged video at the draft's videoPath is hashed and compared with spvsJson,
                // the preview hash saved by saveNewSign.
                String mergeEncodePath = getDraftFileHash(videoPath);
                if (TextUtils.isEmpty(mergeEncodePath)) {
                    result = -2;
                    return result;
                }
                if (signSdkInfo.spvsJson.equals(mergeEncodePath)) {
                    result = 1;
                } else {
                    result = 2;
                }
                return result;
            }
            sb.append("merge video 签名信息出错");
            result = -2;
        } else {
            if (signSdkInfo == null) {
                sb.append("merge video 签名信息出错");
                result = -2;
                return result;
            }
            CartoonDraft cartoonDraft = new CartoonDraft();
            cartoonDraft.parseJson(currentDraft.getCartoonData());

            if (!signSdkInfo.covscpEnabled) { //切入点 false 验证不通过
                result = 3;
                return result;
            }

            if (1 == cartoonDraft.cartoonType) {
                // Type 1 hashes the normal video and compares it with cnvsJson, where
                // saveSignHashes stores the normal hash.
                String normalFilePath = getDraftFileHash(cartoonDraft.cartoonNormalVideoPath);
                if (TextUtils.isEmpty(normalFilePath) || TextUtils.isEmpty(signSdkInfo.cnvsJson)) {
                    result = -2;
                    return result;
                }
                if (TextUtils.equals(normalFilePath, signSdkInfo.cnvsJson)) {
                    result = 1;
                } else {
                    result = 2;
                }
            } else if (2 == cartoonDraft.cartoonType) {
                // Type 2 compares the compare video's hash with ccvsJson. It returns here, while
                // type 1 reaches the final return with the same value.
                String compareFilePath = getDraftFileHash(cartoonDraft.cartoonComparePath);
                if (TextUtils.isEmpty(compareFilePath) || TextUtils.isEmpty(signSdkInfo.ccvsJson)) {
                    result = -2;
                    return result;
                }
                if (TextUtils.equals(compareFilePath, signSdkInfo.ccvsJson)) {
                    result = 1;
                } else {
                    result = 2;
                }
                return result;
            } else {
                result = -2;
                return result;
            }
        }
        return result;
    }

    /**
     * 检测预览草稿的临时文件列表是否完整且真实存在
     * 检测完整性 依赖于 分段拍摄listjson信息
     *
     * @param segments
     * @return true 检测完整；false 缺少片段
     */
    public boolean areTempFilesValid(List<String> segments) {
        // Each segment must exist on storage and match the path of a saved clip whose stored stpvs
        // hash equals the segment's current hash. The first segment failing either test makes the
        // answer false. An empty segment list, a missing draft, or empty or unparseable clip JSON
        // also give false.
        if (segments == null || segments.size() <= 0) {//外部没有数据
            return false;
        }
        VideoDraftBean currentDraft = null;
        if (UgcConfig.entryType == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
        } else {
            currentDraft = DraftManager.getInstance().getCurrentDraft();
        }
        if (currentDraft == null) {
            return false;
        }
        String clipinfoJson = currentDraft.getVideoTempData();
        if (TextUtils.isEmpty(clipinfoJson)) {
            return false;
        }
        List<DraftClip> draftClips = DraftClip.parseList(clipinfoJson);
        if (draftClips == null || draftClips.size() <= 0) {
            return false;
        }
        for (int i = 0; i < segments.size(); i++) {//依据 segments 分段内容去匹配
            String segmentPath = segments.get(i);
            boolean isValid = false;
            if (FileUtils3.isExistingOnSdCard(segmentPath)) {//确保分段文件存在
                // All clips are scanned, so when several clips share the path, one with a matching
                // hash is enough.
                for (int j = 0; j < draftClips.size(); j++) {//依据保存的clipinfo匹配
                    DraftClip d = draftClips.get(j);
                    if (d == null || TextUtils.isEmpty(d.path)) {
                        continue;
                    }
                    if (d.path.equals(segmentPath)) {//外部分段信息在现有草稿中有存在
                        String shootRecordHash = getDraftFileHash(segmentPath);
                        if (!TextUtils.isEmpty(shootRecordHash) && shootRecordHash.equals(d.stpvs)) {
                            // 外部分段文件是草稿shoot tmp记录，且真实有效
                            isValid = true;
                        }
                    }
                }
            } else {
                return false;
            }
            if (!isValid) {
                return false;
            }
        }
        return true;
    }

    /**
     * The state JSON is Base64-encoded and encrypted with a key from RandomStrings.generate(12),
     * and the ciphertext goes under a_i. The key itself, passed through L.l and Base64, goes under
     * b_i. Any exception is swallowed, leaving only the keys already put, possibly none.
     */
    public String buildEncryptedStateJson(StringBuilder sb) {
        String jsonObject = buildStateJson(sb);
        String key = RandomStrings.generate(12);
        JSONObject json = new JSONObject();
        try {
            String padding = DesCipher.encryptBase64(key,
                    Base64.encodeToString(jsonObject.getBytes(), Base64.NO_WRAP));
            String _key = Base64.encodeToString(L.l(key.getBytes()),
                    Base64.NO_WRAP);
            json.put("a_i", padding);
            json.put("b_i", _key);
        } catch (Throwable e) {
        }

        return json.toString();
    }

    public String buildStateJson(StringBuilder sb) {
        // tvs is forced to -1 whenever smvps is -1. Example: a shoot state of 1 with a merge state
        // of -1 is reported as tvs -1, smvps -1.
        int tvs = getShootSignState();
        int smvps = getMergeVideoState(sb);
        if (-1 == smvps) {
            tvs = -1;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tvs", tvs);
            json.put("smvps", smvps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * 保存cover，normal，compare的消息摘要，方便之后比较
     *
     * @param coverPath      封面的path
     * @param normalPath
     * @param comparatorPath
     */
    public void saveSignHashes(String coverPath, String normalPath, String comparatorPath) {
        // Returns at once only when none of the three files exists. Otherwise each existing file's
        // hash replaces its field, and the fields for missing files keep their old values.
        if (!FileUtils3.fileExists(coverPath)
                && !FileUtils3.fileExists(normalPath)
                && !FileUtils3.fileExists(comparatorPath)) {
            return;
        }
        VideoDraftBean currentDraft = null;
        if (UgcConfig.entryType == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
        } else {
            currentDraft = DraftManager.getInstance().getCurrentDraft();
        }
        if (currentDraft == null || currentDraft.getResumeRoute() != 0) {
            return;
        }
        //读取到草稿对象
        String signCompute = currentDraft.getShootPreviewVideoSign();
        // The signature written by saveNewSign must already exist; without it nothing is stored.
        if (TextUtils.isEmpty(signCompute)) {
            return;
        }
        //存储前置信息
        DraftStats signData = DraftStats.fromJson(signCompute);
        //计算消息摘要，存储入signData
        if (FileUtils3.fileExists(coverPath)) {
            signData.covsJson = getDraftFileHash(coverPath);
        }
        if (FileUtils3.fileExists(normalPath)) {
            signData.cnvsJson = getDraftFileHash(normalPath);
        }
        if (FileUtils3.fileExists(comparatorPath)) {
            signData.ccvsJson = getDraftFileHash(comparatorPath);
        }
        String result = DraftStats.toJson(signData);
        currentDraft.setShootPreviewVideoSign(result);
        //保存
        DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
    }

    /**
     * 保存草稿箱状态 signature 摘要
     *
     * @param previewFilePath 草稿作品输出路径
     */
    public void saveNewSign(String previewFilePath, boolean isPreviewMatch) {
        //先计算 fileHash
        String shootPreviewVideoSignJson = getDraftFileHash(previewFilePath);
        VideoDraftBean currentDraft = null;
        if (UgcConfig.entryType == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
        } else {
            currentDraft = DraftManager.getInstance().getCurrentDraft();
        }
        if (currentDraft == null) {
            return;
        }
        // A new DraftStats replaces the old one, so cover, normal and compare hashes and
        // covscpEnabled are not carried over. Unlike the other writers, this one ignores the
        // resume route. A missing preview file leaves spvsJson empty, which getMergeVideoState
        // reports as -2 for non-cartoon drafts.
        DraftStats sign = new DraftStats();
        sign.svJson = DraftVerifier.getSignVersion();
        sign.spvsJson = shootPreviewVideoSignJson;
        sign.tpEnabled = isPreviewMatch;
        String shootPreviewVideoSign = DraftStats.toJson(sign);
        //保存新的视频签名信息
        currentDraft.setShootPreviewVideoSign(shootPreviewVideoSign);
        DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
    }


    public static String getSignVersion() {
        return SIGN_VERSION;
    }

}
