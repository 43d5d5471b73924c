/*
 * Builds and keeps a list of beauty groups for one screen type and reports it to registered
 * listeners. Each load runs on the IO pool: it reads the cached list from preferences, merges any
 * pending remote JSON received through onRequest while keeping user-edited values, falls back to a
 * bundled assets file when nothing else exists, and then collapses all "default" groups into the
 * first one. After each load the list is written back to preferences on the IO pool, with the
 * default groups expanded again. The subclass's type picks the preference keys, whether a none
 * entry is added, and whether the selected name is saved.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.bean.DuArQualityData;
import com.baidu.ugc.Application;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.utils.AssetFileUtils;
import com.baidu.ugc.utils.ListUtils;

import common.executor.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 美颜/美妆/滤镜/人脸配置的Data基类<br>
 * 远程数据优先于本地数据<br>
 */
public abstract class BaseBeautyData{
    private static final boolean DEBUG = false;
    private static final String TAG = "BaseBeautyData";
    public static final int TYPE_CAPTURE = 11;
    public static final int TYPE_PREVIEW = 12;


    /**
     * Holds remote JSON that is waiting to be merged; onRequest sets it only when its sign differs
     * from mSign, and doLoadData clears it once consumed, so a non-null value forces the next
     * getData to reload.
     */
    private JSONObject mNewJsonData;//远程数据
    private List<DuBeautyGroupEntity> mList;//本地+远程的数据
    private DuBeautyGroupEntity mCurBeautyFace = null;
    /**
     * Holds the selection candidate found during a capture-type load by matching the saved beauty
     * name; the load runnable copies it into mCurBeautyFace.
     */
    private DuBeautyGroupEntity mCurBeautyFaceLoading = null;

    private List<OnDataChangedListener> cbs = new ArrayList<>();
    private Runnable mWriter;
    /**
     * Non-null exactly while a load is queued or running; isDataLoading reads it, and the runnable
     * clears it before notifying listeners.
     */
    private Runnable mDataLoadRunnable;
    private int  mBeattyType = TYPE_CAPTURE;
    private IBeautyDataManage mDataManager;
    /**
     * getBeattyType runs inside this constructor, before subclass field initializers, so its
     * result must not depend on subclass state; it is read only here and stays fixed for the
     * object's life.
     */
    public BaseBeautyData(IBeautyDataManage manager) {
        mDataManager = manager;
        mBeattyType=getBeattyType();
    }

    /**
     * Registers cb once and starts a load when one is needed and none is in flight; the check is
     * repeated inside synchronized(this), and loadData is itself synchronized. If no load is
     * running afterwards, cb gets the current list right away, which can be null; otherwise the
     * load runnable notifies it from the IO thread.
     */
    public void getData(OnDataChangedListener cb) {
        if (cb != null && !cbs.contains(cb)) {
            cbs.add(cb);
        }
        if (isDataLoadNeed() && !isDataLoading()) {
            synchronized (this) {
                if (isDataLoadNeed() && !isDataLoading()) {
                    loadData();
                }
            }
        }
        if (!isDataLoading()) {
            if (cb != null) {
                cb.onDataUpdate(mDataManager, mList);
            }
        }
    }

    public void unRegister(OnDataChangedListener cb) {
        // remove returns true while an equal listener is still present, so the loop drops every
        // duplicate registration.
        while (cbs.remove(cb)) {//release multiply
            cb = null;
        }
    }

    public void clearRegister(){
        cbs.clear();
    }


    private boolean isDataLoadNeed() {
        // A load is needed when remote JSON is pending or the list is null or empty, so an empty
        // result triggers a fresh load on each getData.
        return mNewJsonData!=null||mList == null || mList.size() <= 0;
    }

    private boolean isDataLoading() {
        return mDataLoadRunnable != null;
    }

