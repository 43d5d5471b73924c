/*
 * Process-wide singleton that holds the filter list, the current filter choice and the AR face
 * stickers for the camera UI. The constructor restores the last chosen filter from shared
 * preferences. setFilterData later supplies the full list and resolves that saved item to a
 * position, and getCurrentFilterItem prefers the list entry at that position. Face stickers parsed
 * from several JSON style files, and local filters scanned from a folder, are each cached and
 * returned unchanged once non-empty. Filter intensity levels are stored in preferences keyed by a
 * sort value and a filter id, with 1.0 as the default.
 */
package com.baidu.ugc.ar.duar;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.arface.module.face.FilterConfig;
import com.baidu.minivideo.arface.ARControllerProxy;
import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuDataManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DuDataManager sInstance;

    private FilterItem mCurFilterItem;
    /**
     * Stays 0 until a non-empty list is present; becomes -1 when the current item is not in the
     * list.
     */
    private int mCurFilterPosition;
    private List<FilterItem> sFilters;
    private List<DuStickerItem> faceStickers = new ArrayList<DuStickerItem>();
    private FilterConfig sFilterConfig;
    private List<FilterItem> sLocalFilters = new ArrayList<FilterItem>();

    private DuDataManager(){
        FilterItem filterItem = UgcSharedPreferences.getFilter();
        setCurrentItem(filterItem);
    }

    public static DuDataManager getInstance(){
        if (sInstance == null) {
            synchronized (DuDataManager.class) {
                if (sInstance == null) {
                    sInstance = new DuDataManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns the cache when it is non-empty; otherwise appends entries from five style files in a
     * fixed order, the first from the main data path and the rest from the ext path. If every file
     * is missing the list stays empty, so the next call tries again.
     */
    public List<DuStickerItem> loadArFaceRes() {
        if (faceStickers == null) {
            faceStickers = new ArrayList<DuStickerItem>();
        }else if (faceStickers.size() > 0){
            return faceStickers;
        }

        try {
            ArFaceSdk.getResConfig();
            String midPath = DuArResConfig.getExtDataPath();
            ArFaceSdk.getResConfig();
            String midModelPath = DuArResConfig.getMainDataPath();
            ArFaceSdk.getResConfig();
            loadArFaceRes(midModelPath, DuArResConfig.getMainDataPath() + "masksStyleDefault.json", faceStickers);
            loadArFaceRes(midPath, midPath + "masksStyleQuanmin.json", faceStickers);
            loadArFaceRes(midPath, midPath + "masksStyleQmMengxioang.json", faceStickers);
            loadArFaceRes(midPath, midPath + "masksStyle.json", faceStickers);
            loadArFaceRes(midPath, midPath + "masksStyleApp.json", faceStickers);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return faceStickers;
    }

    /**
     * Turns each entry of the "masksStyle" array into a DuFileFaceItem. The keys name, resPath,
     * arType and, without thumbnailPath, thumbnail are read with getters that throw when a key is
     * absent; the catch then ends this file, keeping entries already added. A null list argument
     * gets a new list, which only the return value exposes.
     */
    public static List<DuStickerItem> loadArFaceRes(String storePath, String styleConfig, List<DuStickerItem> faceStickers) {
        if (faceStickers == null){
            faceStickers = new ArrayList<DuStickerItem>();
        }
        try {
            File jsonFile = new File(styleConfig);
            String jsonStr = FileUtils.readText(jsonFile);
            if (jsonStr == null) {
                return faceStickers;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("masksStyle");
            for (int j = 0; j < jsonArray.length(); ++j) {
                JSONObject item = jsonArray.getJSONObject(j);
                String fileStr = "none";
                DuFileFaceItem fitem = new DuFileFaceItem();
                fitem.name = item.getString("name");
                fitem.file = item.getString("resPath");
                // An empty resPath gets the marker "none" and no local file.
                if (!TextUtils.isEmpty(fitem.file)) {
                    fitem.setLocalFile(new File(storePath, fitem.file));
                } else {
                    fitem.file = fileStr;
                }
                fitem.setArType(item.getInt("arType"));
                fitem.bgurl = item.optString("thumbnailPath");
                // Both branches join by plain concatenation, so storePath must end with a
                // separator: storePath "/ext/" and thumbnail "cat" give
                // "/ext/drawable-xhdpi/cat.png".
                if (TextUtils.isEmpty(fitem.bgurl)) {
                    fitem.bgurl = storePath + "drawable-xhdpi/" + item.getString("thumbnail") + ".png";
                }else{
                    fitem.bgurl = storePath + fitem.bgurl;
                }
                faceStickers.add(fitem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return faceStickers;
    }

    /**
     * Unlike the position overload this does not persist the choice. indexOf matches by equals and
     * gives -1 for an absent item.
     */
    public void setCurrentItem(FilterItem item){
        mCurFilterItem = item;
        if (sFilters != null && sFilters.size() > 0){
            mCurFilterPosition = sFilters.indexOf(mCurFilterItem);
        }
    }

    /**
     * Out-of-range positions are ignored. A valid one also saves the item to preferences.
     */
    public void setCurrentItem(int position){
        if (sFilters != null && position >= 0 && position < sFilters.size()){
            mCurFilterPosition = position;
            mCurFilterItem = sFilters.get(position);
            UgcSharedPreferences.setFilter(mCurFilterItem);
        }
    }

    public void setFilterLevel(int lenssort, FilterItem item){
        if (item != null) {
            // Saves the level the item currently carries.
            UgcSharedPreferences.setFilterLevel(lenssort, item.id, item.getLevel());
        }
    }

    public float getFilterLevel(int lenssort, FilterItem item){
        if (item != null && !TextUtils.isEmpty(item.id)) {
            return UgcSharedPreferences.getFilterLevel(lenssort, item.id, 1.0f);
        }
        return 1.0f;
    }

    public float getFilterLevel(int lenssort, String filterId){
        if (!TextUtils.isEmpty(filterId)) {
            return UgcSharedPreferences.getFilterLevel(lenssort, filterId, 1.0f);
        }
        return 1.0f;
    }

    public int getCurrentFilterPosition(){
        return mCurFilterPosition;
    }

    public FilterItem getCurrentFilterItem(){
        // Falls back to the stored item when there is no list or the position is -1.
        if (sFilters != null && mCurFilterPosition >= 0 && mCurFilterPosition < sFilters.size()){
            return sFilters.get(mCurFilterPosition);
        }else {
            return mCurFilterItem;
        }
    }

    public FilterItem getFirstFilterItem(){
        if (sFilters != null && sFilters.size() > 0){
            return sFilters.get(0);
        }else {
            return null;
        }
    }

    public void setFilterData(List<FilterItem> osFilters){
        // The list is kept by reference, so later changes by the caller show through here.
        this.sFilters = osFilters;
        if (mCurFilterItem != null && this.sFilters != null && this.sFilters.size() > 0){
            mCurFilterPosition = this.sFilters.indexOf(mCurFilterItem);
            // indexOf returns -1 when the saved item is absent from the new list; the saved item
            // is then kept and getCurrentFilterItem falls back to it.
            if (mCurFilterPosition >= 0) {
                mCurFilterItem = this.sFilters.get(mCurFilterPosition);
            }
        }
    }

    public List<FilterItem> getFilterData(){
        return sFilters;
    }

    /**
     * Scans the folder once and caches the result. A missing or empty folder leaves the cache
     * empty, so the folder is scanned again on the next call.
     */
    public List<FilterItem> parseFilterFromFolder(File folder) {
        if (sLocalFilters == null){
            sLocalFilters = new ArrayList<FilterItem>();
        }else if (sLocalFilters.size() > 0){
            return sLocalFilters;
        }

        FilterItem item;
        if (folder != null && folder.exists()) {
            File[] files = folder.listFiles();
            if (files == null || files.length <= 0) {
                return sLocalFilters;
            }
            sLocalFilters = new ArrayList<FilterItem>();

            Uri defaultIcon = Uri.parse(folder + "/icon.png");
            item = null;
            for (File file : files) {
                // A zip is accepted only if onResLoaded on its path returns true.
                if (file.getName().endsWith(".zip")) {
                    item = new FilterItem();
                    item.setDataType(1);
                    item.setLoaddingFile(file.getAbsolutePath());
                    item.setName(file.getName());
                    // resource folder is the zip path without its extension
                    item.setResFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf('.'))));
                    boolean canUse = item.onResLoaded(file.getAbsolutePath());
                    if (!canUse){
                        item = null;
                    }
                } else {
                    // Any other entry is accepted only when verifyFilterPath approves it.
                    if (ARControllerProxy.verifyFilterPath(file)) {
                        item = new FilterItem();
                        item.setDataType(1);
                        item.setResFile(file);
                        item.setName(file.getName());
                    }
                }
                if (item != null) {
                    // The icon name keeps the full file name, so "/x/beauty.zip" looks for
                    // "/x/icons/beauty.zip.png".
                    File iconFile = new File(file.getParent() + "/icons", file.getName() + ".png");
                    if (iconFile.exists()) {
                        item.bgurl = Uri.fromFile(iconFile).toString();
                    }
                    sLocalFilters.add(item);
                    if(TextUtils.isEmpty(item.bgurl))
                        item.bgurl = defaultIcon.toString();
                    // Clearing item stops a later file that fails verification from adding this
                    // same item again.
                    item = null;
                }
            }
        }
        return sLocalFilters;
    }
}
