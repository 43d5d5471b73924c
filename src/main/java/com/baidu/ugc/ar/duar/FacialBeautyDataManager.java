/*
 * Puts two separate BaseBeautyData holders behind one process-wide instance. Every public call
 * goes to either the capture holder or the preview holder; only onRequest reaches both. Each
 * holder is built with this manager as its owner and keeps its own list, chosen item and
 * listeners. A listener added through getData must be removed with unRegister, and one added
 * through getPreviewData with unPreviewRegister, because each holder only knows its own listeners.
 */
package com.baidu.ugc.ar.duar;

import org.json.JSONObject;

/**
 * The face-beauty list of the beauty panels, once for capture and once for the preview (edit)
 * screen: each side keeps its own list, chosen item and listeners in a BaseBeautyData. The
 * IBeautyDataManage calls without "Preview" act on the capture side.
 */
public class FacialBeautyDataManager implements IBeautyDataManage {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final FacialBeautyDataManager sInstance = new FacialBeautyDataManager();

    /**
     * The capture side is an anonymous BaseBeautyData whose type is TYPE_CAPTURE; the preview side
     * gets its type from PreviewBeautyData.
     */
    private final BaseBeautyData captureData = new BaseBeautyData(this) {
        @Override
        public int getBeattyType() {
            return TYPE_CAPTURE;
        }
    };
    private final BaseBeautyData previewData = new PreviewBeautyData(this);

    public static FacialBeautyDataManager getInstance() {
        return sInstance;
    }

    /** A built-in group by key ("none_face"), null for any other key. */
    public static DuBeautyGroupEntity getBeautyGroup(String key) {
        return BeautyConfigStore.getFaceConfig(key);
    }

    /** The folder of the beauty resources, null while the engine is not up. */
    public static String getBeautyFolder() {
        return BeautyConfigStore.getBeautyDir();
    }

    /** The beauty section of the server's filter list, for the next load of both sides. */
    public void onRequest(JSONObject data) {
        // The same JSON object goes to both sides, capture first.
        captureData.onRequest(data);
        previewData.onRequest(data);
    }

    @Override
    public void getData(OnDataChangedListener listener) {
        captureData.getData(listener);
    }

    public void getPreviewData(OnDataChangedListener listener) {
        previewData.getData(listener);
    }

    @Override
    public void unRegister(OnDataChangedListener listener) {
        captureData.unRegister(listener);
    }

    public void unPreviewRegister(OnDataChangedListener listener) {
        previewData.unRegister(listener);
    }

    @Override
    public void setCurrentItem(DuBeautyGroupEntity entity) {
        captureData.setCurrentItem(entity);
    }

    @Override
    public DuBeautyGroupEntity getCurrentItem() {
        return captureData.getCurrentItem();
    }

    @Override
    public void setPreviewCurrentItem(DuBeautyGroupEntity entity) {
        previewData.setCurrentItem(entity);
    }

    @Override
    public DuBeautyGroupEntity getPreviewCurrentItem() {
        return previewData.getCurrentItem();
    }

    /**
     * Each side answers for its own default, so the capture and preview defaults are looked up
     * separately.
     */
    public DuBeautyGroupEntity getDefItem() {
        return captureData.getDefItem();
    }

    public DuBeautyGroupEntity getPreviewDefItem() {
        return previewData.getDefItem();
    }

    public void notifyDataChanged(DuBeautyGroupEntity entity) {
        captureData.notifyDataChanged(entity);
    }

    public void notifyPreviewDataChanged(DuBeautyGroupEntity entity) {
        previewData.notifyDataChanged(entity);
    }
}