    //cloud handler
    public void onRequest(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        String sign = jsonObj.optString("sign");
        if (mSign == null || !mSign.equals(sign)) {//update
            mNewJsonData = jsonObj;
        }
    }
    private  String mSign;
    private synchronized void loadData() {
        if (!isDataLoadNeed()) {//not need
            return;
        }
        if (isDataLoading()) {
            return;
        }
        // The runnable is assigned before execute, so isDataLoading already returns true when
        // loadData returns.
        mDataLoadRunnable = new Runnable() {
            @Override
            public void run() {
                mList = doLoadData();
                // Capture type takes the stored candidate, or else the first item, replacing any
                // earlier selection; preview type keeps an existing selection and falls back to
                // the first item.
                if (TYPE_PREVIEW != mBeattyType) {
                    if (mCurBeautyFaceLoading == null && mList != null && mList.size() > 0) {
                        mCurBeautyFaceLoading = mList.get(0);
                    }
                    mCurBeautyFace = mCurBeautyFaceLoading;
                } else {
                    if (!ListUtils.isEmpty(mList)) {
                        if (mCurBeautyFace == null) {
                            mCurBeautyFace = mList.get(0);
                        }
                    }
                }
                // Cleared before listeners run, so a listener that calls getData sees no load in
                // flight and receives the list immediately.
                mDataLoadRunnable = null;
                for (int i = 0; i < cbs.size();  i++) {
                    cbs.get(i).onDataUpdate(mDataManager, mList);
                }
                // Each finished load schedules a write of the list back to preferences.
                notifyDataChanged(null);
            }
        };
        ThreadPool.io().execute(mDataLoadRunnable);
    }

    /**
     * Builds the list in a fixed order: cached preferences, remote merge, assets fallback,
     * selection lookup, a none entry for preview, quality defaults, and finally the collapsing of
     * default groups.
     */
    private List<DuBeautyGroupEntity> doLoadData() {
        List<DuBeautyGroupEntity> result = null;

        // 0. 缓存的本地数据
        result = readLocalBeautyGroupList();

        // 1.远程数据
        JSONObject jsonObj = mNewJsonData;
        if (jsonObj != null) {
            String sign = jsonObj.optString("sign");
            // Remote data replaces the cached list only if its sign is new and it parses to at
            // least one group; otherwise the cached list stays.
            if (sign != null && !sign.equals(mSign)) {//IN CASE
                ArrayList<DuBeautyGroupEntity> parse = parseRequast(result, jsonObj);
                if (parse != null && parse.size() > 0) {
                    result = parse;
                    mSign = sign;
                }
            }
        }
        // Cleared only if onRequest has not stored newer JSON during this load; a newer payload
        // stays pending, and isDataLoadNeed then asks for another load.
        if (jsonObj == mNewJsonData) {
            mNewJsonData = null;
        }

        // 2.本地数据
        if (result == null || result.size() == 0) {
            // With no cached or remote groups, the bundled assets file is used as is.
            result = loadDataFromAssets();
        } else {
            //本地+匹配assets数据
            DuBeautyGroupEntity duBeautyGroupEntity = result.get(0);
            // When the first group lacks an icon or an icon name, icon names are filled in from
            // the assets groups, matched by id.
            if (duBeautyGroupEntity != null && (TextUtils.isEmpty(duBeautyGroupEntity.icon) ||
                    TextUtils.isEmpty(duBeautyGroupEntity.iconName))) {
                List<DuBeautyGroupEntity> defData = loadDataFromAssets();
                updateIconName(result, defData);

            }
        }

        // 3.更新当前
        if (mBeattyType == TYPE_CAPTURE) {
            String name = UgcSharedPreferences.getCurFaceBeautyName();
            // The search runs only when nothing is selected yet and a saved name exists; the first
            // group whose name equals the saved name becomes the candidate.
            if (result != null && mCurBeautyFace == null && !TextUtils.isEmpty(name)) {
                for (DuBeautyGroupEntity beautyGroup : result) {
                    if (beautyGroup != null && beautyGroup.name != null && beautyGroup.name.equals(name)) {
                        mCurBeautyFaceLoading = beautyGroup;
                        break;
                    }
                }
            }
        }

        // 4.补充None
        if (TYPE_PREVIEW == mBeattyType) {
            addBeautyNone(result);
        }
        //按画质配置调整默认美颜参数
        processDeautyQualityDefaultConfig(result);

        //合并default美颜组，仅保留第一项
        result =processDeautyGroupLess(result);
        return result;
    }
    private ArrayList<DuBeautyGroupEntity> readLocalBeautyGroupList() {
        String listString;
        int ver=UgcSharedPreferences.getFaceBeautyListVer();
        // A stored list version below 255 is ignored, so the caller falls back to other sources;
        // write stores version 996, which passes this check.
        if(ver<255){
            return null;
        }
        if (TYPE_PREVIEW == mBeattyType) {
            listString = UgcSharedPreferences.getEditFaceBeautyList();
        } else {
            listString = UgcSharedPreferences.getFaceBeautyList();
        }
        if (listString != null) {
            ArrayList<DuBeautyGroupEntity> result;
            result = parseBeautyGroupList(listString);
            return result;
        }
        return null;
    }

