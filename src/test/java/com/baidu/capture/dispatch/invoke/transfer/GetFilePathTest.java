/*
 * Checks that the temp-music path method answers with the file named in the request, placed under
 * CachePaths' temp music directory, and that input which isn't JSON gets no answer at all.
 */
package com.baidu.capture.dispatch.invoke.transfer;

import static org.junit.Assert.assertEquals;

import com.baidu.capture.dispatch.CaptureMethod;
import com.baidu.ugc.Application;
import com.baidu.ugc.capture.manager.CachePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "getTempMusicPath" (MethodFactory binds it to GetFilePath): the host asks where a music file
 * of a given name goes and is answered at once with a path under the plug-in's temp music dir.
 */
@RunWith(RobolectricTestRunner.class)
public class GetFilePathTest {

    @Test
    public void answersThePathForTheFileName() {
        // The application is initialised first so that CachePaths can resolve its directories.
        Application.init(RuntimeEnvironment.getApplication());
        List<String> answers = new ArrayList<>();
        CaptureMethod method = new GetFilePath();
        method.execute("{\"fileName\":\"song.mp3\"}", (code, result) -> answers.add(code + " " + result));
        // This call adds nothing to answers, because the expected list below holds one entry only.
        method.execute("not json", (code, result) -> answers.add(code + " " + result));

        // The expected path is built the same way the answer is compared, as an absolute path, so
        // it follows whatever directory CachePaths reports.
        File expected = new File(CachePaths.getTempMusicDir(), "song.mp3");
        assertEquals("[0 " + expected.getAbsolutePath() + "]", answers.toString());
    }
}
