/*
 * Starts a local Backend for each test and points the capture network host and base URL at it. It
 * also registers a host network handler that posts the publish parameters as a form to the
 * backend's pubvideo path and returns the parsed JSON. publish() calls PublishRequest with a fixed
 * title, content, topic and media id. Its callback appends either the PublishResult or the
 * ErrorCallback to results, which waitUntil polls because the answer arrives off the test thread.
 * Each test registers the pubvideo answer before publishing, and tearDown undoes the strategy,
 * handler and base URL.
 */
package com.baidu.ugc.publish2;

import android.util.Pair;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.interfacestrategy.InterfaceStrategyProvided;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.report.ErrorCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The publish request sent through the host (the plug-in's own signed MVideo call needs the native
 * signer) to the backend stand-in with the uploaded media id, its answer parsed into a result, and
 * the refusals the server can give.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRequestTest {
    /**
     * Created in setUp and stopped in tearDown; register sets the answer for an api name, and
     * calls() lists the requests that arrived.
     */
    private Backend backend;
    /**
     * The base URL in place before setUp swapped it to empty; tearDown puts it back.
     */
    private String oldBaseUrl;
    /**
     * Holds PublishResult or ErrorCallback objects in callback order; tests wait on its size and
     * cast each entry by position.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Application.init(RuntimeEnvironment.getApplication());
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
        oldBaseUrl = TestBaseUrl.swap("");
        // The first flag is false only for this class's tests; tearDown sets it back to true.
        InterfaceStrategyProvided.getInstance().setStrategy(false, true, true);
        // The host sends the request to the API server as a form and hands back its JSON answer.
        CaptureProvided.instance().setNetworkRequestHandler("publish_api_request_type", (type, params) -> {
            FormBody.Builder form = new FormBody.Builder();
            // Each parameter pair becomes one form field, so the backend sees title, content and
            // topic_id under those names.
            for (Pair<String, String> p : params) {
                form.add(p.first, p.second);
            }
            Request request = new Request.Builder().url(backend.baseUrl() + "appui/video/pubvideo?api_name=pubvideo")
                    .post(form.build()).build();
            // try-with-resources closes the response, and any network or JSON failure returns null
            // to PublishRequest instead of throwing out of the handler.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return new JSONObject(response.body().string());
            } catch (Exception e) {
                return null;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        InterfaceStrategyProvided.getInstance().setStrategy(true, true, true);
        // Removing the handler keeps later tests from sending publish requests to a stopped
        // backend.
        CaptureProvided.instance().setNetworkRequestHandler("publish_api_request_type", null);
        TestBaseUrl.swap(oldBaseUrl);
        backend.stop();
    }

    /**
     * The callback only records the outcome, so every test reads the outcome from results rather
     * than from this method.
     */
    private void publish() {
        PublishRequest.UploadVideoInfo info = new PublishRequest.UploadVideoInfo();
        info.mediaId = "mda-1";
        info.coverImg = "cover/1.jpg";
        new PublishRequest().publish("My title", "About it", "topic-7", null, 0, info, "video/1.mp4",
                new PublishRequest.PublishCallback() {
                    @Override
                    public void onSuccess(PublishRequest.PublishResult result) {
                        results.add(result);
                    }

                    @Override
                    public void onFailure(ErrorCallback e, int statusCode) {
                        results.add(e);
                    }
                }, null, null);
    }

    @Test
    public void publishSendsTheVideoAndParsesTheAnswer() throws Exception {
        // The vid is built from the received title's length: "My title" has 8 characters, giving
        // v-8, which proves the title reached the server.
        backend.register("pubvideo", call -> new JSONObject()
                .put("videoInfo", new JSONObject().put("vid", "v-" + call.params.get("title").length()))
                .put("shareInfo", new JSONObject().put("link", "http://127.0.0.1/v"))
                .put("pop_info", new JSONObject().put("text", "done")));
        publish();
        waitUntil(() -> results.size() == 1);
        PublishRequest.PublishResult result = (PublishRequest.PublishResult) results.get(0);
        assertEquals("v-8", result.videoInfo.vid);
        assertEquals("http://127.0.0.1/v", result.shareInfo.link);
        // The last recorded call is this publish, and its form must carry the content and topic_id
        // unchanged.
        Backend.Call call = backend.calls().get(backend.calls().size() - 1);
        assertEquals("About it", call.params.get("content"));
        assertEquals("topic-7", call.params.get("topic_id"));
    }

    @Test
    public void anAnswerWithoutTheRewardPopupIsStillASuccess() throws Exception {
        // This answer has no pop_info, and the test expects a PublishResult anyway.
        backend.register("pubvideo", call -> new JSONObject()
                .put("videoInfo", new JSONObject().put("vid", "v-1"))
                .put("shareInfo", new JSONObject().put("link", "http://127.0.0.1/v")));
        publish();
        waitUntil(() -> results.size() == 1);
        assertEquals("v-1", ((PublishRequest.PublishResult) results.get(0)).videoInfo.vid);
    }

    @Test
    public void bannedAccountIsNotRetryableAndExpiredLoginIs() throws Exception {
        // Backend.Raw sends this body verbatim with HTTP 200, so the refusal sits inside a
        // successful answer under the pubvideo key.
        backend.register("pubvideo", call -> new Backend.Raw(200,
                "{\"pubvideo\":{\"status\":303802,\"msg\":\"banned\"}}"));
        publish();
        waitUntil(() -> results.size() == 1);
        assertFalse(((ErrorCallback) results.get(0)).retryable);

        // This is a second publish in the same test, so results grows to two and the login error
        // is at index 1.
        backend.register("pubvideo", call -> new Backend.Raw(200, "{\"servLogin\":false}"));
        publish();
        waitUntil(() -> results.size() == 2);
        ErrorCallback expired = (ErrorCallback) results.get(1);
        // An answer with servLogin false and no pubvideo section must give an error that is
        // retryable and asks for a dialog.
        assertTrue(expired.retryable);
        assertTrue(expired.showDialog);
    }
}
