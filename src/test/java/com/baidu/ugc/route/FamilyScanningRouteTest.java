/*
 * Calls FamilyScanningLauncher.launchFamilyScanning with a SchemeHolder and checks the Intent it
 * starts. The Intent targets UgcFamilyScanningActivity and carries the holder's extra string as
 * update_photo, its code as ar_family_key, its key as pretab and its value as pretag. A plain
 * Activity built by Robolectric is the launching context, and its shadow keeps the started Intent.
 */
package com.baidu.ugc.route;

import android.app.Activity;
import android.content.Intent;

import com.baidu.ugc.schemelaunch.FamilyScanningLauncher;
import com.baidu.ugc.schemematcher.been.SchemeHolder;
import com.baidu.ugc.ui.activity.UgcFamilyScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** avrecorder://video/familyScanning as FamilyScanningLauncher dispatches it opens the scanning screen. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScanningRouteTest {

    @Test
    public void familyRouteOpensTheScanningScreenWithThePhotoAndKey() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeHolder holder = new SchemeHolder().setKey("index").setValue("family").setCode(3)
                .setExtra("{\"path\":\"/sdcard/a.jpg\"}");

        FamilyScanningLauncher.launchFamilyScanning(screen, holder);

        // getNextStartedActivity returns the Intent the launcher passed to startActivity on this
        // screen.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(UgcFamilyScanningActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"path\":\"/sdcard/a.jpg\"}", started.getStringExtra("update_photo"));
        // The default of 0 differs from the holder's code 3, so a missing extra fails this check.
        assertEquals(3, started.getIntExtra("ar_family_key", 0));
        assertEquals("index", started.getStringExtra("pretab"));
        assertEquals("family", started.getStringExtra("pretag"));
    }
}
