/*
 * Runs AiModelManager's check-and-update against two local servers: a Backend answering
 * camera/getaimodels with a two-model list, and an HttpServer serving the model files. One model
 * is served with bytes matching its listed md5, the other with different bytes, so the test checks
 * that only the matching file stays on disk and is recorded in the ai_model preference. Shared SDK
 * state changed for the run (base url, net host, memory switch and confs) is put back in the
 * finally block.
 */
package com.baidu.ugc.localfile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;

/**
 * The AI album's model check-and-update: the model list comes from camera/getaimodels, each model
 * is downloaded into the ai_model folder and kept only when its md5 matches the list's.
 */
@RunWith(RobolectricTestRunner.class)
public class AiModelManagerTest {

    /**
     * Lowercase hex MD5 padded to 32 digits; signum 1 keeps the BigInteger positive so a leading
     * byte of 0x80 or more prints as hex and not with a minus sign.
     */
    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void aModelWhoseMd5DoesNotMatchIsDeletedAndTheOtherIsKept() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        // room on the disk for the downloads
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // the manager keeps the day's downloads for the process: start from none
        java.lang.reflect.Field instance = AiModelManager.class.getDeclaredField("sInstance");
        // Clearing the private singleton field through reflection makes getInstance build a fresh
        // manager on its next call.
        instance.setAccessible(true);
        instance.set(null, null);
        final byte[] good = "weights of nima".getBytes("UTF-8");
        final AtomicInteger badServed = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port, read back below to build the model
        // urls.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/m/", ex -> {
            // Only a path ending in nima_v1.bin gets the good bytes, and every other model is
            // served the tampered bytes.
            byte[] body = ex.getRequestURI().getPath().endsWith("nima_v1.bin") ? good : "tampered".getBytes("UTF-8");
            // HEAD requests get only a Content-Length header; a length of -1 tells HttpServer
            // there is no body.
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            // Counts full downloads of the tampered file; a reference comparison works because
            // body is either good itself or a freshly made array.
            if (body != good) {
                badServed.incrementAndGet();
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort() + "/m/";
        JSONArray models = new JSONArray()
                .put(new JSONObject().put("model_name", "nima_v1.bin").put("model_md5", md5(good).toUpperCase())
                        .put("model_url", base + "nima_v1.bin"))
                .put(new JSONObject().put("model_name", "mobilenet_v1.bin").put("model_md5", md5(good))
                        .put("model_url", base + "mobilenet_v1.bin"));
        Backend backend = Backend.start();
        // Empty base url for the test network, with the old value kept to restore in finally.
        String oldBase = TestBaseUrl.swap("");
        String oldHost = CaptureSpHelper.getCaptureNetHost();
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        int oldSwitch = startData.albumMemoryEntity.memorySdkSwitch;
        try {
            backend.register("camera/getaimodels", call ->
                    new JSONArray().put(new JSONObject().put("type", "aialbum").put("model_list", models)));
            TestNetwork.install();
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            // The memory switch and an aialbum conf entry turn the feature on for this run, and
            // both are undone in finally.
            startData.albumMemoryEntity.memorySdkSwitch = 1;
            startData.albumMemoryEntity.memorySdkConfs.add("{\"type\":\"aialbum\"}");

            // The work runs in the background, which is why the assertions below poll instead of
            // checking at once.
            AiModelManager.getInstance().checkAndUpdate();

            File dir = CachePaths.getCacheSubdir("ai_model");
            // the mismatched one is fetched again once, then given up
            TestNetwork.waitUntil(() -> badServed.get() >= 2);
            // After the second tampered download, one more second passes so any further retry or
            // cleanup shows before the state is read.
            long settled = System.currentTimeMillis() + 1000;
            TestNetwork.waitUntil(() -> System.currentTimeMillis() > settled);
            // Waits until the preference is written and the mismatched file is removed.
            TestNetwork.waitUntil(() -> PreferenceUtils.getString("ai_model") != null
                    && !new File(dir, "mobilenet_v1.bin").exists());
            assertTrue(new File(dir, "nima_v1.bin").isFile());
            assertFalse(new File(dir, "mobilenet_v1.bin").exists());
            JSONObject kept = new JSONObject(PreferenceUtils.getString("ai_model"));
            // The preference maps file name to md5 and holds only the verified model.
            assertEquals(1, kept.length());
            assertEquals(md5(good).toUpperCase(), kept.getString("nima_v1.bin"));
            // With one of the two models missing, the manager reports that not all are downloaded.
            assertFalse(AiModelManager.getInstance().allDownloaded());
        } finally {
            // Restoring in finally keeps later tests from seeing this run's switch, conf, host and
            // base url even when an assertion fails.
            startData.albumMemoryEntity.memorySdkSwitch = oldSwitch;
            startData.albumMemoryEntity.memorySdkConfs.remove("{\"type\":\"aialbum\"}");
            backend.stop();
            files.stop(0);
            TestBaseUrl.swap(oldBase);
            CaptureSpHelper.setCaptureNetHost(oldHost);
        }
    }
}
