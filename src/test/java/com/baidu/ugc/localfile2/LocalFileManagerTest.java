/*
 * Records three downloaded files under two types in the LocalFileManager singleton, reads them
 * back by type, deletes one by name and checks what is left. AppContext is initialised before the
 * manager is first fetched.
 */
package com.baidu.ugc.localfile2;

import com.baidu.ugc.file.bean.LocalFileBean;
import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalFileManagerTest {

    @Test
    public void recordsDownloadedFilesByTypeAndForgetsDeletedOnes() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        LocalFileManager files = LocalFileManager.getInstance();
        files.addLocalFile("song.ttf", "font", "/data/fonts/song.ttf", 100L, true);
        files.addLocalFile("hei.ttf", "font", "/data/fonts/hei.ttf", 200L, true);
        files.addLocalFile("cat.zip", "duSticker", "/data/stickers/cat", 300L, true);

        List<LocalFileBean> fonts = files.getFilesByType("font");
        assertEquals(2, fonts.size());
        // Only font entries are checked: each stored path is the fonts folder plus the file name
        // it was added with.
        for (LocalFileBean font : fonts) {
            assertEquals("/data/fonts/" + font.getFileName(), font.getFilePath());
        }

        // Deleting by file name removes just that entry. hei.ttf keeps the usage time 200 it was
        // added with, and a type with no entries gives an empty list, not null.
        files.deleteFile("song.ttf", true);
        fonts = files.getFilesByType("font");
        assertEquals(1, fonts.size());
        assertEquals("hei.ttf", fonts.get(0).getFileName());
        assertEquals(200L, fonts.get(0).getUsageTime());
        assertTrue(files.getFilesByType("music").isEmpty());
    }
}
