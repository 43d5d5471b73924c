/*
 * Runs the family scanning page against a local Backend that answers by API path and records each
 * call. setUp starts a fresh backend, points the network host at it and initialises the app.
 * openScanning then launches the page the way a screen does: through FamilyScanningLauncher, with
 * a SchemeHolder carrying the picked photo as LocalAlbumInfo JSON. Tests register answers before
 * opening the page, wait on the tips text for the outcome and read back the recorded calls.
 * tearDown stops the backend and releases BaseActivity resources before the next test.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.resources3.IdRes;
import com.baidu.ugc.resources3.StringResources;
import com.baidu.ugc.schemelaunch.FamilyScanningLauncher;
import com.baidu.ugc.schemematcher.been.SchemeHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import backend.Backend;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Family capture as the route opens it: the picked photo is uploaded to the backend
 * (camera/puerilityres), the result is polled (camera/puerilityinquiry), saved, and the page shows
 * success; a refused upload shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcFamilyScanningActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private File photo;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The API client keeps the first host it read: each test's backend makes it read again.
        Field cached = MVideoNetworkConfig.class.getDeclaredField("cachedBaseUrl");
        cached.setAccessible(true);
        cached.set(null, "");
        com.baidu.ugc.utils.AppContext.init(app);
        // The host is stored before com.baidu.ugc.Application.init runs, so initialisation happens
        // with this test's backend already in place.
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        com.baidu.ugc.Application.init(app);
        // An 8x8 red PNG in the cache dir is the photo the album hands over.
        photo = png(new File(app.getCacheDir(), "album.png"), Color.RED);
    }

    @After
    public void tearDown() {
        backend.stop();
        BaseActivity.releaseResources();
    }

    /**
     * Fills an 8x8 bitmap with one colour and writes it as PNG. PNG is lossless, so the quality
     * value of 100 has no effect.
     */
    private static File png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The family route as a screen dispatches it, with the picked photo. */
    private UgcFamilyScanningActivity openScanning() {
        LocalAlbumInfo picked = new LocalAlbumInfo();
        picked.path = photo.getAbsolutePath();
        picked.uri = photo.getAbsolutePath();
        picked.mediaType = 0;
        SchemeHolder holder = new SchemeHolder();
        holder.setKey("index");
        holder.setValue("family");
        holder.setCode(3);
        holder.setExtra(LocalAlbumInfo.toJsonString(picked));
        // A plain Activity does the launching. The intent it started is taken from its shadow and
        // used to build the real page.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyScanningLauncher.launchFamilyScanning(screen, holder);
        return Robolectric.buildActivity(UgcFamilyScanningActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
    }

    private static String tips(Activity page) {
        return ((TextView) page.findViewById(IdRes.tips_text)).getText().toString();
    }

    @Test
    public void scanningUploadsThePhotoAndSavesTheResult() throws Exception {
        File face = png(new File(app.getCacheDir(), "cropface.png"), Color.BLUE);
        backend.register("camera/puerilityres", call -> new JSONObject());
        backend.register("camera/puerilityinquiry", call -> new JSONObject().put("feature_res",
                new JSONObject().put("cropface", URLEncoder.encode(face.getAbsolutePath(), "UTF-8")).toString()));

        UgcFamilyScanningActivity page = openScanning();
        String success = app.getString(StringResources.familey_scan_success);
        // waitUntil polls until the tips text equals the success string.
        waitUntil(() -> success.equals(tips(page)));

        // Call 0 is the upload and call 1 the inquiry. Both carry the same image_md5, which ties
        // the poll to the uploaded photo.
        Backend.Call upload = backend.calls().get(0);
        assertEquals("puerilityres", upload.apiName);
        assertEquals("album", new JSONArray(upload.params.get("images")).getJSONObject(0).getString("src"));
        assertEquals(upload.params.get("image_md5"), backend.calls().get(1).params.get("image_md5"));
    }

    @Test
    public void refusedUploadShowsTheFailure() throws Exception {
        // Raw fixes the HTTP status and body exactly. The status inside the body, not the HTTP
        // 200, is what makes the page show the failure.
        backend.register("camera/puerilityres", call -> new Backend.Raw(200, "{\"puerilityres\":{\"status\":\"7\"}}"));

        UgcFamilyScanningActivity page = openScanning();
        String noNetwork = app.getString(StringResources.familey_scan_error_no_network);
        waitUntil(() -> noNetwork.equals(tips(page)));

        // In the failure state, a tap on the status view closes the page.
        page.findViewById(IdRes.scan_status_view).performClick();
        assertTrue(page.isFinishing());
    }
}
