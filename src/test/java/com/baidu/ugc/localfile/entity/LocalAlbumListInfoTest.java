/*
 * Checks LocalAlbumListInfo.generateMultiMediaDataList on four album entries: two selected
 * existing files, one selected missing file and an unselected duplicate of the first. The result
 * holds only selected entries whose file exists, each given a display span, and the method writes
 * timing and a uuid back into the album entries it used.
 */
package com.baidu.ugc.localfile.entity;

import android.app.Application;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumListInfoTest {

    /**
     * Path and uri carry the same string, so whichever field the method reads names the same file.
     */
    private static LocalAlbumInfo photo(String path, boolean selected) {
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.path = path;
        info.uri = path;
        info.isSelected = selected;
        return info;
    }

    @Test
    public void selectedPhotosGetTheDisplayTimeForTheSelectedCountAndMissingFilesDrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        File a = new File(app.getCacheDir(), "a.jpg");
        File b = new File(app.getCacheDir(), "b.jpg");
        // Empty files suffice, since only their existence decides whether they are kept.
        a.createNewFile();
        b.createNewFile();
        List<LocalAlbumInfo> album = new ArrayList<>(Arrays.asList(
                photo(a.getPath(), true), photo(b.getPath(), true),
                photo(new File(app.getCacheDir(), "gone.jpg").getPath(), true),
                photo(a.getPath(), false)));

        List<com.baidu.ugc.editvideo.data.MultiMediaData> list =
                LocalAlbumListInfo.generateMultiMediaDataList(album);

        // three selected: each photo shows for the configured 3 s; the missing file is left out
        assertEquals(2, list.size());
        // Order follows the album, so a.jpg comes first and spans 0 to 3000 ms.
        assertEquals(a.getPath(), list.get(0).path);
        assertEquals(0L, (long) list.get(0).start);
        assertEquals(3000L, (long) list.get(0).end);
        // album.get(1).endTime is also 3000, not 6000, so each photo's times start from zero
        // rather than adding up along the list; the end time and uuid are written onto the album
        // object and shared with the output entry.
        assertEquals(3000L, (long) album.get(1).endTime);
        assertEquals(album.get(1).uuid, list.get(1).uuid);
    }
}
