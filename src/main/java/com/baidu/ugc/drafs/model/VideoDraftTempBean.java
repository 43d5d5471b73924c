/*
 * Stores the effect state of one recorded segment: path, speed, AR type, face item, stacks of
 * sticker, filter, beauty and makeup ids, makeup values and video sign. toJsonString writes that
 * state as one JSON object string. The draft is stored as a JSON array whose elements are such
 * object strings. The static helpers read that array back: arrayToBean rebuilds every segment, and
 * the others extract one piece each, such as the first AR type, the face items, the deduplicated
 * ids for an EffectInfoType, a game score, the last face item and the headset flag across all
 * segments. JSON errors are swallowed, so callers receive partial, empty or default results
 * instead of exceptions.
 */
package com.baidu.ugc.drafs.model;

import android.text.TextUtils;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDraftTempBean {

    /**
     * Written under "arType"; getArType reads it from the first segment only.
     */
    public int mArType;

    public String mPath;

    public float mSpeed;

    public String mFaceItem;

    /**
     * Every id stack below is written bottom to top and pushed back in array order, so a round
     * trip keeps the order and the last id ends on top.
     */
    public Stack<String> mStickerTabIds = new Stack<>();

    public Stack<String> mStickerIds = new Stack<>();

    public Stack<String> mFilterIds = new Stack<>();

    public Stack<String> mFacialBeautyIds = new Stack<>();

    public Stack<String> mFacialMakeupIds = new Stack<>();

    /**
     * Makeup key to value, stored as a nested JSON object under "facialMakeupValues".
     */
    public HashMap<String, String> mFacialMakeupValues = new HashMap<>();

    public String mVideoSign;
    /**
     * arrayToBean never fills this stack; its JSON is read only by getStickersFilters with
     * STICKER_MUSIC.
     */
    public Stack<String> mStickersMusicInfo = new Stack<>();

    public long mVideoSize;

    public String mMarkVersion;

    public boolean mIsWareHeadSetOfKSong;

    /**
     * Each collection is written only when non-empty, so an empty stack leaves its key absent, and
     * the readers treat an absent key the same as an empty array. A NaN or infinite mSpeed makes
     * put throw, which skips every key after "path". The partial object is still returned.
     */
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("path", mPath);
            obj.put("speed", mSpeed);
            if (mStickerTabIds != null && mStickerTabIds.size() > 0) {
                // Tab ids and sticker ids are copied as they are, empty strings included, while
                // the stacks below go through toJSONArray, which drops empty strings.
                obj.put("stickerTabIds", new JSONArray(mStickerTabIds));
            }
            if (mStickerIds != null && mStickerIds.size() > 0) {
                obj.put("stickers", new JSONArray(mStickerIds));
            }
            if (mFilterIds != null && mFilterIds.size() > 0) {
                // toJSONArray returns null when every entry is empty, and put with null removes
                // the key. For example, ["", "f1"] is written as ["f1"], and ["", ""] is not
                // written at all.
                obj.put("filters", toJSONArray(mFilterIds));
            }
            if (mFacialBeautyIds != null && mFacialBeautyIds.size() > 0) {
                obj.put("facialBeautyIds", toJSONArray(mFacialBeautyIds));
            }
            if (mFacialMakeupIds != null && mFacialMakeupIds.size() > 0) {
                obj.put("facialMakeupIds", toJSONArray(mFacialMakeupIds));
            }
            if (mFacialMakeupValues != null && mFacialMakeupValues.size() > 0) {
                // This inner try keeps a failure in the makeup values from stopping the scalar
                // keys written afterwards.
                try {
                    JSONObject makeupValues = new JSONObject();
                    for (String key : mFacialMakeupValues.keySet()) {
                        makeupValues.put(key, mFacialMakeupValues.get(key));
                    }
                    obj.put("facialMakeupValues", makeupValues);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mStickersMusicInfo != null && mStickersMusicInfo.size() > 0) {
                obj.put("sticker_music_info", toJSONArray(mStickersMusicInfo));
            }

            // These are written unconditionally, but a null mFaceItem, mVideoSign or mMarkVersion
            // still leaves its key absent.
            obj.put("arType", mArType);
            obj.put("faceItem", mFaceItem);
            obj.put("stpvs", mVideoSign);
            obj.put("size", mVideoSize);
            obj.put("sv", mMarkVersion);
            obj.put("mIsWareHeadSetOfKSong", mIsWareHeadSetOfKSong);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Copies the stack from bottom to top and skips null and empty entries. It returns null
     * instead of an empty array so that the caller's put drops the key.
     */
    private JSONArray toJSONArray(Stack<String> list) {
        JSONArray jsonArray = null;
        if (list != null && !list.isEmpty()) {
            jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                if (!TextUtils.isEmpty(item)) {
                    jsonArray.put(item);
                }
            }
        }

        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        } else {
            return jsonArray;
        }
    }

    /**
     * Returns null for empty input; otherwise it returns one bean per array element, in order. A
     * JSONException at element i returns only the beans for elements 0 to i-1. Each element must
     * be a string holding a JSON object, as produced by toJsonString.
     */
    public static List<VideoDraftTempBean> arrayToBean(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        List<VideoDraftTempBean> beans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    VideoDraftTempBean bean = new VideoDraftTempBean();
                    String beanString = (String) jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(beanString);
                    bean.mPath = jsonObject.optString("path");
                    // A missing speed reads as 0.
                    bean.mSpeed = (float) jsonObject.optDouble("speed", 0);

                    // Pushing in index order rebuilds each stack with the last array entry on top,
                    // matching the order toJsonString wrote it in.
                    JSONArray tabJsonA = jsonObject.optJSONArray("stickerTabIds");
                    if (tabJsonA != null && tabJsonA.length() > 0) {
                        for (int k = 0; k < tabJsonA.length(); k++) {
                            bean.mStickerTabIds.push(tabJsonA.optString(k));
                        }
                    }
                    JSONArray stickerJsonA = jsonObject.optJSONArray("stickers");
                    if (stickerJsonA != null && stickerJsonA.length() > 0) {
                        for (int k = 0; k < stickerJsonA.length(); k++) {
                            bean.mStickerIds.push(stickerJsonA.optString(k));
                        }
                    }

                    JSONArray filterJsonA = jsonObject.optJSONArray("filters");
                    if (filterJsonA != null && filterJsonA.length() > 0) {
                        for (int k = 0; k < filterJsonA.length(); k++) {
                            bean.mFilterIds.push(filterJsonA.optString(k));
                        }
                    }
                    JSONArray beautyJsonA = jsonObject.optJSONArray("facialBeautyIds");
                    if (beautyJsonA != null && beautyJsonA.length() > 0) {
                        for (int k = 0; k < beautyJsonA.length(); k++) {
                            bean.mFacialBeautyIds.push(beautyJsonA.optString(k));
                        }
                    }
                    JSONArray makeupJsonA = jsonObject.optJSONArray("facialMakeupIds");
                    if (makeupJsonA != null && makeupJsonA.length() > 0) {
                        for (int k = 0; k < makeupJsonA.length(); k++) {
                            bean.mFacialMakeupIds.push(makeupJsonA.optString(k));
                        }
                    }
                    JSONObject jo = jsonObject.optJSONObject("facialMakeupValues");
                    if (jo != null) {
                        Iterator<String> it = jo.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            bean.mFacialMakeupValues.put(key, jo.optString(key));
                        }
                    }

                    // toJsonString never writes these single-id keys, but they are still read.
                    // Each non-empty one is pushed after its array's entries, so it ends up on top
                    // of its stack.
                    String stickerId = jsonObject.optString("sticker");
                    if (!TextUtils.isEmpty(stickerId)) {
                        bean.mStickerIds.push(stickerId);
                    }
                    String filterId = jsonObject.optString("filter");
                    if (!TextUtils.isEmpty(filterId)) {
                        bean.mFilterIds.push(filterId);
                    }
                    String beautyId = jsonObject.optString("facialBeauty");
                    if (!TextUtils.isEmpty(beautyId)) {
                        bean.mFacialBeautyIds.push(beautyId);
                    }
                    String makeupId = jsonObject.optString("facialMakeup");
                    if (!TextUtils.isEmpty(makeupId)) {
                        bean.mFacialMakeupIds.push(makeupId);
                    }

                    // A missing arType reads as 0, and missing strings read as empty strings.
                    bean.mArType = jsonObject.optInt("arType");
                    bean.mFaceItem = jsonObject.optString("faceItem");

                    bean.mVideoSign = jsonObject.optString("stpvs");
                    bean.mVideoSize = jsonObject.optLong("size");
                    bean.mMarkVersion = jsonObject.optString("sv");
                    bean.mIsWareHeadSetOfKSong = jsonObject.optBoolean("mIsWareHeadSetOfKSong");

                    beans.add(bean);
                }
            }

        } catch (JSONException ignore) {
        }
        return beans;
    }

    /**
     * Looks only at the first segment. It returns 0 for empty input, an empty array, a missing key
     * or any exception, including an element that is not a string.
     */
    public static int getArType(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return 0;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                String beanString = (String) jsonArray.get(0);
                JSONObject jsonObject = new JSONObject(beanString);
                return jsonObject.optInt("arType");
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Parses the faceItem of each segment into a DuStickerItem and skips segments whose faceItem
     * is empty, so list positions need not match segment positions. Any exception returns the
     * items collected so far; only empty input returns null.
     */
    public static List<DuStickerItem> getFaceItems(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        List<DuStickerItem> beans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String beanString = (String) jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(beanString);
                    String faceItem = jsonObject.optString("faceItem");
                    if (!TextUtils.isEmpty(faceItem)) {
                        DuStickerItem item = new DuStickerItem();
                        item.parse(faceItem);
                        beans.add(item);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return beans;
    }
    /**
     * Collects the ids of one effect kind across all segments into one JSON array, in first-seen
     * order, without empty or repeated ids. One set spans every segment and both the single-id key
     * and the array key. For example, segments {filter:"a"} and {filters:["a","b"]} with FILTER
     * give ["a","b"]. An unknown type gives an empty array.
     */
    public static JSONArray getStickersFilters(String jsonString, int type){
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONArray jsonAResult = new JSONArray();
        Set VDTB = new HashSet<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String beanString = (String) jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(beanString);
                    switch (type) {
                        case EffectInfoType.STICKER:
                            String sticker = jsonObject.optString("sticker");
                            // Set.add returns false for an id already seen, and the emptiness
                            // check runs first, so empty strings never enter the set.
                            if (!TextUtils.isEmpty(sticker) && VDTB.add(sticker)) {
                                jsonAResult.put(sticker);
                            }
                            JSONArray arrayStickers = jsonObject.optJSONArray("stickers");
                            if (arrayStickers != null && arrayStickers.length() > 0) {
                                for (int j = 0; j < arrayStickers.length(); j++) {
                                    String stickerId = arrayStickers.optString(j);
                                    if (!TextUtils.isEmpty(stickerId) && VDTB.add(stickerId)) {
                                        jsonAResult.put(stickerId);
                                    }
                                }
                            }
                            break;
                        case EffectInfoType.FILTER:
                            String filter = jsonObject.optString("filter");
                            if (!TextUtils.isEmpty(filter) && VDTB.add(filter)) {
                                jsonAResult.put(filter);
                            }
                            JSONArray arrayFilters = jsonObject.optJSONArray("filters");
                            if (arrayFilters != null && arrayFilters.length() > 0) {
                                for (int j = 0; j < arrayFilters.length(); j++) {
                                    String filterId = arrayFilters.optString(j);
                                    if (!TextUtils.isEmpty(filterId) && VDTB.add(filterId)) {
                                        jsonAResult.put(filterId);
                                    }
                                }
                            }
                            break;
                        case EffectInfoType.BEAUTY:
                            String beauty = jsonObject.optString("facialBeauty");
                            if (!TextUtils.isEmpty(beauty) && VDTB.add(beauty)) {
                                jsonAResult.put(beauty);
                            }
                            JSONArray arrayBeautys = jsonObject.optJSONArray("facialBeautyIds");
                            if (arrayBeautys != null && arrayBeautys.length() > 0) {
                                for (int j = 0; j < arrayBeautys.length(); j++) {
                                    String beautyId = arrayBeautys.optString(j);
                                    if (!TextUtils.isEmpty(beautyId) && VDTB.add(beautyId)) {
                                        jsonAResult.put(beautyId);
                                    }
                                }
                            }
                            break;
                        // Sticker tabs and sticker music have only the array key; no single-id key
                        // is read for them.
                        case EffectInfoType.STICKER_TAB:
                            JSONArray arrayStickerTabs = jsonObject.optJSONArray("stickerTabIds");
                            if (arrayStickerTabs != null && arrayStickerTabs.length() > 0) {
                                for (int j = 0; j < arrayStickerTabs.length(); j++) {
                                    String stickerTabId = arrayStickerTabs.optString(j);
                                    if (!TextUtils.isEmpty(stickerTabId) && VDTB.add(stickerTabId)) {
                                        jsonAResult.put(stickerTabId);
                                    }
                                }
                            }
                            break;
                        case EffectInfoType.STICKER_MUSIC:
                            JSONArray arrayStickerMusic = jsonObject.optJSONArray("sticker_music_info");
                            if (arrayStickerMusic != null && arrayStickerMusic.length() > 0) {
                                for (int j = 0; j < arrayStickerMusic.length(); j++) {
                                    String stickerMusicId = arrayStickerMusic.optString(j);
                                    if (!TextUtils.isEmpty(stickerMusicId) && VDTB.add(stickerMusicId)) {
                                        jsonAResult.put(stickerMusicId);
                                    }
                                }
                            }
                            break;
                        case EffectInfoType.MAKEUP:
                            String makeup = jsonObject.optString("facialMakeup");
                            if (!TextUtils.isEmpty(makeup) && VDTB.add(makeup)) {
                                jsonAResult.put(makeup);
                            }
                            JSONArray arrayMakeups = jsonObject.optJSONArray("facialMakeupIds");
                            if (arrayMakeups != null && arrayMakeups.length() > 0) {
                                for (int j = 0; j < arrayMakeups.length(); j++) {
                                    String makeupId = arrayMakeups.optString(j);
                                    if (!TextUtils.isEmpty(makeupId) && VDTB.add(makeupId)) {
                                        jsonAResult.put(makeupId);
                                    }
                                }
                            }
                            break;
                        // Unlike the other cases, this appends each segment's whole makeup-values
                        // object and does no deduplication, so the result may hold several
                        // objects.
                        case EffectInfoType.MAKEUP_VALUES:
                            JSONObject jsonOMakeupValues = jsonObject.optJSONObject("facialMakeupValues");
                            if (jsonOMakeupValues != null) {
                                jsonAResult.put(jsonOMakeupValues);
                            }
                            break;
                    }
                }
            }
        } catch (JSONException ignore) {
        }
        return jsonAResult;
    }

    /**
     * 获取第一组连续的同一游戏贴纸数据
     */
    private static List<DuStickerItem> getFirstSerialGameFaceItems(String jsonString) {
        // The run must begin at the first segment that has a face item; segments before it with an
        // empty faceItem are skipped. The run ends at the first later segment whose face item is
        // empty, not game mode, or has a different id. For example, [none, game A, game A, game B]
        // gives [A, A], while [plain X, game A] gives an empty list.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        String currentId = null;
        List<DuStickerItem> beans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String beanString = (String) jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(beanString);
                    String faceItem = jsonObject.optString("faceItem");
                    if (!TextUtils.isEmpty(faceItem)) {
                        DuStickerItem item = new DuStickerItem();
                        item.parse(faceItem);


                        // The first game item sets currentId; each later item must match that id
                        // to stay in the run.
                        if (item.isGameMode() &&
                                (currentId == null || currentId.equals(item.getId()))
                                ) {
                            currentId = item.getId();
                            beans.add(item);
                        } else {
                            return beans;
                        }

                    } else if (!ListUtils.isEmpty(beans)) {
                        return beans;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return beans;
    }

    /**
     * Walks the first run of same-id game items from its end and returns the last non-empty game
     * score found. It returns null if there is no run or no item in it has a score.
     */
    public static String getFirstStickerScore(String s) {
        List<DuStickerItem> items = getFirstSerialGameFaceItems(s);
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            DuStickerItem item = ListUtils.getItem(items, i);
            if (item != null && !TextUtils.isEmpty(item.getGameScore())) {
                return item.getGameScore();
            }
        }

        return null;
    }

    /**
     * Reads only the last segment. It returns null for empty input, an empty array, an empty
     * faceItem, or an exception thrown before the item is created.
     */
    public static DuStickerItem getLastFaceItem(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        DuStickerItem item = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                String beanString = (String) jsonArray.get(jsonArray.length() - 1);
                JSONObject jsonObject = new JSONObject(beanString);
                String faceItem = jsonObject.optString("faceItem");
                if (!TextUtils.isEmpty(faceItem)) {
                    item = new DuStickerItem();
                    item.parse(faceItem);
                }
            }
        } catch (Exception ignore) {
        }
        return item;
    }

    /**
     * Returns true only if no segment has the flag false. It returns false for empty input, at the
     * first false flag, and on any exception. For "[]" the loop never runs, so the initial true is
     * returned.
     */
    public static boolean isWareHeadset4KSong(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        boolean isWareHeadset = true;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String beanString = (String) jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(beanString);
                    isWareHeadset = jsonObject.optBoolean("mIsWareHeadSetOfKSong");
                    if (!isWareHeadset) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return isWareHeadset;
    }
}
