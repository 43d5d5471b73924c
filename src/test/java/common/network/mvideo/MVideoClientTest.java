/*
 * Sends API calls through MVideoClient to a loopback Backend and checks both ends: what reached
 * the callback and what the server recorded. The server, the client's host and the common
 * parameters are set up once, on the first setUp, and kept in static state for every test in the
 * class. Each test therefore registers its own API name and reads only the newest recorded call.
 */
package common.network.mvideo;

import android.content.Context;
import android.util.Pair;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The API client as the program sets it up (Application.init on the first host call, host from
 * CaptureSpHelper's net host) against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MVideoClientTest {
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        // Later tests reuse the running server and the process-wide settings made by the first.
        if (backend != null) {
            return;
        }
        backend = Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        Application.init(app);
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        // These values come back in the query as cuid and app_name, as the first test asserts.
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        NetworkParamsProvided.getInstance().set("AppName", "capture");
        // The network library's process-wide config is the tests' one (other tests share it).
        TestNetwork.install();
    }

    private static MVideoRequest request(final String apiName, final Pair<String, String>... params) {
        return new MVideoRequest() {
            @Override
            public String getApiName() {
                return apiName;
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                // Arrays.asList gives a fixed-size list over the varargs array.
                return Arrays.asList(params);
            }
        };
    }

    /**
     * Collects the single outcome; AtomicReference lets the callback thread publish it, and await
     * returns on whichever of the two is set first.
     */
    private static final class Answer implements MVideoCallback {
        final AtomicReference<JSONObject> json = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();

        @Override
        public void onResponse(JSONObject result) {
            json.set(result);
        }

        @Override
        public void onFailure(Exception exception) {
            error.set(exception);
        }

        void await() throws Exception {
            waitUntil(() -> json.get() != null || error.get() != null);
        }
    }

    @Test
    public void requestCarriesCommonQueryAndParsedAnswerReachesCallback() throws Exception {
        // Backend wraps the returned data as {"themedata": {"status": 0, "msg": "", "data":
        // {...}}}, which is the shape the assertions below read.
        backend.register("themedata", call -> new JSONObject().put("list", new JSONArray().put("t1").put("t2")));
        Answer answer = new Answer();

        // The full name "camera/themedata" is expected to arrive as the path
        // /appui/camera/themedata with api_name themedata, the key the handler was registered
        // under.
        MVideoClient.getInstance().call(request("camera/themedata", Pair.create("pn", "2")), answer);
        answer.await();

        assertNull(answer.error.get());
        JSONObject result = answer.json.get().getJSONObject("themedata");
        assertEquals(0, result.getInt("status"));
        assertEquals("t2", result.getJSONObject("data").getJSONArray("list").getString(1));
        // The newest call, since calls from earlier tests stay in the shared server's list.
        Backend.Call call = backend.calls().get(backend.calls().size() - 1);
        assertEquals("/appui/camera/themedata", call.path);
        assertEquals("themedata", call.query.get("api_name"));
        assertEquals("cuid-1", call.query.get("cuid"));
        assertEquals("capture", call.query.get("app_name"));
        assertEquals("android", call.query.get("os"));
        // pn travels in the body, which Backend keeps as params, apart from the URL query.
        assertEquals("2", call.params.get("pn"));
    }

    @Test
    public void malformedAnswerReachesCallbackAsError() throws Exception {
        // A 200 with truncated JSON: the client is expected to report an error rather than a
        // result.
        backend.register("broken", call -> new Backend.Raw(200, "{\"broken\": "));
        Answer answer = new Answer();

        MVideoClient.getInstance().call(request("camera/broken"), answer);
        answer.await();

        assertNull(answer.json.get());
        assertNotNull(answer.error.get());
    }
}
