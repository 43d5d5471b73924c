/*
 * Checks RecordSession's segment bookkeeping: two start and stop rounds write two files into the
 * temporary folder and add them, in order, to both the path list and the play list, and undo
 * deletes only the newest file and its entries. A callback adapter logs onComplete and onUndo
 * calls so that their order can be compared as one string.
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordSessionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A single session per test instance; reset clears it after each test.
     */
    private final RecordSession session = new RecordSession();

    @After
    public void tearDown() {
        session.reset();
    }

    @Test
    public void stoppedSegmentsAreKeptInOrderAndUndoDeletesTheNewest() {
        // The session is also reset before use, so the counts below include only this test's
        // segments.
        session.reset();
        final List<String> events = new ArrayList<>();
        // Only the two overridden callbacks are logged; the adapter leaves the others empty.
        session.setCallback(new RecordSession.RecordCallbackAdapter() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onUndo() {
                events.add("undo");
            }
        });
        File first = new File(tmp.getRoot(), "seg0.pcm");
        File second = new File(tmp.getRoot(), "seg1.pcm");

        assertTrue(session.start(first.getAbsolutePath()));
        assertTrue(session.isRecording());
        // Each successful stop keeps the segment and fires onComplete once.
        assertTrue(session.stop());
        assertFalse(session.isRecording());
        assertTrue(session.start(second.getAbsolutePath()));
        assertTrue(session.stop());

        assertEquals(2, session.getSegmentPaths().size());
        assertEquals(first.getAbsolutePath(), session.getSegmentPaths().get(0));
        assertEquals(2, session.getAudioPlayList().size());
        assertTrue(second.exists());

        // undo removes the second file and the last list entries, and leaves the first file in
        // place.
        session.undo();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, session.getSegmentPaths().size());
        assertEquals(1, session.getAudioPlayList().size());
        // Two stops followed by one undo print as "[complete, complete, undo]" through the list's
        // toString.
        assertEquals("[complete, complete, undo]", events.toString());
    }
}
