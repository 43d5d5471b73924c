/*
 * Process-wide store for debug face-tuning data, with in-memory lists backed by text files.
 * Face-knead groups are read from an asset and written under FACE_FILE_PATH. Beauty items and
 * beauty plans are both read from and written to files under FACE_USER_FILE_PATH. Each load
 * replaces the matching cached list, and the lists are handed to callers as the live cached
 * objects. Adding, replacing or deleting a plan writes the whole mBeautyPlanList back to its file.
 * mBeautyPlanNameList is kept alongside that list so add and replace can check names without
 * scanning the entities.
 */
package com.baidu.ugc.debug;

import android.text.TextUtils;

import com.baidu.ugc.Application;
import com.baidu.ugc.utils.AssetFileUtils;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugDataManager {
	private static DebugDataManager mInstance;

	private List<String> mBeautyPlanNameList; // 已保存的组合方案名称列表
    private ArrayList<DebugFaceKneadGroupEntity> mLocalGroupList; // 当前获取的设定列表
    private List<DebugBeautyEntity> mBeautyList; // 当前显示的美颜列表
    private List<DebugBeautyPlanEntity> mBeautyPlanList; // 当前显示的组合方案列表

	public static final String FACE_USER_FILE_NAME = "debug_face_list.txt";
	public static final String FACE_USER_BEAUTY_FILE_NAME = "debug_beauty_list.txt";
	public static final String FACE_KNEAD_FILE_NAME = "face_knead_json.txt";
	public static final String FACE_FILE_PATH = "/sdcard/arfile";
	public static final String FACE_USER_FILE_PATH = "/sdcard/arfile/user";

	/**
	 * The synchronized lazy check ensures that concurrent first calls still create a single
	 * instance.
	 */
	public static synchronized DebugDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new DebugDataManager();
		}
		return mInstance;
	}

	private DebugDataManager() {

	}

	/**
	 * 获取美颜区域列表
	 */
	public List<DebugBeautyEntity> getBeautyDatas() {
		// A saved user list wins; only when the file is missing, empty or holds no items does it
		// fall back to the 16 built-in key/label entries below, which are not written to disk.
		mBeautyList = loadDebugBeautyData();
		if (mBeautyList == null) {
			mBeautyList = new ArrayList<>();
		}
		if(mBeautyList.size() > 0) {
			return mBeautyList;
		}
		mBeautyList.add(new DebugBeautyEntity("eyeScale", "大眼"));
		mBeautyList.add(new DebugBeautyEntity("faceThin", "瘦脸"));
		mBeautyList.add(new DebugBeautyEntity("faceLength", "脸长"));
		mBeautyList.add(new DebugBeautyEntity("upperCountHeight", "发际线"));
		mBeautyList.add(new DebugBeautyEntity("middleCountHeight", "中庭"));
		mBeautyList.add(new DebugBeautyEntity("lowerCountHeight", "下庭"));
		mBeautyList.add(new DebugBeautyEntity("faceWidth", "窄脸"));
		mBeautyList.add(new DebugBeautyEntity("chinHeight", "下巴"));
		mBeautyList.add(new DebugBeautyEntity("jawEdgeWidth", "下颌角"));
		mBeautyList.add(new DebugBeautyEntity("eyeDistance", "眼距"));
		mBeautyList.add(new DebugBeautyEntity("eyeAngle", "眼角"));
		mBeautyList.add(new DebugBeautyEntity("eyebrowDistance", "眉距"));
		mBeautyList.add(new DebugBeautyEntity("mouthWidth", "嘴型"));
		mBeautyList.add(new DebugBeautyEntity("noseWidth", "鼻宽"));
		mBeautyList.add(new DebugBeautyEntity("noseLength", "鼻长"));
		mBeautyList.add(new DebugBeautyEntity("cheekboneWidth", "颧骨"));
		return mBeautyList;
	}


	/**
	 * 从assets中获取数据
	 */
	public ArrayList<DebugFaceKneadGroupEntity> loadDebugFaceDataFromAssets() {
		// The cache is reused only when non-empty, so a missing or empty result re-reads the asset
		// on the next call.
		if(mLocalGroupList != null && mLocalGroupList.size() > 0) {
			return mLocalGroupList;
		}
		String content = AssetFileUtils.getFileContent(Application.getInstance(), FACE_KNEAD_FILE_NAME);
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(content);
			// 解析数据到 Entity 中
			JSONArray faceKneadConfigArray = json.optJSONArray("face_knead_config");
			if (faceKneadConfigArray == null) {
				return null;
			}

			// The list is assigned before the loop, so if parsing throws midway, the entries added
			// so far are still cached and returned.
			mLocalGroupList = new ArrayList<>();

			for (int i = 0; i < faceKneadConfigArray.length(); i++) {
				DebugFaceKneadGroupEntity groupEntity = DebugFaceKneadGroupEntity.parse(faceKneadConfigArray.optJSONObject(i), false);
				mLocalGroupList.add(groupEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLocalGroupList;
	}

	/**
	 * 获取更新后的脸部设定数据
	 */
	public ArrayList<DebugFaceKneadGroupEntity> updateFaceList(DebugFaceKneadGroupEntity groupEntity) {
		// Loads the asset lazily; if it is still null afterwards, nothing could be read.
		if(mLocalGroupList == null) {
			loadDebugFaceDataFromAssets();
		}
		if(mLocalGroupList == null) {
			return null;
		}
		if(groupEntity == null) {
			return mLocalGroupList;
		}
		// Builds a copy with groupEntity swapped in for every group of the same name, without
		// changing the cache; e.g. cache [A, B, C] plus a new B gives [A, B', C].
		ArrayList<DebugFaceKneadGroupEntity> newList = new ArrayList<>();
		for(DebugFaceKneadGroupEntity entity: mLocalGroupList) {
			if(TextUtils.equals(entity.mName, groupEntity.mName)) {
				newList.add(groupEntity);
			} else {
				newList.add(entity);
			}
		}
		// This is true only when the cache itself is empty, since the loop adds one entry for each
		// cached group.
		if(newList.size() <= 0) {
			return mLocalGroupList;
		}
		return newList;
	}

	/**
	 * 获取新的脸部设定数据JSON
	 */
	public String getFaceDataJson(ArrayList<DebugFaceKneadGroupEntity> groupEntityList) {
		if(groupEntityList == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			JSONArray groupArray = new JSONArray();
			for(DebugFaceKneadGroupEntity groupEntity: groupEntityList) {
				// Group lists use the false flag on both read and write, unlike the true flag used
				// for a plan's nested group.
				groupArray.put(DebugFaceKneadGroupEntity.toJson(groupEntity, false));
			}
			json.put("face_knead_config", groupArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 保存脸部设定数据
	 */
	public void saveFaceFile(String content) {
		if(TextUtils.isEmpty(content)) {
			return;
		}
		// Empty content is skipped, so an empty string never gets written over the file.
		CaptureFileUtils.saveFile(FACE_FILE_PATH, FACE_KNEAD_FILE_NAME, content.getBytes());
	}

	/**
	 * 保存Plan列表
	 */
	public void savePlanFile(String content) {
		if(TextUtils.isEmpty(content)) {
			return;
		}
		CaptureFileUtils.saveFile(FACE_USER_FILE_PATH, FACE_USER_FILE_NAME, content.getBytes());
	}

	/**
	 * 获取组合列表
	 */
	public List<DebugBeautyPlanEntity> getBeautyPlanList() {
		// Re-reads the file on every call and replaces the cached list, returning null when there
		// is no file or no face_plan_list array.
		mBeautyPlanList = loadDebugFacePlanData();
		return mBeautyPlanList;
	}

	public boolean addBeautyPlan(DebugBeautyPlanEntity entity) {
		if(mBeautyPlanNameList == null) {
			mBeautyPlanNameList = new ArrayList<>();
		}
		// Duplicate names are rejected using the name list, which is filled by loads and adds;
		// e.g. with saved plans A and B, adding B returns false.
		if(mBeautyPlanNameList.contains(entity.mName)) {
			return false;
		}
		if(mBeautyPlanList == null) {
			mBeautyPlanList = new ArrayList<>();
		}
		mBeautyPlanList.add(entity);
		mBeautyPlanNameList.add(entity.mName);
		// Persists the whole list and then reloads it, so both cached lists are rebuilt from what
		// was just written.
		savePlanFile(getPlanFaceDataJson(mBeautyPlanList));

		loadDebugFacePlanData();
		return true;
	}

	public boolean replaceBeautyPlan(DebugBeautyPlanEntity entity) {
		if(mBeautyPlanNameList == null) {
			mBeautyPlanNameList = new ArrayList<>();
		}
		if(!mBeautyPlanNameList.contains(entity.mName)) {
			return false;
		}
		// Replace is implemented as delete by name plus append, so the replaced plan moves to the
		// end of the list, and the file is written once inside the delete and again below.
		deleteDebugFacePlan(entity.mName);
		mBeautyPlanList.add(entity);
		mBeautyPlanNameList.add(entity.mName);
		savePlanFile(getPlanFaceDataJson(mBeautyPlanList));

		loadDebugFacePlanData();
		return true;
	}

	public String getPlanFaceDataJson(List<DebugBeautyPlanEntity> groupEntityList) {
		if(groupEntityList == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			JSONArray groupArray = new JSONArray();
			for(DebugBeautyPlanEntity groupEntity: groupEntityList) {
				groupArray.put(DebugBeautyPlanEntity.toJson(groupEntity));
			}
			json.put("face_plan_list", groupArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public List<DebugBeautyPlanEntity> loadDebugFacePlanData() {
		String content = FileUtils.readText(new File(FACE_USER_FILE_PATH, FACE_USER_FILE_NAME));
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(content);
			// 解析数据到 Entity 中
			JSONArray groupListArray = json.optJSONArray("face_plan_list");
			if (groupListArray == null) {
				return null;
			}

			// Both lists are rebuilt in the same loop, so names line up with entities by index.
			mBeautyPlanList = new ArrayList<>();
			mBeautyPlanNameList = new ArrayList<>();

			for (int i = 0; i < groupListArray.length(); i++) {
				DebugBeautyPlanEntity entity = DebugBeautyPlanEntity.parse(groupListArray.optJSONObject(i));
				mBeautyPlanList.add(entity);
				mBeautyPlanNameList.add(entity.mName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBeautyPlanList;
	}

	public void deleteDebugFacePlan(String planName) {
		if(mBeautyPlanList == null || mBeautyPlanList.size() <= 0) {
			return;
		}
		// Removes every plan with that name, duplicates included, then saves the remaining list.
		Iterator<DebugBeautyPlanEntity> iterator = mBeautyPlanList.iterator();
		while (iterator.hasNext()) {
			DebugBeautyPlanEntity entity = iterator.next();
			if (TextUtils.equals(entity.mName, planName)) {
				iterator.remove();
			}
		}
		savePlanFile(getPlanFaceDataJson(mBeautyPlanList));
		if(mBeautyPlanList == null || mBeautyPlanList.size() <= 0) {
			return;
		}
		// Prunes the name list the same way, so a deleted name passes the add check again.
		Iterator<String> iteratorName = mBeautyPlanNameList.iterator();
		while (iteratorName.hasNext()) {
			String planNameTmp = iteratorName.next();
			if (TextUtils.equals(planNameTmp, planName)) {
				iteratorName.remove();
			}
		}
	}

	/**
	 * 用户美颜数据列表
	 */
	public List<DebugBeautyEntity> loadDebugBeautyData() {
		String content = FileUtils.readText(new File(FACE_USER_FILE_PATH, FACE_USER_BEAUTY_FILE_NAME));
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(content);
			// 解析数据到 Entity 中
			JSONArray groupListArray = json.optJSONArray("beauty_list");
			if (groupListArray == null) {
				return null;
			}

			// Same load pattern as plans, reading the beauty_list array into a fresh cached list.
			mBeautyList = new ArrayList<>();

			for (int i = 0; i < groupListArray.length(); i++) {
				DebugBeautyEntity entity = DebugBeautyEntity.parse(groupListArray.optJSONObject(i));
				mBeautyList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBeautyList;
	}

	/**
	 * Produces the shape that loadDebugBeautyData reads back, an object whose beauty_list array
	 * holds one object per item.
	 */
	public String getBeautyDataJson(List<DebugBeautyEntity> groupEntityList) {
		if(groupEntityList == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			JSONArray groupArray = new JSONArray();
			for(DebugBeautyEntity groupEntity: groupEntityList) {
				groupArray.put(DebugBeautyEntity.toJson(groupEntity));
			}
			json.put("beauty_list", groupArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 保存美颜设定数据
	 */
	public void saveBeautyFile(String content) {
		// Skips empty content, so a missing list is never saved as an empty file.
		if(TextUtils.isEmpty(content)) {
			return;
		}
		CaptureFileUtils.saveFile(FACE_USER_FILE_PATH, FACE_USER_BEAUTY_FILE_NAME, content.getBytes());
	}
}