    /**
     * Parses the remote groups while keeping the user's edits. For each local group that has a
     * remote group with the same id, if any local entry's value differs (!=) from its default,
     * every remote entry with a matching type takes the local value. Example: a local smooth value
     * of 60 with a default of 50 makes the remote smooth entry 60. Returns null for null JSON.
     */
    private ArrayList<DuBeautyGroupEntity> parseRequast(List<DuBeautyGroupEntity> local, JSONObject jsonObj) {
        ArrayList<DuBeautyGroupEntity> remote = null;
        if (jsonObj != null) {
            remote = parseBeautyGroupList(jsonObj);
            if (remote != null && remote.size() > 0 && local != null && local.size() > 0) {
                HashMap<Object, DuBeautyGroupEntity> map = new HashMap<>();
                for (DuBeautyGroupEntity item : remote) {
                    if(item==null)continue;
                    map.put(item.id, item);
                }
                for (DuBeautyGroupEntity item : local) {
                    if(item==null)continue;
                    DuBeautyGroupEntity itemGroup = map.get(item.id);
                    if(itemGroup==null)continue;
                    List<DuBeautyEntity> beautyEntityList = item.getBeautyValues();
                    HashMap<Object, DuBeautyEntity> localEntityMap = new HashMap<>();
                    boolean isChanged = false;
                    for (DuBeautyEntity entity : beautyEntityList) {
                        if (entity == null || entity.getMType() == null) continue;
                        localEntityMap.put(entity.getMType(), entity);
                        if (entity.getValue() != entity.getDefValue()) {
                            isChanged = true;
                        }
                    }
                    if (isChanged) {
                        List<DuBeautyEntity> itemBeautyEntityList = itemGroup.getBeautyValues();
                        for (DuBeautyEntity itemEntity : itemBeautyEntityList) {
                            if(itemEntity==null||itemEntity.getMType()==null){
                                continue;
                            }
                            DuBeautyEntity localItemEntity = localEntityMap.get(itemEntity.getMType());
                            if (localItemEntity != null) {
                                itemEntity.setValue(localItemEntity.getValue());
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }

        if (remote != null) {
            prinList("new: ", remote);
        }
        return remote;
    }

    private ArrayList<DuBeautyGroupEntity> loadDataFromAssets() {
        String content = AssetFileUtils.getFileContent(Application.getInstance(), "facial_beauty_config.json");
        return parseBeautyGroupList(content);
    }

    private void addBeautyNone(List<DuBeautyGroupEntity> result) {
        if (result == null) return;
        if (!result.contains(FacialBeautyDataManager.getBeautyGroup("none_face"))) {
            result.add(0, FacialBeautyDataManager.getBeautyGroup("none_face"));
        }
    }

    /**
     * Malformed or null text leaves jsonObj null, and the JSONObject overload turns that into a
     * null result.
     */
    private ArrayList<DuBeautyGroupEntity> parseBeautyGroupList(String content) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(content);
        } catch (Exception e) {
            //ignore;
            e.printStackTrace();
        }
        return parseBeautyGroupList(jsonObj);
    }

    /**
     * Reads the "data" array, or "beautyGroupList" when "data" is absent. If neither exists or
     * jsonObj is null, the exception is caught and null is returned, while an empty array yields
     * an empty list. Each parsed group gets a path under the beauty folder named by its type name,
     * and mSign is set to this object's sign, whichever source it came from.
     */
    private ArrayList<DuBeautyGroupEntity> parseBeautyGroupList(JSONObject jsonObj) {
        ArrayList<DuBeautyGroupEntity> result = null;
        try {
            JSONArray ja = null;
            ja = jsonObj.optJSONArray("data");//云控下发及本地缓存数据
            if (ja == null) {//本地数据带入
                ja = jsonObj.optJSONArray("beautyGroupList");//本地资源assets文件
            }
            result = new ArrayList<DuBeautyGroupEntity>(ja.length());
            if (ja != null && ja.length() > 0) {
                int size = ja.length();
                for (int i = 0; i < size; ++i) {
                    JSONObject obj = ja.optJSONObject(i);
                    if (obj != null) {
                        DuBeautyGroupEntity entity = new DuBeautyGroupEntity();
                        boolean b = entity.parse(obj);
                        if (b) {
                            String duStickerpath = FacialBeautyDataManager.getBeautyFolder() + File.separator + entity.getTypeName();
                            entity.setPath(duStickerpath);
                            result.add(entity);
                            if (mBeattyType == TYPE_CAPTURE) {
                                String name = UgcSharedPreferences.getCurFaceBeautyName();
                                // For capture type, a group whose name equals the saved name
                                // becomes the load candidate; with duplicates, the last one wins.
                                if (name != null && name.equals(entity.name)) {
                                    mCurBeautyFaceLoading = entity;
                                }
                            }
                        }
                    }
                }
            }
            mSign = jsonObj.optString("sign");
        } catch (Exception e) {
            //ignore;
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Matches items by id, fills in only empty icon names, recurses into the beauty values of
     * matching groups, and stops at the first local match for each remote item.
     */
    private void updateIconName(List<? extends DuBeautyEntity> remote, List<? extends DuBeautyEntity> local) {
        if (remote == null || remote.size() == 0 || local == null || local.size() == 0) {
            return;
        }
        for (DuBeautyEntity ra : remote) {
            if(ra==null)continue;
            for (int j = 0; j < local.size(); j++) {
                DuBeautyEntity rb = local.get(j);
                if(rb==null)continue;
                if (ra != null && rb != null && ra.id == rb.id) {
                    if (TextUtils.isEmpty(ra.iconName)) {
                        ra.setIconName(rb.iconName);
                    }
                    if (ra instanceof DuBeautyGroupEntity && rb instanceof DuBeautyGroupEntity) {
                        updateIconName(((DuBeautyGroupEntity) ra).mBeautyValues, ((DuBeautyGroupEntity) rb).mBeautyValues);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 当前只处理默认美颜
     * ---------条件：当前是默认美颜选项 ，当前仅修改智能美颜组
     * ---------逻辑：1 根据云控修改参数精度
     *
     * @param result
     */
    private void processDeautyQualityDefaultConfig(List<DuBeautyGroupEntity> result) {
        if (result == null) {
            return;
        }
        // Applies only to capture type and only while the quality flag is set; write clears that
        // flag after saving the capture list.
        boolean isChange = DeviceGradingConfig.getInstance().isQualityBeautyPramChanged();
        if (TYPE_CAPTURE == mBeattyType && isChange) {
            DuBeautyGroupEntity def_n = null;
            DuBeautyGroupEntity def_m = null;
            for (DuBeautyGroupEntity sticker : result) {
                if (sticker == null) {
                    continue;
                }
                // The last default group with gender 0 and the last with gender 1 are kept. Their
                // smooth and whiten values are then overwritten from the SDK quality config, using
                // the female fields for gender 0 and the male fields for gender 1.
                if (TextUtils.equals(sticker.mGroup, "default")) {
                    if (sticker.mGender == 0) {
                        def_n = sticker;
                    }
                    if (sticker.mGender == 1) {
                        def_m = sticker;
                    }
                }
            }
            DuArQualityData duArQualityData = ArFaceSdk.getQualityConfig();
            if (def_n != null && def_n.mBeautyValues != null && duArQualityData != null) {
                for (DuBeautyEntity duBeautyEntity : def_n.mBeautyValues) {
                    if (duBeautyEntity == null) {
                        continue;
                    }
                    if (duBeautyEntity.type == FacialFeaturesBeautyDataManager.MFilterType.smooth) {
                        duBeautyEntity.value = duArQualityData.mIntensitySmooth;
                    }
                    if (duBeautyEntity.type == FacialFeaturesBeautyDataManager.MFilterType.whiten) {
                        duBeautyEntity.value = duArQualityData.mIntensitywhite;
                    }
                }
            }
            if (def_m != null && duArQualityData != null) {
                for (DuBeautyEntity duBeautyEntity : def_m.mBeautyValues) {
                    if (duBeautyEntity == null) {
                        continue;
                    }
                    if (duBeautyEntity.type == FacialFeaturesBeautyDataManager.MFilterType.smooth) {
                        duBeautyEntity.value = duArQualityData.mMaleIntensitySmooth;
                    }
                    if (duBeautyEntity.type == FacialFeaturesBeautyDataManager.MFilterType.whiten) {
                        duBeautyEntity.value = duArQualityData.mMaleIntensitywhite;
                    }
                }
            }
        }
    }
    private List<DuBeautyGroupEntity> mDefaultList;
    /**
     * 对于default美颜项，仅保留第一项
     *
     * @param result
     * @return
     */
    private List<DuBeautyGroupEntity> processDeautyGroupLess(List<DuBeautyGroupEntity> result) {
        if (result == null) {
            return result;
        }
        // Rebuilt on every load; write later reads it to restore the collapsed groups.
        mDefaultList = new ArrayList<>();
        for (DuBeautyGroupEntity sticker : result) {
            if (sticker == null) {
                continue;
            }
            if (TextUtils.equals(sticker.mGroup, "default")) {
                    mDefaultList.add(sticker);
            }
        }
        if (mDefaultList != null && mDefaultList.size() > 0) {
            List<DuBeautyGroupEntity> newCutRes = new ArrayList<>();
            if (TYPE_PREVIEW == mBeattyType) {
                addBeautyNone(newCutRes);
            }
            boolean hasDefault = false;
            for (DuBeautyGroupEntity sticker : result) {
                if (sticker == null) {
                    continue;
                }

                // Only the first default group stays, and it carries all default groups; other
                // default groups and items in group "none" are dropped. Example: [default A,
                // default B, natural] becomes [default A holding A and B, natural], and preview
                // type gets the none entry first.
                if (!hasDefault && TextUtils.equals(sticker.mGroup, "default")) {
                    sticker.setDefaultBeautyGroups(mDefaultList);
                    newCutRes.add(sticker);
                    hasDefault = true;
                } else if (!TextUtils.equals(sticker.mGroup, "default") && !TextUtils.equals(sticker.mGroup, "none")) {
                    newCutRes.add(sticker);
                }
            }

            // If filtering leaves nothing, the uncollapsed list is returned.
            if (newCutRes.size() <= 0) {
                return result;
            } else {
                return newCutRes;
            }
        }
        return result;
    }
    /**
     * Coalesces writes: while one is queued, further calls schedule nothing, and the entity
     * argument is not read.
     */
    public void notifyDataChanged(DuBeautyGroupEntity entity) {
        if (mWriter != null) {
            return;
        }
        postWrite();
    }

    private synchronized void postWrite() {
        if (mWriter != null) {
            return;
        }
        mWriter = new Runnable() {
            @Override
            public void run() {
                BaseBeautyData.this.write();
                // mWriter stays set until write returns, and notifyDataChanged does nothing until
                // then.
                mWriter = null;
            }
        };
        ThreadPool.io().execute(mWriter);
    }

    /**
     * Serializes the expanded list under "data" together with the current sign; an empty or null
     * list saves "{}", which readLocalBeautyGroupList parses to null on the next load. Preview and
     * capture types use separate preference keys.
     */
    private void write() {
        try {
            JSONObject obj = new JSONObject();
            List<DuBeautyGroupEntity> moreRes = processDeautyGroupMore(mList);
            if (moreRes != null && moreRes.size() > 0) {
                JSONArray groupJa = new JSONArray();
                for (DuBeautyGroupEntity entity : moreRes) {
                    if (entity != null) {
                        JSONObject groupJo = entity.toJson();
                        if (groupJo != null) {
                            groupJa.put(groupJo);
                        }
                    }
                }
                obj.put("data", groupJa);
                obj.put("sign", mSign);
            }
            if (mBeattyType == TYPE_PREVIEW) {
                UgcSharedPreferences.setEditBeautyGroupList(obj.toString(),996);
            } else {
                UgcSharedPreferences.setBeautyGroupList(obj.toString(),996);
                boolean isChange = DeviceGradingConfig.getInstance().isQualityBeautyPramChanged();
                if(isChange){
                    DeviceGradingConfig.getInstance().setQualityBeautyPramChanged(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the collapsing for storage: all default groups from mDefaultList come first,
     * followed by every non-default group of the list. Example: mDefaultList [A, B] and list [A,
     * natural] give [A, B, natural].
     */
    private List<DuBeautyGroupEntity> processDeautyGroupMore(List<DuBeautyGroupEntity> result) {
        if (result == null) {
            return result;
        }
        if (mDefaultList != null && mDefaultList.size() > 0) {
            List<DuBeautyGroupEntity> newCutRes = new ArrayList<>();
            for (DuBeautyGroupEntity sticker : mDefaultList) {
                if (sticker == null) {
                    continue;
                }
                if (TextUtils.equals(sticker.mGroup, "default")) {
                    newCutRes.add(sticker);
                }
            }
            for (DuBeautyGroupEntity sticker : result) {
                if (sticker == null) {
                    continue;
                }

                if (!TextUtils.equals(sticker.mGroup, "default")) {
                    newCutRes.add(sticker);
                }
            }
            if (newCutRes.size() <= 0) {
                return result;
            } else {
                return newCutRes;
            }
        }
        return result;
    }


    /**
     * Returns the first list item, or null before any load has finished.
     */
    public DuBeautyGroupEntity getDefItem() {
        if (mList != null && mList.size() > 0) {
            return mList.get(0);
        }
        return null;
    }

    public void setCurrentItem(DuBeautyGroupEntity item) {
        // Compared by reference; for capture type a change is saved by name (null when cleared),
        // and listeners are told synchronously on the caller's thread.
        if (mCurBeautyFace != item) {
            mCurBeautyFace = item;
            String name = mCurBeautyFace == null ? null : mCurBeautyFace.getName();
            if (TYPE_CAPTURE == mBeattyType) {
                UgcSharedPreferences.setCurFaceBeautyName(name);
            }
            for (int i = 0; i < cbs.size(); i++) {
                cbs.get(i).onCurrentDataChanged(mDataManager, mCurBeautyFace);
            }
        }
    }

    public DuBeautyGroupEntity getCurrentItem() {
        // Lazily selects the first item when nothing is selected yet.
        if (mCurBeautyFace == null && mList != null && mList.size() > 0) {
            mCurBeautyFace = mList.get(0);
        }
        return mCurBeautyFace;
    }
    /**
     * Logs the tag and then each group's JSON at error level; it is used for the merged remote
     * list.
     */
    private void prinList(String tag, List<DuBeautyGroupEntity> list) {
        Log.e(TAG, tag);
        if(list==null){
            return;
        }
        for (DuBeautyGroupEntity entity : list) {
            JSONObject jo = entity.toJson();
            Log.e(TAG, tag + jo);
        }
    }

    public abstract int getBeattyType();

}
