/*
 * Checks that SpUtils stores, reads and removes ints, strings and booleans under string keys. It
 * also checks that PreferenceValue reads its default until set and then shares the stored value
 * with any other PreferenceValue on the same key. AppContext is initialised with the Robolectric
 * application before each test, ahead of any storage call.
 */
package com.baidu.ugc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.ugc.utils.preference.PreferenceValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void guideCountsAndSignsSurviveAndCanBeRemoved() {
        // Robolectric starts each test with empty preferences, so the count begins at its default
        // of 0.
        assertEquals(0, SpUtils.getInt("update_guide_count", 0));
        SpUtils.putInt("update_guide_count", SpUtils.getInt("update_guide_count", 0) + 1);
        SpUtils.putString("theme_data_sign", "s1");
        SpUtils.putBoolean("exposed_sticker_user_switch", false);
        // Runs whatever the writes posted to the main looper before the values are read back.
        ShadowLooper.idleMainLooper();

        assertEquals(1, SpUtils.getInt("update_guide_count", 0));
        assertEquals("s1", SpUtils.getString("theme_data_sign"));
        assertFalse(SpUtils.getBoolean("exposed_sticker_user_switch", true));

        SpUtils.remove("theme_data_sign");
        // After removal, the one-argument getString gives null and the two-argument form gives its
        // fallback.
        assertNull(SpUtils.getString("theme_data_sign"));
        assertEquals("d", SpUtils.getString("theme_data_sign", "d"));
    }

    @Test
    public void preferenceValueReadsItsDefaultUntilSet() {
        PreferenceValue<Integer> sizeFit = new PreferenceValue<>("size_fit_type", -1);
        assertEquals(Integer.valueOf(-1), sizeFit.get());
        sizeFit.set(2);
        // A new PreferenceValue on the same key reads 2, so the value lives in storage, not in the
        // object that set it.
        assertEquals(Integer.valueOf(2), new PreferenceValue<>("size_fit_type", -1).get());

        PreferenceValue<Boolean> flag = new PreferenceValue<>("change_nav_bar_flag", false);
        // The same holds for booleans: after set(true) the flag reads true instead of its false
        // default.
        flag.set(true);
        assertTrue(flag.get());
    }
}
