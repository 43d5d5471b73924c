/*
 * Model of one recorded clip in a draft, with its effect ids held as stacks, plus static helpers
 * that read a draft's clip list. The clip list is a JSON array whose elements are strings, each
 * holding one clip object in the form toJson produces. parseList rebuilds DraftClip objects from
 * that array. The other static helpers scan the same array for a single field: the AR type, face
 * sticker items, the leading run of game items and its score, deduplicated effect ids, or whether
 * every clip carries the headset flag. JSON parse errors are printed rather than thrown, and the
 * helpers fall back to a partial result or a default.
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

/**
 * 用于草稿中存储单个视频对象
 */
public class DraftClip {

    public String path;
    public float speed;

    /**
     * Each stack keeps ids in push order, so the top is the latest. toJson writes them bottom to
     * top and parseList pushes them back in that same order, so the top stays on top after a round
     * trip.
     */
    public Stack<String> stickerTabIds = new Stack<>();
    public Stack<String> stickers = new Stack<>();
    public Stack<String> filters = new Stack<>();
    public Stack<String> facialBeautyIds = new Stack<>();
    public Stack<String> facialMakeupIds = new Stack<>();
    /**
     * Makeup values as string pairs, written and read as one nested JSON object.
     */
    public HashMap<String, String> facialMakeupValues = new HashMap<>();
    public Stack<String> stickerMusicInfo = new Stack<>();
    public int arType;

    public String faceItem;// 脸部贴纸DuStickerItem的json 值
    public String stpvs;
    public long size;//大小

    public String sv;

    /**
     * Stored under the key mIsWareHeadSetOfKSong, which isKSong also reads.
     */
    public boolean wareHeadSetOfKSong;

    /**
     * Returns null only for empty input. Malformed JSON returns the clips parsed before the error,
     * possibly none. Each array element must be a string, because it is cast before being parsed
     * as an object.
     */
    public static List<DraftClip> parseList(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        List<DraftClip> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    DraftClip item = new DraftClip();

                    String clipStr = (String) array.get(i);
                    JSONObject object = new JSONObject(clipStr);
                    item.path = object.optString("path");
                    // The speed is read as a decimal, so a stored 1.5 comes back as 1.5.
                    item.speed = (float) object.optDouble("speed", 0);

                    JSONArray stickerTabIds = object.optJSONArray("stickerTabIds");
                    if (stickerTabIds != null && stickerTabIds.length() > 0) {
                        for (int k = 0; k < stickerTabIds.length(); k++) {
                            item.stickerTabIds.push(stickerTabIds.optString(k));
                        }
                    }

                    JSONArray stickers = object.optJSONArray("stickers");
                    if (stickers != null && stickers.length() > 0) {
                        for (int k = 0; k < stickers.length(); k++) {
                            item.stickers.push(stickers.optString(k));
                        }
                    }

                    JSONArray filters = object.optJSONArray("filters");
                    if (filters != null && filters.length() > 0) {
                        for (int k = 0; k < filters.length(); k++) {
                            item.filters.push(filters.optString(k));
                        }
                    }

                    JSONArray facialBeautyIds = object.optJSONArray("facialBeautyIds");
                    if (facialBeautyIds != null && facialBeautyIds.length() > 0) {
                        for (int k = 0; k < facialBeautyIds.length(); k++) {
                            item.facialBeautyIds.push(facialBeautyIds.optString(k));
                        }
                    }

                    JSONArray beautyMakeupIds = object.optJSONArray("facialMakeupIds");
                    if (beautyMakeupIds != null && beautyMakeupIds.length() > 0) {
                        for (int k = 0; k < beautyMakeupIds.length(); k++) {
                            item.facialMakeupIds.push(beautyMakeupIds.optString(k));
                        }
                    }

                    JSONObject makeupValues = object.optJSONObject("facialMakeupValues");
                    if (makeupValues != null) {
                        Iterator<String> iterator = makeupValues.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = makeupValues.optString(key);
                            item.facialMakeupValues.put(key, value);
                        }
                    }

                    // Single-value keys are pushed after the array entries, so when a clip has
                    // both, the single value ends up on top of its stack.
                    String sticker = object.optString("sticker");
                    if (!TextUtils.isEmpty(sticker)) {
                        item.stickers.push(sticker);
                    }

