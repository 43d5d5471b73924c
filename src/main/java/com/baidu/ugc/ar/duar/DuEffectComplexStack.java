/*
 * Merges the user's own face-beauty, makeup and filter choices with overrides carried by a complex
 * filter and with enable flags from a case status and a filter status, then reports the resulting
 * effective state to two listeners. Setters store the user's raw choice. Each private update
 * method recomputes one effective value through its calculate method, stores it in
 * mCurrentComplexBeauty and notifies only when the chosen object changes by reference or the
 * caller forces it. Enable flags live in mCurrentBeautyStatus, each being the AND of the case and
 * filter statuses, where a null status counts as enabled. Public getters read the effective
 * snapshot, not the raw setter input.
 */
package com.baidu.ugc.ar.duar;

import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.utils.SafeConcurrentHashMap;

import java.util.List;

public class DuEffectComplexStack {

    private static final String TAG = "DuEffectComplexStack";
    private static final boolean DEBUG = false;

    public static final int TYPE_UI = 0;
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_CASE = 2;

    /**
     * Enable flags from the case side; null means every category is allowed. It gates both the
     * combined enable flags and every effective value.
     */
    private BeautyEnableStatus mCaseBeautyStatus;
    /**
     * Enable flags supplied by the current complex filter, or null once a plain filter is set. It
     * gates only the fallback to the user's own face lists, never the filter's own lists.
     */
    private BeautyEnableStatus mFilterBeautyStatuas;
    /**
     * User-chosen feature and skin lists taken from mFaceBeauty; effective lists are compared with
     * these by reference to tell whether the user's choice won.
     */
    private List<DuBeautyEntity> mFacefeaturesValues = null;
    private List<DuBeautyEntity> mFaceSkinValues = null;
    /**
     * Every makeup ever passed to setMakeup, keyed by type; removeMakeUp does not touch it, so it
     * stays the fallback when the complex filter brings no makeups.
     */
    private SafeConcurrentHashMap<BeautyType, DuBeautyEntity> mMakeups = new
            SafeConcurrentHashMap<BeautyType, DuBeautyEntity>();
    /**
     * Snapshot of what is actually applied; the update methods compare against and overwrite its
     * fields.
     */
    private ComplexBeauty mCurrentComplexBeauty = new ComplexBeauty();
    private DuBeautyGroupEntity mFaceBeauty;

    private FilterItem mFilter;
    /**
     * Kept across calls so setFilter can detect a switch from a complex to a plain filter;
     * mCurrentIsComplexFilter keeps its old value when null is passed.
     */
    private boolean mCurrentIsComplexFilter = false;
    private boolean mLastIsComplexFilter = false;
    private boolean mFaceBeautyShowDefault;
    private BeautyEnableStatus mCurrentBeautyStatus;
    private DuStickerItem mSticker;
    /*维护当前脸部使用的美妆*/
    private SafeConcurrentHashMap<BeautyType, DuBeautyEntity> mCurrentFaciaMakeups = new
            SafeConcurrentHashMap<BeautyType, DuBeautyEntity>();
    private OnBeautyValueChangedListener mOnBeautyValueChangedListener;
    private OnBeautyEnableChangedListener mOnBeautyEnableChangedListener;

    public DuEffectComplexStack() {
        // Starts from the default flags of BeautyEnableStatus; they change only through
        // updateBeautyEnableChanged.
        mCurrentBeautyStatus = new BeautyEnableStatus();
    }

    /**
     * A single entry is forwarded as it is, with no stored state, and only while its category is
     * enabled; a group goes to the overload below, which replaces the stored lists. A null bean
     * fails the instanceof test and is dropped in the else branch.
     */
    public void setFaceBeauty(DuBeautyEntity bean, boolean isDefault) {
        if (bean instanceof DuBeautyGroupEntity) {
            setFaceBeauty((DuBeautyGroupEntity) bean, isDefault);
        } else {
            if (mOnBeautyValueChangedListener == null || bean == null) {
                return;
            }
            boolean enable = false;
            if (DuBeautyGroupEntity.isFaceSkin(bean.getType())) {
                enable = isFaceSkinEnable();
            } else {
                enable = isFeaturesEnable();
            }
            if (enable) {
                mOnBeautyValueChangedListener.onFaceBeautyItemUpdated(bean, isDefault);
            }
        }
    }

