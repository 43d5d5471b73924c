/*
 * Exercises the in-app browser without a real WebView. Robolectric's WebView shadow records the
 * loaded URL, the clients and the evaluated script, so the test plays the page's part itself.
 * setUp serves PAGE from a JDK HttpServer on a loopback port. loadPage fetches that page over
 * HTTP, feeds its title to the WebChromeClient and returns its links in order. tap hands a link to
 * the WebViewClient as a click would, runs the main looper and decodes the JSON that the callback
 * script received. Each test therefore opens the browser (through startBrowser, or a route
 * dispatch plus open) before loadPage and tap.
 */
package com.baidu.ugc.browser;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.minivideo.plugin.capture.bean.EffectInfoHelp;
import com.baidu.rm.browser.RMBrowserView;
import com.baidu.ugc.Capture;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.multimedia.MultiMediaEditActivity;
import com.baidu.ugc.ui.activity.UgcSelectCoverActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.browser.provider.BrowserParamsHolder;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.FileUtils3;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import router.RouteRequest;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser as a page opens it: startBrowser (or the avrecorder://webview route) loads a
 * page from a loopback server, and the page's avrecorder:// links (the bridge) are routed to their
 * handlers, whose results are answered to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcBrowserActivityTest {
    /**
     * Tests pick links by position: 0 close, 1 toast, 2 and 3 goods, 4 topic, 5 collection, and 6
     * to 9 the video screens. The toast text is percent-encoded twice (%2520), and each &amp; is
     * turned back into & by loadPage.
     */
    private static final String PAGE = "<html><head><title>Goods</title></head><body>"
            + "<a href=\"avrecorder://webview/close?callback=onClose\">close</a>"
            + "<a href=\"avrecorder://utils/showtoast?toast=Saved%2520ok\">toast</a>"
            + "<a href=\"avrecorder://utils/goodsSelect?goods_info=%7B%22id%22%3A%227%22%7D&amp;callback=onGoods\">goods</a>"
            + "<a href=\"avrecorder://utils/goodsSelect?attachUrlType=link&amp;attachUrlData=%7Bbroken&amp;callback=onGoods\">bad</a>"
            + "<a href=\"avrecorder://utils/topicSelect?tid=t9&amp;name=Rain&amp;callback=onTopic\">topic</a>"
            + "<a href=\"avrecorder://utils/selectCollection?cid=c3&amp;title=Trips&amp;callback=onSet\">set</a>"
            + "<a href=\"avrecorder://video/multimedia?tab=h5&amp;loc=banner&amp;play_type=photo\">album</a>"
            + "<a href=\"avrecorder://video/editPreview?tab=h5&amp;tag=edit&amp;effect_info=e1\">edit</a>"
            + "<a href=\"avrecorder://video/preview?tab=h5&amp;video_path=%2Fsdcard%2Fv.mp4\">preview</a>"
            + "<a href=\"avrecorder://video/selectCover?tab=h5&amp;tag=cover\">cover</a>"
            + "</body></html>";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        com.baidu.ugc.Application.init(app);
        // Port 0 lets the OS choose a free port; the chosen port is read back from getAddress to
        // build pageUrl.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/help.html", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/help.html";
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
        BaseActivity.releaseResources();
    }

    /** startBrowser as a screen calls it; the browser opened with the Intent it started. */
    private UgcBrowserActivity startBrowser(String url) {
        // A plain Activity acts as the caller, so the Intent that startBrowser builds can be taken
        // from its shadow and used to build the browser itself, because Robolectric does not
        // launch the started activity.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UgcBrowserActivity.startBrowser(screen, url);
        return open(shadowOf(screen).getNextStartedActivity());
    }

    private UgcBrowserActivity open(Intent intent) {
        return Robolectric.buildActivity(UgcBrowserActivity.class, intent).setup().get();
    }

    private static RMBrowserView browser(UgcBrowserActivity activity) {
        return activity.findViewById(IdResources.ugc_browser_view);
    }

    /** What the WebView does with the page: fetch it, show its title, and hand on its links when tapped. */
    private List<String> loadPage(RMBrowserView view) throws Exception {
        String html;
        // Reading the last loaded URL over HTTP shows that it points at the loopback page. The \A
        // delimiter makes Scanner return the whole body as a single token.
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Only the first title is passed on, in the way a real WebView calls onReceivedTitle.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        if (title.find()) {
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
        }
        List<String> links = new ArrayList<>();
        // Links come back in document order, with &amp; unescaped so their query strings reach the
        // bridge as a browser would send them.
        Matcher href = Pattern.compile("href=\"(.*?)\"").matcher(html);
        while (href.find()) {
            links.add(href.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    private static JSONObject tap(RMBrowserView view, String link, String callback) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        // The answer is evaluated from the main thread, so the looper is drained before the last
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(callback + "("));
        // The script has the form onClose("…"); so cutting off the callback name, the opening
        // parenthesis and the closing "); leaves a JSON string literal. Wrapping it as the value
        // of a field unescapes it, and that string is then parsed as the answer object that
        // carries status.
        String quoted = script.substring(callback.length() + 1, script.length() - 2);
        return new JSONObject(new JSONObject("{\"v\":" + quoted + "}").getString("v"));
    }

    @Test
    public void startBrowserLoadsThePageUnderItsTitleBar() throws Exception {
        UgcBrowserActivity activity = startBrowser(pageUrl);
        RMBrowserView view = browser(activity);

        // startBrowser passes the URL through the Intent unchanged.
        assertEquals(pageUrl, shadowOf(view).getLastLoadedUrl());
        loadPage(view);

        assertEquals(View.VISIBLE, activity.findViewById(IdResources.title_bar).getVisibility());
        assertEquals("Goods", ((TextView) activity.findViewById(IdResources.ugc_browser_title)).getText().toString());
        // Opening the browser installs BrowserParamsHolder's instance as RMBrowserView's static
        // params provider.
        assertSame(BrowserParamsHolder.getInstance(), RMBrowserView.getParamsProvider());
    }

    @Test
    public void webviewRouteAppliesTheStyleOfItsParams() {
        // Both values are URL-encoded as route parameters; the style {"titlebar":0} is what hides
        // the title bar, as checked below.
        String url = "avrecorder://webview?url_key=" + Uri.encode(pageUrl) + "&style=" + Uri.encode("{\"titlebar\":0}");
        // dispatch returns true when the route is handled. Because the application is the context,
        // the started Intent is taken from the application's shadow rather than from an
        // activity's.
        assertTrue(new RouteRequest(url).dispatch(app));

        UgcBrowserActivity activity = open(shadowOf(app).getNextStartedActivity());

        assertEquals(pageUrl, shadowOf(browser(activity)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(IdResources.title_bar).getVisibility());
    }

    @Test
    public void missingUrlClosesTheBrowser() {
        // With no URL in the Intent, the activity shows the parameter-error toast and is already
        // finishing when setup returns.
        UgcBrowserActivity activity = open(new Intent(app, UgcBrowserActivity.class));

        assertTrue(activity.isFinishing());
        assertEquals(app.getString(BrowserStrings.ugc_param_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageClosesTheBrowserThroughTheBridge() throws Exception {
        UgcBrowserActivity activity = startBrowser(pageUrl);
        RMBrowserView view = browser(activity);

        // Link 0 closes the browser and also answers onClose, with status 0.
        JSONObject answer = tap(view, loadPage(view).get(0), "onClose");

        assertTrue(activity.isFinishing());
        assertEquals(0, answer.getInt("status"));
    }

    @Test
    public void pageShowsItsToastDecoded() throws Exception {
        RMBrowserView view = browser(startBrowser(pageUrl));

        // The toast link has no callback, so no script is read; the toast text is already set when
        // shouldOverrideUrlLoading returns, without running the looper.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, loadPage(view).get(1)));

        assertEquals("Saved ok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsSelectBindsTheGoodsAndRefusesBadAttachData() throws Exception {
        RMBrowserView view = browser(startBrowser(pageUrl));
        List<String> links = loadPage(view);

        // goods_info is decoded and stored as goodsInfo in the SDK's start data, and the bridge
        // answers status 0.
        JSONObject bound = tap(view, links.get(2), "onGoods");
        assertEquals(0, bound.getInt("status"));
        assertEquals("{\"id\":\"7\"}", UgcSdk.getInstance().getStartData().goodsInfo);

        // Link 3's attachUrlData is not valid JSON; the same callback is answered with status 902
        // instead of 0.
        JSONObject refused = tap(view, links.get(3), "onGoods");
        assertEquals(902, refused.getInt("status"));
    }

    @Test
    public void topicAndCollectionAreSetAndAnswered() throws Exception {
        RMBrowserView view = browser(startBrowser(pageUrl));
        List<String> links = loadPage(view);

        // The topic id and name land on Capture's selected topic, with selected set to true.
        assertEquals(0, tap(view, links.get(4), "onTopic").getInt("status"));
        assertEquals("t9", Capture.getSelectToppic().tid);
        assertEquals("Rain", Capture.getSelectToppic().name);
        assertTrue(Capture.getSelectToppic().selected);

        // The collection id and title are stored in the SDK's start data.
        assertEquals(0, tap(view, links.get(5), "onSet").getInt("status"));
        assertEquals("c3", UgcSdk.getInstance().getStartData().collectionId);
        assertEquals("Trips", UgcSdk.getInstance().getStartData().collectionTitle);
    }

    @Test
    public void videoLinksOpenTheirScreens() throws Exception {
        UgcBrowserActivity activity = startBrowser(pageUrl);
        RMBrowserView view = browser(activity);
        List<String> links = loadPage(view);
        // Expected screens in the order of links 6 to 9: multimedia, editPreview, preview and
        // selectCover.
        String[] screens = {LocalVideoActivity.class.getName(), MultiMediaEditActivity.class.getName(),
                UgcVideoPreviewActivity.class.getName(), UgcSelectCoverActivity.class.getName()};

        for (int i = 0; i < screens.length; i++) {
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, links.get(6 + i)));
            // Screens are started from the main thread, so the looper runs before the Intent is
            // read. getNextStartedActivity consumes the Intent, so each round sees only its own.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(links.get(6 + i), screens[i], started.getComponent().getClassName());
            // For the album link, tab becomes the pretab extra, play_type becomes the tabType
            // extra, and page_from is set to page_from_h5.
            if (i == 0) {
                assertEquals("h5", started.getStringExtra("pretab"));
                assertEquals("photo", started.getStringExtra("tabType"));
                assertEquals("page_from_h5", started.getStringExtra("page_from"));
            }
        }
    }

    /** A link with a template loads it behind the loading dialog, then opens the album with it. */
    @Test
    public void multimediaLinkWithATemplateOpensTheAlbumOnceTheTemplateIsLoaded() throws Exception {
        // Gives the data directory reported free space before anything is downloaded.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // An archive holding a single config.json serves as the template.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        server.createContext("/theme.zip", exchange -> {
            // A length of -1 tells HttpServer that no body follows, as a HEAD reply needs; a GET
            // gets the archive's exact size.
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : zip.size());
            try (OutputStream out = exchange.getResponseBody()) {
                zip.writeTo(out);
            }
        });
        String file = "http://127.0.0.1:" + server.getAddress().getPort() + "/theme.zip";
        // The template JSON names the archive by URL. It travels URL-encoded in the link and must
        // arrive unchanged as the album's effect_info extra.
        String template = new JSONObject().put("id", "t1").put("file", file).toString();
        try {
            UgcBrowserActivity activity = startBrowser(pageUrl);
            RMBrowserView view = browser(activity);

            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                    "avrecorder://video/multimedia?tab=h5&template_android_file=" + Uri.encode(template)));
            // The album opens only after the template has been fetched off the main thread, so
            // this waits for a started Intent instead of idling the looper once.
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

            Intent album = shadowOf(activity).getNextStartedActivity();
            assertEquals(LocalVideoActivity.class.getName(), album.getComponent().getClassName());
            assertEquals(template, album.getStringExtra("effect_info"));
        } finally {
            // Deletes the downloaded template at the path EffectInfoHelp derives from its URL, so
            // each run downloads it afresh.
            FileUtils3.deleteFileQuietly(new File(EffectInfoHelp.getFilePath(file)));
        }
    }

    @Test
    public void backGoesToTheCloseTargetShootScreenWithItsUploadSetting() {
        // UgcConfig.extraParam is a static field; it is saved here and restored in finally so this
        // test's sync_upload value does not reach other tests.
        String extra = UgcConfig.extraParam;
        try {
            // close_target_scheme names the screen that back should open, and sync_upload is
            // carried along with it.
            String url = "avrecorder://webview?url_key=" + Uri.encode(pageUrl) + "&close_target_scheme="
                    + Uri.encode("avrecorder://video/shoot?tab=h5") + "&sync_upload=1";
            assertTrue(new RouteRequest(url).dispatch(app));
            UgcBrowserActivity activity = open(shadowOf(app).getNextStartedActivity());

            activity.findViewById(IdResources.ugc_browser_back).performClick();

            assertTrue(activity.isFinishing());
            Intent shoot = shadowOf(activity).getNextStartedActivity();
            assertEquals(UgcVideoCaptureActivity.class.getName(), shoot.getComponent().getClassName());
            // By the time the shoot screen is started, sync_upload's value has been copied into
            // UgcConfig.extraParam.
            assertEquals("1", UgcConfig.extraParam);
        } finally {
            UgcConfig.extraParam = extra;
        }
    }
}