                    String filter = object.optString("filter");
                    if (!TextUtils.isEmpty(filter)) {
                        item.filters.push(filter);
                    }

                    String beauty = object.optString("facialBeauty");
                    if (!TextUtils.isEmpty(beauty)) {
                        item.facialBeautyIds.push(beauty);
                    }

                    String makeup = object.optString("facialMakeup");
                    if (!TextUtils.isEmpty(makeup)) {
                        item.facialMakeupIds.push(makeup);
                    }

                    JSONArray stickerMusicInfos = object.optJSONArray("sticker_music_info");
                    if (stickerMusicInfos != null && stickerMusicInfos.length() > 0) {
                        for (int k = 0; k < stickerMusicInfos.length(); k++) {
                            item.stickerMusicInfo.push(stickerMusicInfos.optString(k));
                        }
                    }

                    // Missing keys fall back to 0, an empty string, or false, so every field is
                    // set even for a sparse clip object.
                    item.arType = object.optInt("arType");
                    item.faceItem = object.optString("faceItem");
                    item.stpvs = object.optString("stpvs");
                    item.size = object.optLong("size");
                    item.sv = object.optString("sv");
                    item.wareHeadSetOfKSong = object.optBoolean("mIsWareHeadSetOfKSong");

                    result.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取草稿类型
     */
    public static int getArType(String faceItemStr) {
        // Uses the same clip-list JSON as parseList, despite the parameter name.
        if (TextUtils.isEmpty(faceItemStr)) return 0;
        try {
            JSONArray array = new JSONArray(faceItemStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String itemStr = (String) array.get(i);
                    JSONObject object = new JSONObject(itemStr);
                    // This returns during the first pass, so only the first clip's arType counts.
                    // An empty array or any failure gives 0.
                    return object.optInt("arType");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null for empty input. Clips with no faceItem are skipped, so the result can be
     * shorter than the clip list. An error part way through returns the items parsed so far.
     */
    public static List<DuStickerItem> parseStickers(String faceItemStr) {
        if (TextUtils.isEmpty(faceItemStr)) {
            return null;
        }

        List<DuStickerItem> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(faceItemStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String itemStr = (String) array.get(i);
                    JSONObject object = new JSONObject(itemStr);
                    String faceItem = object.optString("faceItem");
                    if (!TextUtils.isEmpty(faceItem)) {
                        DuStickerItem item = new DuStickerItem();
                        item.parse(faceItem);
                        result.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 取出开头连续的同一个游戏道具
    private static List<DuStickerItem> parseGameItems(String faceItemStr) {
        if (TextUtils.isEmpty(faceItemStr)) {
            return null;
        }

        List<DuStickerItem> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(faceItemStr);
            if (array.length() > 0) {
                // The id of the game item that started the run. It stays null until the first item
                // is accepted.
                String currentId = null;
                for (int i = 0; i < array.length(); i++) {
                    String itemStr = (String) array.get(i);
                    JSONObject object = new JSONObject(itemStr);
                    String faceItem = object.optString("faceItem");
                    // An empty faceItem is skipped while nothing has been collected, but ends the
                    // run once the run has started.
                    if (TextUtils.isEmpty(faceItem)) {

                        if (!ListUtils.isEmptyList(result)) {
                            break;
                        }

                    } else {

                        DuStickerItem item = new DuStickerItem();
                        item.parse(faceItem);
                        // Reads as (id set and different) or (not game mode). A non-game item
                        // stops the run even at the start, and a game item with a new id stops it.
                        // Example: items A, A, B, all in game mode, give [A, A]. A first item that
                        // is not in game mode gives an empty list.
                        if (currentId != null && !currentId.equals(item.getId()) || !item.isGameMode()) {
                            break;
                        }
                        currentId = item.getId();
                        result.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are swallowed, and the items collected so far are returned.
            e.getStackTrace();
        }
        return result;
    }

    // 获取游戏道具的分数
    public static String getGameScore(String faceItemStr) {
        // Null for empty input or an empty run, so the method returns null before the loop.
        List<DuStickerItem> result = parseGameItems(faceItemStr);
        if (ListUtils.isEmptyList(result)) {
            return null;
        }

        // Walks the run from its end, so the last item with a non-empty score wins. For example,
        // scores "", "12", "" give "12".
        for (int i = result.size() - 1; i >= 0; i--) {
            DuStickerItem item = ListUtils.getItemAt(result, i);
            if (item != null && !TextUtils.isEmpty(item.getGameScore())) {
                return item.getGameScore();
            }
        }

        return null;
    }

    public static DuStickerItem parseLastItem(String faceItemStr) {
        if (TextUtils.isEmpty(faceItemStr)) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(faceItemStr);
            if (array.length() > 0) {
                // Only the last clip is examined. If it has no faceItem the result is null, even
                // when earlier clips have one.
                String itemStr = (String) array.get(array.length() - 1);
                JSONObject object = new JSONObject(itemStr);
                String faceItem = object.optString("faceItem");
                if (!TextUtils.isEmpty(faceItem)) {
                    DuStickerItem item = new DuStickerItem();
                    item.parse(faceItem);
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Collects one kind of id across all clips, chosen by type 1 to 7. Any other type gives an
     * empty array, and only empty input gives null.
     */
    public static JSONArray extractIds(String jsonStr, int type) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        JSONArray list = new JSONArray();
        // The set spans all clips, so each id appears once, in first-seen order. For example,
        // stickers [a, b] in one clip and [b, c] in the next give [a, b, c].
        Set<String> set = new HashSet<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String clipStr = (String) array.get(i);
                    JSONObject object = new JSONObject(clipStr);
                    switch (type) {
                        case 1: // 贴纸
                            // The single key is read before the array, so for each clip its single
                            // value comes ahead of that clip's array entries.
                            String sticker = object.optString("sticker");
                            if (!TextUtils.isEmpty(sticker) && set.add(sticker)) {
                                list.put(sticker);
                            }

                            JSONArray stickers = object.optJSONArray("stickers");
                            if (stickers != null && stickers.length() > 0) {
                                for (int k = 0; k < stickers.length(); k++) {
                                    String id = stickers.optString(k);
                                    if (!TextUtils.isEmpty(id) && set.add(id)) {
                                        list.put(id);
                                    }
                                }
                            }
                            break;
                        case 2: // 滤镜
                            String filter = object.optString("filter");
                            if (!TextUtils.isEmpty(filter) && set.add(filter)) {
                                list.put(filter);
                            }

                            JSONArray filters = object.optJSONArray("filters");
                            if (filters != null && filters.length() > 0) {
                                for (int k = 0; k < filters.length(); k++) {
                                    String id = filters.optString(k);
                                    if (!TextUtils.isEmpty(id) && set.add(id)) {
                                        list.put(id);
                                    }
                                }
                            }
                            break;
                        case 3: // 美颜
                            String beauty = object.optString("facialBeauty");
                            if (!TextUtils.isEmpty(beauty) && set.add(beauty)) {
                                list.put(beauty);
                            }

                            JSONArray beautyIds = object.optJSONArray("facialBeautyIds");
                            if (beautyIds != null && beautyIds.length() > 0) {
                                for (int k = 0; k < beautyIds.length(); k++) {
                                    String id = beautyIds.optString(k);
                                    if (!TextUtils.isEmpty(id) && set.add(id)) {
                                        list.put(id);
                                    }
                                }
                            }
                            break;
                        case 4: // 贴纸分类
                            JSONArray stickerTabIds = object.optJSONArray("stickerTabIds");
                            if (stickerTabIds != null && stickerTabIds.length() > 0) {
                                for (int k= 0; k < stickerTabIds.length(); k++) {
                                    String id = stickerTabIds.optString(k);
                                    if (!TextUtils.isEmpty(id) && set.add(id)) {
                                        list.put(id);
                                    }
                                }
                            }
                            break;
                        case 5: // 贴纸音乐
                            // Reads "sticker_music_info", which is the key toJson writes;
                            // parseList reads the same key into stickerMusicInfo.
                            JSONArray stickerMusicInfos = object.optJSONArray("sticker_music_info");
                            if (stickerMusicInfos != null && stickerMusicInfos.length() > 0) {
                                for (int k= 0; k < stickerMusicInfos.length(); k++) {
                                    String id = stickerMusicInfos.optString(k);
                                    if (!TextUtils.isEmpty(id) && set.add(id)) {
                                        list.put(id);
                                    }
                                }
                            }
                            break;
                        case 6: // 美妆
                            String makeup = object.optString("facialMakeup");
                            if (!TextUtils.isEmpty(makeup) && set.add(makeup)) {
                                list.put(makeup);
                            }

                            JSONArray makeupIds = object.optJSONArray("facialMakeupIds");
                            if (makeupIds != null && makeupIds.length() > 0) {
                                for (int k = 0; k < makeupIds.length(); k++) {
                                    String id = makeupIds.optString(k);
                                    if (!TextUtils.isEmpty(id) && set.add(id)) {
                                        list.put(id);
                                    }
                                }
                            }
                            break;
                        case 7: // 美妆数值
                            // Type 7 adds each clip's whole values object without deduplication,
                            // giving one object per clip that has values.
                            JSONObject values = object.optJSONObject("facialMakeupValues");
                            if (values != null) {
                                list.put(values);
                            }
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse error returns the ids gathered so far rather than null.
        return list;
    }

    public static boolean isKSong(String faceItemStr) {
        if (TextUtils.isEmpty(faceItemStr)) {
            return false;
        }

        try {
            JSONArray array = new JSONArray(faceItemStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String itemStr = (String) array.get(i);
                    JSONObject object = new JSONObject(itemStr);
                    if (!object.optBoolean("mIsWareHeadSetOfKSong")){//任一片段不是ksong，则认为不是ksong
                        return  false;
                    }
                }
            }
            // Reached when no clip returned false, which includes an empty array.
            return true;
        } catch (Exception e) {
            // A parse failure falls through to false.
            e.getStackTrace();
        }
        return false;
    }

    /**
     * Copies the stack bottom to top and drops empty strings. It returns null when nothing
     * remains, so the caller can leave the key out entirely.
     */
    private JSONArray toJsonArray(Stack<String> stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < stack.size(); i++) {
            String str = stack.get(i);
            if (!TextUtils.isEmpty(str)) {
                array.put(str);
            }
        }

        if (array == null || array.length() == 0) {
            return null;
        } else {
            return array;
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("path", path);
            // The float is stored as a JSON number, and parseList reads it back with optDouble.
            object.put("speed", speed);

            // These two stacks are copied as they are, keeping empty strings. The later stacks go
            // through toJsonArray, which drops empty strings.
            if (stickerTabIds != null && stickerTabIds.size() > 0) {
                JSONArray array = new JSONArray(stickerTabIds);
                object.put("stickerTabIds", array);
            }

            if (stickers != null && stickers.size() > 0) {
                JSONArray array = new JSONArray(stickers);
                object.put("stickers", array);
            }

            if (filters != null && filters.size() > 0) {
                JSONArray filterArray = toJsonArray(filters);
                if (filterArray != null) {
                    object.put("filters", filterArray);
                }
            }

            if (facialBeautyIds != null && facialBeautyIds.size() > 0) {
                JSONArray array = toJsonArray(facialBeautyIds);
                if (array != null) {
                    object.put("facialBeautyIds", array);
                }
            }

            if (facialMakeupIds != null && facialMakeupIds.size() > 0) {
                JSONArray array = toJsonArray(facialMakeupIds);
                if (array != null) {
                    object.put("facialMakeupIds", array);
                }
            }

            // A failure while copying the makeup values loses only this key, and the rest of the
            // object is still written.
            if (facialMakeupValues != null && facialMakeupValues.size() > 0) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    for (String key : facialMakeupValues.keySet()) {
                        obj.put(key, facialMakeupValues.get(key));
                    }
                    object.put("facialMakeupValues", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (stickerMusicInfo != null && stickerMusicInfo.size() > 0) {
                JSONArray array = toJsonArray(stickerMusicInfo);
                if (array != null) {
                    object.put("sticker_music_info", array);
                }
            }

            object.put("arType", arType);
            // org.json drops a key whose value is null, so a null path, faceItem, stpvs or sv is
            // omitted and parseList reads it back as an empty string.
            object.put("faceItem", faceItem);
            object.put("stpvs", stpvs);
            object.put("size", size);
            object.put("sv", sv);
            object.put("mIsWareHeadSetOfKSong", wareHeadSetOfKSong);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Produces one clip object. The string parseList reads is an array of such strings.
        return object.toString();
    }
}
