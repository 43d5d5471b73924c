/*
 * Exercises the background colour adapter without a RecyclerView by calling its public create and
 * bind methods directly, with a listener that records every background it is handed. One
 * solid-colour config is loaded after a data observer is registered, so the test can check both
 * the item count and the change notice. The bound swatch for that config is then checked for its
 * colour and clicked to confirm the same entity reaches the listener, and a reset finally drops
 * the loaded entry.
 */
package com.baidu.ugc.ui.dialog.resolution;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.BackGroundConfigEntity;
import com.baidu.ugc.dimen.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The multi-clip background list: black and blur are built in, the loaded colours follow, and a
 * tap hands the chosen background over.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundColorAdapterTest {

    @Test
    public void builtInsThenLoadedColoursAndPick() {
        // Each background the listener receives is appended here, so the first element is the
        // result of the first tap.
        final List<BackGroundConfigEntity> picked = new ArrayList<>();
        BackgroundColorAdapter adapter = new BackgroundColorAdapter(RuntimeEnvironment.getApplication(),
                new ResolutionDialog.ResolutionListener() {
                    @Override
                    public void onBackgroundSelected(BackGroundConfigEntity background) {
                        picked.add(background);
                    }

                    @Override
                    public void onResolutionSelected(float ratio) {
                    }
                });
        BackGroundConfigEntity red = new BackGroundConfigEntity();
        // Opaque red in ARGB, so the bound swatch's ColorDrawable must report exactly this int.
        red.mType = 0;
        red.mColorInfo = 0xffff0000;
        // The configs arrive after the list is shown: the list is told.
        final int[] told = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        adapter.addBackgrounds(Collections.singletonList(red));
        // Two built-in entries plus the one loaded config gives three.
        assertEquals(3, adapter.getItemCount());
        // A single onChanged means the adapter sends one full data-set change notice; range
        // notices such as inserts would leave this at zero.
        assertEquals(1, told[0]);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BackgroundColorAdapter.BackgroundColorViewHolder holder =
                (BackgroundColorAdapter.BackgroundColorViewHolder) adapter.createViewHolder(parent, 0);
        // Position 2 is the first loaded config, since positions 0 and 1 hold the built-ins.
        adapter.bindViewHolder(holder, 2);
        View block = holder.itemView.findViewById(ResourceIds.bg_color_block);
        assertEquals(0xffff0000, ((ColorDrawable) block.getBackground()).getColor());

        block.performClick();
        // assertSame checks identity, so the adapter must pass the stored entity itself, not a
        // rebuilt one.
        assertSame(red, picked.get(0));

        adapter.resetBackgrounds();
        // After reset only the two built-ins remain.
        assertEquals(2, adapter.getItemCount());
    }
}