    /**
     * Replaces the user's face lists, and null clears both. Features are recomputed before skin,
     * so listeners hear about features first.
     */
    public void setFaceBeauty(DuBeautyGroupEntity bean, boolean isDefault) {
        mFaceBeauty = bean;
        mFaceBeautyShowDefault = isDefault;
        if (mFaceBeauty == null) {
            mFaceSkinValues = null;
            mFacefeaturesValues = null;
        } else {
            mFaceSkinValues = bean.getFaceSkinList();
            mFacefeaturesValues = bean.getFeaturesList();
        }
        updateFaceFeatures(mFacefeaturesValues);
        updateFaceSkin(mFaceSkinValues);
    }

    /**
     * Returns the user's group only while the effective feature list is the very list taken from
     * it, that is, while no complex filter's features override it; otherwise null.
     */
    public DuBeautyGroupEntity getFaceFeaturesBeauty() {
        if (mCurrentComplexBeauty.mFacefeaturesValues == mFacefeaturesValues) {
            return mFaceBeauty;
        } else {
            return null;
        }
    }

    public List<DuBeautyEntity> getFaceSkinValues() {
        return mCurrentComplexBeauty.mFaceSkinValues;
    }

    /**
     * Maps each type present in facialMakeups to the entry at index 0 of the matching group in the
     * shared makeup data, so the caller can apply those entries over the given makeups. Returns
     * null when the input is null or no stored data exists; types with no matching group are left
     * out.
     */
    private SafeConcurrentHashMap<BeautyType, DuBeautyEntity>
    getCloseMakeups(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> facialMakeups) {
        if (facialMakeups == null) {
            return null;
        }
        SafeConcurrentHashMap<BeautyType, DuBeautyEntity>
                closeMakeup = new SafeConcurrentHashMap<BeautyType, DuBeautyEntity>();
        MakeupStorageModel data = FacialMakeupDataManager.getInstance().getData();
        if (data == null || !data.hasData()) {
            return null;
        }

        List<DuBeautyGroupEntity> makeups = data.mData;
        if (makeups == null || makeups.isEmpty()) {
            return null;
        }

        for (int i = 0; i < makeups.size(); i++) {
            DuBeautyGroupEntity groupBeauty = makeups.get(i);
            // Groups whose list is null or whose mLastItemPos is not below the list size are
            // skipped.
            if (groupBeauty != null &&
                    groupBeauty.mBeautyValues != null &&
                    groupBeauty.mLastItemPos < groupBeauty.mBeautyValues.size()) {
                DuBeautyEntity beauty = groupBeauty.mBeautyValues.get(0);
                if (facialMakeups.containsKey(beauty.getType())) {
                    closeMakeup.put(beauty.getType(), beauty);
                }
            }
        }

        return closeMakeup;
    }

