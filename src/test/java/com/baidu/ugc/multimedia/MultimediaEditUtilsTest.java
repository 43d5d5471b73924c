/*
 * Checks that the multi-clip trim turns a window over the whole played timeline into kept ranges
 * in each clip's own time. Clips are laid end to end by played length, which is the source span
 * divided by the clip's speed. Clips the window misses are dropped, and the kept entries are
 * flagged as selected.
 */
package com.baidu.ugc.multimedia;

import com.baidu.ugc.bean.LocalAlbumInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Confirming the multi-clip edit keeps the part of the clips that the whole-timeline trim window
 * covers; the window is in played (speed-adjusted) time, the kept ranges in the clips' own time.
 */
public class MultimediaEditUtilsTest {

    /**
     * Builds a clip spanning start to end, with duration equal to end. The global speed is fixed
     * at 1, so only the clip's own speed scales its played length.
     */
    private static LocalAlbumInfo clip(String path, long start, long end, float speed) {
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.path = path;
        info.startTime = start;
        info.endTime = end;
        info.duration = end;
        info.mSelfSpeed = speed;
        info.mGlobalSpeed = 1;
        return info;
    }

    @Test
    public void trimWindowCutsFirstAndLastClipInTheirOwnTime() {
        // a plays 4000 ms; b (6000 ms at 2x) plays 3000 ms; c plays 2000 ms: 9000 ms in all.
        List<LocalAlbumInfo> clips = Arrays.asList(clip("a", 0, 4000, 1f), clip("b", 0, 6000, 2f), clip("c", 1000, 3000, 1f));

        // In played time b covers 4000 to 7000, so the window 5000 to 6500 falls entirely inside b
        // and leaves out a and c.
        List<LocalAlbumInfo> kept = MultimediaEditUtils.clipAlbumList(clips, 5000, 6500);

        assertEquals(1, kept.size());
        assertEquals("b", kept.get(0).path);
        assertEquals(2000, kept.get(0).startTime);   // 1000 ms into b's played time, at 2x
        assertEquals(5000, kept.get(0).endTime);      // 500 ms of played time before b ends
        assertTrue(kept.get(0).isSelected);

        // At 8000 the window reaches 1000 ms into c's played time, so c's end becomes its start of
        // 1000 plus 1000, giving 2000.
        List<LocalAlbumInfo> across = MultimediaEditUtils.clipAlbumList(clips, 1000, 8000);
        assertEquals(3, across.size());
        assertEquals(1000, across.get(0).startTime);
        assertEquals(6000, across.get(1).endTime);
        assertEquals(2000, across.get(2).endTime);
    }
}
