/*
 * Exercises ItemDragCallback against a laid-out horizontal RecyclerView of three picked items.
 * Strip swaps DragPhotoAdapter's cells for plain TextViews so layout needs no image pipeline; the
 * test then feeds the callback the calls ItemTouchHelper makes during a drag, namely
 * onSelectedChanged, onMove and clearView, and records each order the AlbumOrderListener reports.
 */
package com.baidu.ugc.localfile.callback;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.adapter.DragPhotoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ItemDragCallbackTest {

    /** The picked strip's adapter with plain cells (its photo cell needs the image pipeline). */
    static class Strip extends DragPhotoAdapter {
        Strip(Application app) {
            super(app);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass because RecyclerView.ViewHolder is abstract; the empty bind
            // leaves every cell blank.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    /**
     * Reduces items to their uris so reported orders compare as plain string lists.
     */
    private static List<String> names(List<LocalAlbumInfo> infos) {
        List<String> out = new ArrayList<>();
        for (LocalAlbumInfo info : infos) {
            out.add(info.uri);
        }
        return out;
    }

    @Test
    public void draggingAPickedItemReordersTheStripAndReportsTheNewOrder() {
        Application app = RuntimeEnvironment.getApplication();
        Strip adapter = new Strip(app);
        AlbumArrayList<LocalAlbumInfo> picked = new AlbumArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            LocalAlbumInfo info = new LocalAlbumInfo();
            info.setUri(name);
            picked.add(info);
        }
        adapter.setItems(picked);
        RecyclerView strip = new RecyclerView(app);
        strip.setLayoutManager(new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        // Measuring and laying out at 1000x100 attaches holders for the items, so the lookups for
        // positions 0 and 2 below find them.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 100);

        final List<List<String>> orders = new ArrayList<>();
        // The listener records the list it is given after a drag ends, converted to names.
        ItemDragCallback callback = new ItemDragCallback("album", "video_album", adapter, new AlbumOrderListener() {
            @Override
            public void onOrderChanged(AlbumArrayList<LocalAlbumInfo> list) {
                orders.add(names(list));
            }
        });
        RecyclerView.ViewHolder first = strip.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder last = strip.findViewHolderForAdapterPosition(2);

        // a long press lifts the item and lets go where it was: no new order
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        // clearView ends the drag; with no onMove in between, the listener is not called.
        callback.clearView(strip, first);
        assertEquals(0, orders.size());

        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        // Moving position 0 onto position 2 swaps the two ends: a,b,c becomes c,b,a, whereas a
        // remove-and-insert would have given b,c,a.
        callback.onMove(strip, first, last);
        callback.clearView(strip, first);
        assertEquals(Arrays.asList(Arrays.asList("c.jpg", "b.jpg", "a.jpg")), orders);
        // The lifted item's scale is back to 1 once the drag ends, so clearView undoes what
        // onSelectedChanged applied.
        assertEquals(1.0f, first.itemView.getScaleX(), 0f);
    }
}
