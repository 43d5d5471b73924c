/*
 * Runs the host's draft methods in sequence against the plug-in's draft database. The test first
 * hands over an updated draft through the update and backup-insert methods. It then reads the
 * draft back through the current-edit method and the latest-draft lookup, and checks that both
 * return the host's video path. Answers are collected as raw result strings and processed by
 * idling the main looper. After each test the singleton draft managers are cleared.
 */
package com.baidu.capture.draft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Application;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's draft methods on the plug-in's draft manager: the host updates a draft and hands it
 * over to edit, then asks for the draft being edited and for the user's latest draft.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftMethodsTest {
    private final List<String> answers = new ArrayList<>();
    private final InvokeCallback callback = new InvokeCallback() {
        @Override
        public void onResult(int statusCode, String result) {
            // Only the result text is kept, without the status code, so each entry can be parsed
            // straight into a VideoDraftBean.
            answers.add(result);
        }
    };

    /**
     * Each Robolectric test has an app data folder of its own, while the draft managers keep the
     * context they were made with: they are dropped, so that a later test opens its own database.
     */
    @After
    public void tearDown() throws Exception {
        // Both DraftManager classes are singletons held in a static field named "instance", and
        // each one is set to null by reflection.
        for (Class<?> manager : new Class<?>[]{DraftManager.class, com.baidu.ugc.draft.DraftManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void draftHandedOverByTheHostIsTheOneBeingEditedAndTheUsersLatest() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        // The plug-in made the draft (as a recording does); the host updates it, then hands it
        // over to be edited. getLatestDraft takes the user id: the user's newest visible draft.
        DraftManager.getInstance().createDraft("host_draft", "u-host", 1, true);
        // The bean uses the same name and user id as the created draft, so the handed-over JSON
        // updates that row instead of making a new one.
        VideoDraftBean draft = new VideoDraftBean("host_draft", "u-host", System.currentTimeMillis(), 1, "");
        draft.setVideoPath("/videos/host.mp4");
        draft.setVisibility(1);
        // The bean is nested as a JSON string under videoDraftBeanJsonString, not as an object,
        // and isSync is passed with it.
        String handed = new JSONObject().put("videoDraftBeanJsonString", draft.toJson().toString())
                .put("isSync", true).toString();

        new UpdateDraftBeanAndDbMethod().execute(handed, callback);
        new InsertDbDraftBackUpMethod().execute(handed, callback);
        // The update and insert answers are flushed and then cleared, so only the two read answers
        // are left to check.
        shadowOf(Looper.getMainLooper()).idle();
        answers.clear();
        // The current-edit request carries an empty body, while the latest-draft request's body is
        // the bare user id rather than JSON.
        new GetCurrentEditDraftMethod().execute("", callback);
        new GetLatestDraftMethod().execute("u-host", callback);
        shadowOf(Looper.getMainLooper()).idle();

        // Answers arrive in call order: index 0 comes from GetCurrentEditDraftMethod and index 1
        // from GetLatestDraftMethod.
        assertEquals(2, answers.size());
        VideoDraftBean editing = new VideoDraftBean();
        editing.parse(answers.get(0));
        assertEquals("/videos/host.mp4", editing.getVideoPath());
        VideoDraftBean found = new VideoDraftBean();
        found.parse(answers.get(1));
        assertEquals("host_draft", found.getDraftName());
        assertEquals("/videos/host.mp4", found.getVideoPath());
        // The draft is deleted so that later tests sharing the database don't find it.
        DraftManager.getInstance().deleteDraftEntry("host_draft", true);
    }
}
