/*
 * Clicks the photo preview tool bar's buttons and checks its saving state. While a save runs, a
 * second download tap is not forwarded and a style tap becomes a pending action. A failed save
 * ends the saving state, so the next download tap reaches the callback again.
 */
package com.baidu.ugc.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewBelowToolsViewTest {

    @Test
    public void styleTapDuringSaveIsPendingAndFailedSaveAllowsAnotherDownload() {
        PhotoPreviewBelowToolsView bar = new PhotoPreviewBelowToolsView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener count.
        final int[] downloads = {0};
        bar.setCallBack(new PhotoPreviewBelowToolsView.OnToolsClickListener() {
            public void onCartoonClick() { }
            public void onDismissClick() { }
            // Counts every download tap that reaches the callback.
            public boolean onDownloadClick() { downloads[0]++; return true; }
            public void onAcgClick() { }
            public void onCloseClick() { }
        });

        // With no save running, a style tap leaves nothing pending.
        bar.getCartoonView().performClick();
        assertFalse(bar.hasPendingAction());
        bar.getDownloadView().performClick();
        // The second tap falls during the save; the final count shows it was not forwarded.
        bar.getDownloadView().performClick();
        assertTrue(bar.isSaving());
        bar.getAcgView().performClick();
        assertTrue(bar.hasPendingAction());

        bar.onSaveFailed();
        bar.getDownloadView().performClick();
        // Two downloads: the first tap and the one after the failure. Nothing is left pending.
        assertTrue(downloads[0] == 2);
        assertFalse(bar.hasPendingAction());
    }
}
