/*
 * Drives SelectStickerView directly through its load callbacks and checks which panels are shown
 * and which listener calls arrive. setUp builds the view with no attributes. It records every
 * listener call as a string in events, in order, so each test can compare the whole sequence.
 */
package com.baidu.ugc.editvideo.editvideo.view;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.StickerTimeRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The preview's sticker strip: a failed load shows the no-network panel with refresh and tells the
 * listener; an empty list shows the no-data text without refresh; a sticker that the draft uses but
 * the loaded list lacks is reported as missing.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectStickerViewTest {

    private SelectStickerView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "ugc").getAbsolutePath());
        // Null attributes, as when the view is created from code.
        view = new SelectStickerView(app, null);
        view.setOnStickerSelectedListener(new SelectStickerView.StickerSelectedListener() {
            @Override public void onStickerSelected(StickerTimeRange sticker) { events.add("selected"); }
            @Override public void onStickersLoaded() { events.add("loaded"); }
            @Override public void onLoadFailed() { events.add("failed"); }
        });
        view.setOnStickerResourceListener(new SelectStickerView.StickerResourceListener() {
            @Override public void onStickerMissing(StickerTimeRange sticker) { events.add("missing " + sticker.sticker.id); }
            @Override public void onStickerResourceNeeded(StickerTimeRange sticker) { events.add("needed " + sticker.sticker.id); }
        });
    }

    @Test
    public void failedLoadShowsNoNetworkPanelWithRefresh() {
        // onFailure is called directly, without any network request.
        view.onFailure();

        assertEquals(View.GONE, view.findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_not_network).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_click_refresh).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.loading_view).getVisibility());
        assertEquals(Collections.singletonList("failed"), events);
    }

    @Test
    public void emptyListShowsNoDataWithoutRefresh() {
        // An empty result hides refresh and shows the no-data text in the no-network text view; it
        // still reports failed, not loaded, to the listener.
        view.onSuccess(new ArrayList<StickerTimeRange>());

        assertEquals(View.GONE, view.findViewById(R.id.tv_click_refresh).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ugc_local_no_data),
                ((TextView) view.findViewById(R.id.tv_no_network)).getText().toString());
        assertEquals(Collections.singletonList("failed"), events);
    }

    @Test
    public void draftStickerAbsentFromLoadedListIsReportedMissing() {
        // Setting the draft's sticker before any list has loaded reports nothing yet.
        view.setCurrentStickerInfo(sticker("7"));
        assertEquals(0, events.size());

        view.onSuccess(Collections.singletonList(sticker("3")));

        assertEquals(View.VISIBLE, view.findViewById(R.id.listview).getVisibility());
        // The missing report for 7 comes before loaded, and the list view stays shown.
        assertEquals(java.util.Arrays.asList("missing 7", "loaded"), events);
    }

    /**
     * Builds a sticker range covering 0 to 1000 with only its id set.
     */
    private static StickerTimeRange sticker(String id) {
        StickerTimeRange range = new StickerTimeRange();
        range.sticker = new DuStickerItem();
        range.sticker.id = id;
        range.startTime = 0;
        range.endTime = 1000;
        return range;
    }
}
