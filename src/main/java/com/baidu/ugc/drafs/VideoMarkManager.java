/*
 * Fingerprints video files by MD5 (the whole file when small, a segment from the middle when
 * large) and stores those fingerprints in a draft from DraftManager, so the videos can be checked
 * against them at publish time. The update methods write a ShootPreviewVideoSignBean as JSON into
 * the draft's shoot-preview sign field and save the draft. The check methods read that JSON back,
 * fingerprint the files on disk again and compare. updateMergeVideoSignInfo builds a fresh bean,
 * so it must run before updateCartoonVideoSignInfo and checkCartoonOriginalVideo, which only amend
 * an existing one. getPubVideoMarkInfo combines the status codes into JSON, and doLD wraps that
 * JSON with a random key.
 */
package com.baidu.ugc.drafs;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.ugc.UgcStartDataManager;
import com.baidu.ugc.cartoon.bean.CartoonBean;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.ShootPreviewVideoSignBean;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.drafs.model.VideoDraftTempBean;
import com.baidu.ugc.crypto.DesCipher;
import com.baidu.ugc.publish.utils.PublishStringUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.Md5;

import common.encrypt.L;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMarkManager {
	/**
	 * 1 MiB is 1,048,576 bytes; files strictly smaller than this are hashed whole.
	 */
	private static final int SIZE_M = 1024 * 1024;
	/**
	 * Passed to Md5.getFileMD5 together with the middle offset, for files of at least SIZE_M
	 * bytes.
	 */
	private static final int DO_MARK_STANDARD = 20;
	/**
	 * Written as mSignVersion into every bean that updateMergeVideoSignInfo builds, via getMarkV.
	 */
	private static final String MARK_V_1 = "1.0.0";

	/**
	 * Status codes returned by the check methods and written under the "tvs" and "smvps" keys of
	 * the publish JSON.
	 */
	private int VIDEO_SING_STATUS_UNKNOWN_ERROR = -2;
	private int VIDEO_SING_STATUS_NOT_NEED = -1;
	private int VIDEO_SING_STATUS_SUCCESS = 1;
	private int VIDEO_SING_STATUS_ERROR = 2;
	private int VIDEO_SING_STATUS_CARTOON_ERROR = 3;

	/*小文件整体计算 md5，大文件从中间位置取一段计算*/
	public static String getVideoFileMark(String videoPath){
		// A missing or invalid path gives an empty mark, and every caller treats an empty mark as
		// a failed or unknown comparison.
		if (!FileUtils.checkFile(videoPath)){
			return "";
		}
		String markString = "";
		long size = getVideoFileSize(videoPath);
		// For a 10,485,760-byte file this is 5,242,880, the offset where the segment hash starts;
		// for a 500,000-byte file it is computed but not used.
		long position = size/2;
		if (size < SIZE_M){
			String leadMd5 = Md5.getFileMD5(videoPath);
			markString = leadMd5;
		}else{
			String segMd5 = Md5.getFileMD5(videoPath,position,DO_MARK_STANDARD);
			markString = segMd5;
		}
		return markString;
	}

	private static void log(String s) {
	}

	/**
	 * Returns true only when every path exists and matches a temp entry in the draft's video temp
	 * data, both by path and by a non-empty mark equal to that entry's mVideoSign. A null or empty
	 * list, a missing draft or empty temp data gives false. Each matched path is hashed again, so
	 * cost grows with the number and size of the files.
	 */
	public boolean checkTempVideo(List<String> tempVideoPathList){
		if (tempVideoPathList == null || tempVideoPathList.size() <= 0){
			return false;
		}
		// enterFrom 2 selects the backup draft instead of the current one; every update method
		// makes the same choice.
		VideoDraftBean currentEditDraft = UgcStartDataManager.enterFrom == 2 ? DraftManager.getInstance().getBackupDraft() : DraftManager.getInstance().getCurrentDraft();
		if (currentEditDraft == null) {
			return false;
		}
		String videoTempData = currentEditDraft.getVideoTempData();
		if (TextUtils.isEmpty(videoTempData)){
			return false;
		}
		List<VideoDraftTempBean> videoDraftTempBeanList = VideoDraftTempBean.arrayToBean(videoTempData);
		if (videoDraftTempBeanList == null || videoDraftTempBeanList.size() <= 0){
			return false;
		}
		for (int i = 0;i<tempVideoPathList.size();i++){
			String tempPath = tempVideoPathList.get(i);
			if (!FileUtils.checkFile(tempPath)){
				return false;
			}
			boolean isContain = false;
			// The inner loop keeps scanning after a match, so when one path has duplicate entries
			// it passes if any of them holds the right sign.
			for (int j= 0;j<videoDraftTempBeanList.size();j++){
				VideoDraftTempBean tempBean = videoDraftTempBeanList.get(j);
				if (tempBean == null || TextUtils.isEmpty(tempBean.mPath)){
					continue;
				}
				if (tempBean.mPath.equals(tempPath)){
					String markPath = VideoMarkManager.getVideoFileMark(tempPath);
					if (!TextUtils.isEmpty(markPath) && markPath.equals(tempBean.mVideoSign)){
						isContain = true;
					}
				}
			}
			if (!isContain){
				return false;
			}
		}
		return true;
	}

	/**
	 * Records in the draft whether the cartoon original video at originalPath still has the mark
	 * stored as mCartoonOriginalVideoSign. checkShootPreivewVideoSign returns the cartoon error
	 * code when this flag is false. Nothing happens unless the draft exists, has resume route 0
	 * and already holds sign JSON.
	 */
	public void checkCartoonOriginalVideo(String originalPath){
		VideoDraftBean currentEditDraft = UgcStartDataManager.enterFrom == 2
				                                  ? DraftManager.getInstance().getBackupDraft()
				                                  : DraftManager.getInstance().getCurrentDraft();
		if (currentEditDraft == null|| currentEditDraft.getResumeRoute() != 0) {
			return;
		}
		String shootPreviewVideo = currentEditDraft.getShootPreviewVideoSign();
		if (TextUtils.isEmpty(shootPreviewVideo)){
			return;
		}
		ShootPreviewVideoSignBean shootPreviewVideoSignBean = ShootPreviewVideoSignBean.parse(shootPreviewVideo);
		// A missing file fails the check rather than being skipped, and the false flag is still
		// saved.
		if (!FileUtils.isExists(originalPath)) {
			shootPreviewVideoSignBean.isCartoonOriginalVideoCheckPass = false;
		}else {
			String cartoonOriginalVideoSign = VideoMarkManager.getVideoFileMark(originalPath);
			if (TextUtils.isEmpty(cartoonOriginalVideoSign)||
					    !TextUtils.equals(shootPreviewVideoSignBean.mCartoonOriginalVideoSign, cartoonOriginalVideoSign)) {
				shootPreviewVideoSignBean.isCartoonOriginalVideoCheckPass = false;
			}else {
				shootPreviewVideoSignBean.isCartoonOriginalVideoCheckPass = true;
			}
		}
		currentEditDraft.setShootPreviewVideoSign(ShootPreviewVideoSignBean.toJsonString(shootPreviewVideoSignBean));
		DraftManager.getInstance().saveDraftWithMode(currentEditDraft, false);
	}

	/**
	 * Reads the tempIsCheckPass flag stored by updateMergeVideoSignInfo, always from the current
	 * draft, whatever enterFrom is.
	 */
	private int getTempsCheckStatus(){
		VideoDraftBean currentEditDraft = DraftManager.getInstance().getCurrentDraft();
		if (currentEditDraft == null){
			return VIDEO_SING_STATUS_UNKNOWN_ERROR;
		}
		ShootPreviewVideoSignBean shootPreviewVideoSignBean = ShootPreviewVideoSignBean.parse(currentEditDraft.getShootPreviewVideoSign());
		if (shootPreviewVideoSignBean == null){
			return VIDEO_SING_STATUS_ERROR;
		}
		return (shootPreviewVideoSignBean.tempIsCheckPass ? VIDEO_SING_STATUS_SUCCESS : VIDEO_SING_STATUS_ERROR);
	}

	/*更新mergevideo 校验信息*/
	public void updateMergeVideoSignInfo(String path, boolean tempIsCheckPass){
		// The mark is computed before the draft lookup, so an empty string is stored when the file
		// is missing.
		String mergeVideoSign = VideoMarkManager.getVideoFileMark(path);
		VideoDraftBean currentEditDraft = UgcStartDataManager.enterFrom == 2 ? DraftManager.getInstance().getBackupDraft() : DraftManager.getInstance().getCurrentDraft();
		if (currentEditDraft != null){
			// The new bean replaces the whole stored sign, dropping any cartoon signs or check
			// flag set earlier.
			ShootPreviewVideoSignBean bean = new ShootPreviewVideoSignBean();
			bean.mSignVersion = VideoMarkManager.getMarkV();
			bean.shootPreviewVideoSign = mergeVideoSign;
			bean.tempIsCheckPass = tempIsCheckPass;
			currentEditDraft.setShootPreviewVideoSign(ShootPreviewVideoSignBean.toJsonString(bean));
			DraftManager.getInstance().saveDraftWithMode(currentEditDraft, false);
		}
	}
    /*更新cartoonOriginal,cartoonNormal,cartoonCompare 校验信息*/
	public void updateCartoonVideoSignInfo(String cartoonOriginalPath,String cartoonNormalPath,String cartoonComparePath){
		// Returns early only when all three files are missing; otherwise each existing file
		// updates its own sign and the others keep their stored values.
		if (!FileUtils.isExists(cartoonOriginalPath)&&!FileUtils.isExists(cartoonNormalPath)&&!FileUtils.isExists(cartoonComparePath)) {
			return;
		}
		VideoDraftBean currentEditDraft = UgcStartDataManager.enterFrom == 2
				                                  ? DraftManager.getInstance().getBackupDraft()
				                                  : DraftManager.getInstance().getCurrentDraft();
		if (currentEditDraft == null || currentEditDraft.getResumeRoute() != 0) {
			return;
		}
		String shootPreviewVideo = currentEditDraft.getShootPreviewVideoSign();
		// Needs sign JSON already written by updateMergeVideoSignInfo; this method never creates
		// it.
		if (TextUtils.isEmpty(shootPreviewVideo)){
			return;
		}
		ShootPreviewVideoSignBean shootPreviewVideoSignBean = ShootPreviewVideoSignBean.parse(shootPreviewVideo);
		if (FileUtils.isExists(cartoonOriginalPath)){
			shootPreviewVideoSignBean.mCartoonOriginalVideoSign = VideoMarkManager.getVideoFileMark(cartoonOriginalPath);
		}
		if (FileUtils.isExists(cartoonNormalPath)){
			shootPreviewVideoSignBean.mCartoonNormalVideoSign = VideoMarkManager.getVideoFileMark(cartoonNormalPath);
		}
		if (FileUtils.isExists(cartoonComparePath)){
			shootPreviewVideoSignBean.mCartoonCompareVideoSign = VideoMarkManager.getVideoFileMark(cartoonComparePath);
		}
		currentEditDraft.setShootPreviewVideoSign(ShootPreviewVideoSignBean.toJsonString(shootPreviewVideoSignBean));
		DraftManager.getInstance().saveDraftWithMode(currentEditDraft, false);
	}

	/**
	 * Hashes the published video again and compares it with the stored sign. When the draft has no
	 * cartoon data this is the draft's video path; otherwise it is the compare-mode video for
	 * cartoonType 1 or the normal-mode video for cartoonType 2. Any other cartoon type falls
	 * through to the unknown-error code. Notes about missing version info or sign JSON are
	 * appended to message.
	 */
	public int checkShootPreivewVideoSign(StringBuilder message){
		if (message == null){
			// With a null argument, notes go into a local builder and the caller never sees them.
			message =new StringBuilder();
		}
		VideoDraftBean currentEditDraft = DraftManager.getInstance().getCurrentDraft();
		if (currentEditDraft == null){
			return VIDEO_SING_STATUS_UNKNOWN_ERROR;
		}

		// Drafts with a non-zero resume route are not checked at all.
		if (currentEditDraft.getResumeRoute() != 0) {
			return VIDEO_SING_STATUS_NOT_NEED;
		}
		String versionInfo = currentEditDraft.getVersionInfo();
		ShootPreviewVideoSignBean shootPreviewVideoSignBean = ShootPreviewVideoSignBean.parse(currentEditDraft.getShootPreviewVideoSign());
		if (TextUtils.isEmpty(versionInfo)){
			message.append("草稿版本信息没有");
			return VIDEO_SING_STATUS_NOT_NEED;
		}else {
			String videoPath = currentEditDraft.getVideoPath();
			if (TextUtils.isEmpty(currentEditDraft.getCartoonData())){
				if (shootPreviewVideoSignBean == null || TextUtils.isEmpty(shootPreviewVideoSignBean.shootPreviewVideoSign)){
					message.append("merge video 签名信息出错");
					return VIDEO_SING_STATUS_UNKNOWN_ERROR;
				}else {
					String shootPreviewMark = getVideoFileMark(videoPath);
					if (TextUtils.isEmpty(shootPreviewMark)){
						return VIDEO_SING_STATUS_UNKNOWN_ERROR;
					}else {
						if (shootPreviewVideoSignBean.shootPreviewVideoSign.equals(shootPreviewMark)){
							return VIDEO_SING_STATUS_SUCCESS;
						}else {
							return VIDEO_SING_STATUS_ERROR;
						}
					}
				}
			}else {
				if (shootPreviewVideoSignBean==null){
					message.append("merge video 签名信息出错");
					return VIDEO_SING_STATUS_UNKNOWN_ERROR;
				}
				CartoonBean cartoonBean = new CartoonBean();
				cartoonBean.parse(currentEditDraft.getCartoonData());
				// This flag, set by checkCartoonOriginalVideo, is tested before the type, so a
				// failed original returns 3 for any cartoon type.
				if (!shootPreviewVideoSignBean.isCartoonOriginalVideoCheckPass){
					return VIDEO_SING_STATUS_CARTOON_ERROR;
				}
				if (1 == cartoonBean.cartoonType){
					String shootPreviewMark = getVideoFileMark(cartoonBean.cartoonCompareModeVideoPath);
					if (TextUtils.isEmpty(shootPreviewMark)||TextUtils.isEmpty(shootPreviewVideoSignBean.mCartoonCompareVideoSign)){
						return VIDEO_SING_STATUS_UNKNOWN_ERROR;
					}else {
						if (TextUtils.equals(shootPreviewMark, shootPreviewVideoSignBean.mCartoonCompareVideoSign)){
							return VIDEO_SING_STATUS_SUCCESS;
						}else {
							return VIDEO_SING_STATUS_ERROR;
						}
					}
				}else if (2 == cartoonBean.cartoonType){
					String shootPreviewMark = getVideoFileMark(cartoonBean.cartoonNormalModeVideoPath);
					if (TextUtils.isEmpty(shootPreviewMark)||TextUtils.isEmpty(shootPreviewVideoSignBean.mCartoonNormalVideoSign)){
						return VIDEO_SING_STATUS_UNKNOWN_ERROR;
					}else {
						if (TextUtils.equals(shootPreviewMark, shootPreviewVideoSignBean.mCartoonNormalVideoSign)){
							return VIDEO_SING_STATUS_SUCCESS;
						}else {
							return VIDEO_SING_STATUS_ERROR;
						}
					}
				}
			}
		}
		return VIDEO_SING_STATUS_UNKNOWN_ERROR;
	}

	/**
	 * Builds JSON with "tvs" from the temp check and "smvps" from the preview check; when the
	 * preview check returns NOT_NEED, tvs is forced to the same value. For example, temp status 1
	 * and preview status -1 give {"tvs":-1,"smvps":-1}.
	 */
	public String getPubVideoMarkInfo(StringBuilder message){
		int tempsInfo = getTempsCheckStatus();
		int shootprewview = checkShootPreivewVideoSign(message);
		if (VIDEO_SING_STATUS_NOT_NEED == shootprewview){
			tempsInfo = VIDEO_SING_STATUS_NOT_NEED;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tvs",tempsInfo);
			jsonObject.put("smvps",shootprewview);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}


	/**
	 * Base64-encodes the status JSON and passes it with a fresh 12-character random key to
	 * DesCipher.encryptBase64, storing the result as "a_i". The key bytes go through L.l and then
	 * Base64 as "b_i". Both puts come after both values are computed, so if anything throws, the
	 * exception is swallowed and "{}" is returned.
	 */
	public String doLD(StringBuilder message){
		String sb =  getPubVideoMarkInfo(message);
		// A new key is drawn on every call, so the output differs between calls even for the same
		// status.
		String key = PublishStringUtils.getRandomChar(12);
		JSONObject object = new JSONObject();
		try {
			String a_i =  DesCipher.encryptBase64(key,Base64.encodeToString(sb.getBytes(),Base64.NO_WRAP));
			String b_i = Base64.encodeToString(L.l(key.getBytes()),Base64.NO_WRAP);
			object.put("a_i",a_i);
			object.put("b_i",b_i);
		} catch (Exception e) {
		}
		return object.toString();

	}

	/**
	 * Returns 0 for an empty path or a missing file instead of throwing; otherwise File.length
	 * gives the byte count that selects the hashing branch.
	 */
	public static long getVideoFileSize(String videoPath){
		if (TextUtils.isEmpty(videoPath)){
			return 0;
		}
        File file = new File(videoPath);
        if (!file.exists()) {
        	return 0;
		}
		return file.length();
	}

	public static String getMarkV() {
		return MARK_V_1;
	}
}
