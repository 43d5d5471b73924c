/*
 * Exercises ReportUtils traces, each keyed by a stage number, and TaskCleaner's list of files. A
 * trace collects steps and params between startStage and endStage; ending it writes an entry whose
 * dump contains "report_" plus the key, while a trace cancelled before endTrace writes nothing.
 * ReportLogger is cleared before each test, so a dump holds only that test's output.
 */
package com.baidu.ugc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ReportLogger.clear();
    }

    @Test
    public void publishTraceCollectsStepsAndParamsUntilItEnds() throws Exception {
        ReportUtils.startStage(4);
        ReportUtils.markStep(4, "start_publish");
        ReportUtils.putParam(4, "hevc", "1");

        // The JSON carries the name, a steps object keyed by step name, and each param as a
        // top-level string.
        JSONObject perf = ReportUtils.buildPerfJson(4, "perf_publish", "publish", "video");
        assertEquals("perf_publish", perf.getString("name"));
        assertTrue(perf.getJSONObject("steps").has("start_publish"));
        assertEquals("1", perf.getString("hevc"));

        ReportUtils.endStage(4);
        assertTrue(ReportLogger.dump().contains("report_4"));
        // the trace is gone once ended
        assertFalse(ReportUtils.buildPerfJson(4, "perf_publish", null, null).has("steps"));
    }

    @Test
    public void cancelledTraceIsNotReported() {
        // markStep alone, with no startStage, still creates a trace for key 0 that cancel can then
        // drop.
        ReportUtils.markStep(0, "capture_onresume");
        ReportUtils.cancel(0);
        ReportUtils.endTrace(0);
        assertFalse(ReportLogger.dump().contains("report_0"));
    }

    @Test
    public void clearDeletesOnlyDeletableFiles() throws Exception {
        File frame = folder.newFile("frame.jpg");
        File video = folder.newFile("publish.mp4");
        // The second argument differs: true for the frame, which clear deletes, and false for the
        // prepared publish video, which it keeps.
        TaskCleaner.addFile(frame.getPath(), true, "sampleframe", false, null);
        TaskCleaner.prepareTask(video.getPath(), false, "publish", true, null);

        TaskCleaner.clear();
        assertFalse(frame.exists());
        assertTrue(video.exists());
    }
}
