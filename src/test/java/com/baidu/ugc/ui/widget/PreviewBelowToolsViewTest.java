/*
 * Checks the preview bar's two buttons and its one-time trim tip. Next publishes only while its
 * view is enabled, and save-draft always reaches the listener. The tip's shown flag is kept
 * through AppContext, so a second bar built afterwards no longer offers it.
 */
package com.baidu.ugc.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewBelowToolsViewTest {

    @Test
    public void nextPublishesOnlyWhileEnabledAndSaveDraftSaves() {
        PreviewBelowToolsView bar = new PreviewBelowToolsView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        bar.setOnPreviewBelowToolsClickListener(new PreviewBelowToolsView.OnPreviewBelowToolsClickListener() {
            public void onPublishClick() { calls.add("publish"); }
            public void onSaveDraft() { calls.add("draft"); }
        });
        bar.getPreviewNextView().performClick();
        // After disabling, the next tap must not publish, so only one publish is recorded.
        bar.getPreviewNextView().setEnabled(false);
        bar.getPreviewNextView().performClick();
        bar.getSaveDraftView().performClick();
        assertEquals("[publish, draft]", calls.toString());
    }

    @Test
    public void trimTipIsShownOnceEver() {
        // AppContext must be initialised before the bars are built, since the shown-once flag is
        // kept through it across instances.
        AppContext.init(RuntimeEnvironment.getApplication());
        PreviewBelowToolsView first = new PreviewBelowToolsView(RuntimeEnvironment.getApplication());
        // The first bar shows the tip and a new bar in the same application then returns false.
        assertTrue(first.showClipTips());
        assertFalse(new PreviewBelowToolsView(RuntimeEnvironment.getApplication()).showClipTips());
    }
}
