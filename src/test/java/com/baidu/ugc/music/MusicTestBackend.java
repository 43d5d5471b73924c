/*
 * Starts one backend server on first use and, on every use() call, points the app's network setup
 * at it again; forgetHost clears the API client's cached host so the next setup reads the host
 * afresh. Test classes call use() before each test and forgetHost after the class.
 */
package com.baidu.ugc.music;

import android.content.Context;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.utils.AppContext;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;

import common.network.core.TestNetwork;

/**
 * One backend stand-in for the music tests. The API client keeps the first host it was given for
 * the whole process, so each test points it at this server again and lets go after its class.
 */
public final class MusicTestBackend {
    /**
     * Started once and never stopped here, so every test class shares the same server, its
     * registered handlers and its call log.
     */
    private static Backend backend;

    private MusicTestBackend() {
    }

    public static synchronized Backend use() throws Exception {
        if (backend == null) {
            backend = Backend.start();
        }
        Context app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        // The cache is cleared after the new host is stored and before initNetworkClient runs, so
        // the client picks up this server's URL rather than one kept from an earlier class.
        forgetHost();
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        MVideoNetworkConfig.initNetworkClient(app);
        TestNetwork.install();
        return backend;
    }

    /** Lets the next user of the API client read its own host. */
    public static void forgetHost() throws Exception {
        // The field is private and static, so it is reached by reflection and set with a null
        // target.
        Field cached = MVideoNetworkConfig.class.getDeclaredField("cachedBaseUrl");
        cached.setAccessible(true);
        cached.set(null, "");
    }
}
