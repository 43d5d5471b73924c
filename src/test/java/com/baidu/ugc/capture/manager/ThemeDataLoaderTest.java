/*
 * Checks that ThemeDataLoader.loadThemes answers with the list for the orientation it was asked
 * for, even after a portrait load has written the on-disk cache. The registered camera/themedata
 * handler names its one theme after the request's isHorizontal parameter, so the first theme's
 * name shows which orientation a list belongs to. firstTheme starts a load and polls until the
 * callback has delivered a list.
 */
package com.baidu.ugc.capture.manager;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.editvideo.record.entity.EffectInfoWrapper;
import com.baidu.ugc.music.MusicTestBackend;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;

/** The photo-theme list of the edit screen's theme panel, kept per screen orientation. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDataLoaderTest {

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    private static String firstTheme(int isHorizontal) throws Exception {
        AtomicReference<List<EffectInfoWrapper>> themes = new AtomicReference<>();
        ThemeDataLoader.loadThemes(isHorizontal, new ThemeDataLoader.ThemeCallback() {
            @Override
            public void onSuccess(List<EffectInfoWrapper> recommendBeans) {
                // compareAndSet keeps only the first list delivered, so a later onSuccess for the
                // same load cannot change what the test reads.
                themes.compareAndSet(null, recommendBeans);
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> themes.get() != null);
        return themes.get().get(0).name;
    }

    @Test
    public void aLandscapeScreenGetsLandscapeThemesAfterAPortraitOneFilledTheCache() throws Exception {
        Backend backend = MusicTestBackend.use();
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        // the server's themes for the orientation asked for
        backend.register("camera/themedata", call -> new JSONObject().put("theme_sign", "s")
                .put("list", new JSONArray().put(new JSONObject().put("name", "themes-" + call.params.get("isHorizontal"))
                        .put("type", 1).put("data", new JSONArray()))));
        File portraitCache = new File(CachePaths.getCacheSubdir("network"), "theme_data_cache");
        // Deleting the cache file first makes the portrait load go to the server, so the cache on
        // disk is written by this test's own request.
        portraitCache.delete();

        assertEquals("themes-0", firstTheme(0));
        // Waiting for the cache file puts the landscape load after the portrait list is on disk.
        // The portrait answer names themes-0, and the landscape one must still name themes-1.
        waitUntil(portraitCache::isFile);
        assertEquals("themes-1", firstTheme(1));
    }
}