    /**
     * Order matters: the previous filter must still be in mFilter while a complex-to-plain switch
     * is detected and undone, and the effective filter is updated last, after the beauty values.
     */
    public void setFilter(FilterItem filter) {
        if (mFilter != null) {
            mLastIsComplexFilter = mFilter.isComplexFilter();
        }
        if (filter != null) {
            mCurrentIsComplexFilter = filter.isComplexFilter();
        }
        // On leaving a complex filter, the entries from getCloseMakeups for the old filter's
        // makeups are applied first, then the user's own facial makeups are applied again. The
        // cast relies on mLastIsComplexFilter being true only for a ComplexFilterItem.
        if (mLastIsComplexFilter && !mCurrentIsComplexFilter && mOnBeautyValueChangedListener !=
                null) {
            mOnBeautyValueChangedListener.applyMakeups(mFilter != null ? getCloseMakeups
                    (((ComplexFilterItem) mFilter).getMakeups()) : null);
            mOnBeautyValueChangedListener.applyMakeups(mCurrentFaciaMakeups);
        }
        mFilter = filter;
        if (mFilter != null) {
            if (mFilter instanceof ComplexFilterItem) {
                setFilterBeautyStatus(((ComplexFilterItem) mFilter)
                        .getBeautyEnableStatus());
                ComplexFilterItem complexFilter = (ComplexFilterItem) mFilter;
                // On that same switch the makeups were already restored above, so recomputing them
                // here is skipped.
                boolean is = mLastIsComplexFilter && !mCurrentIsComplexFilter;
                if (!is) {
                    updateMakeup(complexFilter.getMakeups(), complexFilter.isComplexFilter());
                }
                updateFaceSkin(complexFilter.getFaceSkinValues());
                updateFaceFeatures(complexFilter.getfeaturesBeautyValues());
            } else {
                // A plain filter clears the filter status and recomputes the face lists without
                // forcing a notify, so the user's lists win again.
                setFilterBeautyStatus(null);
                updateFaceSkin(null);
                updateFaceFeatures(null);
            }
        }
        updateFilter(filter);
    }

    public FilterItem getFilter() {
        return mCurrentComplexBeauty.mFilter;
    }

    /**
     * Stores the entry both in the fallback map and in the current facial map, replacing any entry
     * of the same type, and notifies only while makeup is enabled. The effective makeup map is not
     * recomputed here.
     */
    public void setMakeup(DuBeautyEntity bean) {
        if (bean == null) {
            return;
        }
        mMakeups.put(bean.getType(), bean);
        mCurrentFaciaMakeups.put(bean.getType(), bean);
        if (isMakeupEnable()) {
            if (mOnBeautyValueChangedListener != null) {
                mOnBeautyValueChangedListener.onMakeupUpdated(bean);
            }
        }
    }

    /**
     * Removes only from the current facial map; mMakeups keeps the entry.
     */
    public void removeMakeUp(DuBeautyEntity bean) {
        if (mCurrentFaciaMakeups != null) {
            mCurrentFaciaMakeups.remove(bean.getType());
        }
    }

    public SafeConcurrentHashMap<BeautyType, DuBeautyEntity> getMakeups() {
        return mCurrentComplexBeauty.mMakeups;
    }

    /**
     * Only the enable flags are recomputed, since isNotify is false; effective values change on
     * the next setFilter or setFaceBeauty call.
     */
    public void setCaseBeautyStatus(BeautyEnableStatus status) {
        mCaseBeautyStatus = status;
        updateBeautyEnableChanged(false);
    }

    public void setFilterBeautyStatus(BeautyEnableStatus mFilterStatus) {
        // Compared by reference, so passing the same object again does nothing.
        if (mFilterBeautyStatuas == mFilterStatus) {
            return;
        }
        mFilterBeautyStatuas = mFilterStatus;
        updateBeautyEnableChanged(false);
    }

    public boolean isMakeupEnable() {
        return mCurrentBeautyStatus.isMakeupEnable();
    }

    public boolean isFilterEnable() {
        return mCurrentBeautyStatus.isFilterLutEnable();
    }

    public boolean isFaceSkinEnable() {
        return mCurrentBeautyStatus.isFaceSkinEnable();
    }

    public boolean isFeaturesEnable() {
        return mCurrentBeautyStatus.isFeaturesEnable();
    }

