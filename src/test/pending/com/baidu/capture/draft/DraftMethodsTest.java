package com.baidu.capture.draft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Application;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's draft methods on the plug-in's draft manager: the host hands over a draft to edit,
 * then asks for the draft being edited and for a draft by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftMethodsTest {
    private final List<String> answers = new ArrayList<>();
    private final InvokeCallback callback = new InvokeCallback() {
        @Override
        public void onResult(int statusCode, String result) {
            answers.add(result);
        }
    };

    @Test
    public void draftHandedOverByTheHostIsTheOneBeingEditedAndFoundByName() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        VideoDraftBean draft = new VideoDraftBean("host_draft", "u-host", System.currentTimeMillis(), 1, "");
        draft.setVideoPath("/videos/host.mp4");

        new InsertDbDraftBackUpMethod().execute(new JSONObject()
                .put("videoDraftBeanJsonString", draft.toJson().toString()).put("isSync", true).toString(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        new GetCurrentEditDraftMethod().execute("", callback);
        new GetLatestDraftMethod().execute("host_draft", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, answers.size());
        VideoDraftBean editing = new VideoDraftBean();
        editing.parse(answers.get(1));
        assertEquals("/videos/host.mp4", editing.getVideoPath());
        VideoDraftBean found = new VideoDraftBean();
        found.parse(answers.get(2));
        assertEquals("host_draft", found.getDraftName());
        DraftManager.getInstance().deleteDraftEntry("host_draft", true);
    }
}
