/*
 * Checks how MusicRecordController shares a MultimediaSource. While active it silences the
 * source's original audio and clears its voice-change types. When made inactive it gives the
 * source back the stored volume and voice levels. Volume changes made while active are only stored
 * in the controller and applied on deactivation.
 */
package com.baidu.ugc.ui.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicRecordControllerTest {

    @Test
    public void activeControllerMutesTheSourceAndGivesVolumeAndVoiceBackWhenInactive() {
        MultimediaSource source = new MultimediaSource();
        // Voice levels the source must get back on deactivation; assertArrayEquals compares them
        // by content.
        int[] voice = {2, 0};
        // Initial volume 0.6; it is replaced by 0.3 before deactivation.
        MusicRecordController controller = new MusicRecordController(source, 0.6f, voice, "/music.aac");

        controller.setActive(true);
        assertEquals(0f, source.getOriginVolume(), 0f);
        assertNull(source.getAudioChangeTypes());

        // Setting the volume while active is only remembered; the source stays at 0.
        controller.setVolume(0.3f);
        assertEquals(0f, source.getOriginVolume(), 0f);

        // Deactivation restores the last volume set, 0.3, not the initial 0.6.
        controller.setActive(false);
        assertEquals(0.3f, source.getOriginVolume(), 1e-6f);
        assertArrayEquals(voice, source.getAudioChangeTypes());
    }

    @Test
    public void voiceChangeWhileInactiveGoesOnlyToTheSource() {
        MultimediaSource source = new MultimediaSource();
        MusicRecordController controller = new MusicRecordController(source, 1f, null, "/music.aac");
        int[] voice = {1};

        // Never activated: the levels go straight to the source, while the volume 0.2 is not
        // applied and the source keeps 1.
        controller.setLevels(voice);
        controller.setVolume(0.2f);

        assertArrayEquals(voice, source.getAudioChangeTypes());
        assertEquals(1f, source.getOriginVolume(), 0f);
    }
}
