/*
 * Checks RangeSliderAdapter's layout for three frames: a spacer cell at each end with the frame
 * cells between them, giving view types 3, 1, 1, 2 and 4. It then binds the last frame's cell and
 * the leading spacer and checks that their sizes come from the values passed to setup.
 */
package com.baidu.ugc.p1.rangeslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trim strip: spacers at both ends, frame cells in between, the last one narrower. */
@RunWith(RobolectricTestRunner.class)
public class RangeSliderAdapterTest {

    @Test
    public void framesLandInTheirCellsBetweenTheSpacersAndTheLastCellTakesTheThumbWidth() {
        AppContext.init(RuntimeEnvironment.getApplication());
        RangeSliderAdapter adapter = new RangeSliderAdapter(RuntimeEnvironment.getApplication());
        // The assertions read back three of these values: 40 as the spacer width, 80 as the cell
        // height and 30 as the last cell's width.
        adapter.setup(0, 40, 60, 80, 30);
        // Three frames give five items once the two spacers are added.
        adapter.loadFromData(new MultiMediaData(), 3);

        assertEquals(5, adapter.getItemCount());
        assertEquals("3 1 1 2 4", adapter.getItemViewType(0) + " " + adapter.getItemViewType(1) + " "
                + adapter.getItemViewType(2) + " " + adapter.getItemViewType(3) + " " + adapter.getItemViewType(4));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Bitmap last = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Frame 2 is the third frame, which sits at adapter position 3 because the leading spacer
        // takes position 0.
        adapter.setThumbnail(2, last);
        // View type 2 is the last-frame cell, the narrower one.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 2);
        adapter.onBindViewHolder(holder, 3);
        RangeSliderViewHolder cell = (RangeSliderViewHolder) holder;
        assertSame(last, ((BitmapDrawable) cell.image.getDrawable()).getBitmap());
        assertEquals(30, cell.image.getLayoutParams().width);
        assertEquals(80, cell.image.getLayoutParams().height);

        RecyclerView.ViewHolder spacer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(spacer, 0);
        // The spacer's width is setup's second argument, 40.
        assertEquals(40, spacer.itemView.getLayoutParams().width);
    }
}
