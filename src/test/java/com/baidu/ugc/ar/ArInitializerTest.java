package com.baidu.ugc.ar;

import android.app.Application;

import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuArResConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArInitializerTest {

    @Test
    public void captureInitBringsTheArEngineUpOnItsResourceFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        ArInitializer.init(app);
        waitUntil(ArContext::isAvailable);

        File resDir = new File(app.getFilesDir(), ArContext.RES_DIR_NAME);
        assertEquals(resDir, ArContext.getResDir());
        assertTrue(resDir.isDirectory());
        assertEquals(resDir.getAbsolutePath(), ArFaceSdk.getResConfig().getRoot());
        assertEquals(resDir.getAbsolutePath() + File.separator + "filter" + File.separator,
                DuArResConfig.getFileFilterDir());
        assertEquals(ArFaceSdk.getVersion(), ArContext.getModelVersion());
        assertEquals(app, ArContext.getContext());
    }
}
