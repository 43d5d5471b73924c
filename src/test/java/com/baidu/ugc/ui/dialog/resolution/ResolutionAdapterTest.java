/*
 * Configures the hd ratios "9_16", "1_1" and "bogus", then builds the adapter with a listener that
 * records reported ratios. Three items are expected: the original plus the two parsable sizes, so
 * "bogus" adds nothing. Clicking the square at position 2 reports 1 (1 ÷ 1), and rebinding shows a
 * highlight background; clicking the original reports 0.
 */
package com.baidu.ugc.ui.dialog.resolution;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.BackGroundConfigEntity;
import com.baidu.ugc.ui.module.RecordRatioConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The multi-clip resolution list: "original" first, then the configured sizes; a tap reports the
 * chosen size's ratio (0 for the original) and moves the highlight to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResolutionAdapterTest {

    @Test
    public void pickingASizeReportsItsRatio() throws Exception {
        RecordRatioConfig.getInstance().setHdRatios(new JSONArray("[\"9_16\",\"1_1\",\"bogus\"]"));
        final List<Float> picked = new ArrayList<>();
        ResolutionAdapter adapter = new ResolutionAdapter(RuntimeEnvironment.getApplication(),
                new ResolutionDialog.ResolutionListener() {
                    @Override
                    public void onBackgroundSelected(BackGroundConfigEntity background) {
                    }

                    @Override
                    public void onResolutionSelected(float ratio) {
                        picked.add(ratio);
                    }
                });
        // 3 = original + 9_16 + 1_1; the invalid entry is not listed.
        assertEquals(3, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ResolutionAdapter.ResolutionViewHolder square =
                (ResolutionAdapter.ResolutionViewHolder) adapter.createViewHolder(parent, 0);
        // Position 2 is 1_1; it is not selected yet, so its icon has no background.
        adapter.bindViewHolder(square, 2);
        assertNull(square.icon.getBackground());
        square.icon.performClick();
        // Rebinding picks up the new selection, since the highlight is read from the freshly bound
        // view.
        adapter.bindViewHolder(square, 2);
        assertNotNull(square.icon.getBackground());

        ResolutionAdapter.ResolutionViewHolder original =
                (ResolutionAdapter.ResolutionViewHolder) adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(original, 0);
        original.icon.performClick();

        // The first pick is 1_1, giving 1 (1 ÷ 1); the second is the original, giving 0. The zero
        // delta demands exact values.
        assertEquals(1f, picked.get(0), 0f);
        assertEquals(0f, picked.get(1), 0f);
    }
}