    /**
     * Notifies when the effective list object changes, or when the caller passed the list that won
     * (isFloatNotify), so sending the current list again still reaches the listener. Example:
     * setFaceBeauty passes mFacefeaturesValues, and if calculateFaceFeatures returns that same
     * list the listener is called even though nothing changed.
     */
    private void updateFaceFeatures(List<DuBeautyEntity> newFeatures) {
        List<DuBeautyEntity> newValues = calculateFaceFeatures();

        boolean isFloatNotify = newFeatures != null && newFeatures == newValues;
        if (!isFloatNotify && newValues == mCurrentComplexBeauty.mFacefeaturesValues) {
            return;
        }

        mCurrentComplexBeauty.mFacefeaturesValues = newValues;

        if (mOnBeautyValueChangedListener != null) {
            DuBeautyGroupEntity beauty = null;
            int id = 0;
            boolean isDefault = false;
            // Group id and default flag are reported only when the user's list won; a
            // filter-supplied list is reported as id 0, a null group and isDefault false.
            if (newValues == mFacefeaturesValues) {
                beauty = mFaceBeauty;
                if (beauty != null) {
                    id = beauty.getId();
                    isDefault = mFaceBeautyShowDefault;
                }
            }

            mOnBeautyValueChangedListener.onFaceFeaturesUpdated(id, beauty, isDefault);
        }
    }

    private void updateFaceSkin(List<DuBeautyEntity> newFaceSkin) {
        List<DuBeautyEntity> newValues = calculateFaceSkin();

        boolean isFloatNotify = newFaceSkin != null && newFaceSkin == newValues;
        if (!isFloatNotify && newValues == mCurrentComplexBeauty.mFaceSkinValues) {
            return;
        }

        mCurrentComplexBeauty.mFaceSkinValues = newValues;
        if (mOnBeautyValueChangedListener != null) {
            int id = 0;
            boolean isDefault = false;
            // Same rule as for features: id and default flag only accompany the user's own list.
            if (newValues == mFaceSkinValues && mFaceBeauty != null) {
                id = mFaceBeauty.getId();
                isDefault = mFaceBeautyShowDefault;
            }

            mOnBeautyValueChangedListener.onFaceSkinUpdated(id, newValues, isDefault);
        }
    }

    private void updateFilter(FilterItem newFilterItem) {
        FilterItem newFilter = calculateCurrentFilter();
        boolean isFloatNotify = newFilterItem != null && newFilterItem == newFilter;

        // Same change test as the face updates; the listener gets the stored effective filter,
        // which is null while the case status disables the LUT.
        if (!isFloatNotify && newFilter == mCurrentComplexBeauty.mFilter) {
            return;
        }
        mCurrentComplexBeauty.mFilter = newFilter;
        if (mOnBeautyValueChangedListener != null) {
            mOnBeautyValueChangedListener.onFilterUpdated(getFilter());
        }
    }

    /**
     * Under a complex filter, the close entries for the user's facial makeups are applied before
     * the new map, so the new map lands on top of them.
     */
    private void updateMakeup(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> facialMakeups,
                              boolean isComplexFilter) {
        SafeConcurrentHashMap<BeautyType, DuBeautyEntity> newValues = calculateMakeups();
        boolean isFloatNotify = facialMakeups != null && newValues == facialMakeups;

        if (!isFloatNotify && newValues == mCurrentComplexBeauty.mMakeups) {
            return;
        }
        mCurrentComplexBeauty.mMakeups = newValues;
        if (mOnBeautyValueChangedListener != null) {
            mCurrentComplexBeauty.mMakeups = newValues;
            if (isComplexFilter) {
                mOnBeautyValueChangedListener.applyMakeups(getCloseMakeups(mCurrentFaciaMakeups));
            }
            mOnBeautyValueChangedListener.applyMakeups(newValues);
        }
    }

    /**
     * The case status gates the whole result, a complex filter's non-empty list wins, and the
     * filter status only gates the fallback to the user's list. Example: case status null, a
     * complex filter with an empty list and filter status features off returns that empty list,
     * not the user's list.
     */
    private List<DuBeautyEntity> calculateFaceFeatures() {
        List<DuBeautyEntity> featuresValues = null;
        boolean isEnable = mCaseBeautyStatus == null ||
                mCaseBeautyStatus.mFeaturesEnable;
        if (isEnable) {
            if (mFilter != null && mFilter instanceof ComplexFilterItem) {
                featuresValues = ((ComplexFilterItem) mFilter).getfeaturesBeautyValues();
            }
            isEnable = mFilterBeautyStatuas == null ||
                    mFilterBeautyStatuas.mFeaturesEnable;
            if (isEnable && (featuresValues == null || featuresValues.isEmpty())) {
                featuresValues = mFacefeaturesValues;
            }
        }
        return featuresValues;
    }

