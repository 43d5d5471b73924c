/*
 * Drives PublishActivity end to end under Robolectric against an in-process Backend. setUp starts
 * the backend, points the capture host and the network layer at it, roots the local object store
 * in a new cache folder, and registers answers for vodtokennew, vodtoken and pubvideo. Tests open
 * the screen by its route or by the edit screen's Next, wait with idleUntil until uploads land in
 * the store or the host hears messages, then press controls and check the backend's recorded calls
 * by apiName and params. opened holds the last publish screen for tearDown, hostMessages gathers
 * what PluginDataReceiver hears, and refuseVideoToken steers the video token answer. Drafts, start
 * data, UgcConfig statics and the save-to-album setting live for the whole process, so tests reset
 * them in setUp and tearDown or restore them in finally blocks.
 */
package com.baidu.ugc.publish.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.util.Pair;

import androidx.core.graphics.ColorUtils;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.datatransmit.PluginDataReceiver;
import com.baidu.minivideo.plugin.capture.interfacestrategy.InterfaceStrategyProvided;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bridge.ViewIds;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerVideoService;
import com.baidu.ugc.publish2.UploadConfigHolder;
import com.baidubce.LocalStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import common.ShownControls;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import router.RouteRequest;

/**
 * The publish screen as avrecorder://video/publish opens it for the draft being edited: the video
 * is muxed by the muxing service, its token asked from the backend, the file put into the storage
 * stand-in, and a tap on publish posts it; the published video's id reaches the host.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    /**
     * Started afresh for each test in setUp and stopped in tearDown; calls() lists every request
     * it has answered.
     */
    private Backend backend;
    /**
     * The base URL that setUp replaced with an empty one, put back in tearDown.
     */
    private String oldBaseUrl;
    /**
     * Each entry is "methodId:param", for example "101:{\"vid\":\"vid-...\"}", filled once a test
     * installs PluginDataReceiver.
     */
    private final List<String> hostMessages = new ArrayList<>();
    /**
     * The last publish screen built; tearDown destroys it unless the test already did.
     */
    private org.robolectric.android.controller.ActivityController<PublishActivity> opened;
    /**
     * Volatile because the backend's handler reads it on its own thread while the test thread
     * changes it.
     */
    private volatile boolean refuseVideoToken;

    @Before
    public void setUp() throws Exception {
        // A batch that an earlier test left waiting would keep the one upload thread.
        com.baidu.ugc.publish2.UploadManager.getInstance().release();
        // The application's own init runs against the Robolectric application before any draft or
        // screen is made.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Application.init(app);
        backend = Backend.start();
        // The capture host's API calls go to the backend started above.
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
        // swap returns the base URL it replaces, so tearDown can restore it.
        oldBaseUrl = TestBaseUrl.swap("");
        // A folder named with nanoTime gives each test an empty object store, so file counts in it
        // start at 0.
        System.setProperty(LocalStore.ROOT_PROPERTY, new File(app.getCacheDir(), "bce-" + System.nanoTime()).getPath());
        // The user "u-pub" matches the drafts created below and the draft box route.
        CaptureProvided.instance().setUser("u-pub");
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        // The first flag false sends the publish request through the host's handler registered
        // below; thePlugInPublishesByItselfWithASignedRequest sets it true so the plug-in posts
        // directly.
        InterfaceStrategyProvided.getInstance().setStrategy(false, true, true);
        // The host sends the publish request to the API server and hands back its answer.
        CaptureProvided.instance().setNetworkRequestHandler("publish_api_request_type", (type, params) -> {
            // Each (first, second) pair from the plug-in becomes one form field.
            FormBody.Builder form = new FormBody.Builder();
            for (Pair<String, String> p : params) {
                form.add(p.first, p.second);
            }
            // The form goes to the backend's pubvideo endpoint with api_name in the query, the
            // same call the plug-in makes when it posts itself.
            Request request = new Request.Builder().url(backend.baseUrl() + "appui/video/pubvideo?api_name=pubvideo")
                    .post(form.build()).build();
            // The response is closed by try-with-resources; any failure returns null as the host's
            // answer.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return new JSONObject(response.body().string());
            } catch (Exception e) {
                return null;
            }
        });
        // While refuseVideoToken is set, the answer is a raw 200 with a status object in place of
        // credentials; otherwise it carries video credentials, an image token for the names in
        // oname_list_img and an empty uploadInfo.
        backend.register("vodtokennew", call -> refuseVideoToken
                ? new Backend.Raw(200, "{\"vodtokennew\":{\"status\":100227101,\"msg\":\"busy\"}}") : new JSONObject()
                .put("video", new JSONObject().put("ak", "vak").put("sk", "vsk").put("token", "vtk")
                        .put("host", "video.local").put("host_cdn", "").put("vod_mode", "normal"))
                .put("img", imageToken(call.params.get("oname_list_img")))
                .put("uploadInfo", new JSONArray()));
        // The cover's own token, when the one kept from the video token is not used.
        backend.register("vodtoken", call -> imageToken(call.params.get("oname_list")));
        // The vid echoes the post's title, so "vid-" in a host message proves the post's answer
        // got through; a post with no title gives "vid-null".
        backend.register("pubvideo", call -> new JSONObject()
                .put("videoInfo", new JSONObject().put("vid", "vid-" + call.params.get("title")))
                .put("shareInfo", new JSONObject().put("link", "http://127.0.0.1/v"))
                .put("pop_info", new JSONObject().put("text", "done")));
    }

    /** Image credentials with a stored object and url for each object name asked for. */
    private static JSONObject imageToken(String names) throws Exception {
        // Names arrive comma separated and empty ones are skipped, so "a.jpg,,b.aac" yields two
        // entries; a null list yields an empty oname_list.
        JSONObject objects = new JSONObject();
        if (names != null) {
            for (String name : names.split(",")) {
                if (!name.isEmpty()) {
                    objects.put(name, new JSONObject().put("bosobject", "cover/" + name)
                            .put("bosurl", "http://127.0.0.1/covers/cover/" + name));
                }
            }
        }
        return new JSONObject().put("ak", "iak").put("sk", "isk").put("token", "itk")
                .put("bucket", "covers").put("host", "img.local").put("oname_list", objects);
    }

    @After
    public void tearDown() throws Exception {
        // The screen a test leaves is destroyed, as the system does: its onDestroy drops a
        // pre-upload still under way, which the process's one post manager would wait for next.
        if (opened != null && !opened.get().isDestroyed()) {
            opened.destroy();
        }
        // The receiver, the interface strategy, the host's publish handler, the base URL and
        // extraParam are all process-wide and are put back so the next test starts from the
        // defaults.
        PluginDataReceiver.uninstall();
        InterfaceStrategyProvided.getInstance().setStrategy(true, true, true);
        CaptureProvided.instance().setNetworkRequestHandler("publish_api_request_type", null);
        TestBaseUrl.swap(oldBaseUrl);
        backend.stop();
        // extraParam "0" is the value the background-post tests pass; leaving "1" would carry one
        // test's in-page upload into the next.
        UgcConfig.extraParam = "0";
        // the host calls run Capture.init, which gives the toasts the host's layout
        com.baidu.ugc.utils.ToastUtils.init(0, 0);
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Without a state supplier, a timeout fails with the plain message "timed out".
        idleUntil(done, () -> "timed out");
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done,
                                  java.util.function.Supplier<String> state) throws Exception {
        // Polls for up to 20 s: each round runs the main looper's due work and sleeps 10 ms so
        // background threads progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one met exactly at the deadline
        // still passes, and the supplier's text explains a failure.
        assertTrue(state.get(), done.call());
    }

    /**
     * The api names in the order the backend saw them, such as "[vodtokennew, vodtoken,
     * pubvideo]", used as failure messages.
     */
    private String apiNames() {
        List<String> names = new ArrayList<>();
        for (Backend.Call call : backend.calls()) {
            names.add(call.apiName);
        }
        return names.toString();
    }

    /** The draft being edited, with its video, opened on the publish screen by its route. */
    private PublishActivity openPublishScreen(String extraParam) throws Exception {
        return openPublishScreen(extraParam, null);
    }

    private PublishActivity openPublishScreen(String extraParam, KSongData ksong) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The same file path is reused by every test, and later tests read it back as "the take".
        File video = new File(app.getCacheDir(), "pub_source.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 300 * 1024 = 307200 zero bytes stand as the video's content.
            out.write(new byte[300 * 1024]);
        }
        // Frames are registered for both time -1 and time 0, so a cover bitmap is returned
        // whichever of these times is asked.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // The retriever reports a 6000 ms, 720x1280, unrotated video for this path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        DraftManager drafts = DraftManager.getInstance();
        // A draft named "pub_draft" for "u-pub", which later tests look up by that name.
        VideoDraftBean draft = drafts.createDraft("pub_draft", "u-pub", 1, true);
        draft.setVideoPath(video.getPath());
        if (ksong != null) {
            // Only the chorus tests attach k-song data to the draft.
            draft.setKSong(KSongData.toJson(ksong));
        }
        drafts.assignCurrentDraft(draft);
        UgcConfig.entryType = 1;
        // "1" makes the page upload the video itself, "0" posts in the background after the page
        // closes, as the tests using each value show.
        UgcConfig.extraParam = extraParam;
        UgcSdk.getInstance().setStartData(new UgcSdk.StartData());
        // Compression is skipped so the uploaded bytes are the source's own.
        UploadConfigHolder.getInstance().cache.skipCompress = true;
        bindTheMuxingService();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // dispatch returns false when no route matches, which would fail here before any intent is
        // read.
        assertTrue(new RouteRequest("avrecorder://video/publish?tab=preview&loc=home&tag=edit").dispatch(home));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        // The publish screen is built from the very intent the route started, extras included.
        opened = Robolectric.buildActivity(PublishActivity.class, started).setup();
        return opened.get();
    }

    @Test
    public void publishRouteUploadsTheDraftVideoAndPostsIt() throws Exception {
        // the host asks for the in-page upload
        PublishActivity screen = openPublishScreen("1");

        // muxed by the service, token asked, the file put into the storage stand-in
        idleUntil(() -> backend.calls().size() >= 1);
        File bucket = new File(System.getProperty(LocalStore.ROOT_PROPERTY));
        // A file in the video source bucket means the muxed video was uploaded into the store.
        idleUntil(() -> countFiles(new File(bucket, com.baidubce.services.vod.VodClient.SOURCE_BUCKET)) > 0);

        // The receiver is installed only after the upload, so hostMessages holds just what the
        // post sends.
        PluginDataReceiver.install((methodId, param) -> hostMessages.add(methodId + ":" + param));
        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        // Two host messages are awaited, and the failure message lists them with the api names
        // seen so far.
        idleUntil(() -> hostMessages.size() >= 2, () -> hostMessages + " " + apiNames());

        // the backend answers calls side by side, so the post need not be the last one it saw
        assertTrue(apiNames(), apiNames().contains("pubvideo"));
        // Message 101 carries the vid that the pubvideo handler built from the title.
        assertTrue(hostMessages.toString(), hostMessages.toString().contains("101:{\"vid\":\"vid-"));
        // An in-page upload posts from the screen and then finishes it.
        assertTrue(screen.isFinishing());
    }

    /** The host lets the plug-in publish by itself: the post goes to the API server, signed. */
    @Test
    public void thePlugInPublishesByItselfWithASignedRequest() throws Exception {
        // The first flag true makes the plug-in post to the API server itself rather than through
        // the host's handler.
        InterfaceStrategyProvided.getInstance().setStrategy(true, true, true);
        PublishActivity screen = openPublishScreen("1");
        File bucket = new File(System.getProperty(LocalStore.ROOT_PROPERTY));
        idleUntil(() -> countFiles(new File(bucket, com.baidubce.services.vod.VodClient.SOURCE_BUCKET)) > 0, this::apiNames);

        PluginDataReceiver.install((methodId, param) -> hostMessages.add(methodId + ":" + param));
        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        idleUntil(() -> hostMessages.toString().contains("101:{\"vid\":\"vid-"), () -> hostMessages + " " + apiNames());
        for (Backend.Call call : backend.calls()) {
            if ("pubvideo".equals(call.apiName)) {
                // Every pubvideo call must carry a non-empty sign in its query.
                assertTrue(call.query.toString(), !TextUtils.isEmpty(call.query.get("sign")));
            }
        }
    }

    /** A chorus host's take: its own voice recorded beside the video. */
    private static KSongData chorusHost() throws Exception {
        // The voice file holds the bytes of "chorus-voice", which the first chorus test compares
        // with the stored object.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chorus_voice.aac");
        Files.write(voice.toPath(), "chorus-voice".getBytes());
        KSongData chorus = new KSongData();
        // Type 2 with an original audio path is the chorus host's take, whose voice is uploaded
        // beside the video.
        chorus.mKsongType = 2;
        chorus.mOriginalAudioPath = voice.getPath();
        return chorus;
    }

    @Test
    public void aChorusHostsOwnVoiceGoesUpFirstAndIsPostedWithTheVideo() throws Exception {
        PublishActivity screen = openPublishScreen("1", chorusHost());
        File bucket = new File(System.getProperty(LocalStore.ROOT_PROPERTY));
        idleUntil(() -> countFiles(new File(bucket, com.baidubce.services.vod.VodClient.SOURCE_BUCKET)) > 0, this::apiNames);

        String name = null;
        for (Backend.Call call : backend.calls()) {
            // The last vodtoken call asking for an .aac object name gives the name under which the
            // voice was stored.
            if ("vodtoken".equals(call.apiName) && call.params.get("oname_list").endsWith(".aac")) {
                name = call.params.get("oname_list");
            }
        }
        // The store path follows imageToken's bucket and object, covers/cover/<name>; a null name
        // would point at covers/cover/null and the read would throw.
        assertArrayEquals("chorus-voice".getBytes(), Files.readAllBytes(new File(bucket, "covers/cover/" + name).toPath()));
        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        idleUntil(() -> apiNames().contains("pubvideo"), this::apiNames);
        for (Backend.Call call : backend.calls()) {
            if ("pubvideo".equals(call.apiName)) {
                // record_audio must be the URL imageToken returned for the voice's object name.
                assertEquals("http://127.0.0.1/covers/cover/" + name, call.params.get("record_audio"));
            }
        }
    }

    @Test
    public void aChorusVoiceRefusedItsTokenDoesNotHoldBackTheVideo() throws Exception {
        // This handler refuses every .aac name with a status object and answers other names as
        // setUp's handler does.
        backend.register("vodtoken", call -> call.params.get("oname_list").endsWith(".aac")
                ? new Backend.Raw(200, "{\"vodtoken\":{\"status\":1,\"msg\":\"busy\"}}")
                : imageToken(call.params.get("oname_list")));
        PublishActivity screen = openPublishScreen("1", chorusHost());
        File bucket = new File(System.getProperty(LocalStore.ROOT_PROPERTY));
        idleUntil(() -> countFiles(new File(bucket, com.baidubce.services.vod.VodClient.SOURCE_BUCKET)) > 0, this::apiNames);

        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        idleUntil(() -> apiNames().contains("pubvideo"), this::apiNames);
        for (Backend.Call call : backend.calls()) {
            if ("pubvideo".equals(call.apiName)) {
                // With the voice refused the post goes out without record_audio rather than
                // waiting for it.
                assertEquals(null, call.params.get("record_audio"));
            }
        }
    }

    @Test
    public void syncPublishPostsInTheBackgroundAfterTheScreenCloses() throws Exception {
        // "0" posts in the background, so the screen closes right after the click.
        PublishActivity screen = openPublishScreen("0");
        PluginDataReceiver.install((methodId, param) -> hostMessages.add(methodId + ":" + param));

        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        // The screen is finishing straight after the click, before any post has been made.
        assertTrue(screen.isFinishing());
        // Message 103 is awaited as the end of the background post.
        idleUntil(() -> hostMessages.toString().contains("103:"), () -> hostMessages + " " + apiNames());

        assertTrue(apiNames(), apiNames().contains("pubvideo"));
        assertTrue(hostMessages.toString(), hostMessages.toString().contains("vid-"));
        // the host heard the progress on the way
        assertTrue(hostMessages.toString(), hostMessages.toString().contains("104:{\"path\""));
        assertTrue(hostMessages.toString(), hostMessages.toString().contains("\"progress\":"));
    }

    @Test
    public void failedUploadIsRetriedFromTheErrorMark() throws Exception {
        // Starts empty, so every token request is refused; once the test fills in the video
        // credentials, later requests get this object with an image token added.
        final JSONObject goodToken = new JSONObject();
        backend.register("vodtokennew", call -> goodToken.length() == 0
                ? new Backend.Raw(200, "{\"vodtokennew\":{\"status\":100227101,\"msg\":\"busy\"}}")
                : goodToken.put("img", imageToken(call.params.get("oname_list_img"))));
        PublishActivity screen = openPublishScreen("1");
        View error = screen.findViewById(ViewIds.upload_error);
        // The refused token makes the page show the upload error mark.
        idleUntil(() -> error.getVisibility() == View.VISIBLE);

        // Filling goodToken makes the next request succeed; put returns the same object, so the
        // chain builds it in place.
        goodToken.put("video", new JSONObject().put("ak", "vak").put("sk", "vsk").put("token", "vtk")
                .put("host", "video.local").put("vod_mode", "normal")).put("uploadInfo", new JSONArray());
        File bucket = new File(System.getProperty(LocalStore.ROOT_PROPERTY));
        // Nothing has been stored yet, checked across the whole store.
        assertEquals(0, countFiles(bucket));
        error.performClick();
        idleUntil(() -> countFiles(bucket) > 0, this::apiNames);
        // the retry's start took the error mark down
        idleUntil(() -> error.getVisibility() == View.GONE);
    }

    @Test
    public void aTimedPublishSendsItsTimeAndTheSaveToAlbumToggleIsKept() throws Exception {
        PublishActivity screen = openPublishScreen("0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The setting lives outside the screen for the whole process, so the old value is put back
        // in the finally block.
        int oldSave = CaptureSpHelper.getSaveVideoLocal();
        try {
            View toggle = screen.findViewById(ViewIds.ugc_publish_save_local_layout);
            toggle.performClick();
            int once = CaptureSpHelper.getSaveVideoLocal();
            toggle.performClick();
            // Two toggles flip the setting twice: 0 then 1, or 1 then 0, either way summing to 1.
            assertEquals(1, once + CaptureSpHelper.getSaveVideoLocal());
        } finally {
            CaptureSpHelper.setSaveVideoLocal(oldSave);
        }

        // the date picker opens on the earliest time allowed; its confirm sets it on the screen
        screen.findViewById(ViewIds.rl_select_date).performClick();
        // btn_pos confirms the picker on the time it opened with, the earliest allowed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_pos).performClick();
        String picked = ((android.widget.TextView) screen.findViewById(ViewIds.tv_date_text)).getText().toString();
        // The screen shows the picked time as yyyy-MM-dd HH:mm, for example 2000-01-01 13:05.
        assertTrue(picked, picked.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        PluginDataReceiver.install((methodId, param) -> hostMessages.add(methodId + ":" + param));
        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        idleUntil(() -> apiNames().contains("pubvideo"), this::apiNames);
        for (Backend.Call call : backend.calls()) {
            if ("pubvideo".equals(call.apiName)) {
                // publish_cron_time is in seconds: the picked time's milliseconds from
                // parseDateTime divided by 1000.
                assertEquals(String.valueOf(com.baidu.ugc.utils.DateUtils.parseDateTime(picked) / 1000),
                        call.params.get("publish_cron_time"));
            }
        }
    }

    /** A minimum lead that carries the earliest time past midnight opens the picker at that hour of the next day. */
    @Test
    public void aMinimumLeadPastMidnightOpensTheDatePickerOnTheNextDay() throws Exception {
        PublishActivity screen = openPublishScreen("0");
        // the earliest time is 1 o'clock tomorrow
        UgcSdk.getInstance().getStartData().mPublishConfigEntity.minCronTime =
                25 - java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        screen.findViewById(ViewIds.rl_select_date).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The PickNumberView with id date_picker_month is expected to read "1时", the hour that
        // lead reaches.
        assertEquals("1时", ((com.baidu.ugc.ui.view.PickNumberView) picker.findViewById(ViewIds.date_picker_month)).getContentByCurrValue());
    }

    @Test
    public void theScreensControlsCheckTheTextAndOpenTopicCoverLocationAndSaveTheDraft() throws Exception {
        // the host's capture config gives the title its length
        UgcConfig.buildCaptureConfigFromJson(false, "", "t", "", "l", 1, "0", "{\"title_max_length\":8}");
        PublishActivity screen = openPublishScreen("0");
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();

        // a description past the limit is refused with the configured message
        startData.mPublishDescriptionMaxNum = 5;
        startData.mPublishDescriptionLimitToast = "five words at most";
        ((com.baidu.ugc.publish.view.PublishEditView) screen.findViewById(ViewIds.publish_edit_layout))
                .setDescription("a description far longer than five words", false);
        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        // The refused publish shows the configured toast and leaves the screen open.
        assertEquals("five words at most", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        // the topic page is the host's, by its address
        startData.topicPageUrl = "https://topic.local/list";
        screen.findViewById(ViewIds.ll_topic_select).performClick();
        assertTrue(CaptureProvided.instance().getPageRequests().toString(),
                CaptureProvided.instance().getPageRequests().toString().contains("scheme https://topic.local/list"));

        // the cover goes to the cover screen
        screen.findViewById(ViewIds.change_cover).performClick();
        assertEquals(com.baidu.ugc.ui.activity.UgcSelectCoverActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the location picker's place is shown
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.findViewById(ViewIds.rl_select_location).performClick();
        // The location picker is started for a result, which receiveResult answers with a JSON
        // place under selected_location_model.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.baidu.ugc.location.SelectLocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selected_location_model",
                new JSONObject().put("name", "Harbour Cafe").put("addr", "1 Quay St").put("sn", "hc").toString()));
        // The place's name from that JSON is what the location row shows.
        assertEquals("Harbour Cafe", ((android.widget.TextView) screen.findViewById(ViewIds.tv_location_text)).getText().toString());

        // save draft keeps the title, cut to its length, and closes the screen
        ((android.widget.EditText) screen.findViewById(ViewIds.publish_edit_title)).setText("my title and more");
        screen.findViewById(ViewIds.video_save_draft_layout).performClick();
        assertTrue(screen.isFinishing());
        // The draft is saved off the main thread, so the saved drafts are read again until
        // "pub_draft" carries the cut title.
        idleUntil(() -> {
            for (VideoDraftBean saved : DraftManager.getInstance().loadDraftsByUser("u-pub", true)) {
                if ("pub_draft".equals(saved.getDraftName()) && "my title".equals(saved.getMainTitle())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** On a 360x640 dp phone the topic and the title's hint read on the page; a touch on the topic opens the host's topic page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTopicAndTheTitlesHintAreReadableAndATouchOnTheTopicOpensItsPage() throws Exception {
        // The same capture config as the full controls test, giving the title its length of 8.
        UgcConfig.buildCaptureConfigFromJson(false, "", "t", "", "l", 1, "0", "{\"title_max_length\":8}");
        PublishActivity screen = openPublishScreen("0");
        // Making the screen visible and idling the looper lays the views out before they are
        // measured.
        opened.visible();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView topic = screen.findViewById(ViewIds.tv_topic_text);
        android.widget.EditText title = screen.findViewById(ViewIds.publish_edit_title);
        ShownControls.assertShown(topic, title);
        // The topic text needs a contrast of at least 4.5 and the title's hint at least 3, each
        // worked out by contrast against the colour behind it.
        assertTrue(topic.getText().toString(), contrast(topic, topic.getCurrentTextColor()) >= 4.5);
        assertTrue(String.valueOf(title.getHint()), title.getHint().length() > 0 && contrast(title, title.getCurrentHintTextColor()) >= 3);

        // Set after the screen opened, on the start data the topic entry reads when touched.
        UgcSdk.getInstance().getStartData().topicPageUrl = "https://topic.local/list";
        ShownControls.press(screen.findViewById(ViewIds.ll_topic_select), 0);
        assertTrue(CaptureProvided.instance().getPageRequests().toString(),
                CaptureProvided.instance().getPageRequests().toString().contains("scheme https://topic.local/list"));
    }

    /**
     * At 360x640 and 360x780 dp, album photos and a take go from the edit screen by its next button to the publish
     * page, which opens with its cover row sized by the ratio the edit screen wrote (16:9: 104dp x 1.78, at most 139dp);
     * Publish on the take reaches the upload.
     */
    @Test
    public void fromTheEditScreenThePublishPageSizesItsCoverRowByTheRatioAndPublishes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The capture directory reports 1 << 20 = 1048576 blocks, all free, so the edit screen's
        // Next finds room.
        org.robolectric.shadows.ShadowStatFs.registerStats(com.baidu.ugc.capture.manager.CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        File bucket = new File(System.getProperty(LocalStore.ROOT_PROPERTY), com.baidubce.services.vod.VodClient.SOURCE_BUCKET);
        bindTheMuxingService();
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{}"));
        UploadConfigHolder.getInstance().cache.skipCompress = true;
        // "1" makes each publish page upload its take itself.
        UgcConfig.extraParam = "1";
        // Two sizes times photos and a take give four publish pages, each built, checked and
        // destroyed in turn.
        for (String size : new String[] {"w360dp-h640dp", "w360dp-h780dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            for (boolean photos : new boolean[] {true, false}) {
                // File names start with the size, such as "w360dp-h640dptake.mp4", so each size
                // gets its own files.
                File media = new File(app.getCacheDir(), size + (photos ? "a.jpg" : "take.mp4"));
                VideoDraftBean draft = DraftManager.getInstance().createDraft("ed_" + System.nanoTime(), "u-pub", 1, true);
                if (photos) {
                    try (FileOutputStream out = new FileOutputStream(media)) {
                        Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    com.baidu.ugc.bean.LocalAlbumInfo info = new com.baidu.ugc.bean.LocalAlbumInfo();
                    info.isSelected = true;
                    info.path = media.getPath();
                    info.width = 720;
                    info.height = 1280;
                    // The album list is stored under the key "local_images", the same key the
                    // preview launch below names.
                    draft.setLocalAlbumData(com.baidu.ugc.localfile.entity.LocalAlbumListInfo.toJSON("local_images",
                            java.util.Collections.singletonList(info)));
                    DraftManager.getInstance().assignCurrentDraft(draft);
                    assertTrue(com.baidu.ugc.schemelaunch.PreviewLauncher.launchPreview(app,
                            new com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData().setPreTab("album").setPreTag("g")
                                    .setVideoPath("").setVideoType(1).setPageFrom("video_preview_from_local_album")
                                    .setLocalImageListKey("local_images").setRequestCode(-1)));
                } else {
                    // a take of its own for each size: its upload is a file of its own
                    Files.write(media.toPath(), size.concat(new String(new char[300 * 1024])).getBytes());
                    // Metadata for a 6000 ms, 720x1280 video is registered for this take's path.
                    ShadowMediaMetadataRetriever.addFrame(media.getPath(), -1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
                    ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
                    ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
                    ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
                    draft.setVideoPath(media.getPath());
                    DraftManager.getInstance().assignCurrentDraft(draft);
                    // The preview route carries the take's path in the URL; dispatch returns false
                    // if no route matched.
                    assertTrue(new RouteRequest("avrecorder://video/preview?tab=t&tag=g&upload_video_type=2&video_path="
                            + media.getPath()).dispatch(app));
                }
                // The edit screen is built from the intent the launch or the route started and
                // given window focus before Next is pressed.
                com.baidu.ugc.ui.activity.UgcVideoPreviewActivity editScreen = Robolectric.buildActivity(
                        com.baidu.ugc.ui.activity.UgcVideoPreviewActivity.class, shadowOf(app).getNextStartedActivity())
                        .setup().windowFocusChanged(true).get();
                shadowOf(Looper.getMainLooper()).idle();
                ShownControls.press(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) editScreen.findViewById(
                        com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), 0);
                Intent publish = shadowOf(app).getNextStartedActivity();
                assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());

                // The count before this page opens, so the wait below sees only this take's
                // upload.
                int uploaded = countFiles(bucket);
                opened = Robolectric.buildActivity(PublishActivity.class, publish).setup().visible();
                PublishActivity screen = opened.get();
                shadowOf(Looper.getMainLooper()).idle();
                // A 720x1280 pick has ratio 1280 / 720 ≈ 1.78, and 104dp × 1.78 ≈ 185dp is above
                // the 139dp cap, so both rows are 139dp, converted to pixels for this density.
                int rowHeight = com.baidu.ugc.utils.DensityUtils.dpToPx(screen, 139);
                assertEquals(rowHeight, screen.findViewById(ViewIds.rl_publish_status).getHeight());
                assertEquals(rowHeight, screen.findViewById(ViewIds.publish_cover_layout).getHeight());
                // Only the take goes on to publish; the photo pages are checked for their row size
                // alone.
                if (!photos) {
                    // the page uploads the take; Publish posts it and closes the page
                    idleUntil(() -> countFiles(bucket) > uploaded, this::apiNames);
                    ShownControls.press(screen.findViewById(ViewIds.publish_bottom_btn), 0);
                    idleUntil(screen::isFinishing, this::apiNames);
                    assertTrue(apiNames(), apiNames().contains("pubvideo"));
                }
                // Each page is destroyed before the next round builds another.
                opened.destroy();
            }
        }
    }

    /**
     * At 360x640 dp, in one process after a take was published: three photos with a theme picked by touch, then two
     * videos and a photo through the multi-clip screen, go by Next to the publish page; a title typed, Publish uploads
     * the video that the muxing service composed of them, pubvideo posts that upload and the page closes. The photos'
     * page, whose upload was refused, shows the upload error; a touch on it uploads them again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void photosAndAnAlbumPostTheVideoComposedOfThem() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        UgcConfig.buildCaptureConfigFromJson(false, "", "t", "", "l", 1, "0", "{\"title_max_length\":20}");
        // A take is first published on the page in the same process, so the composed uploads below
        // must not be confused with it.
        PublishActivity take = openPublishScreen("1");
        idleUntil(() -> countFiles(new File(System.getProperty(LocalStore.ROOT_PROPERTY))) > 0, this::apiNames);
        ShownControls.press(take.findViewById(ViewIds.publish_bottom_btn), 0);
        idleUntil(take::isFinishing, this::apiNames);
        opened.destroy();
        // Fresh start data for the photo and album runs after the take's page.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{}"));

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Both the data directory and the capture directory report free space for the theme
        // download and the composing.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.baidu.ugc.capture.manager.CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        // The download manager is set up so the theme's zip can be fetched from the backend.
        common.network.download.DownloadManager.init(app);
        // A zip with one config.json whose trackConfig id is "tpl-p", served by the backend at
        // /tpl-p.zip.
        java.io.ByteArrayOutputStream pack = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(pack)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            zip.write("{\"trackConfig\":{\"id\":\"tpl-p\"}}".getBytes());
        }
        backend.registerPath("/tpl-p.zip", call -> pack.toByteArray());
        // The theme list holds one category with one template pointing at that zip; theme_sign
        // changes on every call.
        backend.register("camera/themedata", call -> new JSONObject().put("theme_sign", "p-" + System.nanoTime())
                .put("list", new JSONArray().put(new JSONObject().put("name", "Hot").put("type", 1).put("data",
                        new JSONArray().put(new JSONObject().put("id", "tpl-p").put("name", "Tpl").put("type", 0)
                                .put("file", backend.baseUrl() + "tpl-p.zip"))))));
        // Removing the cached theme list makes the edit screen ask the backend for it.
        new File(com.baidu.ugc.capture.manager.CachePaths.getCacheSubdir("network"), "theme_data_cache").delete();
        // Indices 0 to 2 are the three photos; the album is indices 4 and 5, the two videos,
        // followed by index 3, the photo c.jpg.
        List<com.baidu.ugc.bean.LocalAlbumInfo> photos = albumMedia("p1.jpg", "p2.jpg", "p3.jpg", "c.jpg", "a.mp4", "b.mp4");
        List<com.baidu.ugc.bean.LocalAlbumInfo> album = new ArrayList<>(photos.subList(4, 6));
        album.add(photos.get(3));
        // The base URL is swapped again for the edit screens and restored in the finally block.
        String oldBase = TestBaseUrl.swap("");
        try {
            // three photos, a theme picked by touch, Next
            final com.baidu.ugc.ui.activity.UgcVideoPreviewActivity edit = editPhotos(photos.subList(0, 3));
            ShownControls.press(edit.findViewById(com.baidu.ugc.R.id.ugc_capture_theme), 0);
            androidx.recyclerview.widget.RecyclerView themes = edit.findViewById(com.baidu.ugc.R.id.select_recycler);
            // The theme list fills after the backend's answer, so the first row is awaited before
            // it is touched.
            idleUntil(() -> themes.getChildCount() > 0, this::apiNames);
            ShownControls.press(themes.getChildAt(0), 0);
            // A track config on the player shows the picked template was downloaded and applied.
            idleUntil(() -> edit.getPlayer().getTrackConfig() != null, this::apiNames);
            View panel = themes;
            // Walks up from the list to the SelectPhotoThemeLayout that holds the save button; a
            // tree without one would end in a failing cast.
            while (!(panel instanceof com.baidu.ugc.ui.widget.SelectPhotoThemeLayout)) {
                panel = (View) panel.getParent();
            }
            ShownControls.press(panel.findViewById(com.baidu.ugc.R.id.iv_save), 0);
            // The photos' page is refused its first video token; the album's page is not.
            publishComposed(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) edit.findViewById(
                    com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), "three photos", photos.subList(0, 3), true);

            // two videos and a photo: the multi-clip screen's Next, the edit screen's Next
            com.baidu.ugc.ui.activity.UgcVideoPreviewActivity albumEdit = editThroughTheClipScreen(album);
            publishComposed(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) albumEdit.findViewById(
                    com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), "an album", album, false);
        } finally {
            TestBaseUrl.swap(oldBase);
        }
    }

    /**
     * The edit screen's Next pressed, the publish page a title typed. When its upload is refused first, the error mark
     * shows on the cover and a touch on it uploads again. Its upload done, Publish: the page closes and pubvideo names
     * the upload, which holds the video composed of the media (not the earlier take's); that composed file's text is returned.
     */
    private String publishComposed(View next, String title, List<com.baidu.ugc.bean.LocalAlbumInfo> media, boolean refused)
            throws Exception {
        // Uploads are counted in the video source bucket only, before the page opens.
        File root = new File(System.getProperty(LocalStore.ROOT_PROPERTY));
        File bucket = new File(root, com.baidubce.services.vod.VodClient.SOURCE_BUCKET);
        int uploaded = countFiles(bucket);
        // Set before the page opens so that the page's very first token request is refused when
        // asked.
        refuseVideoToken = refused;
        PublishActivity screen = openFromNext(next, title);
        if (refused) {
            View mark = screen.findViewById(ViewIds.upload_error);
            // The mark is awaited, then refusal is switched off before the touch so the retry's
            // token request succeeds.
            idleUntil(() -> mark.getVisibility() == View.VISIBLE, this::apiNames);
            ShownControls.assertShown(mark);
            refuseVideoToken = false;
            ShownControls.press(mark, 0);
        }
        // A new file in the bucket means this page's upload is stored.
        idleUntil(() -> countFiles(bucket) > uploaded, this::apiNames);
        ShownControls.press(opened.get().findViewById(ViewIds.publish_bottom_btn), 0);
        idleUntil(opened.get()::isFinishing, this::apiNames);
        // The first pubvideo post with this title names in its video param a JSON whose source_key
        // is the stored object; that object's text is read back.
        String posted = new String(Files.readAllBytes(LocalStore.objectFile(com.baidubce.services.vod.VodClient.SOURCE_BUCKET,
                new JSONObject(posts(title).get(0).params.get("video")).getString("source_key")).toPath()));
        // The composed file's text mentions every input path, so each picked item must appear in
        // it.
        for (com.baidu.ugc.bean.LocalAlbumInfo item : media) {
            assertTrue(posted, posted.contains(item.path));
        }
        opened.destroy();
        return posted;
    }

    /** Portrait (720x1280) pictures (.jpg) and 4 s videos (.mp4) in the cache folder, picked as the album lists them. */
    private static List<com.baidu.ugc.bean.LocalAlbumInfo> albumMedia(String... names) throws Exception {
        // Every file, videos included, holds the bytes of a 720x1280 JPEG; names ending in .mp4
        // are marked mediaType 1 with a 4000 ms duration and matching retriever metadata.
        List<com.baidu.ugc.bean.LocalAlbumInfo> picked = new ArrayList<>();
        for (String name : names) {
            File media = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            com.baidu.ugc.bean.LocalAlbumInfo info = new com.baidu.ugc.bean.LocalAlbumInfo();
            info.mediaType = name.endsWith(".mp4") ? 1 : 0;
            try (FileOutputStream out = new FileOutputStream(media)) {
                Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            if (info.mediaType == 1) {
                info.duration = 4000;
                ShadowMediaMetadataRetriever.addFrame(media.getPath(), -1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
                ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
                ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
                ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
            }
            info.isSelected = true;
            info.path = media.getPath();
            info.width = 720;
            info.height = 1280;
            picked.add(info);
        }
        return picked;
    }

    /**
     * At 360x640 dp: three portrait photos, then two portrait videos and a photo through the
     * multi-clip screen, go by Next to the publish page and are published: the draft's output config and the composed
     * file are 720x1280.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void portraitPhotosAndAnAlbumComposeAt720x1280() throws Exception {
        // The muxing service, the config and free space must be in place before any draft or edit
        // screen is made.
        readyToCompose();
        // Two separate sets of files, three photos and then two videos with a photo.
        List<com.baidu.ugc.bean.LocalAlbumInfo> photos = albumMedia("u1.jpg", "u2.jpg", "u3.jpg");
        List<com.baidu.ugc.bean.LocalAlbumInfo> album = albumMedia("ua.mp4", "ub.mp4", "uc.jpg");

        com.baidu.ugc.ui.activity.UgcVideoPreviewActivity edit = editPhotos(photos);
        // The current draft is read before publishing, while it is still the one this edit screen
        // wrote.
        VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
        String posted = publishComposed(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) edit.findViewById(
                com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), "upright photos", photos, false);
        assertComposedAt(draft, posted, "720x1280");

        edit = editThroughTheClipScreen(album);
        draft = DraftManager.getInstance().getCurrentDraft();
        posted = publishComposed(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) edit.findViewById(
                com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), "upright album", album, false);
        assertComposedAt(draft, posted, "720x1280");
    }

    /**
     * At 360x640 dp: a phone's upright clip (stored 1920x1080 with rotation 90) picked first goes through
     * the multi-clip screen and the edit screen to the publish page: the ratio is 16:9 upright and the draft's output and
     * the composed file are 1080x1920; a clip stored 1920x1080 unturned still composes at 1920x1080.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anUprightPhoneClipComposesUpright() throws Exception {
        readyToCompose();
        // Round "90" stores the first clip as 1920x1080 turned by 90 degrees; round "0" stores it
        // 1920x1080 unturned.
        for (String rotation : new String[] {"90", "0"}) {
            // File names carry the rotation so each round uses its own files.
            List<com.baidu.ugc.bean.LocalAlbumInfo> album = albumMedia("turned" + rotation + ".mp4", "after" + rotation + ".mp4");
            String path = album.get(0).path;
            // Metadata registered after albumMedia's 720x1280 replaces it, and the album entry's
            // own size is changed to match.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
            album.get(0).width = 1920;
            album.get(0).height = 1080;
            com.baidu.ugc.ui.activity.UgcVideoPreviewActivity edit = editThroughTheClipScreen(album);
            VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
            // The ratio is height over width as shown: turned, 1920 / 1080 ≈ 1.7777778; unturned,
            // 1080 / 1920 = 0.5625.
            assertEquals(rotation.equals("90") ? 1.7777778f : 0.5625f, draft.getVideoRatio(), 0.0001f);
            String posted = publishComposed(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) edit.findViewById(
                    com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), "clip " + rotation, album, false);
            // The expected output follows the shown orientation: 1080x1920 for the turned clip,
            // 1920x1080 for the unturned one.
            assertComposedAt(draft, posted, rotation.equals("90") ? "1080x1920" : "1920x1080");
        }
    }

    /** The publish page's muxing service, as the system binds it. */
    public static void bindTheMuxingService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Any bindService for the muxing service's component gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteMuxerVideoService.class),
                Robolectric.setupService(RemoteMuxerVideoService.class).onBind(new Intent()));
    }

    /** The muxing service bound, titles of up to 20 characters, and the publish page uploading in itself. */
    private static void readyToCompose() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.baidu.ugc.capture.manager.CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        bindTheMuxingService();
        // The "1" here is the same in-page upload setting, and the JSON gives titles up to 20
        // characters.
        UgcConfig.buildCaptureConfigFromJson(false, "", "t", "", "l", 1, "1", "{\"title_max_length\":20}");
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON("{}"));
        // Compression is skipped so the stored upload is the composed file's own bytes.
        UploadConfigHolder.getInstance().cache.skipCompress = true;
    }

    /** The album's pictures kept in a new draft and the edit screen opened on them, as the album does. */
    private static com.baidu.ugc.ui.activity.UgcVideoPreviewActivity editPhotos(List<com.baidu.ugc.bean.LocalAlbumInfo> photos) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // nanoTime keeps each draft name unique within the process.
        VideoDraftBean draft = DraftManager.getInstance().createDraft("ph_" + System.nanoTime(), "u-pub", 1, true);
        draft.setLocalAlbumData(com.baidu.ugc.localfile.entity.LocalAlbumListInfo.toJSON("local_images", photos));
        DraftManager.getInstance().assignCurrentDraft(draft);
        // The launch uses the same key as setLocalAlbumData, so the edit screen finds these
        // pictures; it returns false if nothing was started.
        assertTrue(com.baidu.ugc.schemelaunch.PreviewLauncher.launchPreview(app,
                new com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData().setPreTab("album").setPreTag("g")
                        .setVideoPath("").setVideoType(1).setPageFrom("video_preview_from_local_album")
                        .setLocalImageListKey("local_images").setRequestCode(-1)));
        com.baidu.ugc.ui.activity.UgcVideoPreviewActivity edit = Robolectric.buildActivity(
                com.baidu.ugc.ui.activity.UgcVideoPreviewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** The album's pick kept in a new draft, the multi-clip screen opened by its route and its Next pressed: the edit screen. */
    private static com.baidu.ugc.ui.activity.UgcVideoPreviewActivity editThroughTheClipScreen(
            List<com.baidu.ugc.bean.LocalAlbumInfo> album) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        VideoDraftBean draft = DraftManager.getInstance().createDraft("al_" + System.nanoTime(), "u-pub", 1, true);
        draft.setLocalAlbumData(com.baidu.ugc.localfile.entity.LocalAlbumListInfo.toJSON("key1", album));
        DraftManager.getInstance().assignCurrentDraft(draft);
        // The editPreview route opens the multi-clip screen; its layout_right is pressed as Next,
        // which starts the edit screen.
        assertTrue(new RouteRequest("avrecorder://video/editPreview?tab=t&tag=g").dispatch(app));
        com.baidu.ugc.multimedia.MultiMediaEditActivity clips = Robolectric.buildActivity(
                com.baidu.ugc.multimedia.MultiMediaEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.press(clips.findViewById(com.baidu.ugc.R.id.multi_media_edit_layout)
                .findViewById(com.baidu.ugc.R.id.layout_right), 0);
        com.baidu.ugc.ui.activity.UgcVideoPreviewActivity edit = Robolectric.buildActivity(
                com.baidu.ugc.ui.activity.UgcVideoPreviewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** The draft's output config and the composed file (its first line names its size) are of the size given. */
    private static void assertComposedAt(VideoDraftBean draft, String composed, String size) {
        // parse returns false for output config it cannot read, which fails the first assertion.
        com.baidu.ugc.bean.output.OutputConfig config = new com.baidu.ugc.bean.output.OutputConfig();
        assertTrue(config.parse(draft.getCommonOutConfig()));
        assertEquals(size, config.outWidth + "x" + config.outHeight);
        // The composed file's text begins with "video WxH ", for example "video 720x1280 ".
        assertTrue(composed, composed.startsWith("video " + size + " "));
    }

    /**
     * Several pages may post in one process, so posts are matched by their title.
     */
    private List<Backend.Call> posts(String title) {
        List<Backend.Call> posts = new ArrayList<>();
        for (Backend.Call call : backend.calls()) {
            if ("pubvideo".equals(call.apiName) && title.equals(call.params.get("title"))) {
                posts.add(call);
            }
        }
        return posts;
    }

    /** The stored upload that pubvideo posted. */
    private byte[] postedVideo() throws Exception {
        // The first pubvideo call the backend recorded; get throws if there was none.
        String video = backend.calls().stream().filter(call -> "pubvideo".equals(call.apiName)).findFirst().get().params.get("video");
        return Files.readAllBytes(LocalStore.objectFile(com.baidubce.services.vod.VodClient.SOURCE_BUCKET,
                new JSONObject(video).getString("source_key")).toPath());
    }

    /**
     * Presses Next, builds the publish screen from the intent it started, stores it in opened and
     * types the title.
     */
    private PublishActivity openFromNext(View next, String title) {
        ShownControls.press(next, 0);
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        opened = Robolectric.buildActivity(PublishActivity.class, publish).setup();
        ((android.widget.EditText) opened.get().findViewById(ViewIds.publish_edit_title)).setText(title);
        return opened.get();
    }

    /**
     * On a 360x640 dp phone the location and save-to-album entries read on the page and the topic
     * entry reads whole; a touch on the location opens its picker, one on save-to-album turns it on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLocationSaveToAlbumAndTopicEntriesReadAndATouchUsesThem() throws Exception {
        PublishActivity screen = openPublishScreen("0");
        // Made visible and idled so the entries are laid out before they are checked.
        opened.visible();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView location = screen.findViewById(ViewIds.tv_location_text);
        android.view.ViewGroup save = screen.findViewById(ViewIds.ugc_publish_save_local_layout);
        ShownControls.assertShown(location, save);
        // assertLeavesShown checks the save entry's inner views; its second child holds the label
        // text.
        ShownControls.assertLeavesShown(save);
        assertEquals(screen.getString(com.baidu.ugc.R.string.video_publish_save_local),
                ((android.widget.TextView) save.getChildAt(1)).getText().toString());
        assertEquals(screen.getString(com.baidu.ugc.R.string.video_publish_topic_text),
                ((android.widget.TextView) screen.findViewById(ViewIds.tv_topic_text)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShownControls.press(location, 0);
        assertEquals(com.baidu.ugc.location.SelectLocationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        int oldSave = CaptureSpHelper.getSaveVideoLocal();
        try {
            ShownControls.press(save, 0);
            // A single touch turns saving on, stored as 1; the old value is restored whatever
            // happens.
            assertEquals(1, CaptureSpHelper.getSaveVideoLocal());
        } finally {
            CaptureSpHelper.setSaveVideoLocal(oldSave);
        }
    }

    /**
     * At 360x640 dp: the publish page saves the take as a draft; a touch on its row in the draft box
     * reopens the edit screen and leaves the take in place, and Publish on the page that the edit screen's Next opens
     * posts that take.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDraftReopenedFromTheDraftBoxKeepsItsTakeAndPostsIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // room for the edit screen's Next
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.baidu.ugc.capture.manager.CachePaths.getCaptureDir(), 1 << 20, 1 << 20, 1 << 20);
        PublishActivity screen = openPublishScreen("0");
        opened.visible();
        // The same file that openPublishScreen wrote, whose bytes the final post must match.
        File take = new File(app.getCacheDir(), "pub_source.mp4");
        byte[] shot = Files.readAllBytes(take.toPath());
        // uploaded ahead while a title is typed: the muxed video is the take itself
        idleUntil(() -> take.getPath().equals(DraftManager.getInstance().getCurrentDraft().getPreProcessVideoPath()), this::apiNames);
        ShownControls.press(screen.findViewById(ViewIds.video_save_draft_layout), 0);
        // The draft store shows the saved draft with visibility 1, as it appears in the draft box.
        idleUntil(() -> draftStore().getDraftByName("pub_draft").getVisibility() == 1);
        opened.destroy();

        // The draft box route for the user that owns the saved draft.
        new RouteRequest("avrecorder://video/localDraft?userId=u-pub").dispatch(app);
        com.baidu.ugc.ui.activity.DraftListActivity box = Robolectric.buildActivity(com.baidu.ugc.ui.activity.DraftListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView rows = box.findViewById(com.baidu.ugc.draft.verify.IdRes.draft_list_recycler);
        // The row at adapter position 1 is touched only once its holder has been bound.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // the list drops a tap within 350 ms of the last one: forget another test's tap
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.ugc.utils.ClickUtils.class, "sLastClickTime", 0L);
        ShownControls.press(rows.findViewHolderForAdapterPosition(1).itemView, 0);
        // Reopening the draft must not remove or move the take file.
        assertTrue(take.exists());
        com.baidu.ugc.ui.activity.UgcVideoPreviewActivity edit = Robolectric.buildActivity(
                com.baidu.ugc.ui.activity.UgcVideoPreviewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        PublishActivity page = openFromNext(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) edit.findViewById(
                com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), "kept");
        opened.visible();
        ShownControls.press(page.findViewById(ViewIds.publish_bottom_btn), 0);
        idleUntil(() -> apiNames().contains("pubvideo"), this::apiNames);
        // The stored upload that pubvideo named must equal the take byte for byte.
        assertArrayEquals(shot, postedVideo());
    }

    /**
     * At 360x640 dp: photos composed into a video and posted in the background, save-to-album turned
     * on by its touch, whose album copy starts only once the step that started it has ended: the album holds a
     * copy equal to the published video, and the composed video, a temporary file of the post, is gone once the post
     * has ended.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPostsAlbumCopyStartedLateHoldsThePublishedVideo() throws Exception {
        readyToCompose();
        // posted in the background, into an album with room
        UgcConfig.extraParam = "0";
        // External storage reports room for the copy saved into the album.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        com.baidu.ugc.ui.activity.UgcVideoPreviewActivity edit = editPhotos(albumMedia("s1.jpg", "s2.jpg", "s3.jpg"));
        PublishActivity screen = openFromNext(((com.baidu.ugc.ui.widget.PreviewBelowToolsView) edit.findViewById(
                com.baidu.ugc.R.id.preview_below_tools_view)).getPreviewNextView(), "album");
        opened.visible();
        // The composed video's path appears on the draft once the photos have been composed.
        idleUntil(() -> !TextUtils.isEmpty(DraftManager.getInstance().getCurrentDraft().getPreProcessVideoPath()), this::apiNames);
        File composed = new File(DraftManager.getInstance().getCurrentDraft().getPreProcessVideoPath());
        int oldSave = CaptureSpHelper.getSaveVideoLocal();
        try {
            ShownControls.press(screen.findViewById(ViewIds.ugc_publish_save_local_layout), 0);
            // A task started from here starts when the main thread is next free.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(new android.os.Handler(Looper.getMainLooper())::post);
            ShownControls.press(screen.findViewById(ViewIds.publish_bottom_btn), 0);
            // Waits until pubvideo was called and the post manager no longer reports a post ready,
            // which marks the post's end.
            idleUntil(() -> apiNames().contains("pubvideo") && !com.baidu.ugc.publish.PostVideoManager.getInstance().isPostReady(), this::apiNames);
        } finally {
            CaptureSpHelper.setSaveVideoLocal(oldSave);
        }
        // The album copy lands in DCIM/Camera; a missing folder gives null from listFiles and
        // counts as 0 files.
        File[] album = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, album == null ? 0 : album.length);
        assertArrayEquals(postedVideo(), Files.readAllBytes(album[0].toPath()));
        // The composed video was a temporary file of the post and has been removed by the time the
        // post ended.
        assertTrue(!composed.exists());
    }

    /** The contrast of a view's colour, faded by the alpha of the view and its parents, with the page's colour behind it. */
    private static double contrast(View view, int color) {
        // The colour's alpha, 0 to 255, becomes a fraction and is multiplied by the alpha of the
        // view and each parent up to, but not including, the first view with a plain colour
        // background.
        float alpha = Color.alpha(color) / 255f;
        View under = view;
        while (!(under.getBackground() instanceof ColorDrawable)) {
            alpha *= under.getAlpha();
            // A tree with no plain colour background above the view ends in a failing cast once
            // the parent is no longer a View.
            under = (View) under.getParent();
        }
        int page = ((ColorDrawable) under.getBackground()).getColor();
        // calculateContrast lays the faded colour over the page colour before comparing; for
        // example, black text at view alpha 0.5 becomes alpha 128 over the page. It throws if the
        // page colour is itself translucent.
        return ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(color, Math.round(alpha * 255)), page);
    }

    /** A post in the background whose video token is refused: the host hears it failed (status 2). */
    private JSONObject failedBackgroundPost() throws Exception {
        // goodToken starts empty, so every video token request is refused; the caller can fill it
        // to let a later request succeed.
        final JSONObject goodToken = new JSONObject();
        backend.register("vodtokennew", call -> goodToken.length() == 0
                ? new Backend.Raw(200, "{\"vodtokennew\":{\"status\":100227101,\"msg\":\"busy\"}}")
                : goodToken.put("img", imageToken(call.params.get("oname_list_img"))));
        PublishActivity screen = openPublishScreen("0");
        // The draft is in the draft store before the post starts, so the later tests can see it
        // kept or removed.
        assertNotNull(draftStore().getDraftByName("pub_draft"));
        PluginDataReceiver.install((methodId, param) -> hostMessages.add(methodId + ":" + param));
        screen.findViewById(ViewIds.publish_bottom_btn).performClick();
        // The host hears a message with status 2 when the background post fails, and no pubvideo
        // call is made.
        idleUntil(() -> hostMessages.toString().contains("\"status\":2"), () -> hostMessages + " " + apiNames());
        assertTrue(!apiNames().contains("pubvideo"));
        return goodToken;
    }

    @Test
    public void aFailedBackgroundPostClosedByTheHostGoesBackToTheDrafts() throws Exception {
        failedBackgroundPost();
        com.baidu.ugc.publish.PostVideoManager posts = com.baidu.ugc.publish.PostVideoManager.getInstance();
        assertNotNull(posts.getPublishStatus());
        // The host closing the failed post drops it from the post manager and clears the current
        // draft.
        hostCalls("setIndexSyncIconCloseTimes", "{}");
        // the post is dropped; its draft stays, visible in the drafts list
        assertEquals(null, posts.getPublishStatus());
        assertEquals(null, DraftManager.getInstance().getCurrentDraft());
        // The draft's save runs later, so its visibility in the draft store is awaited.
        idleUntil(() -> draftStore().getDraftByName("pub_draft").getVisibility() == 1);
        assertTrue(!apiNames().contains("pubvideo"));
    }

    @Test
    public void aBackgroundPostWhoseUploadFailedIsRetriedByTheHost() throws Exception {
        JSONObject goodToken = failedBackgroundPost();
        // With the video credentials filled in, the retried upload's token request succeeds.
        goodToken.put("video", new JSONObject().put("ak", "vak").put("sk", "vsk").put("token", "vtk")
                .put("host", "video.local").put("vod_mode", "normal")).put("uploadInfo", new JSONArray());
        // The host asks the post manager to retry the failed post.
        hostCalls("retryOfPostManager", "{}");
        // the retry asks the host to mux the draft again (105) and hears its file back
        idleUntil(() -> hostMessages.toString().contains("105:"), () -> hostMessages + " " + apiNames());
        String muxed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pub_source.mp4").getPath();
        // Answers the mux request with status 1 and the original take's path, as the host would
        // once it has muxed the draft.
        hostCalls("onMuxerStatus", new JSONObject().put("status", 1).put("path", muxed).toString());
        idleUntil(() -> hostMessages.toString().contains("103:"), () -> hostMessages + " " + apiNames());
        assertTrue(apiNames(), apiNames().contains("pubvideo"));
        // the posted draft is gone from the drafts
        idleUntil(() -> draftStore().getDraftByName("pub_draft") == null);
    }

    private static com.baidu.ugc.draft.DraftManager draftStore() {
        // This is the draft store class in com.baidu.ugc.draft, not the imported draft.verify
        // DraftManager that holds the current draft.
        return com.baidu.ugc.draft.DraftManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void hostCalls(String method, String params) {
        // Invokes the plug-in's method the way the host does, ignoring the result and passing no
        // listeners.
        new com.baidu.capture.PluginInvoker().invoke(RuntimeEnvironment.getApplication(), "com.baidu.ugc",
                method, params, (code, result) -> { }, new com.baidu.searchbox.plugin.api.InvokeListener[0]);
    }

    private static int countFiles(File dir) {
        // A missing or unreadable folder gives null from listFiles and counts as 0.
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int n = 0;
        for (File f : files) {
            // Folders are counted by their contents, so a root holding one video and
            // covers/cover/x.aac counts 2.
            n += f.isDirectory() ? countFiles(f) : 1;
        }
        return n;
    }
}
