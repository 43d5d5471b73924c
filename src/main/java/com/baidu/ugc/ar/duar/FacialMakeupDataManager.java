/*
 * Holds the male and female makeup group lists in a lazily created singleton and exposes the list
 * for the selected gender. onRequest first fills both models from the JSON cache in
 * UgcSharedPreferences. If neither model has data, it falls back to the preset parsed by
 * FacialMakeupPresetHelper. updateGender then picks the current model and calls the inherited
 * onDataChanged. saveCacheInfo writes both models back under a version key, and readCacheInfo
 * reads that cache only when the saved version equals DATA_VER. A separate persisted flag, set
 * from network JSON, decides whether the makeup tab is shown.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.utils.sharedpreferences.SpBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacialMakeupDataManager extends DataManager<MakeupStorageModel> {

    private static final String TAG = "MakeupDataManager";

    private static final boolean DEBUG = FacialMakeupPresetHelper.DEBUG;

    private static final boolean IS_MALE_DEFAULT = true;

    /**
     * Starts as male. setGender changes the exposed model only through updateGender.
     */
    private boolean mIsMale = IS_MALE_DEFAULT;

    private boolean mMakeupEnable = true;

    private MakeupStorageModel mMaleModel;

    private MakeupStorageModel mFemaleModel;

    /**
     * The model returned by getData. updateGender points it at mMaleModel or mFemaleModel, so it
     * is null before then or when the chosen gender has no model.
     */
    private MakeupStorageModel mCacheModel;
    /** v3 edition*/
    public static final int DATA_VER = 3;
    private static final String MAKEUP_CACHE_DATA_SP_KEY = "facial_makeup_list_key";
    /**
     * Stores the verCode of the saved cache, which readCacheInfo compares with DATA_VER.
     */
    private static final String MAKEUP_CACHE_DATA_SP_KEY_VER = "facial_makeup_list_ver";
    private static final String MAKEUP_SHOW_SP_KEY = "facial_makeup_show_key";
    public static final int RESET_FLAG = 1;
    /**
     * Defaults to false, so the tab stays hidden until saveNetData records a nonzero show_tab.
     */
    private SpBoolean mMakeupAuthorized = new SpBoolean(MAKEUP_SHOW_SP_KEY, false);

    private FacialMakeupDataManager() {
    }

    /**
     * 设置性别，执行切换
     *
     * @param isMale
     */
    public void setGender(boolean isMale) {
        mIsMale = isMale;
        // Swaps the exposed model at once, even before any data is loaded, in which case the
        // current model becomes null.
        updateGender();
    }


    private void updateGender() {
        mCacheModel = isIsMale() ? mMaleModel : mFemaleModel;
        onDataChanged();
    }

    /**
     * @return 当前是否为男性
     */
    public boolean isIsMale() {
        return mIsMale;
    }

    public static FacialMakeupDataManager getInstance() {
        return Holder.instance;
    }

    /**
     * The JVM initializes Holder on the first getInstance call, which gives lazy, one-time
     * construction without explicit locking.
     */
    private static class Holder {
        private static FacialMakeupDataManager instance = new FacialMakeupDataManager();
    }

    public void setMakeupEnable(boolean makeupEnable) {
        mMakeupEnable = makeupEnable;
    }

    public boolean isMakeupEnable() {
        // True only when the local switch is on and the persisted show flag is set.
        return mMakeupEnable && shouldShowMakeup();
    }

    public void saveNetData(JSONObject json) {
        if (json == null) {
            return;
        }
        // optInt yields 0 for a missing key, so {} hides the tab and {"show_tab":1} shows it.
        boolean  isShow = json.optInt("show_tab") != 0;
        mMakeupAuthorized.setValue(isShow);

    }

    public boolean shouldShowMakeup() {
        return mMakeupAuthorized.getValue();
    }

    @Override
    protected boolean isRequestNeed() {
        // A request is needed while there is no current model or its list is empty, as right after
        // construction.
        return mCacheModel == null || !mCacheModel.hasData();
    }

    @Override
    protected void onRequest() {
        long start = System.currentTimeMillis();

        // Order matters: cache first, presets only if both genders came back empty, and
        // updateGender last so the current model points at whatever was just loaded.
        readCacheInfo();

        if (isEmpty()) { //如何内存没有数据，则使用preset数据
            generateData();
        }
        updateGender();
        long end = System.currentTimeMillis();
    }

    private boolean isEmpty() {
        // Empty only when both genders lack data. If one gender has cached data, the other is not
        // refilled from presets.
        return (mMaleModel == null || !mMaleModel.hasData()) && (mFemaleModel == null || !mFemaleModel.hasData());
    }

    @Override
    public MakeupStorageModel getData() {
        return mCacheModel;
    }

    private void generateData() {
        // prset 内置数据
        MakeupNetData initData = FacialMakeupPresetHelper.loadData();
        // When no preset can be loaded, both models stay as they were.
        if (initData != null) {
            mMaleModel = new MakeupStorageModel();
            mMaleModel.mData = initData.mListMale;
            mMaleModel.verCode = initData.getVerCode();
            // Both genders start at MAKEUP_DEFAULT_POSITION (1) and share the preset's version
            // code.
            mMaleModel.mPosition = FacialMakeupPresetHelper.MAKEUP_DEFAULT_POSITION;

            mFemaleModel = new MakeupStorageModel();
            mFemaleModel.mData = initData.mListFemale;
            mFemaleModel.verCode = initData.getVerCode();
            mFemaleModel.mPosition = FacialMakeupPresetHelper.MAKEUP_DEFAULT_POSITION;
        }
    }

    public void saveCacheInfo() {
        // Nothing is saved until the male model exists. org.json drops a key put with a null
        // value, so a missing female model leaves no "female" entry.
        if (mMaleModel == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            JSONObject maleJson = null;
            if (mMaleModel != null) {
                maleJson = mMaleModel.toJson();
            }

            JSONObject femaleJson = null;
            if (mFemaleModel != null) {
                femaleJson = mFemaleModel.toJson();
            }

            json.put("verCode", mMaleModel.verCode);
            json.put("male", maleJson);
            json.put("female", femaleJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The version written here is the male model's verCode, so the next readCacheInfo uses
        // this cache only if that value equals DATA_VER (3).
        UgcSharedPreferences.setValue(MAKEUP_CACHE_DATA_SP_KEY, json.toString());
        UgcSharedPreferences.setValue(MAKEUP_CACHE_DATA_SP_KEY_VER, mMaleModel != null ? mMaleModel.verCode : DATA_VER);
    }

    private void readCacheInfo() {
        int vercode = UgcSharedPreferences.getInt(MAKEUP_CACHE_DATA_SP_KEY_VER, 0);
        String json = null;
        // A missing version reads as 0, so a first launch also takes this branch and clears the
        // stored list.
        if (vercode != DATA_VER) { // 清空旧版本存储的数据
            UgcSharedPreferences.setValue(MAKEUP_CACHE_DATA_SP_KEY, null);
        } else {
            json = UgcSharedPreferences.getString(MAKEUP_CACHE_DATA_SP_KEY);
        }

        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);

            JSONObject maleJson = jsonObj.optJSONObject("male");
            // Models are replaced even when parsing fails. A rejected parse leaves the new model's
            // empty list, so hasData is false and onRequest falls back to presets.
            mMaleModel = new MakeupStorageModel();
            mMaleModel.parse(maleJson);
            // Both models take the stored version, not any value from their own JSON.
            mMaleModel.verCode = vercode;

            JSONObject femaleJson = jsonObj.optJSONObject("female");
            mFemaleModel = new MakeupStorageModel();
            mFemaleModel.parse(femaleJson);
            mFemaleModel.verCode = vercode;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
