/*
 * Records one audio segment with KSongHuaTongModeAudioRecordManager into a temporary folder, then
 * checks that the segment appears in both the path list and the play-data list, and that
 * deleteLastPath removes the file and both entries. The manager is built once per test instance
 * and cleared afterwards, so no recorded state reaches the next test.
 */
package com.baidu.ugc.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KSongHuaTongModeAudioRecordManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final KSongHuaTongModeAudioRecordManager manager = new KSongHuaTongModeAudioRecordManager();

    @After
    public void tearDown() {
        // JUnit runs @After methods even when an assertion has failed, so the manager is cleared
        // after a failed recording as well.
        manager.clear();
    }

    @Test
    public void recordedSegmentIsListedAndUndoDeletesIt() {
        manager.setOnStateChangedListener(new KSongHuaTongModeAudioRecordManager.OnStateChangedListenerImpl());
        File segment = new File(tmp.getRoot(), "seg0.m4a");
        // The absolute path of a file that does not yet exist is passed in, and stopping the
        // recording has to create the file there.
        assertTrue(manager.startRecording(segment.getAbsolutePath()));
        assertTrue(manager.isRecording());
        assertTrue(manager.stopRecording());

        assertTrue(segment.exists());
        assertEquals(1, manager.getAudioRecordPathList().size());
        assertEquals(segment.getAbsolutePath(), manager.getAudioRecordPathList().get(0));
        assertEquals(1, manager.getAudioPlayDataList().size());

        // Undo removes three things together: the file on disk, the path entry and the play-data
        // entry.
        manager.deleteLastPath();
        assertFalse(segment.exists());
        assertTrue(manager.getAudioRecordPathList().isEmpty());
        assertTrue(manager.getAudioPlayDataList().isEmpty());
    }
}
