/*
 * Runs the host-facing init and config methods against a local backend and records each answer as
 * a "code result" string. The backend is started once for the class and answers the cloud-control
 * call. Each test repeats the host's start-up through hostStarts and then executes handlers
 * directly with the shared callback. The first test checks that init stores the host settings and
 * the fetched config, and that a later config request is answered from that stored config without
 * another backend call. The second test feeds host-cached data to the start-data and AR handlers.
 * The cached API host, the backend and the plug-in's preferences outlive a single test, so test
 * order and the host reset both matter.
 */
package com.baidu.capture.bridge;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.capture.dispatch.CaptureMethod;
import com.baidu.capture.plugin.impl.action.PassThroughResult;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.protocol.CaptureProtocol;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import common.network.core.TestNetwork;

/**
 * The init and config methods as MethodFactory binds them ("init" -> CaptureInitHandler,
 * "GetUpdateConfig" -> PassThroughResult, "initStartData" -> StartDataHandler, "setData" ->
 * ArParamsHandler), run the way PluginInvoker runs them after Application.init, with the cloud
 * control ("camera/cloudControl") answered by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the plug-in's preferences outlive a test: init fetches first
public class InitConfigMethodsTest {

    /**
     * Static because it is started once in startBackend and stopped once in stopBackend, so both
     * tests talk to the same server and share its call log.
     */
    private static Backend backend;
    private final List<String> answers = new ArrayList<>();
    /**
     * Each answer is flattened to "statusCode result", so a success shows up as "0" followed by
     * the success text and whole runs can be compared as one list string.
     */
    private final InvokeCallback callback = (code, result) -> answers.add(code + " " + result);

    /**
     * The API client keeps the first host it read for the rest of the process (a switchHost takes
     * effect on the next start); a test bringing its own backend makes it read the host again.
     */
    private static void forgetApiHost() throws Exception {
        // Reaches the private static field by reflection and passes null to set, which is the
        // receiver Java reflection uses for a static field.
        Field cached = MVideoNetworkConfig.class.getDeclaredField("cachedBaseUrl");
        cached.setAccessible(true);
        cached.set(null, "");
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // The reset runs before the backend starts, so that the first request in this class reads
        // the host that hostStarts points at this backend.
        forgetApiHost();
        backend = Backend.start();
        // The cloud-control handler always answers with cameraReqTime 600 and echoes the caller's
        // "module" parameter, so a stored config's module shows what init actually asked for.
        backend.register("camera/cloudControl", call -> new JSONObject()
                .put("cameraReqTime", 600).put("module", call.params.get("module")));
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        // After the stop, the host is forgotten again so that later test classes don't keep
        // calling this server's address.
        backend.stop();
        forgetApiHost();
    }

    /**
     * Start-up order matters: the application is initialised before the preferences are written,
     * the capture host is then pointed at the backend, a Cuid request parameter is set, and
     * TestNetwork is installed last.
     */
    private void hostStarts() {
        Application.init(RuntimeEnvironment.getApplication());
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
    }

    @Test
    public void initFetchesTheCloudConfigThenAppliesTheHostSettings() throws Exception {
        hostStarts();
        CaptureMethod init = new CaptureInitHandler();
        init.execute("{\"where_to_edit_end\":\"home\",\"isCopy\":true,"
                + "\"capture_custom_protocol\":\"https://p.test/agreement\"}", callback);
        // Init answers only after the cloud request returns, so the test blocks until the first
        // answer arrives rather than idling the looper once.
        waitUntil(() -> !answers.isEmpty());

        assertEquals("[0 调用成功]", answers.toString());
        assertEquals("home", CaptureSpHelper.getWhereToEditEnd());
        assertTrue(CaptureSpHelper.isPublishSuccessNeedCopyVideo());
        assertEquals("https://p.test/agreement", CaptureProtocol.get());
        // The value "camera" can only come from the echoed request parameter, so this shows that
        // init sent module=camera and that it stored the response body.
        assertEquals("camera", new JSONObject(CaptureSpHelper.getCaptureConfig()).optString("module"));
        // The backend call count is taken here so that the cached follow-up below can be checked
        // for not adding a request.
        int calls = backend.calls().size();

        // Within cameraReqTime the cached config answers at once, with no second request.
        answers.clear();
        new PassThroughResult().execute("{}", callback);
        // The answer is posted to the main looper, so it appears only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // The answer must begin with "0 {", meaning success followed by a JSON object; the
        // assertion message is the answer itself, so a failure shows what came back.
        assertTrue(answers.get(0), answers.get(0).startsWith("0 {"));
        assertEquals(calls, backend.calls().size());
    }

    @Test
    public void startDataAndArFlagsComeFromTheHostCache() throws Exception {
        hostStarts();
        // Host data is placed in CaptureProvided's cache under the method's own name; the handler
        // reads it from there and the request body stays "{}".
        CaptureProvided.setCache("initStartData", new JSONObject()
                .put("publishBtnTxt", "Post").put("extInfo", "{\"k\":1}").put("preTab", "index"));
        new StartDataHandler().execute("{}", callback);
        CaptureProvided.setCache("setData", new JSONObject().put("ar1080pSupport", true));
        new ArParamsHandler().execute("{}", callback);
        shadowOf(Looper.getMainLooper()).idle();

        // Each handler answers exactly once with the success text, in call order, after the main
        // looper runs.
        assertEquals("[0 调用成功, 0 调用成功]", answers.toString());
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        assertEquals("Post", startData.publishBtnTxt);
        // extInfo was given as a JSON string and comes through unchanged as a string, not as a
        // parsed object.
        assertEquals("{\"k\":1}", startData.extInfo);
        assertTrue(ArContext.isHighResolution());
    }
}
