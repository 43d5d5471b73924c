/*
 * The backend and the closed port are static and set up by the first setUp only, because the
 * shared backend is stopped only in the AfterClass method; later setUps return early. The backend
 * serves the sticker list at /face inside the nested videodata response, with a "hot" tab holding
 * one sticker downloadable from the backend and one pointing at a closed port, plus an empty "new"
 * tab. The first test lists the tabs through DuStickerDataManager and then loads "hat"; the second
 * loads "gone" and an id that is absent from the list.
 */
package com.baidu.ugc.ar.duar;

import android.content.Context;
import android.os.Environment;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;

import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The AR stickers of the shoot screen: the sticker tabs come from the server through the host's
 * network (CaptureProvided, answered by the backend stand-in), and a sticker chosen by its id has
 * its resources downloaded and unpacked for the engine; one whose download fails is reported failed.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerLoaderTest {
    private static Backend backend;
    private static int closedPort;

    /**
     * The fields are volatile so that the test thread's waitUntil sees results written by
     * whichever thread delivers the callback.
     */
    static class Outcome implements StickerLoader.LoadCallback {
        volatile Object result;
        volatile boolean failed;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onFailed() {
            failed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A non-null backend means an earlier test already did all of this setup, so the setup
        // runs once for the whole class.
        if (backend != null) {
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        TestNetwork.install();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        common.network.download.DownloadManager.init(app);
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "capture").getAbsolutePath());
        // UgcSdk gets CaptureProvided as its host and a dynamic IReport proxy whose handler
        // returns null for every call.
        UgcSdk.getInstance().init(CaptureProvided.instance(), (IReport) Proxy.newProxyInstance(
                IReport.class.getClassLoader(), new Class<?>[]{IReport.class}, (p, m, a) -> null));
        // Binding port 0 and closing the socket leaves a loopback port with no listener; the
        // "gone" sticker points there, so its download must fail.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }

        backend = Backend.start();
        // Pointing CaptureProvided at the backend's base URL, with fixed ids, sends the sticker
        // list request to the /face path registered below.
        CaptureProvided.instance().setHostValues(backend.baseUrl(), "cuid-1", "uk-1");
        // The zip is built once and returned for every request to /hat.zip; its single entry is
        // what the first test later finds unpacked.
        final byte[] zip = zip("hat/ar.json", "{\"case\":\"hat\"}");
        backend.registerPath("/hat.zip", call -> zip);
        // The sticker list in the form of the older API (videodata / 602 / ugc_video).
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("type_name", "hot").put("list", new JSONArray()
                        .put(sticker("hat", backend.baseUrl() + "hat.zip"))
                        .put(sticker("gone", "http://127.0.0.1:" + closedPort + "/gone.zip"))))
                .put(new JSONObject().put("type_name", "new").put("list", new JSONArray()));
        // The list travels as the UTF-8 bytes of this nested object, with the tabs under the data
        // key of ugc_video.
        final byte[] list = new JSONObject().put("videodata", new JSONObject().put("status", 0)
                .put("data", new JSONObject().put("602", new JSONObject().put("ugc_video",
                        new JSONObject().put("sign", "s1").put("data", tabs)))))
                .toString().getBytes(StandardCharsets.UTF_8);
        backend.registerPath("/face", call -> list);
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    private static JSONObject sticker(String id, String file) throws Exception {
        return new JSONObject().put("id", id).put("name", id).put("file", file);
    }

    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theServersStickersAreListedAndAChosenOneIsDownloadedForTheEngine() throws Exception {
        final Object[] tabs = new Object[1];
        DuStickerDataManager.instance(RuntimeEnvironment.getApplication()).requestSticker(
                new DuStickerDataManager.OnRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        tabs[0] = result;
                    }

                    @Override
                    public void onError() {
                        tabs[0] = "error";
                    }
                });
        waitUntil(() -> tabs[0] != null);
        // The result maps each tab name to its stickers, so a size of 2 means the empty "new" tab
        // is listed too.
        HashMap<String, List<DuStickerItem>> byTab = (HashMap<String, List<DuStickerItem>>) tabs[0];
        assertEquals(2, byTab.size());
        assertEquals("hat", byTab.get("hot").get(0).id);

        Outcome outcome = new Outcome();
        // loadSticker is given only the id; the result comes back as the DuStickerItem whose zip
        // has been unpacked under getFilePath.
        StickerLoader.getInstance(RuntimeEnvironment.getApplication()).loadSticker("hat", outcome);
        waitUntil(() -> outcome.result != null || outcome.failed);

        assertFalse(outcome.failed);
        DuStickerItem hat = (DuStickerItem) outcome.result;
        assertTrue(hat.isResLoaded());
        assertTrue(new File(hat.getFilePath(), "hat/ar.json").isFile());
        assertEquals(hat.getFilePath(), hat.getSticker().getPath());
    }

    @Test
    public void aStickerWhoseDownloadFailsOrThatTheServerDoesNotListIsReportedFailed() throws Exception {
        Outcome gone = new Outcome();
        StickerLoader.getInstance(RuntimeEnvironment.getApplication()).loadSticker("gone", gone);
        waitUntil(() -> gone.result != null || gone.failed);
        // "gone" is listed but its URL points at the closed port, so its download fails; "nowhere"
        // is not in the list at all. Both cases must end in onFailed.
        assertTrue(gone.failed);
        assertNull(gone.result);

        Outcome unknown = new Outcome();
        StickerLoader.getInstance(RuntimeEnvironment.getApplication()).loadSticker("nowhere", unknown);
        waitUntil(() -> unknown.result != null || unknown.failed);
        assertTrue(unknown.failed);
    }
}
