/*
 * Runs HttpPool's batch post end to end against a local Backend. The capture host, the Cuid
 * network parameter and TestNetwork's clients are set first. One API with its parameter string is
 * packed by makePostParams. Both the callback's answer and the backend's recorded call are then
 * checked, and the backend is stopped in finally whatever the outcome.
 */
package common.network;

import android.content.Context;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The batch form post of the music, location and publish requests: each API a form field holding
 * its parameters, the common query on the URL, the answer per API handed to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPoolTest {

    @Test
    public void batchPostReachesBackendAndAnswerReachesCallback() throws Exception {
        Backend backend = Backend.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Application.init(app);
            // Points the capture net host setting at the local backend before any request is
            // built.
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
            // Installs the network library config and base client before the first request.
            TestNetwork.install();
            // The handler echoes the pn it received, so the answer shows the form field's
            // parameters were parsed on the server side.
            backend.register("getCatMusicList", call -> new JSONObject().put("pn", call.params.get("pn")));
            Map<String, String> apis = new HashMap<>();
            // Each map value is that API's parameters as a query fragment led by '&'.
            apis.put("getCatMusicList", "&catId=7&pn=2&ps=20");
            // AtomicReferences carry the result out, because the callback runs after submitPost
            // returns, on the main looper that waitUntil drives.
            AtomicReference<JSONObject> answer = new AtomicReference<>();
            AtomicReference<String> error = new AtomicReference<>();

            HttpPool.getInstance().submitPost(app, backend.baseUrl() + "api", HttpPool.makePostParams(apis), new HttpCallback() {
                @Override
                public void onload(JSONObject jsonObject) {
                    answer.set(jsonObject);
                }

                @Override
                public void onFailed(String errMsg) {
                    error.set(errMsg);
                }
            });
            waitUntil(() -> answer.get() != null || error.get() != null);

            assertNull(error.get());
            // The answer is keyed by API name with the handler's object under data. pn 2 comes
            // back as the string "2".
            assertEquals("2", answer.get().getJSONObject("getCatMusicList").getJSONObject("data").getString("pn"));
            Backend.Call call = backend.calls().get(0);
            assertEquals("7", call.params.get("catId"));
            // The Cuid set as a network parameter arrives as the cuid query parameter on the URL,
            // while catId arrives among the form parameters.
            assertEquals("cuid-1", call.query.get("cuid"));
        } finally {
            backend.stop();
        }
    }
}
