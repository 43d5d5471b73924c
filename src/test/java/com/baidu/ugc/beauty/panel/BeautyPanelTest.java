/*
 * Builds the beauty and filter layout in a Robolectric activity, binds a BeautyPanel to its
 * face_edit_layout and plays out a user session: load a two-item group, click the second item,
 * drag the seek bar, then hide the panel. The panel's PanelListener forwards each chosen effect to
 * an ArFilterController, whose BeautyListener writes it into an ARControllerProxy, so the engine
 * value can be read back. BeautyConfigStore is then read to confirm what the panel stored.
 */
package com.baidu.ugc.beauty.panel;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.arface.ARControllerProxy;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.R;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ui.widget.TopTipSeekBar;
import com.baidu.ugc.utils.SafeConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The beauty dialog's detail panel of a beauty group (BeautyPanel on the dialog's face_edit_layout):
 * it shows the group's items after the reset entry; a level dragged on the chosen item reaches the
 * AR controller and the engine, and is saved in the beauty config when the panel closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyPanelTest {

    /** What the shoot screen does with a beauty change: sets it on the engine. */
    private static class ToEngine implements ArFilterController.BeautyListener {
        /**
         * The test reads this engine after the drag, which is where the dragged level is checked.
         */
        final ARControllerProxy engine = ARControllerProxy.getInstance(null, newHolder -> { }, null);

        @Override
        public void onBeautyChanged(DuBeautyEntity beautyData) {
            engine.setBeautyValue(beautyData.getType(), beautyData.getValue());
        }

        @Override
        public void onBeautyListChanged(int faceId, List<DuBeautyEntity> list, boolean face) {
            for (DuBeautyEntity item : list) {
                onBeautyChanged(item);
            }
        }

        @Override
        public void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> beautyMap) {
        }

        @Override
        public void onBeautyItemChanged(DuBeautyEntity beautyData, boolean isHand) {
            onBeautyChanged(beautyData);
        }

        @Override
        public void onBeautyIndexChanged(int index, DuBeautyEntity beautyData, boolean isFace) {
        }

        @Override
        public void onFilterChanged(FilterItem filterItem) {
        }
    }

    @Test
    public void thePanelShowsTheGroupsItemsAndADraggedLevelReachesTheEngineAndIsSaved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.layout_beautiful_and_filter);
        View root = activity.findViewById(R.id.face_edit_layout);
        ToEngine toEngine = new ToEngine();
        final ArFilterController ar = new ArFilterController();
        ar.setBeautyListener(toEngine);
        BeautyPanel panel = new BeautyPanel(activity, 11, root);
        panel.setListener(new BeautyPanel.PanelListener() {
            @Override
            public void onItemPicked(int pos, DuBeautyEntity item) {
            }

            @Override
            public void onEffectSelected(DuBeautyEntity data, boolean reload, boolean partial) {
                // A partial change is passed on with the keep flag false and a full one with true,
                // matching updateBeauty's second argument.
                ar.updateBeauty(data, !partial);
            }

            @Override
            public void onResetRequested() {
            }
        });

        DuBeautyGroupEntity group = new DuBeautyGroupEntity(2, "Natural", 0, 0f, null, null);
        group.addBeautyValue(new DuBeautyEntity(0, "smooth", 0, 0.4f, BeautyType.smooth, null));
        group.addBeautyValue(new DuBeautyEntity(1, "whiten", 0, 0.3f, BeautyType.whiten, null));
        panel.loadGroup(group);
        final RecyclerView list = root.findViewById(R.id.list_rc);
        // Three rows: the reset entry comes first, then smooth and whiten, so whiten sits at
        // adapter position 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Natural", ((TextView) root.findViewById(R.id.title_tv)).getText().toString());

        // A RecyclerView creates view holders only after measure and layout, so the list is laid
        // out at 1080 by 300 before findViewHolderForAdapterPosition can return a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        assertEquals("whiten", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.name_tv)).getText().toString());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The list is laid out again after the click so its rows rebind to the new selection, and
        // the main looper is idled to run posted work before the seek bar is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        shadowOf(Looper.getMainLooper()).idle();

        TopTipSeekBar bar = root.findViewById(R.id.value_seekbar);
        // The seek bar shows whiten's level 0.3 as 30 on a scale of 0 to 100.
        assertEquals(30, bar.getProgress());
        // The start, change and stop calls are made by hand in the order a real drag fires them;
        // 75 on the bar becomes 0.75 in the engine.
        bar.onStartTrackingTouch(bar);
        bar.setProgress(75);
        bar.onProgressChanged(bar, 75, true);
        bar.onStopTrackingTouch(bar);

        assertEquals(0.75f, (Float) toEngine.engine.getBeautyValue(BeautyType.whiten), 1e-6);
        panel.hide(new AnimatorListenerAdapter() {
        });
        DuBeautyGroupEntity saved = BeautyConfigStore.getInstance().getMainSelected();
        // assertSame shows the store keeps the panel's own group object, so the edited value and
        // mLastItemPos are read from it; 1 is whiten's index in the group, one less than its
        // adapter position.
        assertSame(group, saved);
        assertEquals(0.75f, saved.getBeautyValues().get(1).getValue(), 1e-6);
        assertEquals(1, saved.mLastItemPos);
    }
}
