/*
 * Writes a 64×48 PNG and asks FrameExtractor for three 32×24 thumbnails of it. It then alternates
 * short sleeps and main-looper idles until all three cells are delivered or five seconds pass.
 */
package com.baidu.ugc.clip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.ugc.editvideo.data.MultiMediaData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class FrameExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Releases the extractor's shared state after each test so none of it reaches the next one.
     */
    @After
    public void tearDown() {
        FrameExtractor.releaseAll();
    }

    @Test
    public void photoThumbnailsReachTheirCellsOnTheMainThread() throws Exception {
        File photo = tmp.newFile("p.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MultiMediaData media = new MultiMediaData();
        media.path = photo.getAbsolutePath();
        // Type 0 with a 3000 ms span, spread over three cells.
        media.type = 0;
        media.start = 0;
        media.end = 3000;
        // The callback fills this map while the test thread reads its size, hence a concurrent
        // map.
        final Map<Integer, Bitmap> cells = new ConcurrentHashMap<>();
        FrameExtractor.extractFromData(media, RuntimeEnvironment.getApplication(), 3, 32, 24,
                (position, thumb) -> cells.put(position, thumb));

        long deadline = System.currentTimeMillis() + 5000;
        // Sleeping gives the background decode time to run; idling the main looper delivers the
        // callbacks posted to it.
        while (cells.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, cells.size());
        // decoded at half size: the 64 px photo for a 32 px cell
        assertEquals(32, cells.get(0).getWidth());
    }
}
