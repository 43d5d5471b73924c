/*
 * Checks SelectDragAlbumAdapter's two click targets in one bound cell: the thumbnail reports the
 * item and its position to the listener, and the corner checkbox deselects the item and reports it
 * for deletion. The anonymous listener records its calls into events and deleted, so both their
 * order and the exact objects passed can be asserted afterwards.
 */
package com.baidu.ugc.localfile.adapter;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.ViewIds;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SelectDragAlbumAdapterTest {

    @Test
    public void cornerTapDeselectsAndThumbnailTapOpensWithItsPosition() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco is a process-wide singleton, so it is initialized once and reused by later tests
        // in the same run.
        if (!Fresco.hasBeenInitialized()) {
            // the Java-heap pools: no native memory under Robolectric
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        }
        AlbumArrayList<LocalAlbumInfo> list = new AlbumArrayList<>();
        // Two selected items; only position 1, the .mp4 entry, is bound and tapped.
        for (String uri : new String[]{"/sdcard/a.jpg", "/sdcard/b.mp4"}) {
            LocalAlbumInfo info = new LocalAlbumInfo();
            info.uri = uri;
            info.isSelected = true;
            list.add(info);
        }
        final List<String> events = new ArrayList<>();
        final List<LocalAlbumInfo> deleted = new ArrayList<>();
        SelectDragAlbumAdapter adapter = new SelectDragAlbumAdapter(app);
        adapter.setOnSelectDragAlbumListener(new SelectDragAlbumAdapter.OnSelectDragAlbumListener() {
            @Override
            public void onDeleteAlbumClick(LocalAlbumInfo localAlbumInfo) {
                deleted.add(localAlbumInfo);
            }

            @Override
            public void onSelectedDataChange() {
                events.add("changed");
            }

            @Override
            public void onSelectDragItemClick(LocalAlbumInfo item, int position) {
                events.add("open " + item.uri + " at " + position);
            }
        });
        adapter.setData(list);
        assertEquals(2, adapter.getItemCount());

        // The cell is created and bound by hand, without a RecyclerView or layout pass.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 1);
        // The taps go thumbnail then checkbox, while the assertions expect the change event at
        // index 0 and the open event at index 1; changing when either callback is emitted breaks
        // this test.
        holder.itemView.findViewById(ViewIds.ugc_capture_photo_img).performClick();
        holder.itemView.findViewById(ViewIds.ugc_capture_photo_cb).performClick();

        assertEquals("changed", events.get(0));
        assertEquals("open /sdcard/b.mp4 at 1", events.get(1));
        // Exactly one deletion, and it is the very object bound at position 1, whose isSelected
        // flag is cleared in place.
        assertEquals(1, deleted.size());
        assertSame(list.get(1), deleted.get(0));
        assertFalse(list.get(1).isSelected);
    }
}
