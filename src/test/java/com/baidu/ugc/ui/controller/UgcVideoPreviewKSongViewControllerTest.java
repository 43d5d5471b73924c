/*
 * Inflates the real capture preview layout in a minimal BaseActivity, so
 * UgcVideoPreviewKSongViewController finds its views by id. It then checks alpha and enabled state
 * after setEnabled(false) and setEnabled(true), and the beautify entry's visibility after hide.
 */
package com.baidu.ugc.ui.controller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * In K-song mode the edit screen's base tools are dimmed and locked while a take is handled, and
 * unlocked again afterwards; the beautify entry can be hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoPreviewKSongViewControllerTest {

    /**
     * Public and static so Robolectric can instantiate the activity reflectively with its
     * no-argument constructor.
     */
    public static class PreviewScreen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ugc_capture_preview_activity);
        }
    }

    @Test
    public void setEnabledLocksAndUnlocksTheBaseTools() {
        PreviewScreen screen = Robolectric.buildActivity(PreviewScreen.class).setup().get();
        UgcVideoPreviewKSongViewController controller = new UgcVideoPreviewKSongViewController(screen);
        ViewGroup tools = screen.findViewById(R.id.ugc_capture_preview_tool_container);
        View quality = screen.findViewById(R.id.ll_quality);
        View themeSlot = screen.findViewById(R.id.ugc_capture_theme);
        View next = screen.findViewById(R.id.ugc_capture_preview_next);

        // Locking dims the tool container and the next button to half alpha and disables the
        // quality, theme, next and subtitle entries.
        controller.setEnabled(false);
        assertEquals(0.5f, tools.getAlpha(), 0f);
        assertEquals(0.5f, next.getAlpha(), 0f);
        assertFalse(quality.isEnabled());
        assertFalse(themeSlot.isEnabled());
        assertFalse(next.isEnabled());
        assertFalse(screen.findViewById(R.id.ugc_capture_subtitle).isEnabled());

        // Unlocking restores full alpha and re-enables the views that setEnabled(false) turned
        // off.
        controller.setEnabled(true);
        assertEquals(1.0f, tools.getAlpha(), 0f);
        assertTrue(quality.isEnabled());
        assertTrue(next.isEnabled());

        // hide must remove the beautify entry entirely (GONE), not just dim it.
        controller.hide();
        assertEquals(View.GONE, screen.findViewById(R.id.choose_beautiful_layout).getVisibility());
    }

    @Test
    public void onlyGroupChildrenOfTheToolContainerAreLocked() {
        PreviewScreen screen = Robolectric.buildActivity(PreviewScreen.class).setup().get();
        UgcVideoPreviewKSongViewController controller = new UgcVideoPreviewKSongViewController(screen);
        View dot = screen.findViewById(R.id.ugc_effect_dot);

        // The effect dot stays enabled after setEnabled(false); per this test's name, only
        // ViewGroup children of the tool container are locked, and the dot is not one of them.
        controller.setEnabled(false);
        assertTrue(dot.isEnabled());
    }
}