    private List<DuBeautyEntity> calculateFaceSkin() {
        List<DuBeautyEntity> faceSkinValues = null;
        // Same order and fallback rules as calculateFaceFeatures, applied to skin.
        boolean isEnable = mCaseBeautyStatus == null || mCaseBeautyStatus.mFaceSkinEnable;
        if (isEnable) {
            if (mFilter != null && mFilter instanceof ComplexFilterItem) {
                faceSkinValues = ((ComplexFilterItem) mFilter).getFaceSkinValues();
            }
            isEnable = mFilterBeautyStatuas == null || mFilterBeautyStatuas.mFaceSkinEnable;
            if (isEnable && (faceSkinValues == null || faceSkinValues.isEmpty())) {
                faceSkinValues = mFaceSkinValues;
            }
        }
        return faceSkinValues;
    }

    /**
     * Unlike the face lists, the filter status is not consulted: an enabled case status yields the
     * complex filter's map when it is non-empty, else mMakeups.
     */
    private SafeConcurrentHashMap<BeautyType, DuBeautyEntity> calculateMakeups() {
        SafeConcurrentHashMap<BeautyType, DuBeautyEntity> makeups = null;
        boolean isEnable = mCaseBeautyStatus == null || mCaseBeautyStatus.isMakeupEnable();
        if (isEnable) {
            if (mFilter != null && mFilter instanceof ComplexFilterItem) {
                if (((ComplexFilterItem) mFilter).getMakeups() != null) {
                    makeups = ((ComplexFilterItem) mFilter).getMakeups();
                }
            }
            if (makeups == null || makeups.isEmpty()) {
                makeups = mMakeups;
            }
        }

        return makeups;
    }

    private FilterItem calculateCurrentFilter() {
        // Only the case status matters; the filter's own status does not hide the filter.
        if (mCaseBeautyStatus == null || mCaseBeautyStatus.isFilterLutEnable()) {
            return mFilter;
        }
        return null;
    }

    /**
     * The four flag updates always run; the value updates run only when isNotify is true, and they
     * pass null so each one notifies only on a real change.
     */
    private void updateBeautyEnableChanged(boolean isNotify) {

        updateFilterEnable();
        updataMakeupEnable();
        updateFaceSkinEnable();
        updateFeaturesEnable();

        if (isNotify) {
            updateFaceSkin(null);
            updateFaceFeatures(null);
            updateMakeup(null, false);
            updateFilter(null);
        }
    }

    private void updateFilterEnable() {
        // AND of both sources, with null counting as enabled; listeners hear only actual
        // transitions, not repeats.
        boolean isEnable = (mCaseBeautyStatus == null || mCaseBeautyStatus.isFilterLutEnable())
                && (mFilterBeautyStatuas == null || mFilterBeautyStatuas.isFilterLutEnable());

        if (isEnable != mCurrentBeautyStatus.isFilterLutEnable()) {

            mCurrentBeautyStatus.setFilterLutEnable(isEnable);
            if (mOnBeautyEnableChangedListener != null) {
                mOnBeautyEnableChangedListener.onFilterLutEnableChanged(isEnable);
            }
        }
    }

    private void updataMakeupEnable() {
        boolean isEnable = (mCaseBeautyStatus == null || mCaseBeautyStatus.isMakeupEnable())
                && (mFilterBeautyStatuas == null || mFilterBeautyStatuas.isMakeupEnable());

        if (isEnable != mCurrentBeautyStatus.isMakeupEnable()) {

            mCurrentBeautyStatus.setMakeupEnable(isEnable);
            if (mOnBeautyEnableChangedListener != null) {
                mOnBeautyEnableChangedListener.onMakeupEnableChanged(isEnable);
            }
        }

    }

