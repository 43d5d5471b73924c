/*
 * Builds one TextView per place in setLocations and keeps the places in a parallel list, so child
 * i always shows locations element i, plus a single selected index where -1 means none. Every
 * selection change goes through select, which stores the index and marks only the matching child
 * selected. The tap handler then reports the place at the new index, or null. setLocations clears
 * the children, the list and the selection together, so a selection never survives a new list.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.location.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of nearby places under the location entry of the publish screen. A tap selects a place
 * (and unselects the others); a second tap on the selected one unselects it. The listener hears
 * the selected place, or null.
 */
public class LocationFlowLayout extends LinearLayout {
    public interface OnClickLocationListener {
        void onLocationClick(PoiItem poiItem);
    }

    /**
     * Kept in the same order as the child views; select and getSelectedLocation depend on child i
     * matching element i.
     */
    private final List<PoiItem> locations = new ArrayList<>();
    private OnClickLocationListener listener;
    /**
     * -1 means nothing is selected; otherwise it is a valid index into locations.
     */
    private int selectedIndex = -1;

    public LocationFlowLayout(Context context) {
        this(context, null);
    }

    public LocationFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnClickLocationListener(OnClickLocationListener listener) {
        this.listener = listener;
    }

    /** Shows the first displayNum places (all of them when displayNum <= 0). */
    public void setLocations(List<PoiItem> pois, int displayNum) {
        removeAllViews();
        locations.clear();
        selectedIndex = -1;
        if (pois == null) {
            return;
        }
        // Example: 10 places with displayNum 3 show 3, with displayNum 0 all 10 show, and 5 places
        // with displayNum 8 show only 5, so the loop never reads past the list.
        int count = displayNum > 0 ? Math.min(displayNum, pois.size()) : pois.size();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each tap handler keeps its own position.
            final int index = i;
            PoiItem poi = pois.get(i);
            locations.add(poi);
            TextView tag = new TextView(getContext());
            tag.setText(poi.getName());
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag that is already selected passes -1 and clears the selection;
                    // any other tag moves the selection to itself.
                    select(selectedIndex == index ? -1 : index);
                    if (listener != null) {
                        // Reads selectedIndex after select has updated it, so the listener gets
                        // the new state: null when this tap cleared the selection.
                        listener.onLocationClick(selectedIndex >= 0 ? locations.get(selectedIndex) : null);
                    }
                }
            });
            addView(tag);
        }
    }

    /** Marks the shown place equal to poi as selected (none when it is not shown). */
    public void setTextSelected(PoiItem poi) {
        // indexOf compares with equals and gives -1 for a place that is not shown, so an unknown
        // place clears the selection instead of failing.
        select(poi == null ? -1 : locations.indexOf(poi));
    }

    public void clearSelection() {
        select(-1);
    }

    public PoiItem getSelectedLocation() {
        return selectedIndex >= 0 ? locations.get(selectedIndex) : null;
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
