/*
 * Checks that ArInitializer brings the AR engine up asynchronously, and that ArContext and the
 * ArFaceSdk resource configuration agree on one resource folder under the app's files directory.
 * Init returns before the engine is ready, so each test polls ArContext.isAvailable with waitUntil
 * before asserting. The second test shows that DuarManager.reset brings the engine up again with a
 * new resource config object on the same root.
 */
package com.baidu.ugc.ar;

import android.app.Application;

import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.ugc.ar.duar.DuarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArInitializerTest {

    /** ArContext is process-wide: each test starts from an engine that never came up. */
    @Before
    public void setUp() {
        ArContext.reset();
        // The folder is cleared as well as the engine, so the first test can only pass if init
        // itself sets the folder, rather than relying on one a previous test left behind.
        ArContext.setResDir(null);
    }

    @Test
    public void captureInitBringsTheArEngineUpOnItsResourceFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        ArInitializer.init(app);
        waitUntil(ArContext::isAvailable);

        File resDir = new File(app.getFilesDir(), ArContext.RES_DIR_NAME);
        assertEquals(resDir, ArContext.getResDir());
        assertTrue(resDir.isDirectory());
        assertEquals(resDir.getAbsolutePath(), ArFaceSdk.getResConfig().getRoot());
        // The filter directory is the resource root plus "filter" and a trailing separator, so
        // files are found by plain concatenation onto it.
        assertEquals(resDir.getAbsolutePath() + File.separator + "filter" + File.separator,
                DuArResConfig.getFileFilterDir());
        assertEquals(ArFaceSdk.getVersion(), ArContext.getModelVersion());
        assertEquals(app, ArContext.getContext());
    }

    @Test
    public void aDuarResetStartsTheEngineAgain() throws Exception {
        ArInitializer.init(RuntimeEnvironment.getApplication());
        waitUntil(ArContext::isAvailable);
        DuArResConfig before = ArFaceSdk.getResConfig();

        DuarManager.reset();
        waitUntil(ArContext::isAvailable);

        // assertNotSame proves a new config object was built after the reset, while the next line
        // shows it still points at the same root folder.
        assertNotSame(before, ArFaceSdk.getResConfig());
        assertEquals(before.getRoot(), ArFaceSdk.getResConfig().getRoot());
    }
}
