/*
 * Checks the base dispatch rule through a small subclass whose mode is set in its constructor. The
 * posting variant runs its body synchronously, is answered with the success text only after the
 * main looper runs, and marks the plug-in as operating. The self-answering variant produces
 * exactly its own answer.
 */
package com.baidu.capture.plugin.impl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.minivideo.plugin.capture.statusinfo.PluginStatusInfoProvided;
import com.baidu.searchbox.plugin.api.InvokeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule every method class rests on: a class whose postsResult() is true is answered
 * (0, "调用成功") on the main thread after it ran; one that answers itself gets no second answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSimplePluginTest {

    /**
     * posts chooses the answering mode. seen records the request body the base class handed in,
     * which shows the body is set before execute() runs.
     */
    private static class Plugin extends BaseSimplePlugin {
        private final boolean posts;
        String seen;

        Plugin(boolean posts) {
            this.posts = posts;
        }

        @Override
        protected void execute() {
            seen = requestData;
            if (!posts) {
                // The request body is echoed back so the answer can be told apart from the base
                // class's success text.
                callback.onResult(0, "own:" + requestData);
            }
        }

        @Override
        protected boolean postsResult() {
            return posts;
        }
    }

    @Test
    public void oneWayCallIsAnsweredOnTheMainThread() {
        final List<String> answers = new ArrayList<>();
        InvokeCallback callback = new InvokeCallback() {
            @Override
            public void onResult(int statusCode, String result) {
                answers.add(statusCode + " " + result);
            }
        };
        Plugin oneWay = new Plugin(true);
        oneWay.execute("{\"a\":1}", callback);
        // The body is already recorded right after the execute call returns, so the subclass's
        // execute() ran synchronously.
        assertEquals("{\"a\":1}", oneWay.seen);
        assertTrue("answered only after the main looper ran", answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0 调用成功]", answers.toString());
        // The status flag is a shared singleton, and it reads true after a posting call has been
        // answered.
        assertTrue(PluginStatusInfoProvided.getInstance().isPluginOperating());

        answers.clear();
        new Plugin(false).execute("x", callback);
        shadowOf(Looper.getMainLooper()).idle();
        // A single entry means the base class added no success answer of its own on top of the
        // subclass's answer.
        assertEquals("[0 own:x]", answers.toString());
    }
}
