/*
 * Checks LocalAlbumInfo's JSON hand-off, cloning, sort order and size check, and AlbumArrayList's
 * refusal of duplicate files. info() builds an entry whose path and uri are the same and whose
 * clip runs from 1000 to 5000, so its duration before speed is 4000.
 */
package com.baidu.ugc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumInfoTest {

    private static LocalAlbumInfo info(String path, long date) {
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.path = path;
        info.uri = path;
        info.date = date;
        info.mediaType = 1;
        info.startTime = 1000;
        info.endTime = 5000;
        info.isSelected = true;
        return info;
    }

    /**
     * The album hands its selection to the image preview as JSON; the preview reads it into an
     * AlbumArrayList, which keeps one entry per file.
     */
    @Test
    public void selectionTravelsToPreviewAndStaysUnique() {
        ArrayList<LocalAlbumInfo> selected = new ArrayList<>();
        selected.add(info("/dcim/a.mp4", 1));
        LocalAlbumInfo b = info("/dcim/b.mp4", 2);
        b.mSelfSpeed = 2.0f;
        selected.add(b);

        AlbumArrayList<LocalAlbumInfo> back = new Gson().fromJson(LocalAlbumInfo.toJSONList(selected),
                new TypeToken<AlbumArrayList<LocalAlbumInfo>>() {
                }.getType());

        assertEquals(2, back.size());
        assertTrue(back.get(1).isSelected);
        // The 4000 clip at speed 2.0 gives 4000 / 2.0 = 2000.
        assertEquals(2000, back.get(1).getDurationWithSpeed());
        // Equality ignores the date: a second /dcim/a.mp4 with date 9 is refused, and /dcim/b.mp4
        // with date 0 is found.
        assertFalse(back.add(info("/dcim/a.mp4", 9)));
        assertTrue(back.contains(info("/dcim/b.mp4", 0)));
    }

    @Test
    public void clonesAreIndependentAndSortNewestFirst() {
        LocalAlbumInfo old = info("/a.jpg", 100);
        // Changing the clone's startTime leaves the original at 1000, yet the two stay equal, so
        // equality does not depend on startTime.
        LocalAlbumInfo copy = old.clone();
        copy.startTime = 0;
        assertEquals(1000, old.startTime);
        assertEquals(old, copy);

        List<LocalAlbumInfo> list = new ArrayList<>();
        list.add(old);
        list.add(info("/b.jpg", 300));
        list.add(info("/c.jpg", 200));
        // The natural order is by date, newest first, so the dates 100, 300 and 200 sort as 300,
        // 200 and 100.
        Collections.sort(list);
        assertEquals("/b.jpg", list.get(0).path);
        assertEquals("/a.jpg", list.get(2).path);

        assertTrue(LocalAlbumInfo.checkOverSupportSize(3840, 2160));
        assertFalse(LocalAlbumInfo.checkOverSupportSize(1920, 1080));
    }
}
