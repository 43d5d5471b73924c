/*
 * Checks that the fixed id constants in the id classes resolve to real resources. It loads an
 * animation, a drawable, a style and a format string through those constants, and compares the
 * style and a second string against R.
 */
package com.baidu.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import org.robolectric.RuntimeEnvironment;

import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.imageres.ImageResIds;
import com.baidu.ugc.record.AnimRes;
import com.baidu.ugc.resources3.StyleResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * The Robolectric application serves as the context, so resources are resolved from the test's
     * merged resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The id classes' fixed numbers (decimal and hex, anim at type 0x01 too) reach the resources R names. */
    @Test
    public void idClassNumbersResolveToTheirResources() {
        // Loading must give a RotateAnimation, not just any animation, which shows the id points
        // at the rotate resource.
        assertTrue(AnimationUtils.loadAnimation(context, AnimRes.ugc_capture_loading) instanceof RotateAnimation);
        assertNotNull(context.getDrawable(ImageResIds.ic_record_size169));
        assertEquals(R.style.AlertDialogStyle, StyleResources.AlertDialogStyle);
        // The string resource is a format string, and the argument is substituted into it.
        assertEquals("Tuning 50%", context.getString(StringRes.ugc_k_song_repair_progress, "50%"));
        assertEquals("Next (3)", context.getString(R.string.ugc_local_file_next_count, 3));
    }
}
