/*
 * Drives the k-song pick screen end to end under Robolectric: each test teaches the music backend
 * its answers, opens the screen through its route or a host plug-in call, lays out and polls the
 * views until the lists are bound, then touches controls and checks the intents started next.
 * Longer flows go on from Sing to the shoot screen, a microphone take, the edit screen and the
 * publish page. These flows share the static backend, the UgcSdk start data (saved and put back in
 * finally blocks), the cached download files and the one shoot screen held in shootScreen. The
 * microphone is paced to real time so that takes grow by wall-clock seconds.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.baidu.capture.CachedCloudConfig;
import com.baidu.capture.PluginInvoker;
import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.KSongConfig;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.R;
import com.baidu.ugc.adapter.KSongMusicAdapter;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.adapter.KSongSearchResultAdapter;
import com.baidu.ugc.plugin.KSongCapturePresenter;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.ui.view.KSongChorusPagerView;
import com.baidu.ugc.ui.view.KSongRecommendPagerView;
import com.baidu.ugc.ui.view.KSongSingerDetailPagerView;
import com.baidu.ugc.ui.view.KSongSingerPagerView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.publish.activity.PublishActivity;
import com.baidu.ugc.publish.activity.PublishActivityTest;
import com.baidubce.LocalStore;
import com.baidubce.services.vod.VodClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;
import capture.CaptureServices;
import common.ShownControls;
import router.RouteRequest;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The k-song pick screen opened by its route (avrecorder://video/KSongSelect): the recommended tab
 * lists the songs of the backend stand-in; the singer tab leads to a singer's page; the search box
 * lists the server's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoKSongSelectActivityTest {
    /**
     * Static because the static helpers (serveTheSong, servePublishing, imageToken's callers)
     * register routes on it; setUp assigns it again before every test, so each test talks to the
     * backend that MusicTestBackend.use() returned for it.
     */
    private static Backend backend;
    /**
     * The one shoot screen that shoot() opened; shoot() and release() close it through
     * closeTheShootScreen, so at most one capture activity is alive at a time and none outlives
     * its test.
     */
    private ActivityController<UgcVideoCaptureActivity> shootScreen;

    /**
     * Runs before each test: the app and capture parts are set up on Robolectric's application
     * first, then the backend is chosen, then the capture environment gets its context, and last
     * the click guard is reset.
     */
    @Before
    public void setUp() throws Exception {
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        com.baidu.ugc.Capture.init(RuntimeEnvironment.getApplication());
        backend = MusicTestBackend.use();
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        // The shoot screen's Next drops a tap within 500 ms of the last one: forget another test's tap.
        java.lang.reflect.Field lastClick = com.baidu.ugc.utils.ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /**
     * Runs after each test: the shoot screen goes first, while the shared resources it may use
     * still exist; then those resources are released and the toast setup is put back to init(0,
     * 0).
     */
    @After
    public void release() {
        closeTheShootScreen();
        BaseActivity.releaseResources();
        com.baidu.ugc.utils.ToastUtils.init(0, 0);
    }

    /**
     * Runs once after all tests of this class, to undo the host set up by MusicTestBackend.
     */
    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    /**
     * Builds one song row as the list calls return it; for example song("k1") gives music_id "k1",
     * name "nk1" and singer "sk1". JSONObject.put returns the same object, so callers chain
     * further keys such as accompany_info onto it.
     */
    private static JSONObject song(String id) throws Exception {
        return new JSONObject().put("music_id", id).put("name", "n" + id).put("singer", "s" + id);
    }

    /**
     * Depth-first, parent before children and children in index order: the first view of the type
     * wins, the root itself if it matches, and null comes back when no view in the tree has the
     * type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void routeOpensThePickScreenWithTheRecommendedSongs() throws Exception {
        // Both songs come back in one page with has_more 0, so no further page is asked for.
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0)
                .put("list", new JSONArray().put(song("k1")).put(song("k2"))));
        // A plain activity to dispatch the route from; the route's target is read back from its
        // started intents, not launched by Robolectric.
        Activity shoot = Robolectric.buildActivity(Activity.class).setup().get();
        new RouteRequest("avrecorder://video/KSongSelect?tab=index&tag=shoot").dispatch(shoot);
        // getNextStartedActivity takes the intent off the queue, so each started screen is read
        // only once.
        Intent opened = shadowOf(shoot).getNextStartedActivity();
        assertEquals(UgcVideoKSongSelectActivity.class.getName(), opened.getComponent().getClassName());

        final UgcVideoKSongSelectActivity screen =
                Robolectric.buildActivity(UgcVideoKSongSelectActivity.class, opened).setup().visible().get();
        // Every poll measures and lays out the window at 1080 by 4000 pixels, so the pager creates
        // its pages and the adapter gets its rows; the wait ends when the adapter holds three
        // items, the two songs and the footer.
        waitUntil(() -> {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            KSongRecommendPagerView page = find(root, KSongRecommendPagerView.class);
            return page != null && page.recommendAdapter != null && page.recommendAdapter.getMusics() != null
                    && page.recommendAdapter.getMusics().size() == 3;
        });
        KSongRecommendPagerView page = find(screen.getWindow().getDecorView(), KSongRecommendPagerView.class);
        // The two songs, then the list's footer ("no more": what 10001).
        assertEquals("k1", page.recommendAdapter.getMusics().get(0).id);
        assertEquals("k2", page.recommendAdapter.getMusics().get(1).id);
        assertEquals("10001", page.recommendAdapter.getMusics().get(2).what);
    }

    /**
     * On a 360x640 dp phone the served songs show; a touch on a recommended song's k-song button:
     * its link is fetched and decrypted with the salt that the native library (common.encrypt.L)
     * unwraps, the song, its accompaniment and its lyrics are downloaded, and the shoot screen
     * opens in k-song mode with them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChosenKSongIsFetchedFromItsLinkAndOpensTheShootScreen() throws Exception {
        String base = backend.baseUrl();
        // Paths are registered with a leading slash while the links below add "k/..." to baseUrl,
        // which ends in a slash for these URLs to match.
        backend.registerPath("/k/k5.wav", call -> "original".getBytes());
        backend.registerPath("/k/k5-bg.wav", call -> "accompaniment".getBytes());
        backend.registerPath("/k/k5.krc", call -> "lyrics".getBytes());
        // k5 carries its lyrics URL in the list row; the song and accompaniment URLs come only
        // from getmusiclink, once Sing is touched.
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(song("k5").put("accompany_info", new JSONObject().put("krc_url", base + "k/k5.krc"))).put(song("k6"))));
        backend.register("getmusiclink", call -> Backend.musicLink(base + "k/k5.wav", "sk-k5", 8)
                .put("accompany_info", new JSONObject().put("accompany_url", base + "k/k5-bg.wav")));
        // The data directory's file system reports 100000 blocks, all of them free and available,
        // so a space check on it finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Removes a copy left by an earlier test under the link's name, so this download is done
        // afresh and the bytes read back below come from this test's routes.
        new File(CachePaths.getDownloadMusicPath("sk-k5.wav")).delete();
        final UgcVideoKSongSelectActivity screen = openThePickScreen("");
        waitUntil(() -> {
            KSongRecommendPagerView page = find(screen.getWindow().getDecorView(), KSongRecommendPagerView.class);
            // Waiting for position 1 makes sure both rows are bound, as the check below reads the
            // name of the second row.
            return page != null && page.recyclerView.findViewHolderForAdapterPosition(1) != null;
        });
        KSongRecommendPagerView page = find(screen.getWindow().getDecorView(), KSongRecommendPagerView.class);
        View row = page.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        ShownControls.assertShown(row.findViewById(R.id.music_item_name),
                page.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_name),
                row.findViewById(R.id.music_item_k_song));

        // Touches the Sing button of the first row, k5; the link fetch and three downloads run off
        // the main thread, so the wait below polls for the started intent.
        ShownControls.press(row.findViewById(R.id.music_item_k_song), 0);
        // peekNextStartedActivity leaves the intent on the queue for the getNextStartedActivity
        // call that follows.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(UgcVideoCaptureActivity.class.getName(), opened.getComponent().getClassName());
        // The chosen song is handed to the shoot screen as a string extra that KSongData.parse
        // reads back; its three local paths must hold the bytes the routes served.
        KSongData chosen = KSongData.parse(opened.getStringExtra("kSongData"));
        assertEquals("k5", chosen.mMusicData.id);
        assertEquals("original", new String(Files.readAllBytes(new File(chosen.mMusicData.localPath).toPath())));
        assertEquals("accompaniment", new String(Files.readAllBytes(new File(chosen.mMusicData.bgAccompanimentLocalPath).toPath())));
        assertEquals("lyrics", new String(Files.readAllBytes(new File(chosen.mMusicData.bgKrcLocalPath).toPath())));
    }

    /** Lays out a list at a phone's size (the pick screen sizes its pages when it is shown). */
    private static void settle(View root) {
        // The same 1080 by 4000 pixel pass as the first test uses, for a list or for the whole
        // window.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    @Test
    public void singerTabLeadsToTheSingersPageAndSearchFindsSongs() throws Exception {
        // An empty recommended list, as the recommended tab is built even when another tab is
        // chosen first.
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()));
        // One singer, id "77" and name "Ann", with one song s1 in its music_list.
        backend.register("getsingerreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(new JSONObject().put("singer_info", new JSONObject().put("id", "77").put("name", "Ann"))
                        .put("music_list", new JSONArray().put(song("s1"))))));
        // The result id echoes the query as "q-" plus search_name, so the id shown proves which
        // words were sent.
        backend.register("getkaraokesearch", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(new JSONObject().put("id", "q-" + call.params.get("search_name")).put("name", "Moon"))));
        final UgcVideoKSongSelectActivity screen = openThePickScreen("&selectTab=singer_switch");

        // The singer tab opens first, as asked; its row leads to the singer's page.
        waitUntil(() -> {
            KSongSingerPagerView page = find(screen.getWindow().getDecorView(), KSongSingerPagerView.class);
            if (page != null) {
                // Laid out on every poll, as the singer page may not be sized by the time it is
                // found.
                settle(page.recyclerView);
            }
            return page != null && page.recyclerView.findViewHolderForAdapterPosition(0) != null;
        });
        KSongSingerPagerView singers = find(screen.getWindow().getDecorView(), KSongSingerPagerView.class);
        assertEquals("Ann", singers.singerAdapter.getSingers().get(0).name);
        singers.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.music_item_info_layout).performClick();
        Intent singerPage = shadowOf(screen).getNextStartedActivity();
        assertEquals(UgcVideoSingerActivity.class.getName(), singerPage.getComponent().getClassName());
        // The singer is passed as a JSON string; the quoted "77" shows the id went through as a
        // string value.
        assertTrue(singerPage.getStringExtra("singerInfoBeanStr").contains("\"77\""));

        // A search from the search box lists the server's songs.
        EditText edit = screen.findViewById(R.id.search_edit_text);
        edit.setText("moon");
        // The search action of the keyboard starts the search; the results list then fills from
        // the backend off the main thread.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = screen.findViewById(R.id.music_search_recycler);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() >= 1);
        // "q-moon" shows the text from the box, in its own case, reached the server.
        assertEquals("q-moon", ((KSongSearchResultAdapter) results.getAdapter()).getMusic(0).id);
    }

    /** Typing in the search box lists the server's suggestions; a tap on one searches for it. */
    @Test
    public void typingSuggestsSongsAndAPickSearchesIt() throws Exception {
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()));
        // The suggestion echoes the typed words in bold inside highlightString, as "<b>Mo</b>on
        // River" for "Mo"; the row shows the plain name.
        backend.register("getkaraokesug", call -> new JSONObject().put("list", new JSONArray().put(new JSONObject()
                .put("name", "Moon River").put("highlightString", "<b>" + call.params.get("search_name") + "</b>on River"))));
        backend.register("getkaraokesearch", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(new JSONObject().put("id", "q-" + call.params.get("search_name")).put("name", "Moon River"))));
        final UgcVideoKSongSelectActivity screen = openThePickScreen("");

        EditText edit = screen.findViewById(R.id.search_edit_text);
        // setText alone, with no search action, makes the screen ask for suggestions.
        edit.setText("Mo");
        RecyclerView suggestions = screen.findViewById(R.id.music_sug_recycler);
        // The whole window is laid out on each poll, as the suggestion list only gets rows once it
        // is visible and sized.
        waitUntil(() -> {
            settle(screen.getWindow().getDecorView());
            return suggestions.getVisibility() == View.VISIBLE && suggestions.findViewHolderForAdapterPosition(0) != null;
        });
        View row = suggestions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Moon River", ((TextView) row.findViewById(R.id.music_sug_item_name)).getText().toString());

        // A tap on a suggestion puts its name into the box and searches for it, so the search
        // sends "Moon River" with its space.
        row.findViewById(R.id.sug_item_layout).performClick();
        assertEquals("Moon River", edit.getText().toString());
        RecyclerView results = screen.findViewById(R.id.music_search_recycler);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() >= 1);
        assertEquals("q-Moon River", ((KSongSearchResultAdapter) results.getAdapter()).getMusic(0).id);
    }

    /**
     * At 360x640 dp, words typed in the search box show the clear button, whose
     * touch empties the box, and Cancel, whose touch ends the search: the k-song list is back.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSearchBarsClearAndCancelShowAndTakeATouch() throws Exception {
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()));
        // An empty suggestion list, so typing shows the clear and cancel buttons without a list of
        // suggestions.
        backend.register("getkaraokesug", call -> new JSONObject().put("list", new JSONArray()));
        final UgcVideoKSongSelectActivity screen = openThePickScreen("");
        EditText edit = screen.findViewById(R.id.search_edit_text);
        View clear = screen.findViewById(R.id.music_edit_clean);
        View cancel = screen.findViewById(R.id.music_search_cancel);
        View content = screen.findViewById(R.id.ksong_content);

        // The touch gives the box focus first; then the words are appended to its Editable, which
        // runs the text listeners like typing.
        ShownControls.press(edit, 0);
        edit.getText().append("Mo");
        // Runs what the text listeners posted to the main looper, the shown state of the buttons
        // included.
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.assertShown(clear, cancel);
        ShownControls.press(clear, 0);
        assertEquals("", edit.getText().toString());
        // With the box empty the clear button goes away.
        assertEquals(View.GONE, clear.getVisibility());

        // The clear button hid itself; new words are typed so Cancel has a search to end.
        edit.getText().append("Mo");
        ShownControls.press(cancel, 0);
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, cancel.getVisibility());
        // Cancel also takes the focus from the box, and the k-song content under the search shows
        // again.
        assertFalse(edit.hasFocus());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    /** From the host (startUgcVideoKSongSelectActivity), the cloud config's chorus switch shows the chorus tab. */
    @Test
    public void hostCallShowsTheChorusTabOfTheCloudConfig() throws Exception {
        // Both the recommended and the chorus lists are answered, empty, as the screen asks for
        // them when the chorus tab exists.
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()));
        backend.register("getchorusreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()));
        Application app = RuntimeEnvironment.getApplication();
        // The start data is a singleton shared by all tests; it is swapped for a fresh one here
        // and put back in the finally block.
        UgcSdk.StartData before = UgcSdk.getInstance().getStartData();
        UgcSdk.getInstance().setStartData(new UgcSdk.StartData());
        try {
            // The plug-in call runs while CachedCloudConfig.use holds this config, whose
            // chorus_switch is 1; the call starts the pick screen on the application, whose
            // started intents are read next.
            CachedCloudConfig.use("{\"module\":\"camera\",\"cloud_music\":{\"chorus_switch\":1}}", () ->
                    new PluginInvoker().invoke(app, "com.baidu.ugc", "startUgcVideoKSongSelectActivity",
                            "{\"selectTab\":\"chorus_switch\"}", (code, result) -> { }, new InvokeListener[0]));
            final UgcVideoKSongSelectActivity screen = Robolectric.buildActivity(UgcVideoKSongSelectActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().visible().get();
            // One layout pass creates the pager's pages; the chorus page is only among them when
            // the config turned the tab on.
            settle(screen.getWindow().getDecorView());

            assertNotNull(find(screen.getWindow().getDecorView(), KSongChorusPagerView.class));
        } finally {
            UgcSdk.getInstance().setStartData(before);
        }
    }

    /** With the host's chorus switch on, the chorus tab lists the duets and "more" opens the chorus list. */
    @Test
    public void chorusTabListsTheDuetsAndMoreOpensTheChorusList() throws Exception {
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()));
        // One duet: music c1 with video v9, as getChorusInfo reads it back below.
        backend.register("getchorusreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(new JSONObject().put("music_info", new JSONObject().put("music_id", "c1"))
                        .put("video_info", new JSONObject().put("vid", "v9")))));
        // The config object is changed in place on the shared start data and its old switch put
        // back in finally, so later tests see what they saw before.
        KSongConfig config = UgcSdk.getInstance().getStartData().mKSongConfigEntity;
        boolean chorus = config.chorusSwitch;
        config.chorusSwitch = true;
        try {
            final UgcVideoKSongSelectActivity screen = openThePickScreen("&selectTab=chorus_switch");

            // Layout and lookup are repeated until the chorus list has come back and filled the
            // adapter.
            waitUntil(() -> {
                settle(screen.getWindow().getDecorView());
                KSongChorusPagerView page = find(screen.getWindow().getDecorView(), KSongChorusPagerView.class);
                return page != null && page.chorusAdapter.getChorusList() != null && !page.chorusAdapter.getChorusList().isEmpty();
            });
            KSongChorusPagerView chorusTab = find(screen.getWindow().getDecorView(), KSongChorusPagerView.class);
            assertEquals("v9", chorusTab.chorusAdapter.getChorusInfo(0).chorusVideoVid);

            // A plain click on "more" starts the chorus list screen at once.
            screen.findViewById(R.id.chorus_more).performClick();
            assertEquals(UgcVideoKSongChorusActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            config.chorusSwitch = chorus;
        }
    }

    /**
     * At 360x640 dp the chorus section above the k-song tabs shows a served duet's
     * Duet button and the "more" button, each with its word; a touch on Duet fetches the duet and
     * opens the shoot screen for it, one on "more" opens the chorus list.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theChorusSectionsDuetAndMoreButtonsShowAndTakeATouch() throws Exception {
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()));
        // serveTheDuet also answers getchorusreclist, which fills the chorus section above the
        // tabs.
        serveTheDuet(backend);
        // Room is reported both where the duet video is kept and on the data directory, as both
        // downloads and the capture may check free space.
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        KSongConfig config = UgcSdk.getInstance().getStartData().mKSongConfigEntity;
        boolean chorus = config.chorusSwitch;
        config.chorusSwitch = true;
        try {
            final UgcVideoKSongSelectActivity screen = openThePickScreen("");
            // The first item of the chorus section; its title turns to the duet's name, "Duet",
            // once the list is bound.
            View item = screen.findViewById(R.id.chorus_1);
            waitUntil(() -> {
                // The section is filled through messages on the main looper, so it is run on every
                // poll.
                shadowOf(Looper.getMainLooper()).idle();
                return "Duet".contentEquals(((TextView) item.findViewById(R.id.chorus_title)).getText());
            });
            View duet = item.findViewById(R.id.music_item_chorus);
            View more = screen.findViewById(R.id.chorus_more);
            ShownControls.assertShown(duet, more);

            // The duet's files are downloaded before the shoot screen starts, so the started
            // intent is polled for while the main looper runs.
            ShownControls.press(duet, 0);
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(screen).peekNextStartedActivity() != null;
            });
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(UgcVideoCaptureActivity.class.getName(), opened.getComponent().getClassName());
            // The duet's video id reaches the shoot screen inside the k-song data as its follow
            // video.
            assertEquals("v9", KSongData.parse(opened.getStringExtra("kSongData")).mKsongChorusData.getFollowVid());

            // The pick screen is still open behind the started shoot screen, so its "more" still
            // takes a touch.
            ShownControls.press(more, 0);
            assertEquals(UgcVideoKSongChorusActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            config.chorusSwitch = chorus;
        }
    }

    /** The server's chorus list holds one duet, v9 (its video and lyrics come from the backend). */
    static void serveTheDuet(Backend backend) throws Exception {
        // Package-private and handed the backend, so other tests can serve the same duet; the
        // bytes served are zeros of a set length, and these tests only check that the files
        // arrive.
        String base = backend.baseUrl();
        backend.registerPath("/duet.mp4", call -> new byte[256]);
        backend.registerPath("/duet.krc", call -> new byte[16]);
        backend.register("getchorusreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(new JSONObject()
                        .put("music_info", new JSONObject().put("music_id", "c1").put("name", "Duet")
                                .put("accompany_info", new JSONObject().put("krc_url", base + "duet.krc")))
                        .put("video_info", new JSONObject().put("vid", "v9").put("multiClarity",
                                new JSONArray().put(new JSONObject().put("videoPlayUrl", base + "duet.mp4")))))));
    }

    /** The server's one recommended k-song, k5, with its song, accompaniment and lyrics. */
    private static void serveTheSong() throws Exception {
        // The same routes as the link test, with k5 alone in the recommended list, so the first
        // row is always k5.
        String base = backend.baseUrl();
        backend.registerPath("/k/k5.wav", call -> "original".getBytes());
        backend.registerPath("/k/k5-bg.wav", call -> "accompaniment".getBytes());
        backend.registerPath("/k/k5.krc", call -> "lyrics".getBytes());
        backend.register("getaccompanyreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(song("k5").put("accompany_info", new JSONObject().put("krc_url", base + "k/k5.krc")))));
        backend.register("getmusiclink", call -> Backend.musicLink(base + "k/k5.wav", "sk-k5", 8)
                .put("accompany_info", new JSONObject().put("accompany_url", base + "k/k5-bg.wav")));
        // External storage is reported as mounted, and the capture directory and data directory as
        // having room, so downloads and takes can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Removed so each test downloads k5 again instead of finding it in the cache of an earlier
        // one.
        new File(CachePaths.getDownloadMusicPath("sk-k5.wav")).delete();
    }

    /** The microphone gives its samples as they come: 44.1 kHz, 16-bit mono. */
    private static void microphoneHearsAVoice() {
        // Replaces what every AudioRecord of the process reads; the buffer is left as it is and
        // only the count of bytes is given back.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // 44100 samples a second of 2 bytes each give 88200 bytes a second, so a read
                    // waits as long as its bytes would last; for example 8820 bytes take 100 ms.
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    // An interrupted read gives back no bytes, so a recording thread stopped
                    // mid-read gets nothing.
                    return 0;
                }
                return sizeInBytes;
            }
        });
    }

    /** A touch on the song's Sing (k-song) button: the shoot screen it opens, once the song's files are in its draft. */
    private ActivityController<UgcVideoCaptureActivity> sing(UgcVideoKSongSelectActivity screen) throws Exception {
        // Waits for the first row, k5 when serveTheSong ran, to be bound before touching its Sing
        // button.
        waitUntil(() -> {
            KSongRecommendPagerView page = find(screen.getWindow().getDecorView(), KSongRecommendPagerView.class);
            return page != null && page.recyclerView.findViewHolderForAdapterPosition(0) != null;
        });
        KSongRecommendPagerView page = find(screen.getWindow().getDecorView(), KSongRecommendPagerView.class);
        ShownControls.press(page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_item_k_song), 0);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The intent is taken off the queue and the shoot screen opened on it through shoot(),
        // which waits for the song's data.
        return shoot(shadowOf(screen).getNextStartedActivity());
    }

    /** The pick screen opened by its route, the song's Sing and the microphone touched: the shoot screen, in voice mode. */
    private UgcVideoCaptureActivity singIntoTheMicrophone() throws Exception {
        UgcVideoCaptureActivity solo = sing(openThePickScreen("")).get();
        // Touching the microphone switch puts the shoot screen into voice mode before any take.
        ShownControls.press(solo.findViewById(ViewIds.iv_huatong), 0);
        return solo;
    }

    /** Opens the shoot screen of this intent (closing the one open before) and waits for the song's files in its draft. */
    private ActivityController<UgcVideoCaptureActivity> shoot(Intent intent) throws Exception {
        // Fails early when the intent opens another screen than the shoot screen.
        assertEquals(UgcVideoCaptureActivity.class.getName(), intent.getComponent().getClassName());
        // Any shoot screen still open is closed first, as the frame host read below belongs to the
        // newest one.
        closeTheShootScreen();
        shootScreen = Robolectric.buildActivity(UgcVideoCaptureActivity.class, intent).setup();
        waitUntil(() -> {
            // Each poll lets 100 ms of looper time pass, so delayed messages of the shoot screen
            // run while the song's files are loaded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reads the frame host as a KSongCapturePresenter; getKSongData stays null until the
            // k-song data has reached it.
            return ((KSongCapturePresenter) FeatureRegistry.getFrameHost()).getKSongData() != null;
        });
        return shootScreen;
    }

    private void closeTheShootScreen() {
        // Safe to call twice or with nothing open, as the field is cleared after the close.
        if (shootScreen != null) {
            // A take left under way ends here: the microphone writes on its own thread.
            if (shootScreen.get().getVideoCaptureController().isCapturing()) {
                FeatureRegistry.getFrameHost().isRecordingActive();
            }
            // The activity goes through its lifecycle in Android's order down to destroy, so it
            // lets go of the camera, microphone and players.
            shootScreen.pause().stop().destroy();
            shootScreen = null;
        }
    }

    /**
     * At 360x640 dp, Sing on the pick screen opens the solo shoot (type 1), whose
     * camera/microphone switch shows and takes the microphone; a take of the voice (record, stop)
     * and Next open the edit screen on it, the take in the draft; Duet opens the duet shoot (type 3)
     * with its follow video and no switch.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void singOpensTheSoloShootWithItsSwitchAndDuetTheDuetShoot() throws Exception {
        // The song, the paced microphone and the duet are all set up before the screen opens, as
        // Sing and Duet are both touched from the same pick screen.
        serveTheSong();
        microphoneHearsAVoice();
        serveTheDuet(backend);
        UgcSdk.StartData before = UgcSdk.getInstance().getStartData();
        // A plain start's data (as Capture.init sets it; other tests may have changed it), with the chorus switch on.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam)));
        UgcSdk.getInstance().getStartData().mKSongConfigEntity.chorusSwitch = true;
        try {
            final UgcVideoKSongSelectActivity screen = openThePickScreen("");

            ActivityController<UgcVideoCaptureActivity> solo = sing(screen);
            // Type 1 is the solo Sing shoot; the duet below checks type 3.
            assertEquals(1, ((KSongCapturePresenter) FeatureRegistry.getFrameHost()).getKSongType());
            View microphone = solo.get().findViewById(ViewIds.iv_huatong);
            ShownControls.assertShown(solo.get().findViewById(ViewIds.iv_camera), microphone);
            ShownControls.press(microphone, 0);
            // Selected and in music mode: the shoot screen records the voice and not the camera.
            assertTrue(microphone.isSelected() && FeatureRegistry.getFrameHost().isMusicMode());
            // A take of the voice (3 s, the shortest Next allows), then Next: the edit screen opens on it.
            View record = solo.get().findViewById(ViewIds.ugc_capture_record_start_layout);
            ShownControls.press(record, 0);
            // Progress counts seconds, so the take lasts at least 3 s of the paced microphone
            // before the second touch stops it.
            waitUntil(() -> solo.get().getVideoCaptureController().getProgressBar().getProgress() >= 3);
            ShownControls.press(record, 0);
            VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
            // The draft keeps its takes as a JSON array of JSON strings; the first entry's path is
            // the file of this take.
            String take = new JSONObject(new JSONArray(draft.getVideoTempData()).getString(0)).getString("path");
            // The take's length as the device's player reads it.
            ShadowMediaMetadataRetriever.addMetadata(take, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            View next = solo.get().findViewById(ViewIds.ll_record_save);
            ShownControls.assertShown(next);
            ShownControls.press(next, 0);
            waitUntil(() -> shadowOf(solo.get()).peekNextStartedActivity() != null);
            Intent edit = shadowOf(solo.get()).getNextStartedActivity();
            assertEquals(UgcVideoPreviewActivity.class.getName(), edit.getComponent().getClassName());
            // The draft's clip is the voice take; the edit screen's and the draft's video, the takes joined.
            assertTrue(take.startsWith(CachePaths.getKsongAudioPath("")));
            String voice = edit.getStringExtra("video_path");
            assertEquals(voice, DraftManager.getInstance().getCurrentDraft().getVideoPath());
            // With one take the joined file holds exactly the take's bytes.
            assertArrayEquals(Files.readAllBytes(new File(take).toPath()), Files.readAllBytes(new File(voice).toPath()));

            // The pick screen still stands under the shoot screen, so its duet button opens a
            // second shoot, which shoot() swaps in after closing the solo one.
            ShownControls.press(screen.findViewById(R.id.chorus_1).findViewById(R.id.music_item_chorus), 0);
            waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            ActivityController<UgcVideoCaptureActivity> duet = shoot(shadowOf(screen).getNextStartedActivity());
            KSongData song = ((KSongCapturePresenter) FeatureRegistry.getFrameHost()).getKSongData();
            assertEquals(3, song.mKsongType);
            assertEquals("v9", song.mKsongChorusData.getFollowVid());
            // The follow video has been downloaded to a file before the duet shoot opened.
            assertTrue(new File(song.mKsongChorusData.getFollowRecordVideoPath()).isFile());
            // The duet shoot has no camera/microphone switch.
            assertTrue(!duet.get().findViewById(ViewIds.iv_huatong).isShown());
        } finally {
            UgcSdk.getInstance().setStartData(before);
        }
    }

    /**
     * At 360x640 dp a voice take (Sing, microphone, record over 3 s, stop, Next)
     * opens the edit screen, which shows with its record button and plays; Save draft there writes
     * the draft and Next opens the publish page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theEditScreenOfAVoiceTakeShowsPlaysSavesAndGoesOn() throws Exception {
        onAVoiceTakesEditScreen(editScreen -> {
            // Runs on the edit screen that editAVoiceTake opened with window focus, which the
            // player needs to play.
            UgcVideoPreviewActivity edit = editScreen.get();
            ShownControls.assertShown(edit.findViewById(R.id.ksong_audio_record_button));
            assertTrue(edit.getPlayer().isPlaying());
            PreviewBelowToolsView below = edit.findViewById(R.id.preview_below_tools_view);
            // Saves the current draft under its name; the save happens off the main thread, so the
            // saved copy is polled for.
            ShownControls.press(below.getSaveDraftView(), 0);
            String name = DraftManager.getInstance().getCurrentDraft().getDraftName();
            waitUntil(() -> {
                // Read from the draft store by name; a preview width above 0 shows the saved copy
                // carries the edit screen's size and not a blank record.
                VideoDraftBean saved = com.baidu.ugc.draft.DraftManager.getInstance(RuntimeEnvironment.getApplication()).getDraftByName(name);
                return saved != null && saved.getPreviewWidth() > 0;
            });
            // Next on the same screen opens the publish page at once.
            ShownControls.press(below.getPreviewNextView(), 0);
            assertEquals(PublishActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        });
    }

    /** The storage's image credentials, with a stored object for the one object name asked for. */
    private static JSONObject imageToken(String name) throws Exception {
        return new JSONObject().put("ak", "iak").put("sk", "isk").put("token", "itk").put("bucket", "covers")
                .put("host", "img.local").put("oname_list", new JSONObject().put(name, new JSONObject()
                        .put("bosobject", "cover/" + name).put("bosurl", "http://127.0.0.1/covers/cover/" + name)));
    }

    /**
     * The song served, a user signed in, Sing into the microphone, a take of over 3 s (record, stop) and Next: the
     * edit screen opened on the voice.
     */
    private ActivityController<UgcVideoPreviewActivity> editAVoiceTake() throws Exception {
        serveTheSong();
        microphoneHearsAVoice();
        // A signed-in user, as the publish flow that some callers go on to needs one.
        com.baidu.minivideo.plugin.capture.CaptureProvided.instance().setUser("u-sing");
        UgcVideoCaptureActivity solo = singIntoTheMicrophone();
        View record = solo.findViewById(ViewIds.ugc_capture_record_start_layout);
        ShownControls.press(record, 0);
        // As in the Sing test, at least 3 s of progress makes a take that Next accepts.
        waitUntil(() -> solo.getVideoCaptureController().getProgressBar().getProgress() >= 3);
        ShownControls.press(record, 0);
        String take = new JSONObject(new JSONArray(DraftManager.getInstance().getCurrentDraft().getVideoTempData())
                .getString(0)).getString("path");
        // The take's and the joined voice's length as the device's player reads them.
        ShadowMediaMetadataRetriever.addMetadata(take, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShownControls.press(solo.findViewById(ViewIds.ll_record_save), 0);
        waitUntil(() -> shadowOf(solo).peekNextStartedActivity() != null);
        Intent opened = shadowOf(solo).getNextStartedActivity();
        ShadowMediaMetadataRetriever.addMetadata(opened.getStringExtra("video_path"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // setup runs the screen to resumed; the window focus lets it start its player.
        return Robolectric.buildActivity(UgcVideoPreviewActivity.class, opened).setup().windowFocusChanged(true);
    }

    /**
     * At 360x640 dp, on the publish page of a voice take (edit screen, Next) a touch on
     * the cover opens the publish preview, which plays the take; its Back returns to the publish page,
     * and the edit screen under it still plays, its record button opens the album and its Next opens the
     * publish page again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCoverOfAVoiceTakesPublishPageOpensItsPreview() throws Exception {
        onAVoiceTakesEditScreen(editScreen -> {
            UgcVideoPreviewActivity edit = editScreen.get();
            // The joined voice file, which the publish preview must play later.
            String voice = DraftManager.getInstance().getCurrentDraft().getVideoPath();
            View next = ((PreviewBelowToolsView) edit.findViewById(R.id.preview_below_tools_view)).getPreviewNextView();
            ShownControls.press(next, 0);
            // The edit screen goes into the background as the publish page opens over it, and
            // comes back with restart and resume further down.
            editScreen.pause().stop();
            // Binds the muxing service as PublishActivityTest does, which the publish page uses.
            PublishActivityTest.bindTheMuxingService();
            ActivityController<PublishActivity> publish = Robolectric.buildActivity(PublishActivity.class,
                    shadowOf(edit).getNextStartedActivity()).setup().visible();
            // Its cover shows once the take is stored.
            View cover = publish.get().findViewById(R.id.publish_cover_layout);
            // Polls in 100 ms steps of looper time until the page's video preview shows, after the
            // take is stored.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return publish.get().findViewById(R.id.video_preview).isShown();
            });
            // A moment later (the page drops a touch within 500 ms of Next's).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ShownControls.press(cover, 0);
            Intent opened = shadowOf(publish.get()).getNextStartedActivity();
            assertEquals(UgcPublishPreviewAcitivty.class.getName(), opened.getComponent().getClassName());
            // The publish page goes into the background while the preview is over it.
            publish.pause().stop();

            ActivityController<UgcPublishPreviewAcitivty> preview = Robolectric.buildActivity(
                    UgcPublishPreviewAcitivty.class, opened).setup().windowFocusChanged(true);
            assertTrue(preview.get().getPlayer().isPlaying());
            // The preview's first media item is the draft's joined voice.
            assertEquals(voice, preview.get().getPlayer().getMediaList().get(0).path);
            ShownControls.press(preview.get().findViewById(R.id.ugc_capture_preview_back_layout), 0);
            assertTrue(preview.get().isFinishing());
            preview.pause().stop().destroy();
            // With the preview destroyed the publish page comes back to the front, and its cover
            // must show again.
            publish.restart().resume();
            ShownControls.assertShown(cover);

            // The publish page's close: the edit screen under it plays, and its Next opens the publish page again.
            ShownControls.press(publish.get().findViewById(R.id.close), 0);
            assertTrue(publish.get().isFinishing());
            publish.pause().stop().destroy();
            // The edit screen comes back from the background after the publish page closed; its
            // player must start again on resume.
            editScreen.restart().resume();
            assertTrue(edit.getPlayer().isPlaying());
            // Its record button still opens the album for the take's pictures.
            ShownControls.press(edit.findViewById(R.id.ksong_audio_record_button), 0);
            // The record button opens the album chooser on its photo tab, read from the "tabType"
            // extra.
            assertEquals("photo", shadowOf(edit).getNextStartedActivity().getStringExtra("tabType"));
            // The same Next view pressed again, so it still works after the round trip.
            ShownControls.press(next, 0);
            assertEquals(PublishActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        });
    }

    /**
     * At 360x640 dp a voice take goes from Sing by the edit screen's Next to the publish page, whose
     * Publish posts pubvideo with the stored take and a cover file (the k-song picture, as the take has no frame);
     * the post done, the uploader is free and a next Sing opens the shoot screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aVoiceTakesPublishPostsItWithACoverAndANextSingStarts() throws Exception {
        // Tokens and pubvideo are registered before the edit screen opens, as the upload may start
        // from the publish page.
        servePublishing();
        onAVoiceTakesEditScreen(editScreen -> {
            // Read before publishing, to compare with the object stored by the upload.
            byte[] voice = Files.readAllBytes(new File(DraftManager.getInstance().getCurrentDraft().getVideoPath()).toPath());
            ActivityController<PublishActivity> publish = openThePublishPage(editScreen);
            ShownControls.press(publish.get().findViewById(com.baidu.ugc.bridge.ViewIds.publish_bottom_btn), 0);
            // The post done, the uploader is free.
            waitUntil(() -> backend.calls().stream().anyMatch(call -> "pubvideo".equals(call.apiName))
                    && !CaptureServices.getInstance().getUploader().isUploading());
            publish.pause().stop().destroy();
            // The post sends its video fields as one JSON string in the "video" parameter.
            JSONObject video = new JSONObject(backend.calls().stream().filter(call -> "pubvideo".equals(call.apiName))
                    .findFirst().get().params.get("video"));
            // The stored source object holds exactly the voice's bytes.
            assertArrayEquals(voice, Files.readAllBytes(LocalStore.objectFile(VodClient.SOURCE_BUCKET,
                    video.getString("source_key")).toPath()));
            // Strips the URL prefix that imageToken used, leaving the object key in bucket
            // "covers", which must not be empty.
            String cover = video.getString("cover_img").replace("http://127.0.0.1/covers/", "");
            assertTrue(cover, LocalStore.objectFile("covers", cover).length() > 0);
            // A new pick screen and Sing still reach the shoot screen after the post.
            sing(openThePickScreen(""));
        });
    }

    /** Steps that a test takes on a voice take's edit screen. */
    private interface OnTheEditScreen {
        void take(ActivityController<UgcVideoPreviewActivity> editScreen) throws Exception;
    }

    /**
     * A voice take's edit screen opened (editAVoiceTake) under the plug-in's own start data and the steps taken on it;
     * then the screen is destroyed (its k-song part outlives it until then) and the start data put back.
     */
    private void onAVoiceTakesEditScreen(OnTheEditScreen steps) throws Exception {
        // Every voice-take test runs on a plain start built as in the Sing test; the old start
        // data is kept to put back.
        UgcSdk.StartData before = UgcSdk.getInstance().getStartData();
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam)));
        ActivityController<UgcVideoPreviewActivity> editScreen = null;
        try {
            editScreen = editAVoiceTake();
            steps.take(editScreen);
        } finally {
            // Null when editAVoiceTake threw before the screen was built, so only a screen that
            // exists is closed.
            if (editScreen != null) {
                editScreen.pause().stop().destroy();
            }
            UgcSdk.getInstance().setStartData(before);
        }
    }

    /** The pick screen that the shoot's route opens (more: the route's further parameters, such as a selectTab), shown. */
    private static UgcVideoKSongSelectActivity openThePickScreen(String more) {
        // A plain activity receives the route; the extra parameters go at the end of the query,
        // for example "&selectTab=singer_switch" gives "...tag=shoot&selectTab=singer_switch".
        Activity shoot = Robolectric.buildActivity(Activity.class).setup().get();
        new RouteRequest("avrecorder://video/KSongSelect?tab=index&tag=shoot" + more).dispatch(shoot);
        return Robolectric.buildActivity(UgcVideoKSongSelectActivity.class, shadowOf(shoot).getNextStartedActivity())
                .setup().visible().get();
    }

    /** Next pressed on the voice take's edit screen: the publish page that it opens, shown. */
    private static ActivityController<PublishActivity> openThePublishPage(ActivityController<UgcVideoPreviewActivity> editScreen) {
        // Next on the edit screen; the publish page is built from the intent it started and made
        // visible.
        ShownControls.press(((PreviewBelowToolsView) editScreen.get().findViewById(R.id.preview_below_tools_view))
                .getPreviewNextView(), 0);
        return Robolectric.buildActivity(PublishActivity.class, shadowOf(editScreen.get()).getNextStartedActivity())
                .setup().visible();
    }

    /** The muxing service bound and the backend's video and cover tokens and pubvideo (vid-sung, posted) served. */
    private static void servePublishing() throws Exception {
        // Binds the muxing service the publish page uses, then answers the token and post calls it
        // makes.
        PublishActivityTest.bindTheMuxingService();
        // vodtokennew answers the video credentials and the cover token for the name in
        // oname_list_img; vodtoken answers a cover token on its own for oname_list.
        backend.register("vodtokennew", call -> new JSONObject().put("video", new JSONObject().put("ak", "vak")
                .put("sk", "vsk").put("token", "vtk").put("host", "video.local").put("vod_mode", "normal"))
                .put("img", imageToken(call.params.get("oname_list_img"))).put("uploadInfo", new JSONArray()));
        backend.register("vodtoken", call -> imageToken(call.params.get("oname_list")));
        // The post answers with video id vid-sung, a share link and an empty pop_info.
        backend.register("pubvideo", call -> new JSONObject().put("videoInfo", new JSONObject().put("vid", "vid-sung"))
                .put("shareInfo", new JSONObject().put("link", "http://127.0.0.1/v")).put("pop_info", new JSONObject()));
    }

    /**
     * At 360x640 dp a voice take is published, saved to the album (as the page offers), and the album
     * copy ends at once, before the post could have set its listener: the post ends after the save and a next Sing
     * opens the shoot screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aVoiceTakeWhoseAlbumCopyEndsAtOnceEndsItsPostAndANextSingStarts() throws Exception {
        servePublishing();
        // External storage reports room, as the album copy is written there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        onAVoiceTakesEditScreen(editScreen -> {
            ActivityController<PublishActivity> publish = openThePublishPage(editScreen);
            // A task started from here runs at once, where it is started.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            ShownControls.press(publish.get().findViewById(com.baidu.ugc.bridge.ViewIds.publish_bottom_btn), 0);
            // Waits for the post to have been sent and for PostVideoManager to report the post as
            // no longer ready.
            waitUntil(() -> backend.calls().stream().anyMatch(call -> "pubvideo".equals(call.apiName))
                    && !com.baidu.ugc.publish.PostVideoManager.getInstance().isPostReady());
            // Exactly one file in DCIM/Camera: the album copy was written once.
            assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").list().length);
            publish.pause().stop().destroy();
            // A new Sing still opens the shoot screen after the ended post.
            sing(openThePickScreen(""));
        });
    }

    /**
     * At 360x640 dp, after a 2 s voice take the record button looks idle and Next
     * and Delete show; Next's touch says the shortest take ("Record at least 3 seconds"); a second
     * take goes on from the first, after which the button looks idle again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aShortVoiceTakeShowsNextAndDeleteAndTheButtonIdles() throws Exception {
        serveTheSong();
        microphoneHearsAVoice();
        UgcSdk.StartData before = UgcSdk.getInstance().getStartData();
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam)));
        try {
            UgcVideoCaptureActivity solo = singIntoTheMicrophone();
            View record = solo.findViewById(ViewIds.ugc_capture_record_start_layout);
            View next = solo.findViewById(ViewIds.ll_record_save);
            ShownControls.press(record, 0);
            // Stops at 2 s of progress, under the 3 s that Next needs.
            waitUntil(() -> solo.getVideoCaptureController().getProgressBar().getProgress() >= 2);
            ShownControls.press(record, 0);
            // Progress after the first take, as a float; the second take must add at least one
            // more second to it.
            float first = solo.getVideoCaptureController().getProgressBar().getProgress();
            assertFalse(record.isSelected());
            ShownControls.assertShown(next, solo.findViewById(ViewIds.ugc_capture_record_delete_btn));
            // A plain toast, to read it.
            com.baidu.ugc.utils.ToastUtils.init(0, 0);
            ShownControls.press(next, 0);
            // Next turns the short take down with this toast and opens no screen.
            assertEquals("Record at least 3 seconds", ShadowToast.getTextOfLatestToast());

            ShownControls.press(record, 0);
            // The bar goes on from where the first take left off, so the wait is on first plus 1.
            waitUntil(() -> solo.getVideoCaptureController().getProgressBar().getProgress() >= first + 1);
            ShownControls.press(record, 0);
            assertFalse(record.isSelected());
            // Two takes are kept in the draft, one entry each.
            assertEquals(2, new JSONArray(DraftManager.getInstance().getCurrentDraft().getVideoTempData()).length());
        } finally {
            UgcSdk.getInstance().setStartData(before);
        }
    }

    /**
     * At 360x640 dp, on the singer page (from the Singers tab's singer row) a touch
     * on a song's row plays the song, and one on its Sing opens the shoot screen in the Sing type (1)
     * with the song.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSingerPagesRowPlaysItsSongAndSingOpensTheShoot() throws Exception {
        serveTheSong();
        // k5 with its lyrics URL, used both in the singer's row and in the singer page's list.
        JSONObject k5 = song("k5").put("accompany_info", new JSONObject().put("krc_url", backend.baseUrl() + "k/k5.krc"));
        backend.register("getsingerreclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray()
                .put(new JSONObject().put("singer_info", new JSONObject().put("id", "77").put("name", "Ann"))
                        .put("music_list", new JSONArray().put(k5)))));
        // The singer page's own list, from getsingermusiclist, holds k5.
        backend.register("getsingermusiclist", call -> new JSONObject().put("has_more", 0).put("list", new JSONArray().put(k5)));
        final UgcVideoKSongSelectActivity screen = openThePickScreen("&selectTab=singer_switch");
        waitUntil(() -> {
            KSongSingerPagerView page = find(screen.getWindow().getDecorView(), KSongSingerPagerView.class);
            return page != null && page.recyclerView.findViewHolderForAdapterPosition(0) != null;
        });
        KSongSingerPagerView singers = find(screen.getWindow().getDecorView(), KSongSingerPagerView.class);
        ShownControls.press(singers.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.music_item_info_layout), 0);
        // The singer screen is built from the intent that the row's touch started.
        final UgcVideoSingerActivity singerPage = Robolectric.buildActivity(UgcVideoSingerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        KSongSingerDetailPagerView detail = singerPage.findViewById(R.id.k_song_view);
        waitUntil(() -> detail.recyclerView.findViewHolderForAdapterPosition(0) != null);

        ShownControls.press(detail.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.music_item_info_layout), 0);
        // The song starts playing off the main thread; the looper is run on every poll until the
        // adapter marks it playing.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return detail.recommendAdapter.getMusic(0).mIsPlaying;
        });
        ShownControls.press(detail.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.music_item_k_song), 0);
        // The song's files are fetched before the shoot screen starts, so the started intent is
        // polled for while the looper runs.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(singerPage).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(singerPage).getNextStartedActivity();
        assertEquals(UgcVideoCaptureActivity.class.getName(), opened.getComponent().getClassName());
        KSongData chosen = KSongData.parse(opened.getStringExtra("kSongData"));
        assertEquals("k5", chosen.mMusicData.id);
        // Type 1, the Sing type, as on the pick screen.
        assertEquals(1, chosen.mKsongType);
    }

    /**
     * The host opens the pick screen with the server's cloud config (camera/cloudControl,
     * ksong_type_mode 1). At 360x640 dp Sing opens the shoot with the microphone chosen, and a take
     * there is audio-only as the switch shows: the microphone writes the voice, whose length the
     * progress bar shows, and the camera records nothing.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void withTheServersMicrophoneModeASungTakeIsAudioOnly() throws Exception {
        serveTheSong();
        // The cloud config answers ksong_type_mode 1, which makes the shoot screen choose the
        // microphone by itself.
        backend.register("camera/cloudControl", call -> new JSONObject().put("module", "camera")
                .put("cloud_music", new JSONObject().put("ksong_type_mode", 1)));
        microphoneHearsAVoice();
        Application app = RuntimeEnvironment.getApplication();
        UgcSdk.StartData before = UgcSdk.getInstance().getStartData();
        try {
            // The plug-in call and the wait for its intent both run inside fromServer, so the
            // screen starts while the server's config is in effect.
            CachedCloudConfig.fromServer(() -> {
                new PluginInvoker().invoke(app, "com.baidu.ugc", "startUgcVideoKSongSelectActivity", "{}",
                        (code, result) -> { }, new InvokeListener[0]);
                waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            });
            ActivityController<UgcVideoCaptureActivity> solo = sing(Robolectric.buildActivity(UgcVideoKSongSelectActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().visible().get());
            UgcVideoCaptureActivity capture = solo.get();
            // No touch on the switch: the server's mode alone selected the microphone.
            assertTrue(capture.findViewById(ViewIds.iv_huatong).isSelected() && FeatureRegistry.getFrameHost().isMusicMode());

            View record = capture.findViewById(ViewIds.ugc_capture_record_start_layout);
            ShownControls.press(record, 0);
            // At least 1 s of progress before the take is stopped.
            waitUntil(() -> capture.getVideoCaptureController().getProgressBar().getProgress() >= 1);
            ShownControls.press(record, 0);
            // The k-song audio folder holds exactly one file, the voice of this take.
            File[] voice = new File(CachePaths.getKsongAudioPath("")).listFiles();
            assertEquals(1, voice.length);
            // 88200 bytes is 1 s of 44.1 kHz 16-bit mono, the length the progress bar showed.
            assertTrue(voice[0].length() >= 88200);
            // The record controller kept no segments, so the camera recorded nothing.
            assertTrue(capture.getRecordController().getSegments().isEmpty());
        } finally {
            UgcSdk.getInstance().setStartData(before);
        }
    }
}
