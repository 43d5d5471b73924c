/*
 * A LinearLayoutManager that, after each layout pass, records the width of each attached child,
 * keyed by the child's index among the children attached at that moment.
 */
package com.baidu.ugc.richstickervideo.view.shaft.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class ShaftLayoutManager extends LinearLayoutManager {

    /**
     * Keys are child indexes, not adapter positions. When a later pass attaches fewer children,
     * the entries above the new count remain from earlier passes.
     */
    private Map<Integer, Integer> childWidths = new HashMap<Integer, Integer>();

    public ShaftLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return super.computeVerticalScrollOffset(state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int observedItemCount = getChildCount();
        for (int i = 0; i < observedItemCount; i++) {
            View view = getChildAt(i);
            childWidths.put(i, view.getWidth());
        }
    }
}
