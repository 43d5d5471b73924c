/*
 * Each of the four listeners has one slot, and an unset slot silences that channel. apply,
 * applyData, applyBeauty and updateBeauty flatten a beauty group into its items, may record them
 * by type in beautyMap, and then notify the beauty listener (engine) and the effect listener
 * (renderer). setFilter keeps the current filter and a history of chosen filters. setEnableStatus
 * and the face and gesture updates keep the last engine state and notify only when a value really
 * changes.
 */
package com.baidu.ugc.ar.duar;

import com.baidu.minivideo.arface.bean.ArStickerBean;
import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.FaceResult;
import com.baidu.ugc.utils.SafeConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The beauty, makeup and filter choice of a capture or preview screen, between the panels and the
 * recording engine. The panels hand it what the user picked; it keeps the level of each beauty
 * item (by type), the chosen beauty group and filter, and passes each change on to the screen's
 * listeners, which set it on the engine. It also keeps which stages the current sticker leaves
 * enabled and whether a face or gesture is detected.
 */
public class ArFilterController {

    /** Face, gesture and hand detection, as the engine reports it. */
    public interface DetectListener {
        void onFaceStateChanged(boolean faceDetected);

        void onGestureStateChanged(boolean gestureDetected);

        void onHandStateChanged(boolean isHandDetected);

        void onEffectStatesChanged(boolean isPan, boolean isVibrato, boolean isLensPan);
    }

    /** The capture screen's hand-off of each beauty and filter change to the recording engine. */
    public interface BeautyListener {
        void onBeautyChanged(DuBeautyEntity beautyData);

        void onBeautyListChanged(int faceId, List<DuBeautyEntity> beautyDataList, boolean face);

        void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> beautyMap);

        void onBeautyItemChanged(DuBeautyEntity beautyData, boolean isHand);

        void onBeautyIndexChanged(int index, DuBeautyEntity beautyData, boolean isFace);

