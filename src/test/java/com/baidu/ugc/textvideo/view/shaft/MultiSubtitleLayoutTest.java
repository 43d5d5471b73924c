/*
 * Tests MultiSubtitleLayout as a 1000 by 60 timeline holding two units that are given in reverse
 * order. The listener records selections and range changes for the assertions. Each test reaches a
 * strip through getRangeSliderList and sends touches to the slider directly at a fixed height. The
 * view is laid out again after each change, so positions and selected state take effect before
 * they are read.
 */
package com.baidu.ugc.textvideo.view.shaft;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The subtitle shaft: each subtitle is a strip at 38dp per second, sorted by start; a tap selects
 * it, its right thumb stretches its end up to the next subtitle, lifting the finger writes the new
 * time into the unit, and the selected subtitle can be deleted. New subtitles go only where there
 * is at least a second free.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSubtitleLayoutTest {
    private MultiSubtitleLayout shaft;
    private SubTitleUnit first;
    private SubTitleUnit second;
    /**
     * Each entry is the select flag and the unit it concerns.
     */
    private final List<Object[]> selections = new ArrayList<>();
    private final List<SubTitleUnit> changes = new ArrayList<>();

    private static SubTitleUnit unit(String line, long start, long end) {
        SubTitleUnit u = new SubTitleUnit();
        u.line = line;
        u.startTime = start;
        u.endTime = end;
        return u;
    }

    @Before
    public void setUp() {
        shaft = new MultiSubtitleLayout(RuntimeEnvironment.getApplication(), null);
        shaft.resize(10000);
        shaft.setSubtitleRangeChangeListener(new MultiSubtitleLayout.SubtitleRangeChangeListener() {
            @Override
            public void subtitleChange(SubTitleUnit subTitleUnit, int x) {
                changes.add(subTitleUnit);
            }

            @Override
            public void selectSubtitle(boolean select, SubTitleUnit subTitleUnit, boolean fromUser) {
                selections.add(new Object[]{select, subTitleUnit});
            }

            @Override
            public void setDragPointerViewState(boolean isVisible, float anchorX) {
            }
        });
        second = unit("second", 5000, 6000);
        first = unit("first", 1000, 3000);
        // "second" comes first in the list, so finding "first" at index 0 below proves the strips
        // are sorted by start time.
        shaft.setSubtitleList(new ArrayList<>(Arrays.asList(second, first)));
        relayout();
    }

    private void relayout() {
        shaft.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        shaft.layout(0, 0, 1000, 60);
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every touch is at y = 10, inside the 60 px height; only x varies.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, 10, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void selectStretchAndDeleteASubtitle() {
        SubtitleDragSlider slider = shaft.getRangeSliderList().get(0);
        assertSame(first, slider.getSubTitleUnit());
        // A start of 1000 ms at 38 px per second gives x = 38; the 2000 ms length gives a width of
        // 76.
        assertEquals(38f, slider.getX(), 0.01);
        assertEquals(76, slider.getMeasuredWidth());

        // Clicks the strip directly rather than through touches; the relayout applies the selected
        // state.
        slider.onClickBt(slider);
        relayout();
        assertTrue(slider.isSelected());
        assertEquals(0, shaft.getSelectedIndex());
        assertSame(first, selections.get(0)[1]);

        // Stretch the end by one second (38px), then try to run into the next subtitle.
        float right = slider.getMeasuredWidth() - 2;
        touch(slider, MotionEvent.ACTION_DOWN, right);
        touch(slider, MotionEvent.ACTION_MOVE, right + 38);
        relayout();
        // Another 200 px would carry the end past "second", which starts at 5000; the asserted end
        // of 4000 shows this move was not applied.
        touch(slider, MotionEvent.ACTION_MOVE, right + 38 + 200);
        relayout();
        touch(slider, MotionEvent.ACTION_UP, right + 38 + 200);
        assertSame(first, changes.get(0));

        // The unit's new times are read only after the selection is cleared.
        shaft.clearSelectState(true);
        assertEquals(1000, first.startTime);
        assertEquals(4000, first.endTime);

        // 3500 lies inside "first" (1000..4000); from 4500 only 500 ms remain before "second"
        // starts, while from 7000 nothing follows up to 10000.
        assertTrue(shaft.isHaveSubtitle(3500));
        assertFalse(shaft.isCanAddSubtitle(4500));
        assertTrue(shaft.isCanAddSubtitle(7000));

        shaft.getRangeSliderList().get(1).onClickBt(shaft.getRangeSliderList().get(1));
        // Removing returns the unit that was removed and leaves nothing selected, so the index
        // drops back to -1.
        assertSame(second, shaft.removeSelectedSubtitle());
        assertEquals(1, shaft.getSubtitleList().size());
        assertEquals(-1, shaft.getSelectedIndex());
    }

    @Test
    public void unselectedSubtitleIgnoresDrags() {
        SubtitleDragSlider slider = shaft.getRangeSliderList().get(0);
        // 70 px is near the end thumb, but an unselected strip neither moves nor reports a change.
        touch(slider, MotionEvent.ACTION_DOWN, 70);
        touch(slider, MotionEvent.ACTION_MOVE, 150);
        touch(slider, MotionEvent.ACTION_UP, 150);
        relayout();
        assertEquals(38f, slider.getX(), 0.01);
        assertTrue(changes.isEmpty());
        // Nothing is selected, so there is nothing to remove.
        assertNull(shaft.removeSelectedSubtitle());
    }
}
