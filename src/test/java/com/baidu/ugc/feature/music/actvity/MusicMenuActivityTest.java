/*
 * Drives MusicMenuActivity under Robolectric from its launch to the hand-off of a chosen song.
 * Each test registers handlers on the shared Backend for the calls it needs: categories, a
 * category's songs, suggestions, search, link and favourite. It then opens the library with open
 * or the same launch steps and waits with waitUntil. Meanwhile settle lays the window out and
 * drains the main looper, because rows exist as view holders only after layout. Results are read
 * from views, from ShootRouteProbe.last, from the next started intent and from backend.calls(),
 * the log of requests in arrival order.
 */
package com.baidu.ugc.feature.music.actvity;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;
import com.baidu.ugc.feature.music.musicpage.LocalMusicPagerView;
import com.baidu.ugc.feature.music.musicpage.MusicPagerView;
import com.baidu.ugc.feature.music.widget.BannerView;
import com.baidu.ugc.feature.music.widget.MusicSearchLayout;
import com.baidu.ugc.music.LocalMusicLoaderTest;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.music.adapter.MusicAdapter;
import com.baidu.ugc.feature.music.manager.MusicDataManager;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Backend;
import common.ShownControls;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music library as the shoot screen opens it (MusicMenuActivity.launch): banner, categories and the
 * first tab's songs from the backend stand-in, a search by the search box, a chosen song handed
 * on to the shoot route, and the local tab behind the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicMenuActivityTest {
    /**
     * Shared by setUp, the tests and lastSearch. setUp replaces it before each test, and some
     * tests replace it again after their own init calls, so handlers must go on whatever instance
     * the field holds at that point.
     */
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = MusicTestBackend.use();
        // The host hands its application context over at start.
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        // The probe is installed before every test and restored in @After, so a failing test still
        // puts the shoot route back.
        ShootRouteProbe.install();
    }

    @After
    public void restoreRoute() throws Exception {
        ShootRouteProbe.restore();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        MusicTestBackend.forgetHost();
    }

    /** The last search the server saw after the first callsBefore calls. */
    private static Backend.Call lastSearch(int callsBefore) {
        // Scans only the calls logged from index callsBefore on and keeps the last musicSearch
        // among them, or null if there is none. With 10 calls logged and callsBefore 7, indices 7
        // to 9 are read. A callsBefore above the log's size makes subList throw.
        Backend.Call search = null;
        for (Backend.Call call : backend.calls().subList(callsBefore, backend.calls().size())) {
            if ("musicSearch".equals(call.apiName)) {
                search = call;
            }
        }
        return search;
    }

    private static JSONObject named(int id, String name) throws Exception {
        // A category entry with a numeric id, a name and a loopback cover address built from the
        // id: named(7, "Hot") gives a cover ending in c7.png.
        return new JSONObject().put("id", id).put("name", name).put("cover", "http://127.0.0.1/c" + id + ".png");
    }

    private static JSONObject track(String id, String name) throws Exception {
        // A song entry whose id is a string, whose singer is derived from the id (track("m1", ...)
        // gives s-m1) and whose duration is the string "30". Callers may add fields to the
        // returned object, as the favourite test does with collect_status.
        return new JSONObject().put("id", id).put("name", name).put("singer", "s-" + id)
                .put("duration", "30");
    }

    /**
     * Depth-first with children in index order, checking the root itself first. It returns the
     * first match, so when several views of the type exist the earliest in the tree wins; it
     * returns null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The library as a screen opens it with its page tab and source (1 shoot, 2 edit). */
    private static ActivityController<MusicMenuActivity> open(String pretab, int source) {
        // A plain activity is the opener, so launch builds its intent the way a calling screen
        // would. The intent is then taken from the opener's started-activity record and used to
        // build the library. setup takes the library through create, start and resume, and visible
        // then attaches its window.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        MusicMenuActivity.launch(opener, pretab, source, null);
        return Robolectric.buildActivity(MusicMenuActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().visible();
    }

    /** The first category's song list, once its first row shows. */
    private static RecyclerView firstSongs(MusicMenuActivity menu, RecyclerView content) throws Exception {
        // A row's view holder exists only after layout, so each poll settles the window before
        // looking. The song page itself appears only once the category list has loaded.
        waitUntil(() -> {
            settle(menu);
            MusicPagerView page = find(content, MusicPagerView.class);
            return page != null && ((RecyclerView) page.findViewById(ViewIds.rv)).findViewHolderForAdapterPosition(0) != null;
        });
        return find(content, MusicPagerView.class).findViewById(ViewIds.rv);
    }

    private static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed window of 1080 by 4000 pixels is tall enough to lay out many rows at once; the
        // unfold test relies on this when it taps slot 9 of the content list. Idling the main
        // looper afterwards runs queued work such as adapter updates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheLibrarySearchesAndHandsTheChosenSongToTheShootScreen() throws Exception {
        // The host is hooked up (its page requests are read below).
        com.baidu.ugc.Capture.init(RuntimeEnvironment.getApplication());
        com.baidu.ugc.utils.ToastUtils.init(0, 0);
        // Replaces the instance set in setUp, so every handler below is registered on this one.
        backend = MusicTestBackend.use();
        // Two banner pictures, only the first with a link, plus two icon categories and one name
        // category with id 7. The catId check further down shows that the first tab loads the
        // songs of that name category.
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("musicBanner", new JSONObject().put("bannerList", new JSONArray()
                        .put(new JSONObject().put("name", "Summer").put("jump_url", "avrecorder://webview?url_key=x"))
                        .put(new JSONObject().put("name", "Winter"))))
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")).put(named(2, "Rock")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m1", "First")).put(track("m2", "Second"))));
        // No suggestions while typing: the search box goes straight to the results.
        backend.register("musicsug", call -> new JSONObject().put("list", new JSONArray()));
        backend.register("musicSearch", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("q1", "Found " + call.params.get("name")))));
        // The first song is on disk already, as after its download.
        File song = new File(CachePaths.getDownloadMusicPath("sk-m1"));
        // The download folder may not exist yet in a fresh test file system. The 64 zero bytes
        // give the key sk-m1 an existing file.
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        // Robolectric's media player shadow needs info registered for a data source before it can
        // prepare it: here 30000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));

        Activity shoot = Robolectric.buildActivity(Activity.class).setup().get();
        // Source 1 and the capture tab, as the shoot screen opens it. The launch only records an
        // intent, which the next lines check and then use to build the library.
        MusicMenuActivity.launch(shoot, "capture", 1, null);
        Intent opened = shadowOf(shoot).getNextStartedActivity();
        assertEquals(MusicMenuActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<MusicMenuActivity> controller =
                Robolectric.buildActivity(MusicMenuActivity.class, opened).setup().visible();
        final MusicMenuActivity menu = controller.get();
        final RecyclerView content = menu.findViewById(ViewIds.music_content_recycler);
        // The content list gets its adapter and rows only once the category call has been
        // answered.
        waitUntil(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, content.getVisibility());
        // The banner heads the page with the server's two pictures.
        waitUntil(() -> {
            settle(menu);
            return find(content, BannerView.class) != null;
        });
        BannerView banner = find(content, BannerView.class);
        // One page per bannerList entry in the reply.
        assertEquals(2, banner.getItemCount());
        // Its first picture opens the item's link through the host.
        View picture = find(banner, androidx.viewpager.widget.ViewPager.class).getChildAt(0);
        picture.performClick();
        // The host records the request as the word scheme followed by the banner item's jump_url.
        assertTrue(CaptureProvided.instance().getPageRequests().contains("scheme avrecorder://webview?url_key=x"));

        // The tab pager's first page loads its songs when it is entered.
        waitUntil(() -> {
            settle(menu);
            MusicPagerView page = find(content, MusicPagerView.class);
            return page != null && page.findViewById(ViewIds.rv) != null
                    && ((RecyclerView) page.findViewById(ViewIds.rv)).getAdapter().getItemCount() >= 2;
        });
        MusicPagerView page = find(content, MusicPagerView.class);
        RecyclerView songs = page.findViewById(ViewIds.rv);
        MusicAdapter songAdapter = (MusicAdapter) songs.getAdapter();
        assertEquals("m1", ((MusicData) songAdapter.getMusicList().get(0)).id);
        // The last logged call is the first tab's song request, and its catId 7 is the name
        // category, not one of the icon categories.
        assertEquals("7", backend.calls().get(backend.calls().size() - 1).params.get("catId"));

        // Tapping the row plays it; "use" then hands the song to the shoot route. The song was
        // fetched before (its link gave the key sk-m1 and the file is on disk).
        ((MusicData) songAdapter.getMusicList().get(0)).sk = "sk-m1";
        // Settling rebinds the rows after the key change. The holder is looked up anew after every
        // settle because a rebind can replace it.
        settle(menu);
        RecyclerView.ViewHolder row = songs.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        MusicData first = (MusicData) songAdapter.getMusicList().get(0);
        row.itemView.findViewById(ViewIds.music_item_info_layout).performClick();
        // mIsPlaying is read straight after the click with no looper idle, so starting and
        // stopping the preview must happen within the click itself.
        assertTrue(first.mIsPlaying);
        // A second tap stops the preview, a third plays it again.
        settle(menu);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout).performClick();
        assertFalse(first.mIsPlaying);
        settle(menu);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout).performClick();
        assertTrue(first.mIsPlaying);
        settle(menu);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_start_shoot).performClick();
        assertNotNull(ShootRouteProbe.last);
        // ShootRouteProbe.last holds what the shoot route received; its musicData value is the
        // chosen song as a JSON string.
        assertEquals("m1", new JSONObject(ShootRouteProbe.last.getString("musicData")).getString("id"));

        // A search from the search box shows the server's results.
        final int callsBefore = backend.calls().size();
        EditText edit = menu.findViewById(ViewIds.search_edit_text);
        edit.setText("rain");
        // Sending the IME search action submits the typed text as the keyboard's search key would.
        // The results layout shows at once, before the server has answered.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final MusicSearchLayout results = menu.findViewById(ViewIds.music_search_layout);
        assertEquals(View.VISIBLE, results.getVisibility());
        final RecyclerView resultList = results.findViewById(ViewIds.music_search_recycler);
        // Waits for both the logged request and at least one result row, here the track named
        // Found rain.
        waitUntil(() -> lastSearch(callsBefore) != null && resultList.getAdapter().getItemCount() >= 1);
        assertEquals("rain", lastSearch(callsBefore).params.get("name"));

        // Pausing and stopping ends the activity's foreground state before the next test starts.
        controller.pause().stop();
    }

    /** Unfolded to all categories, the song preview playing on the tab page stops when a category is opened. */
    @Test
    public void afterTheCategoriesUnfoldOpeningOneStopsThePlayingSong() throws Exception {
        // Twelve icon categories. The test later taps content position 9 to unfold them and
        // position 0 to open the first.
        JSONArray icons = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            icons.put(named(i, "C" + i));
        }
        backend.register("getMusicCatList", call -> new JSONObject().put("icon_cat_list", icons)
                .put("name_cat_list", new JSONArray().put(named(70, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m1", "First"))));
        // A playable file and player info are set up as in the first test, so the tap can start
        // the preview from disk.
        File song = new File(CachePaths.getDownloadMusicPath("sk-m1"));
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        final RecyclerView content = menu.findViewById(ViewIds.music_content_recycler);
        firstSongs(menu, content);
        try {
            // the tenth slot unfolds the other categories; the song page stays as it was
            content.findViewHolderForAdapterPosition(9).itemView.performClick();
            settle(menu);
            RecyclerView songs = find(content, MusicPagerView.class).findViewById(ViewIds.rv);
            MusicData first = (MusicData) ((MusicAdapter) songs.getAdapter()).getMusicList().get(0);
            // The key is set after unfolding, on the list object the adapter holds at that point,
            // so the tap below finds the file written above.
            first.sk = "sk-m1";
            songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout).performClick();
            assertTrue(first.mIsPlaying);

            // Position 0 of the content list is the first category. Opening it must stop the
            // preview, which is read straight after the click.
            content.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertFalse(first.mIsPlaying);
        } finally {
            // localMode is static, so it is reset here, and the activity stopped, even when an
            // assertion above fails.
            MusicDataManager.localMode = false;
            controller.pause().stop();
        }
    }

    @Test
    public void localTabAsksForStorageAndListsTheDeviceSongsOnceAllowed() throws Exception {
        // The second name category, id -2, gives the tab pager a second page, the local one, which
        // setCurrentItem(1) selects below.
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot")).put(named(-2, "Local"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0).put("musicList", new JSONArray()));
        // The provider registered under the media authority answers the device-music queries, and
        // empty set to false makes it return songs. Both are set before the library opens.
        LocalMusicLoaderTest.MediaStoreProvider.empty = false;
        Robolectric.setupContentProvider(LocalMusicLoaderTest.MediaStoreProvider.class, "media");
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        final RecyclerView content = menu.findViewById(ViewIds.music_content_recycler);
        waitUntil(() -> {
            settle(menu);
            return find(content, MusicPagerView.class) != null;
        });
        ((ViewPager) find(content, MusicPagerView.class).getParent()).setCurrentItem(1);
        settle(menu);
        final LocalMusicPagerView local = find(content, LocalMusicPagerView.class);
        final RecyclerView rows = local.findViewById(ViewIds.rv);

        // First use: the page offers to read the device's music; the user refuses the storage prompt.
        waitUntil(() -> {
            settle(menu);
            return rows.findViewHolderForAdapterPosition(0) != null;
        });
        // The try control on the local page's only row asks for storage. The request code 9999,
        // checked next, is the one the activity expects back in onRequestPermissionsResult.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.not_keep_ll_try).performClick();
        assertEquals(9999, shadowOf(menu).getLastRequestedPermission().requestCode);
        // Robolectric shows no permission prompt, so the refusal is delivered by hand. After it
        // the list holds a single MusicMoreBean row with status 3.
        menu.onRequestPermissionsResult(9999, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        settle(menu);
        MusicAdapter adapter = (MusicAdapter) rows.getAdapter();
        assertEquals(1, adapter.getMusicList().size());
        assertEquals(3, ((MusicMoreBean) adapter.getMusicList().get(0)).status);

        // Allowed on the second try: the device's songs are listed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.not_keep_ll_try).performClick();
        waitUntil(() -> adapter.getMusicList().size() == 3);
        assertEquals("7", ((MusicData) adapter.getMusicList().get(0)).id);
        assertEquals(1, ((MusicMoreBean) adapter.getMusicList().get(2)).status);
        controller.pause().stop();
    }

    @Test
    public void typingSuggestsAndASuggestionWithoutSongsShowsTheEmptyState() throws Exception {
        // Same host init and fresh backend as the first test; the handlers below go on the new
        // instance.
        com.baidu.ugc.Capture.init(RuntimeEnvironment.getApplication());
        backend = MusicTestBackend.use();
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0).put("musicList", new JSONArray()));
        // Each suggestion appends "in song" to the typed text. Typing ra gives the single
        // suggestion rain song, which the check after the tap expects in the box.
        backend.register("musicsug", call -> new JSONObject().put("list", new JSONArray()
                .put(new JSONObject().put("name", call.params.get("name") + "in song"))));
        backend.register("musicSearch", call -> new JSONObject().put("hasMore", 0).put("musicList", new JSONArray()));
        try {
            ActivityController<MusicMenuActivity> controller = open("capture", 1);
            final MusicMenuActivity menu = controller.get();

            EditText edit = menu.findViewById(ViewIds.search_edit_text);
            // setText alone, with no IME action, is enough for the suggestion list to show.
            edit.setText("ra");
            final RecyclerView sug = menu.findViewById(ViewIds.music_sug_recycler);
            waitUntil(() -> {
                settle(menu);
                return sug.getVisibility() == View.VISIBLE && sug.findViewHolderForAdapterPosition(0) != null;
            });
            // Taken once the suggestions show, so lastSearch sees only the search that the
            // suggestion tap starts.
            final int callsBefore = backend.calls().size();
            sug.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.sug_item_layout).performClick();
            assertEquals("rain song", edit.getText().toString());

            final MusicSearchLayout results = menu.findViewById(ViewIds.music_search_layout);
            // The search answer has no songs, so the results layout shows its error view and hides
            // its list; the wait and the two checks below read exactly that.
            waitUntil(() -> lastSearch(callsBefore) != null
                    && results.findViewById(ViewIds.music_search_error_layout).getVisibility() == View.VISIBLE);
            assertEquals("rain song", lastSearch(callsBefore).params.get("name"));
            assertEquals(View.VISIBLE, results.getVisibility());
            assertEquals(View.GONE, results.findViewById(ViewIds.music_search_recycler).getVisibility());
            controller.pause().stop();
        } finally {
            // In finally, so ToastUtils.init(0, 0) runs even when an assertion fails.
            com.baidu.ugc.utils.ToastUtils.init(0, 0);
        }
    }

    @Test
    public void aSignedInUserFavouritesASong() throws Exception {
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m1", "First").put("collect_status", "0"))));
        // The handler returns the status it was sent. collectStatus turning from 0 to 1 therefore
        // shows that the tap sent status 1 and the reply reached the song.
        backend.register("collectmusic", call -> new JSONObject().put("status", call.params.get("status")));
        // The current user id is kept and put back in finally, while u1 signs a user in for the
        // favourite.
        String user = CaptureProvided.instance().getUserId();
        CaptureProvided.instance().setUser("u1");
        try {
            ActivityController<MusicMenuActivity> controller = open("capture", 1);
            final MusicMenuActivity menu = controller.get();
            final RecyclerView content = menu.findViewById(ViewIds.music_content_recycler);
            RecyclerView songs = firstSongs(menu, content);
            final MusicData song = (MusicData) ((MusicAdapter) songs.getAdapter()).getMusicList().get(0);

            songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_collect).performClick();
            waitUntil(() -> "1".equals(song.collectStatus));
            // The favourite request is the last logged call and carries the song id as music_id.
            Backend.Call collect = backend.calls().get(backend.calls().size() - 1);
            assertEquals("collectmusic", collect.apiName);
            assertEquals("m1", collect.params.get("music_id"));
            controller.pause().stop();
        } finally {
            CaptureProvided.instance().setUser(user);
        }
    }

    /** The edit screen opens the library with source 2: the song it uses goes back to the preview. */
    @Test
    public void fromTheEditScreenTheUsedSongGoesToThePreview() throws Exception {
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m1", "First"))));
        File song = new File(CachePaths.getDownloadMusicPath("sk-m1"));
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Source 2 and the video_edit tab, as the edit screen opens it. The used song then starts
        // UgcVideoPreviewActivity, with the song as its musicData extra, instead of going to the
        // shoot route.
        ActivityController<MusicMenuActivity> controller = open("video_edit", 2);
        final MusicMenuActivity menu = controller.get();
        final RecyclerView content = menu.findViewById(ViewIds.music_content_recycler);
        RecyclerView songs = firstSongs(menu, content);
        ((MusicData) ((MusicAdapter) songs.getAdapter()).getMusicList().get(0)).sk = "sk-m1";

        // The song is played first and the window settled, so the start control is tapped on the
        // row as rebound after play.
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout).performClick();
        settle(menu);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_start_shoot).performClick();
        Intent preview = shadowOf(menu).getNextStartedActivity();
        assertEquals(UgcVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("m1", new JSONObject(preview.getStringExtra("musicData")).getString("id"));
        controller.pause().stop();
    }

    /** On a 360x640 dp phone the song in use shows its clip button; a touch on it opens the clip screen on the song. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theUsedSongsClipButtonShowsAndOpensTheClipScreen() throws Exception {
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m1", "First"))));
        File song = new File(CachePaths.getDownloadMusicPath("sk-m1"));
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        final RecyclerView content = menu.findViewById(ViewIds.music_content_recycler);
        // Only the looper is idled here: the 360 by 640 dp configuration gives the window its real
        // size instead of settle's fixed 1080 by 4000 layout.
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            MusicPagerView page = find(content, MusicPagerView.class);
            return page != null && ((RecyclerView) page.findViewById(ViewIds.rv)).findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView songs = find(content, MusicPagerView.class).findViewById(ViewIds.rv);
        ((MusicData) ((MusicAdapter) songs.getAdapter()).getMusicList().get(0)).sk = "sk-m1";

        ShownControls.press(songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout), 0);
        // The clip control is looked up after the press, on the holder present at that moment.
        View clip = songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_clip);
        ShownControls.assertShown(clip);
        ShownControls.press(clip, 0);
        // The clip screen's intent is the next one the library started.
        assertEquals(MusicClipActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
    }

    /**
     * At 360x640 dp, words typed in the search box show the clear button, whose
     * touch empties the box, and Cancel, whose touch ends the search: the library's list is back.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSearchBarsClearAndCancelShowAndTakeATouch() throws Exception {
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0).put("musicList", new JSONArray()));
        backend.register("musicsug", call -> new JSONObject().put("list", new JSONArray()));
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        final View content = menu.findViewById(ViewIds.music_content_recycler);
        // The content list turning visible marks the library as loaded before the search bar is
        // used.
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return content.getVisibility() == View.VISIBLE;
        });
        EditText edit = menu.findViewById(ViewIds.search_edit_text);
        View clear = menu.findViewById(ViewIds.music_edit_clean);
        View cancel = menu.findViewById(ViewIds.music_search_cancel);

        ShownControls.press(edit, 0);
        // Text is appended to the box's editable and the looper idled before checking that clear
        // and cancel show.
        edit.getText().append("rain");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShownControls.assertShown(clear, cancel);
        ShownControls.press(clear, 0);
        assertEquals("", edit.getText().toString());
        // Clear empties the box and then hides itself.
        assertEquals(View.GONE, clear.getVisibility());

        edit.getText().append("rain");
        // Cancel with text in the box empties it, hides itself, takes focus from the box and
        // leaves the content list showing.
        ShownControls.press(cancel, 0);
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, cancel.getVisibility());
        assertFalse(edit.hasFocus());
        assertEquals(View.VISIBLE, content.getVisibility());
        controller.pause().stop();
    }

    /**
     * A song not on disk is fetched from its link: the address comes DES-encrypted with a key
     * that the link's salt gives through the native library (common.encrypt.L), the song is
     * downloaded, checked, played and handed to the shoot screen.
     */
    @Test
    public void aSongNotOnDiskIsFetchedFromItsLinkDecryptedAndHandedToTheShootScreen() throws Exception {
        // the plug-in's start (its download manager)
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m4", "Fourth"))));
        // The song's bytes are served at songs/m4.wav on the backend. The link reply built by
        // Backend.musicLink carries that address, the key sk-m4 and the exact byte count.
        final byte[] wav = MusicClipActivityTest.wavBytes(1);
        backend.registerPath("/songs/m4.wav", call -> wav);
        backend.register("getmusiclink", call -> Backend.musicLink(backend.baseUrl() + "songs/m4.wav", "sk-m4", wav.length));
        // room on the device for the download
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        File song = new File(CachePaths.getDownloadMusicPath("sk-m4"));
        // Deleted first so the song is not on disk and has to be fetched through its link.
        song.delete();
        // Duration metadata and player info are registered for the path the download will write,
        // before the file exists, so the check and playback after the download see a 1000 ms song.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        RecyclerView songs = firstSongs(menu, menu.findViewById(ViewIds.music_content_recycler));

        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout).performClick();
        settle(menu);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_start_shoot).performClick();
        // The hand-off waits for the download, so it is polled rather than checked straight after
        // the tap.
        waitUntil(() -> ShootRouteProbe.last != null);
        assertEquals("m4", new JSONObject(ShootRouteProbe.last.getString("musicData")).getString("id"));
        // The file on disk must hold exactly the bytes the backend served.
        assertArrayEquals(wav, Files.readAllBytes(song.toPath()));
        controller.pause().stop();
    }

    /**
     * A link that comes without its salt cannot be decrypted: the library says the download
     * failed and hands nothing to the shoot screen.
     */
    @Test
    public void aSongNotOnDiskAsksForItsLinkAndOneWithoutItsKeyFailsWithoutHandingOn() throws Exception {
        // the plug-in's start (its download manager)
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m3", "Third"))));
        // Path, key and size only: this reply has no salt, and that is what makes the fetch fail.
        backend.register("getmusiclink", call -> new JSONObject().put("path", "http://127.0.0.1:1/m3.mp3")
                .put("sk", "sk-m3").put("size", 64));
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        RecyclerView songs = firstSongs(menu, menu.findViewById(ViewIds.music_content_recycler));
        MusicData song = (MusicData) ((MusicAdapter) songs.getAdapter()).getMusicList().get(0);

        // the tap on the row starts the download; "use" then waits for it
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout).performClick();
        settle(menu);
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_start_shoot).performClick();
        final String failed = menu.getString(com.baidu.ugc.R.string.ugc_capture_download_fail);
        // The failure shows as a toast with the download-fail string, so the latest toast text is
        // polled.
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The last logged call is the link request for m3. Progress stays at 0 and the shoot route
        // receives nothing.
        assertEquals("m3", backend.calls().get(backend.calls().size() - 1).params.get("music_id"));
        assertEquals(0, song.mProgress);
        assertNull(ShootRouteProbe.last);
        controller.pause().stop();
    }

    /** A link the server refuses says the download failed and hands nothing on. */
    @Test
    public void aRefusedLinkSaysTheDownloadFailed() throws Exception {
        // The same plug-in start as the two tests above, so the download manager is ready.
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m5", "Fifth"))));
        // HTTP 200 with status 1 inside the getmusiclink body, so the refusal has to be read from
        // the reply's own status, not from the HTTP code.
        backend.register("getmusiclink", call -> new Backend.Raw(200, "{\"getmusiclink\":{\"status\":1}}"));
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        RecyclerView songs = firstSongs(menu, menu.findViewById(ViewIds.music_content_recycler));

        // Only the row tap happens here. It requests the link, and the refusal shows as the toast
        // without any start-shoot tap.
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.music_item_info_layout).performClick();
        settle(menu);
        final String failed = menu.getString(com.baidu.ugc.R.string.ugc_capture_download_fail);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("m5", backend.calls().get(backend.calls().size() - 1).params.get("music_id"));
        controller.pause().stop();
    }

    /** Categories the server refuses show the error page; its retry loads them. */
    @Test
    public void refusedCategoriesShowTheErrorPageAndRetryLoadsThem() throws Exception {
        // The category call gets HTTP 200 with status 1 in its body, which the library treats as a
        // refusal.
        backend.register("getMusicCatList", call -> new Backend.Raw(200, "{\"getMusicCatList\":{\"status\":1}}"));
        backend.register("getCatMusicList", call -> new JSONObject().put("hasMore", 0)
                .put("musicList", new JSONArray().put(track("m1", "First"))));
        ActivityController<MusicMenuActivity> controller = open("capture", 1);
        final MusicMenuActivity menu = controller.get();
        final RecyclerView content = menu.findViewById(ViewIds.music_content_recycler);
        final View error = menu.findViewById(ViewIds.layer_error_recommend);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // While the error layer shows, the content list is hidden.
        assertEquals(View.GONE, content.getVisibility());

        // Registering the same api name again gives the retry a good answer; the test relies on
        // the newer handler answering from now on.
        backend.register("getMusicCatList", call -> new JSONObject()
                .put("icon_cat_list", new JSONArray().put(named(1, "Pop")))
                .put("name_cat_list", new JSONArray().put(named(7, "Hot"))));
        menu.findViewById(ViewIds.recommend_error_btn_retry).performClick();
        RecyclerView songs = firstSongs(menu, content);
        // After the retry the error layer is hidden, and the first tab shows the songs of the
        // getCatMusicList handler registered at the start.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("m1", ((MusicData) ((MusicAdapter) songs.getAdapter()).getMusicList().get(0)).id);
        controller.pause().stop();
    }
}