    private void updateFaceSkinEnable() {
        boolean isEnable = (mCaseBeautyStatus == null || mCaseBeautyStatus.isFaceSkinEnable())
                && (mFilterBeautyStatuas == null || mFilterBeautyStatuas.isFaceSkinEnable());

        if (isEnable != mCurrentBeautyStatus.isFaceSkinEnable()) {

            mCurrentBeautyStatus.setFaceSkinEnable(isEnable);
            if (mOnBeautyEnableChangedListener != null) {
                mOnBeautyEnableChangedListener.onFaceSkinEnableChanged(isEnable);
            }

            // Each skin transition is also pushed to BeautyStatusController.
            BeautyStatusController.setFaceSkinEnable(isFaceSkinEnable());
        }
    }

    private void updateFeaturesEnable() {
        boolean isEnable = (mCaseBeautyStatus == null || mCaseBeautyStatus.isFeaturesEnable())
                && (mFilterBeautyStatuas == null || mFilterBeautyStatuas.isFeaturesEnable());

        if (isEnable != mCurrentBeautyStatus.isFeaturesEnable()) {

            mCurrentBeautyStatus.setFeaturesEnable(isEnable);
            if (mOnBeautyEnableChangedListener != null) {
                mOnBeautyEnableChangedListener.onFeaturesEnableChanged(isEnable);
            }
        }
    }


    /**
     * Receives transitions of the four combined enable flags.
     */
    public static interface OnBeautyEnableChangedListener {

        void onFilterLutEnableChanged(boolean isEnable);

        void onMakeupEnableChanged(boolean isEnable);

        void onFaceSkinEnableChanged(boolean isEnable);

        void onFeaturesEnableChanged(boolean isEnable);
    }


    /**
     * Receives effective values; this class calls applyMakeups, onMakeupUpdated with a single
     * entry, onFaceSkinUpdated, onFaceFeaturesUpdated, onFaceBeautyItemUpdated and
     * onFilterUpdated.
     */
    public static interface OnBeautyValueChangedListener {

        void applyMakeups(
                SafeConcurrentHashMap<BeautyType, DuBeautyEntity> facialMakeups);

        void onMakeupUpdated(DuBeautyEntity bean);

        void onMakeupUpdated(
                SafeConcurrentHashMap<BeautyType, DuBeautyEntity> facialMakeups);

        void onFaceSkinUpdated(int id, List<DuBeautyEntity> newValues, boolean isDefault);

        void onFaceFeaturesUpdated(int id, DuBeautyEntity beauty, boolean isDefault);

        void onFaceBeautyItemUpdated(DuBeautyEntity beauty, boolean isDefault);

        void onBeautyItemUpdated(DuBeautyGroupEntity beautyGroup);

        void onStickerUpdated(DuStickerItem sticker);

        void onFilterUpdated(FilterItem filterItem);
    }

    /**
     * Effective state written by the update methods and read by the public getters.
     */
    static class ComplexBeauty {
        public FilterItem mFilter;
        public DuStickerItem mSticker;
        public List<DuBeautyEntity> mFacefeaturesValues = null;
        public List<DuBeautyEntity> mFaceSkinValues = null;
        public SafeConcurrentHashMap<BeautyType, DuBeautyEntity> mMakeups = null;
    }

    /**
     * Replays all four current flags at once, so a new listener starts in sync without waiting for
     * a transition.
     */
    public void setOnBeautyEnableChangedListener(OnBeautyEnableChangedListener listener) {
        mOnBeautyEnableChangedListener = listener;
        if (mOnBeautyEnableChangedListener != null) {
            mOnBeautyEnableChangedListener.onFaceSkinEnableChanged(isFaceSkinEnable());
            mOnBeautyEnableChangedListener.onFeaturesEnableChanged(isFeaturesEnable());
            mOnBeautyEnableChangedListener.onFilterLutEnableChanged(isFilterEnable());
            mOnBeautyEnableChangedListener.onMakeupEnableChanged(isMakeupEnable());
        }
    }

    /**
     * No replay here; the value listener hears only later changes.
     */
    public void setOnBeautyValueChangedListener(OnBeautyValueChangedListener listener) {
        mOnBeautyValueChangedListener = listener;
    }
}