        void onFilterChanged(FilterItem filterItem);
    }

    /** Which stages are enabled. */
    public interface SwitchListener {
        void onBeautyChanged(boolean isEnable);

        void onMakeupChanged(boolean isEnable);

        void onFilterEnabledChanged(boolean isEnable);

        void onSwitchesChanged(boolean isEnable, boolean isCompareEnable, boolean modify);
    }

    /** The preview screen's hand-off of each beauty and filter change to its effect renderer. */
    public interface EffectListener {
        void onBeautyApplied(DuBeautyEntity beautyData, boolean isSave);

        void onModeBeautyApplied(int mode, DuBeautyEntity data, boolean isSave);

        void onFilterItemSelected(FilterItem filterItem);

        void onBeautyRemoved(DuBeautyEntity beautyData);

        void onBeautyListChanged(int mode, List<DuBeautyEntity> dataList, boolean isBeauty);

        void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> beautyDataMap);
    }

    /**
     * One entry per beauty type, and the latest kept item of a type wins; getBeautyItems hands out
     * a copy.
     */
    private final SafeConcurrentHashMap<BeautyType, DuBeautyEntity> beautyMap = new SafeConcurrentHashMap<>();
    /**
     * History without duplicates (by equals): a filter chosen again moves to the end rather than
     * appearing twice.
     */
    private final List<FilterItem> filterItems = new ArrayList<>();
    private FilterItem currentFilter;
    private ArStickerBean stickerBean;
    /**
     * Starts as a fresh status and setEnableStatus never stores null, so the is...Enabled queries
     * always have an object to read.
     */
    private BeautyEnableStatus enableStatus = new BeautyEnableStatus();
    private boolean faceDetected;
    private boolean gestureDetected;

    private DetectListener detectListener;
    private BeautyListener beautyListener;
    private SwitchListener switchListener;
    private EffectListener effectListener;

    /**
     * A setter replaces the previous listener, and null turns that channel off; every notification
     * below checks for null first.
     */
    public void setDetectListener(DetectListener listener) {
        detectListener = listener;
    }

    public void setBeautyListener(BeautyListener listener) {
        beautyListener = listener;
    }

    public void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    public void setEffectListener(EffectListener listener) {
        effectListener = listener;
    }

    /** A beauty group or item chosen in a panel: kept and set on the engine. */
    public void apply(DuBeautyEntity data) {
        applyBeauty(data, false);
    }

    /** The beauty data that comes with a sticker; update says whether its levels are kept. */
    public void applyData(DuBeautyEntity data, boolean update) {
        // Example: a group with update true goes to applyBeauty(data, false), so its levels are
        // kept; with update false it is dynamicOnly and only reaches the listeners. A single item
        // goes to updateBeauty, where update decides directly.
        if (data instanceof DuBeautyGroupEntity) {
            applyBeauty(data, !update);
        } else {
            updateBeauty(data, update);
        }
    }

    /**
     * Sets a beauty group (each of its items) or a single item on the engine. Unless dynamicOnly,
     * the levels are kept as the screen's choice, so that later panels show them.
     */
    public void applyBeauty(DuBeautyEntity beauty, boolean dynamicOnly) {
        if (beauty == null) {
            return;
        }
        // A group becomes its visible values followed by its hidden values, and a single item
        // becomes a one-element list; keep and the listeners see the same list.
        List<DuBeautyEntity> items = itemsOf(beauty);
        if (!dynamicOnly) {
            // Keeping happens before any listener runs, so a listener that calls getBeautyItems
            // already sees the new levels.
            keep(items);
        }
        // A group goes to both listeners as a list under its id, while a single item goes only to
        // the beauty listener. In both cases the effect listener then gets onBeautyApplied, with
        // isSave true only when the levels were kept.
        if (beauty instanceof DuBeautyGroupEntity) {
            if (beautyListener != null) {
                beautyListener.onBeautyListChanged(beauty.getId(), items, true);
            }
            if (effectListener != null) {
                effectListener.onBeautyListChanged(beauty.getId(), items, true);
            }
        } else if (beautyListener != null) {
            beautyListener.onBeautyChanged(beauty);
        }
        if (effectListener != null) {
            effectListener.onBeautyApplied(beauty, !dynamicOnly);
        }
    }

    /** One item's level moved on a panel; updateLevels keeps it as the choice. */
    public void updateBeauty(DuBeautyEntity data, boolean updateLevels) {
        if (data == null) {
            return;
        }
        // Without updateLevels the change reaches the listeners, but beautyMap keeps its old entry
        // for that type.
        if (updateLevels) {
            List<DuBeautyEntity> items = itemsOf(data);
            keep(items);
        }
        if (beautyListener != null) {
            // isHand is always false from this path.
            beautyListener.onBeautyItemChanged(data, false);
        }
        if (effectListener != null) {
            effectListener.onBeautyApplied(data, updateLevels);
        }
    }

    /** Takes an item off: it is no longer kept, and the screen resets its level. */
    public void removeBeauty(DuBeautyEntity data) {
        if (data == null) {
            return;
        }
        // An item without a type was never kept (keep skips it), so only the effect listener hears
        // of its removal.
        if (data.getType() != null) {
            beautyMap.remove(data.getType());
        }
        if (effectListener != null) {
            effectListener.onBeautyRemoved(data);
        }
    }

    /** The kept level of each beauty item. */
    public List<DuBeautyEntity> getBeautyItems() {
        // A new list, so callers cannot change the kept map through it.
        return new ArrayList<>(beautyMap.values());
    }

    /** The filters chosen on this screen so far, newest last. */
    public List<FilterItem> getFilterItems() {
        return new ArrayList<>(filterItems);
    }

    /** The filter chosen (null takes the filter off) and set on the engine. */
    public void setFilter(FilterItem filter) {
        // Example: history [A, B] and setFilter(A) gives [B, A] with A current. setFilter(null)
        // clears the current filter, leaves the history alone and passes null to both listeners.
        currentFilter = filter;
        if (filter != null) {
            filterItems.remove(filter);
            filterItems.add(filter);
        }
        if (beautyListener != null) {
            beautyListener.onFilterChanged(filter);
        }
        if (effectListener != null) {
            effectListener.onFilterItemSelected(filter);
        }
    }

    public void applyFilter(FilterItem filter) {
        setFilter(filter);
    }

    /**
     * getFilterItem and getCurrentFilter return the same field; applyFilter is only another name
     * for setFilter.
     */
    public FilterItem getFilterItem() {
        return currentFilter;
    }

    public FilterItem getCurrentFilter() {
        return currentFilter;
    }

    /** The sticker that the preview's AR segment now shows. */
    public void applyStickerBean(ArStickerBean bean) {
        stickerBean = bean;
    }

    /**
     * Which stages the current sticker leaves on, as the engine reports it; each stage that
     * changed is told to the switch listener.
     */
    public void setEnableStatus(BeautyEnableStatus status) {
        // The new status is stored even with no switch listener set, so the queries stay current;
        // only the notifications are skipped.
        BeautyEnableStatus old = enableStatus;
        enableStatus = status != null ? status : new BeautyEnableStatus();
        if (switchListener == null) {
            return;
        }
        // Beauty counts as on when face skin or features is on, so a move from skin-only to
        // features-only fires nothing.
        boolean beautyWas = old.isFaceSkinEnable() || old.isFeaturesEnable();
        if (beautyWas != isBeautyEnabled()) {
            switchListener.onBeautyChanged(isBeautyEnabled());
        }
        if (old.isMakeupEnable() != isMakeupEnabled()) {
            switchListener.onMakeupChanged(isMakeupEnabled());
        }
        // The comparison uses the sticker's own filter flag, but the listener receives
        // isFilterEnabled, which also needs FilterStatusController; for example, old true and new
        // false sends onFilterEnabledChanged(false).
        if (old.isFilterLutEnable() != enableStatus.isFilterLutEnable()) {
            switchListener.onFilterEnabledChanged(isFilterEnabled());
        }
    }

    public boolean isSmoothEnabled() {
        return enableStatus.isFaceSkinEnable();
    }

    public boolean isSlimEnabled() {
        return enableStatus.isFeaturesEnable();
    }

    public boolean isBeautyEnabled() {
        return enableStatus.isFaceSkinEnable() || enableStatus.isFeaturesEnable();
    }

    public boolean isMakeupEnabled() {
        return enableStatus.isMakeupEnable();
    }

    /**
     * Locked is the inverse of a flag: basic beauty follows face skin and advanced beauty follows
     * features.
     */
    public boolean isBasicBeautyLocked() {
        return !enableStatus.isFaceSkinEnable();
    }

    public boolean isAdvancedBeautyLocked() {
        return !enableStatus.isFeaturesEnable();
    }

    /** Filters can be chosen while the sticker leaves them on and filters are on at all. */
    public boolean isFilterEnabled() {
        // Both must hold, and the process-wide flag is read at call time rather than stored.
        return enableStatus.isFilterLutEnable() && FilterStatusController.isFilterEnable();
    }

    public boolean isFilterAvailable() {
        return isFilterEnabled();
    }

    public boolean isEnabled() {
        return isFilterEnabled();
    }

    /** A face result from the engine: a face is there while results come. */
    public void updateFaceResult(FaceResult result) {
        // Any non-null result counts as a face, and its contents are not inspected. The listener
        // fires only on a change, so a steady stream of results sends a single call.
        boolean detected = result != null;
        if (detected != faceDetected) {
            faceDetected = detected;
            if (detectListener != null) {
                detectListener.onFaceStateChanged(detected);
            }
        }
    }

    public void updateGestureState(boolean detected) {
        // The same change-only rule as for faces applies.
        if (detected != gestureDetected) {
            gestureDetected = detected;
            if (detectListener != null) {
                detectListener.onGestureStateChanged(detected);
            }
        }
    }

    public boolean isFaceDetected() {
        return faceDetected;
    }

    public boolean isGestureDetected() {
        return gestureDetected;
    }

    private static List<DuBeautyEntity> itemsOf(DuBeautyEntity beauty) {
        List<DuBeautyEntity> items = new ArrayList<>();
        if (beauty instanceof DuBeautyGroupEntity) {
            DuBeautyGroupEntity group = (DuBeautyGroupEntity) beauty;
            // Null lists of a group are skipped, so an empty group gives an empty list and keep
            // does nothing.
            if (group.getBeautyValues() != null) {
                items.addAll(group.getBeautyValues());
            }
            if (group.getHideValues() != null) {
                items.addAll(group.getHideValues());
            }
        } else {
            items.add(beauty);
        }
        return items;
    }

    private void keep(List<DuBeautyEntity> items) {
        for (DuBeautyEntity item : items) {
            // Items without a type have no key and are skipped. Of two items with the same type,
            // the later one replaces the earlier, so hidden values override visible ones.
            if (item != null && item.getType() != null) {
                beautyMap.put(item.getType(), item);
            }
        }
    }
}
