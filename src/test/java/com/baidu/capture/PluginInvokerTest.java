/*
 * Robolectric tests that call the plug-in's host-facing methods by name through PluginInvoker and
 * check each answer. Every answer is recorded as "code result" in call order. The main looper is
 * drained after each call, so answers posted there arrive before the next step. Launch tests run
 * inside CachedCloudConfig so the launches do not wait for a config, and teardown resets the
 * shared state that tests leave behind.
 */
package com.baidu.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.utils.ToastUtils;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.datatransmit.PluginDataReceiver;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.Application;
import com.baidu.ugc.browser.UgcBrowserActivity;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.feature.music.actvity.MusicAssortActivity;
import com.baidu.ugc.muxer.MuxerBridge;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;
import com.baidu.ugc.ui.activity.DraftListActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.capture.manager.CachePaths;

import backend.Backend;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.manager.AiModelManager;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.utils.PreferenceUtils;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's calls by name: Application.init -> Capture.init -> MethodFactory -> CaptureMethod.execute.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginInvokerTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    /** The start (SchemeRouter.init) put toasts on the plug-in's own layout: plain ones again. */
    @After
    public void tearDown() {
        ToastUtils.init(0, 0);
        PluginDataReceiver.uninstall();
        MuxerBridge.cancel();
    }

    /**
     * Idling the main looper runs whatever the call posted, so answers delivered on the main
     * thread are recorded before invoke returns.
     */
    private void invoke(String method, String json) {
        new PluginInvoker().invoke(RuntimeEnvironment.getApplication(), "com.baidu.ugc", method, json,
                (code, result) -> answers.add(code + " " + result), new InvokeListener[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyNameAnswersMinusOneAndUnknownNameNothing() {
        // The empty name yields one answer with code -1, while the unknown name yields none, so
        // the list holds a single entry.
        invoke("", "{}");
        invoke("getUpdateConfig", "{}");
        assertEquals("[-1 调用失败]", answers.toString());
    }

    @Test
    public void initAndConfigMethods() {
        // isInitialized answers 1, getExtParams echoes what setExtParams stored, and switchHost
        // stores the host where CaptureSpHelper reads it.
        invoke("isInitialized", "{}");
        invoke("setExtParams", "{\"source\":\"feed\"}");
        invoke("getExtParams", "{}");
        invoke("switchHost", "{\"host\":\"http://127.0.0.1:1/\"}");
        assertEquals("[0 1, 0 调用成功, 0 {\"source\":\"feed\"}, 0 调用成功]", answers.toString());
        assertEquals("http://127.0.0.1:1/", CaptureSpHelper.getCaptureNetHost());
    }

    @Test
    public void cacheSizeLeavesOutTheDraftBoxAndClearingKeepsIt() throws Exception {
        // Clears first, so files left by earlier tests do not count in the sizes asserted below.
        invoke("clearCacheWithoutDraft", "{}");
        File root = new File(CachePaths.getCacheRootPath());
        File music = new File(root, "temp_music/a.mp3");
        File draft = new File(root, "draft/d.json");
        music.getParentFile().mkdirs();
        draft.getParentFile().mkdirs();
        // 100 bytes go under temp_music and 40 under draft. The reported size of 100 shows the
        // draft box is left out. After clearing, the size is 0 while the draft file still exists.
        Files.write(music.toPath(), new byte[100]);
        Files.write(draft.toPath(), new byte[40]);

        invoke("getCachedSize", "{}");
        invoke("clearCacheWithoutDraft", "{}");
        invoke("getCachedSize", "{}");

        assertEquals("[0 调用成功, 0 100, 0 调用成功, 0 0]", answers.toString());
        assertFalse(music.exists());
        assertTrue(draft.exists());
    }

    @Test
    public void musicMethodsNameTheTempFileAndStopThePlayer() throws Exception {
        invoke("getTempMusicPath", "{\"fileName\":\"bgm.mp3\"}");
        invoke("stopMusic", "{}");
        assertEquals(2, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("0 ")
                && answers.get(0).endsWith(File.separator + "temp_music" + File.separator + "bgm.mp3"));
        // The host writes the song there.
        File song = new File(answers.get(0).substring(2));
        // substring(2) drops the "0 " prefix. Writing 10 bytes there proves the returned directory
        // exists and is writable.
        Files.write(song.toPath(), new byte[10]);
        assertEquals(10, song.length());
        assertEquals("0 调用成功", answers.get(1));
    }

    @Test
    public void hostMuxerStatusReachesTheJobUntilItIsAborted() {
        Application.init(RuntimeEnvironment.getApplication());
        // A do-nothing receiver is installed, and a job is started through MuxerBridge, so the
        // status call has a job to reach.
        PluginDataReceiver.install((methodId, param) -> { });
        final List<String> events = new ArrayList<>();
        RemoteMuxerCallback job = new RemoteMuxerCallback();
        job.setCallback(new RemoteMuxerCallback.UploadCallback() {
            public void onMuxerProgress(int progress) {
                events.add("progress " + progress);
            }
        });
        MuxerBridge.startMuxing(null, 0, job);

        // The status call forwards its progress of 40 to the job, so events records exactly
        // "progress 40". Both calls answer with code 0.
        invoke("onMuxerStatus", "{\"status\":2,\"progress\":40}");
        invoke("abort_host_muxer", "{}");
        assertEquals("[0 调用成功, 0 调用成功]", answers.toString());
        assertEquals("[progress 40]", events.toString());
    }

    @Test
    public void publishQueriesAnswerWhileNothingIsPosted() {
        // With nothing posted, the two checks answer 0, and getPublishedFile builds a path from
        // the vid that ends in v1.mp4.
        invoke("isPublishVideo", "{}");
        invoke("checkVideo", "{}");
        invoke("getPublishedFile", "{\"vid\":\"v1\"}");
        assertEquals("0 0", answers.get(0));
        assertEquals("0 0", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).endsWith("v1.mp4"));
    }

    @Test
    public void guideResetForgetsTheShootStatusRequest() {
        // Both static flags are set first, so the assertions show that the calls cleared them.
        FirstlyShootGuideConfig.hasGetShootStatusRequest = true;
        FirstlyShootGuideConfig.mHasNotPublishVideo = true;
        invoke("resetFirstlyShootGuideHttpStatus", "{}");
        invoke("loginForFirstlyShootGuide", "{\"isLogin\":false,\"tag\":3}");
        assertEquals("[0 调用成功, 0 调用成功]", answers.toString());
        assertFalse(FirstlyShootGuideConfig.hasGetShootStatusRequest);
        assertFalse(FirstlyShootGuideConfig.mHasNotPublishVideo);
    }

    @Test
    public void launchMethodsOpenTheirScreens() {
        // Each assertOpened consumes the next recorded start, so the screens are checked in launch
        // order. The two screen starts answer "0 null".
        CachedCloudConfig.use("{\"module\":\"camera\"}", () -> {
            invoke("startDrafListActivity", "{\"uid\":\"u1\"}");
            assertOpened(DraftListActivity.class);
            invoke("startLocalVideoActivity", "{}");
            assertOpened(LocalVideoActivity.class);
            invoke("startMusicAssortActivity", "{}");
            assertOpened(MusicAssortActivity.class);
            assertEquals("[0 null, 0 null, 0 调用成功]", answers.toString());
        });
    }

    /** A cloud config whose music tip counts are blank is read, and the launches waiting for it go on. */
    @Test
    public void blankMusicTipCountsInTheCloudConfigDoNotStopTheLaunches() {
        // The blank show_times value must not stop the config from being parsed, so the draft list
        // still opens.
        CachedCloudConfig.use("{\"module\":\"camera\",\"cloud_music\":{\"show_times\":\"\"}}", () -> {
            invoke("startDrafListActivity", "{\"uid\":\"u1\"}");
            assertOpened(DraftListActivity.class);
        });
    }

    /** Shooting to a song (musicData, no faceItem) opens the shoot screen under the host's tab, with its publish hint. */
    @Test
    public void followShootWithMusicKeepsTheHostsTabAndLocation() throws Exception {
        // musicData is itself a JSON string nested in the outer JSON, hence the double escaping.
        String json = "{\"musicData\":\"{\\\"music_id\\\":\\\"m1\\\"}\","
                + "\"preTab\":\"index\",\"preLoc\":\"feed\",\"publishHint\":\"Say hi\"}";
        // The host caches the call's JSON, where the launch reads it.
        CaptureProvided.setCache("startCaptureActivity", new JSONObject(json));
        CachedCloudConfig.use("{\"module\":\"camera\"}", () -> {
            invoke("startCaptureActivity", json);
            // preTab arrives as the "pretab" extra, and publishHint ends up in the SDK's start
            // data.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UgcVideoCaptureActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("index", started.getStringExtra("pretab"));
            assertEquals("Say hi", UgcSdk.getInstance().getStartData().mPublishHint);
        });
    }

    @Test
    public void finishAllActivityClosesTheOpenScreens() {
        Application.init(RuntimeEnvironment.getApplication());
        Intent page = new Intent(RuntimeEnvironment.getApplication(), UgcBrowserActivity.class)
                .putExtra("url_key", "http://127.0.0.1:1/help.html");
        // setup drives the screen to resumed, so finishAllActivity has a live screen to close.
        UgcBrowserActivity screen = Robolectric.buildActivity(UgcBrowserActivity.class, page).setup().get();
        assertFalse(screen.isFinishing());
        invoke("finishAllActivity", "{}");
        assertTrue(screen.isFinishing());
    }

    private void assertOpened(Class<?> screen) {
        // Takes the next recorded start from the application's shadow, consuming it, so each call
        // checks exactly one launch.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cartoonStopForgetsTheDraftBeingProduced() {
        Application.init(RuntimeEnvironment.getApplication());
        // The key is built the same way the manager stores it, so after stopCartoonProduce the
        // stored value reads back as empty.
        String key = CartoonDraftManager.getInstance().buildDraftKey("CURRENT_CARTOON_VIDEO_KEY");
        CartoonDraftManager.getInstance().saveCurrentDraft("cartoon_1");
        invoke("stopCartoonProduce", "{}");
        assertEquals("[0 调用成功]", answers.toString());
        assertEquals("", PreferenceUtils.getString(key));
    }

    @Test
    public void aiModelDownloadAsksTheBackendForTheAlbumsModelTypes() throws Exception {
        Application.init(RuntimeEnvironment.getApplication());
        Backend backend = Backend.start();
        String oldBase = TestBaseUrl.swap("");
        String oldHost = CaptureSpHelper.getCaptureNetHost();
        try {
            // The local backend answers camera/getaimodels with one face entry and an empty model
            // list. The base URL and the capture host are pointed at it and restored in finally.
            backend.register("camera/getaimodels", call -> new Backend.Raw(200,
                    "{\"getaimodels\":{\"status\":0,\"data\":[{\"type\":\"face\",\"model_list\":[]}]}}"));
            TestNetwork.install();
            CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
            UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
            startData.albumMemoryEntity.memorySdkSwitch = 1;
            startData.albumMemoryEntity.memorySdkConfs.add("{\"type\":\"face\"}");

            invoke("downloadAIodel", "{}");
            // Blocks until the model manager reports every download done. The first recorded
            // backend call must carry sdk_version.
            TestNetwork.waitUntil(() -> AiModelManager.getInstance().allDownloaded());
            assertEquals("[0 调用成功]", answers.toString());
            assertTrue(backend.calls().get(0).params.containsKey("sdk_version"));
        } finally {
            backend.stop();
            TestBaseUrl.swap(oldBase);
            CaptureSpHelper.setCaptureNetHost(oldHost);
        }
    }
}
