/*
 * Runs UploadManager end to end under Robolectric. setUp clears any leftover batch, starts a local
 * Backend for token calls, points LocalStore at a temporary folder and signs in user u-up. It also
 * registers a listener that puts error codes, successful items or "failed" into one synchronized
 * list. Each test registers the token answer, queues tasks with startUpload and polls that list,
 * because the manager runs on its own thread. The login test then drives the
 * LoginStatusOutActivity that the manager started, once for each of its buttons.
 */
package com.baidu.ugc.publish2;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.publish.activity.LoginStatusOutActivity;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidubce.LocalStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import backend.Backend;
import common.ShownControls;
import common.network.core.TestBaseUrl;
import common.network.core.TestNetwork;

/**
 * The publish screen's video upload: UploadManager asks the backend for the video token, the video
 * goes into the storage stand-in under the upload the VOD stand-in created, and the screen's
 * listener hears the item's success; an expired login opens the login screen and ends the batch
 * with the token error.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private String oldBaseUrl;
    private String oldRoot;
    /**
     * Synchronized because the listener is called from the upload thread while the test thread
     * polls the list.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // A batch that an earlier test left waiting would keep the one upload thread.
        UploadManager.getInstance().release();
        Application.init(RuntimeEnvironment.getApplication());
        backend = Backend.start();
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
        oldBaseUrl = TestBaseUrl.swap("");
        // setProperty returns the previous value, so oldRoot is null when the property was unset;
        // tearDown then clears it instead of restoring it.
        oldRoot = System.setProperty(LocalStore.ROOT_PROPERTY, tmp.newFolder("bce").getPath());
        // The login test checks that this id survives Cancel and is emptied by OK.
        CaptureProvided.instance().setUser("u-up");
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        // Set so the stored object can be compared in length with the source file; tearDown sets
        // it back to false.
        UploadConfigHolder.getInstance().cache.skipCompress = true;
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
            @Override
            public void onError(int errorCode, ErrorCallback callback) {
                // Only the code is kept; the login test expects 103.
                events.add(errorCode);
            }

            @Override
            public void onProgress(MediaItem mediaItem, int progress) {
            }

            @Override
            public void onSuccess(MediaItem mediaItem) {
                // The item itself is stored so the test can compare it by identity with the task
                // it queued.
                events.add(mediaItem);
            }

            @Override
            public void onFailed(MediaItem mediaItem) {
                events.add("failed");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Detaching the listener stops a batch still running after this test from calling into
        // this test's list.
        UploadManager.getInstance().setListener(null);
        UploadConfigHolder.getInstance().cache.skipCompress = false;
        if (oldRoot == null) {
            System.clearProperty(LocalStore.ROOT_PROPERTY);
        } else {
            System.setProperty(LocalStore.ROOT_PROPERTY, oldRoot);
        }
        TestBaseUrl.swap(oldBaseUrl);
        backend.stop();
    }

    private String video() throws Exception {
        File video = tmp.newFile("clip.mp4");
        // 700 KiB of seeded random bytes; after upload only the length of the stored object is
        // compared.
        byte[] bytes = new byte[700 * 1024];
        new Random(7).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        // Registers frames and metadata for this path in the shadow, so a MediaMetadataRetriever
        // opened on it returns a 90x160 frame, 6000 duration and 720x1280 size, even though the
        // file holds random bytes.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, frame);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        return video.getPath();
    }

    /**
     * The video section carries credentials and hosts but no bucket, the img section names the
     * bucket covers, and uploadInfo is an empty array.
     */
    private static JSONObject token() throws Exception {
        return new JSONObject()
                .put("video", new JSONObject().put("ak", "vak").put("sk", "vsk").put("token", "vtk")
                        .put("host", "video.local").put("host_cdn", "").put("vod_mode", "normal"))
                .put("img", new JSONObject().put("ak", "iak").put("sk", "isk").put("token", "itk")
                        .put("bucket", "covers").put("host", "img.local"))
                .put("uploadInfo", new JSONArray());
    }

    @Test
    public void videoGoesIntoTheStorageWithTheBackendToken() throws Exception {
        // The video batch asks vodtokennew, which the test asserts as the first backend call.
        backend.register("vodtokennew", call -> token());
        String path = video();
        VideoUploadTask task = new VideoUploadTask(new ReportParams(), path);
        List<MediaItem> items = new ArrayList<>();
        items.add(task);

        // startUpload returns before the upload ends, so waitUntil blocks until the listener
        // records something.
        UploadManager.getInstance().startUpload(new ReportParams(), items, 1);
        waitUntil(() -> !events.isEmpty());

        // The first event must be the task itself, which means onSuccess came before any error or
        // failure.
        assertEquals(task, events.get(0));
        assertEquals("vodtokennew", backend.calls().get(0).apiName);
        // The bucket and key are read from the task after the upload, so the object is looked up
        // where the task says it went.
        File stored = LocalStore.objectFile(task.getBucketName(), task.getBosKey());
        assertTrue(stored.isFile());
        assertEquals(new File(path).length(), stored.length());
        assertTrue(task.getMediaId().length() > 0);
    }

    @Test
    public void twoImagesAreBothNamedInTheTokenRequest() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Image batches ask vodtoken instead; an empty answer is enough because only the request
        // parameters are checked.
        backend.register("vodtoken", call -> {
            asked.add(call.params.get("oname_list"));
            return new JSONObject();
        });
        List<MediaItem> items = new ArrayList<>();
        // The image files are empty because only the token request matters here.
        items.add(new ImageUploadTask(new ReportParams(), tmp.newFile("a.jpg").getPath()));
        items.add(new ImageUploadTask(new ReportParams(), tmp.newFile("b.jpg").getPath()));

        UploadManager.getInstance().startUpload(new ReportParams(), items, 1);
        waitUntil(() -> !events.isEmpty());

        // Splitting the first oname_list on commas must give two names, one for each image.
        assertEquals(2, asked.get(0).split(",").length);
    }

    /**
     * An expired login ends the batch and opens the login screen (360x640 dp): a floating box that
     * the window manager centres over the screen below it; its Cancel closes it, its OK signs the
     * user out and asks the host for its login page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void expiredLoginOpensTheLoginScreenAndEndsTheBatch() throws Exception {
        // The login flag is false although the vodtokennew section has status 0; the test expects
        // this alone to end the batch with error 103.
        backend.register("vodtokennew", call -> new Backend.Raw(200,
                "{\"servLogin\":false,\"vodtokennew\":{\"status\":0,\"data\":{}}}"));
        List<MediaItem> items = new ArrayList<>();
        items.add(new VideoUploadTask(new ReportParams(), video()));

        UploadManager.getInstance().startUpload(new ReportParams(), items, 1);
        waitUntil(() -> !events.isEmpty());

        assertEquals(103, events.get(0));
        // The intent the manager started on the application is reused below to build the screen
        // twice.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginStatusOutActivity.class.getName(), login.getComponent().getClassName());

        // setup().visible() attaches and lays out the window, so the sizes and positions read
        // below are real.
        LoginStatusOutActivity screen = Robolectric.buildActivity(LoginStatusOutActivity.class, login).setup().visible().get();
        Button cancel = screen.findViewById(R.id.ugc_capture_common_dialog_cancelbtn);
        Button ok = screen.findViewById(R.id.ugc_capture_common_dialog_okbtn);
        ShownControls.assertShown(cancel, ok);
        assertTrue(screen.getWindow().isFloating());
        View window = screen.getWindow().getDecorView();
        Rect display = new Rect(0, 0, screen.getResources().getDisplayMetrics().widthPixels,
                screen.getResources().getDisplayMetrics().heightPixels);
        Rect placed = new Rect();
        // Gravity.apply places a window of the decor view's size inside the display rectangle, as
        // the window manager would, and gives its offset in placed.
        Gravity.apply(screen.getWindow().getAttributes().gravity, window.getWidth(), window.getHeight(), display, placed);
        View box = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // The window offset, plus the box's position in the window, plus half the box's size must
        // equal the display centre to within one pixel on each axis.
        assertEquals(display.centerX(), placed.left + at[0] + box.getWidth() / 2f, 1);
        assertEquals(display.centerY(), placed.top + at[1] + box.getHeight() / 2f, 1);
        assertEquals(screen.getString(R.string.ugc_capture_cancel), cancel.getText().toString());
        assertEquals(screen.getString(R.string.ugc_capture_ok), ok.getText().toString());
        ShownControls.press(cancel, 0);
        assertTrue(screen.isFinishing());
        // Cancel finishes the screen without signing out.
        assertEquals("u-up", CaptureProvided.instance().getUserId());
        // A fresh screen is built from the same intent, since the first one is finishing.
        screen = Robolectric.buildActivity(LoginStatusOutActivity.class, login).setup().visible().get();
        ShownControls.press(screen.findViewById(R.id.ugc_capture_common_dialog_okbtn), 0);
        assertTrue(screen.isFinishing());
        // OK empties the user id, and the host's last recorded page request must be the login page
        // with from=3 and an empty source.
        assertEquals("", CaptureProvided.instance().getUserId());
        List<String> asked = CaptureProvided.instance().getPageRequests();
        assertEquals("login from=3 source=", asked.get(asked.size() - 1));
    }
}
