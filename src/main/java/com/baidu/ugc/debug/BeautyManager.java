/*
 * Keeps debug beauty state in one lazily created instance. Beauty items and face plans are saved
 * as JSON files on external storage, while knead groups are read from an app asset and written to
 * a separate file. facePlans is paired with planNames, a parallel list of plan names used to
 * reject duplicates. addFacePlan and updateFacePlan change the in-memory list, write the whole
 * list and then reload it from the file, so both lists end up holding freshly parsed objects;
 * removeFacePlan writes but does not reload.
 */
package com.baidu.ugc.debug;

import android.text.TextUtils;

import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.AssetUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyManager {
    private static BeautyManager instance;
    private List<BeautyItem> beautyItems;
    private ArrayList<KneadGroup> kneadConfigs;
    private List<BeautyPlan> facePlans;
    private List<String> planNames;

    public static synchronized BeautyManager getInstance() {

        if (instance == null) {
            instance = new BeautyManager();
        }
        return instance;

    }

    private BeautyManager() {

    }

    /**
     * Returns null and leaves the field as it was when the file reads as empty or has no
     * beauty_list array. If parsing throws, the exception is printed and the field's current value
     * is returned, which may be a list from an earlier call.
     */
    public List<BeautyItem> loadBeautyItems() {
        File file = new File("/sdcard/arfile/user", "debug_beauty_list.txt");
        String jsonData = FileUtils3.readFile(file);
        if (TextUtils.isEmpty(jsonData)) {
           return null;
        }
        try {
            JSONObject root = new JSONObject(jsonData);
            JSONArray array = root.optJSONArray("beauty_list");
            if (array == null) return null;
            beautyItems = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object makes fromJson return null, so the list gets a
                // null entry at that index.
                JSONObject jsonItem = array.optJSONObject(i);
                BeautyItem bItem = BeautyItem.fromJson(jsonItem);
                beautyItems.add(bItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beautyItems;
    }

    public void saveBeautyList(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        FileUtils.writeBytesToFile("/sdcard/arfile/user","debug_beauty_list.txt", json.getBytes());
    }

    /**
     * Wraps the items under beauty_list, the key loadBeautyItems reads; a null list gives null,
     * which saveBeautyList skips.
     */
    public String beautyListToJson(List<BeautyItem> beautyItems) {
        if (beautyItems == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (BeautyItem item : beautyItems) {
                array.put(BeautyItem.toJson(item));
            }
            json.put("beauty_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reloads from the file on every call and returns sixteen defaults only when that yields null
     * or no entries; the defaults are not saved. For example, a missing file gives the sixteen
     * defaults, while a file holding one item gives just that item.
     */
    public List<BeautyItem> getBeautyItems() {
        beautyItems = loadBeautyItems();
        if (beautyItems == null) {
            beautyItems = new ArrayList<>();
        }
        if (beautyItems.size() > 0) {
            return beautyItems;
        }

        beautyItems.add(new BeautyItem("eyeScale", "大眼"));
        beautyItems.add(new BeautyItem("faceThin", "瘦脸"));
        beautyItems.add(new BeautyItem("faceLength", "脸长"));
        beautyItems.add(new BeautyItem("upperCountHeight", "发际线"));
        beautyItems.add(new BeautyItem("middleCountHeight", "中庭"));
        beautyItems.add(new BeautyItem("lowerCountHeight", "下庭"));
        beautyItems.add(new BeautyItem("faceWidth", "窄脸"));
        beautyItems.add(new BeautyItem("chinHeight", "下巴"));
        beautyItems.add(new BeautyItem("jawEdgeWidth", "下颌角"));
        beautyItems.add(new BeautyItem("eyeDistance", "眼距"));
        beautyItems.add(new BeautyItem("eyeAngle", "眼角"));
        beautyItems.add(new BeautyItem("eyebrowDistance", "眉距"));
        beautyItems.add(new BeautyItem("mouthWidth", "嘴型"));
        beautyItems.add(new BeautyItem("noseWidth", "鼻宽"));
        beautyItems.add(new BeautyItem("noseLength", "鼻长"));
        beautyItems.add(new BeautyItem("cheekboneWidth", "颧骨"));
        return beautyItems;

    }

    /**
     * loadKneadConfigs reads an app asset of the same name, not the file written here.
     */
    public void saveKneadJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        FileUtils.writeBytesToFile("/sdcard/arfile","face_knead_json.txt", json.getBytes());
    }

    public String kneadConfigToJson(ArrayList<KneadGroup> kneadConfigs) {
        if (kneadConfigs == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (KneadGroup item : kneadConfigs) {
                array.put(KneadGroup.toJson(item,false));
            }
            json.put("face_knead_config",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * Returns the cached list when it has entries; otherwise parses the asset, returning null when
     * it is empty or lacks face_knead_config. An asset with an empty array caches an empty list,
     * so the next call parses the asset again.
     */
    public ArrayList<KneadGroup> loadKneadConfigs() {
        if (kneadConfigs != null && kneadConfigs.size() > 0) {
            return kneadConfigs;
        }

        String jsonData = AssetUtils.readAssetText(AppContext.getContext(), "face_knead_json.txt");
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(jsonData);
            JSONArray array = root.optJSONArray("face_knead_config");
            if (array == null) return null;
            kneadConfigs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonItem = array.optJSONObject(i);
                KneadGroup kGroup = KneadGroup.fromJson(jsonItem,false);
                kneadConfigs.add(kGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kneadConfigs;
    }

    /**
     * Builds a new list in which each group named like group is replaced by it, and leaves the
     * cache untouched. For example, cache [A, B, C] and a group named B give [A, group, C], while
     * a name with no match gives a copy. A null group returns the cached list itself.
     */
    public ArrayList<KneadGroup> replaceKneadConfig(KneadGroup group) {
        if (kneadConfigs == null) {
            loadKneadConfigs();
        }
        if (kneadConfigs == null) {
            return null;
        }

        if (group == null) {
            return kneadConfigs;
        }

        ArrayList<KneadGroup> result = new ArrayList<KneadGroup>();
        for (KneadGroup item : kneadConfigs) {
            if (TextUtils.equals(item.name, group.name)) {
                result.add(group);
            } else {
                result.add(item);
            }
        }
        if (result.size() <= 0) {
            return kneadConfigs;
        }
        return result;
    }


    /**
     * Duplicate checks see only names loaded by an earlier getFacePlans or loadFacePlansFromFile
     * call, or added since then; a known name returns false.
     */
    public boolean addFacePlan(BeautyPlan bPlan) {
        if (planNames == null) {
            planNames = new ArrayList<>();
        }
        if (planNames.contains(bPlan.name)) {
            return false;
        }else {
            if (facePlans == null) {
                facePlans = new ArrayList<>();
            }
            facePlans.add(bPlan);
            planNames.add(bPlan.name);
        }
        String json = facePlanListToJson(facePlans);
        saveFacePlanList(json);
        loadFacePlansFromFile();
        return true;
    }

    /**
     * Works only for a name already in planNames. removeFacePlan drops every plan with that name
     * and writes the shorter list, then the new plan is appended, so it moves to the end: updating
     * P1 in [P1, P2, P3] gives [P2, P3, P1].
     */
    public boolean updateFacePlan(BeautyPlan bPlan) {
        if (planNames == null) {
            planNames = new ArrayList<>();
        }
        if (planNames.contains(bPlan.name)) {
            removeFacePlan(bPlan.name);
        } else {
            return false;
        }
        facePlans.add(bPlan);
        planNames.add(bPlan.name);
        String json = facePlanListToJson(facePlans);
        saveFacePlanList(json);
        loadFacePlansFromFile();
        return true;
    }

    /**
     * Does nothing, not even a write, when no plans are in memory. Otherwise it removes every plan
     * with the name, writes the rest and prunes the same name from planNames.
     */
    public void removeFacePlan(String planName) {
        if (facePlans == null || facePlans.size() <= 0) return;
        Iterator<BeautyPlan> iterator = facePlans.iterator();
        while(iterator.hasNext()){
            BeautyPlan bPlan = iterator.next();
            if (TextUtils.equals(bPlan.name,planName)) {
                iterator.remove();
            }
        }
        String json = facePlanListToJson(facePlans);
        saveFacePlanList(json);
        if (planNames != null) {
            Iterator<String> planItor = planNames.iterator();
            while(planItor.hasNext()){
                String pName = planItor.next();
                if (TextUtils.equals(pName,planName)) {
                    planItor.remove();
                }
            }
        }

    }

    /**
     * Uses the face_plan_list key that loadFacePlansFromFile reads; a null list gives null, which
     * saveFacePlanList skips.
     */
    public String facePlanListToJson(List<BeautyPlan> bPlans) {
        if (bPlans == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (BeautyPlan item : bPlans) {
                array.put(BeautyPlan.toJson(item));
            }
            json.put("face_plan_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void saveFacePlanList(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        FileUtils.writeBytesToFile("/sdcard/arfile/user","debug_face_list.txt", json.getBytes());
    }
    /**
     * Rebuilds facePlans and planNames together, so index i of each describes the same plan.
     * Returns null with both fields unchanged when the file is empty or lacks face_plan_list. An
     * entry that is not an object gives a null plan, reading its name throws, and the catch keeps
     * only the entries before it.
     */
    public List<BeautyPlan> loadFacePlansFromFile() {
        File file = new File("/sdcard/arfile/user", "debug_face_list.txt");
        String jsonData = FileUtils3.readFile(file);
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(jsonData);
            JSONArray array = root.optJSONArray("face_plan_list");
            if (array == null) return null;
            facePlans = new ArrayList<>();
            planNames = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonItem = array.optJSONObject(i);
                BeautyPlan bItem = BeautyPlan.fromJson(jsonItem);
                facePlans.add(bItem);
                planNames.add(bItem.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return facePlans;
    }

    /**
     * Overwrites facePlans with the file's contents, including null when the file is empty; the
     * next addFacePlan then starts a new list.
     */
    public List<BeautyPlan> getFacePlans() {
        facePlans = loadFacePlansFromFile();
        return facePlans;
    }
}
