/*
 * Exercises the music panel under Robolectric against MusicTestBackend, which answers the
 * "camera/musicpanel" call with JSON that each test registers. Screen records listener callbacks
 * as strings in heard, so assertions check which callbacks fired and with what values. One test
 * fills the recommended song list, one turns the AI music switch on and waits for the loading
 * animation, and one drives the volume tab's sliders and repair toggle in k-song mode. setUp
 * registers an empty panel answer and initialises CaptureEnvironment before any dialog is built.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.music.utils.AiMusicManager;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.music.MusicTestBackend;
import com.baidu.ugc.ui.view.VoiceTuneView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen's music panel in k-song mode: the volume tab shows the tuning panel, whose voice
 * slider and repair switch reach the screen through MusicPanelListener. While AI music loads, the
 * panel shows its loading animation.
 */
@RunWith(RobolectricTestRunner.class)
public class HotMusicDialogTest {

    @Before
    public void setUp() throws Exception {
        // An empty JSON default gives every test an answer; musicTabListsTheRecommendedSongs
        // registers its own answer over it.
        MusicTestBackend.use().register("camera/musicpanel", call -> new JSONObject());
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Class-level teardown drops the backend host once, after all tests have run.
        MusicTestBackend.forgetHost();
    }

    /** What the screen hears from the panel. */
    private static final class Screen implements HotMusicDialog.MusicPanelListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onEvent(String category, String event, List<AbstractMap.SimpleEntry<String, String>> params) {
            heard.add(category + ":" + event);
        }

        @Override
        public void onMusicSeek(int position) {
        }

        @Override
        public void onAudioStateChanged(boolean first, boolean second) {
            // Both flags are recorded in order; the volume test expects "repair true false" after
            // a single toggle click.
            heard.add("repair " + first + " " + second);
        }

        @Override
        public boolean isProcessing() {
            return true;
        }

        @Override
        public void onEnableChanged(boolean enable) {
        }

        @Override
        public void onMusicSelected(MusicData data) {
        }

        @Override
        public void onMusicVolumeChanged(float volume) {
            heard.add("music " + volume);
        }

        @Override
        public void onOpenMusicLibrary() {
        }

        @Override
        public void onReverbTabSelected() {
        }

        @Override
        public void onFakeVoicesUpdated(List<FakeVoiceInfo> fakeVoiceList) {
        }

        @Override
        public void onFakeVoiceTabSelected() {
        }

        @Override
        public void onOriginalVolumeChanged(float volume) {
            heard.add("original " + volume);
        }

        @Override
        public BgMusicPlayer getMusicPlayer() {
            return null;
        }
    }

    @Test
    public void musicTabListsTheRecommendedSongs() throws Exception {
        // Three entries in music_panel_recommend_btn and one song; the assertions below expect
        // three adapter items, with the song "Summer" at position 2.
        MusicTestBackend.use().register("camera/musicpanel", call -> new JSONObject()
                .put("music_panel_recommend_btn", new JSONArray().put("no_music_btn").put("music_list_btn").put("music_list"))
                .put("musiclist", new JSONArray().put(new JSONObject().put("id", "m1").put("name", "Summer"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotMusicDialog dialog = new HotMusicDialog(activity, new Bundle());
        dialog.setPanelListener(new Screen());
        dialog.show();

        RecyclerView songs = dialog.findViewById(R.id.ugc_capture_hot_music);
        // The panel answer arrives asynchronously, so wait for the item count before laying out.
        waitUntil(() -> songs.getAdapter().getItemCount() == 3);
        // A fixed 1080x300 measure and layout makes the RecyclerView create view holders; without
        // a layout pass, findViewHolderForAdapterPosition returns null.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 300);
        TextView song = songs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.music_name_tv);
        assertEquals("Summer", song.getText().toString());
    }

    @Test
    public void whileAiMusicLoadsThePanelShowsTheLoadingAnimation() throws Exception {
        UgcSdk.StartData start = UgcSdk.getInstance().getStartData();
        // The start data is shared, so the flag's previous value is saved here and restored in
        // finally for later tests.
        boolean aiSwitch = start.isAiMusicSwitch;
        start.isAiMusicSwitch = true;
        try {
            // The AI music manager is started before the dialog opens, so the panel finds it
            // loading; reset in finally clears that state.
            AiMusicManager.getInstance().extractPhotoFrames(new ArrayList<>(), 6000);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            HotMusicDialog dialog = new HotMusicDialog(activity, new Bundle());
            dialog.setPanelListener(new Screen());
            dialog.show();

            // The Lottie animation is the first child of the loading view container.
            LottieAnimationView animation = (LottieAnimationView) ((ViewGroup) dialog.findViewById(R.id.music_loading_view)).getChildAt(0);
            // The idle runs inside the poll because the composition loads through main-looper
            // posts, so each check must run them first.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return animation.getComposition() != null;
            });
            assertTrue(animation.isShown());
        } finally {
            AiMusicManager.getInstance().reset();
            start.isAiMusicSwitch = aiSwitch;
        }
    }

    @Test
    public void volumeTabTunesTheVoiceAndSwitchesTheRepair() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotMusicDialog dialog = new HotMusicDialog(activity, new Bundle());
        Screen screen = new Screen();
        dialog.setPanelListener(screen);
        // k-song mode is set before show; the assertions below expect the repair switch to be
        // visible on the tune panel.
        dialog.setKSongMode(true);
        dialog.show();

        dialog.findViewById(R.id.volume_tv).performClick();
        VoiceTuneView tune = dialog.findViewById(R.id.voice_view);
        assertEquals(View.VISIBLE, tune.getVisibility());
        assertEquals(View.VISIBLE, tune.findViewById(R.id.repair_switch).getVisibility());

        ((SeekBar) tune.findViewById(R.id.origin_volume)).setProgress(37);
        ((SeekBar) tune.findViewById(R.id.accompany_volume)).setProgress(50);
        ((ToggleButton) tune.findViewById(R.id.ugc_music_repair_switch_toggle)).performClick();

        // Tapping the tab reports "click:volume". Progress 37 on origin_volume arrives as "music
        // 0.37" and 50 on accompany_volume as "original 0.5", so the panel maps origin_volume to
        // onMusicVolumeChanged and accompany_volume to onOriginalVolumeChanged, with progress
        // divided by 100.
        assertTrue(screen.heard.toString(), screen.heard.contains("click:volume"));
        assertTrue(screen.heard.toString(), screen.heard.contains("music 0.37"));
        assertTrue(screen.heard.toString(), screen.heard.contains("original 0.5"));
        assertTrue(screen.heard.toString(), screen.heard.contains("repair true false"));
    }
}
