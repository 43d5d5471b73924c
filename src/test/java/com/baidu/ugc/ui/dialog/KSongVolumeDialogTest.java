/*
 * Checks that a volume reaches the listener by both routes. A programmatic setProgress is
 * delivered once the main looper idles, while a direct change on the ksong_volume SeekBar arrives
 * at once. The listener keeps only the latest value, in an AtomicReference.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.os.Looper;
import android.widget.SeekBar;

import com.baidu.ugc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shoot screen's k-song accompaniment volume panel.
 */
@RunWith(RobolectricTestRunner.class)
public class KSongVolumeDialogTest {

    @Test
    public void volumeSetOrDraggedReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KSongVolumeDialog dialog = new KSongVolumeDialog(activity);
        final AtomicReference<Integer> volume = new AtomicReference<>();
        // volume::set keeps only the most recent integer, so each assertion reads the last
        // delivered value.
        dialog.setVolumeListener(volume::set);
        dialog.show();

        dialog.setProgress(35);
        // The idle is needed before the first assertion; the second check has none, so a direct
        // SeekBar change arrives synchronously.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35, (int) volume.get());

        ((SeekBar) dialog.findViewById(R.id.ksong_volume)).setProgress(80);
        assertEquals(80, (int) volume.get());
    }
}
