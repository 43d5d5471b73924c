/*
 * Drives the quality panel inside the real beauty layout and records what reaches its listener:
 * parameter changes are kept as "type=value" strings, and each reset's value map is kept as its
 * own entry. The list is measured and laid out by hand so its rows exist as view holders. A row
 * tap then selects a parameter, the seek bar's own change listener is fired as a user drag would
 * fire it, and the reset row's tap is checked against the default values.
 */
package com.baidu.ugc.beauty.panel;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The beauty dialog's quality tab: picking a parameter and dragging its bar sends the parameter's
 * engine value (brightness is centred on 100: 150 gives 0.5); the reset entry sends every default.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyQualityPanelTest {

    @Test
    public void aDraggedParameterReachesTheListenerInEngineUnitsAndResetSendsTheDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.layout_beautiful_and_filter);
        View root = activity.findViewById(R.id.quality_content);
        BeautyQualityPanel panel = new BeautyQualityPanel(root, activity, 0);
        final List<String> params = new ArrayList<>();
        final List<HashMap<String, Float>> resets = new ArrayList<>();
        panel.setListener(new BeautyQualityPanel.QualityListener() {
            @Override
            public void onValuesChanged(HashMap<String, Float> vals) {
                resets.add(vals);
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onOutputClick() {
            }

            @Override
            public void onParamChanged(String type, float value) {
                params.add(type + "=" + value);
            }
        });
        RecyclerView list = root.findViewById(R.id.ugc_capture_quality);
        assertEquals(7, list.getAdapter().getItemCount());
        // RecyclerView binds no rows until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null for positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);

        // Position 0 is the reset entry; the parameter rows start at 1, and the row at 1 is
        // brightness, as the assertion on the drag below shows.
        View resetRow = list.findViewHolderForAdapterPosition(0).itemView;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        SeekBar bar = root.findViewById(R.id.quality_value_seekbar);
        // The bar runs 0 to 200 with 100 as zero, so brightness's default of 0.03 shows as
        // progress 103, the same value the reset map reports below.
        assertEquals(200, bar.getMax());
        assertEquals(103, bar.getProgress());
        // Calls the listener the panel registered, with fromUser true as a drag would pass it.
        // Progress 150 maps to (150 - 100) / 100 = 0.5, which is sent once to onParamChanged and
        // also written into the value label.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 150, true);
        assertEquals("[brightness=0.5]", params.toString());
        assertEquals("0.5", ((TextView) root.findViewById(R.id.quality_value_num)).getText().toString());

        // The reset row reports through onValuesChanged rather than onParamChanged, with one map
        // holding every parameter's default.
        resetRow.performClick();
        assertEquals(1, resets.size());
        assertEquals(0.03f, resets.get(0).get("brightness"), 1e-6);
        assertTrue(resets.get(0).containsKey("contrast"));
    }
}
