/*
 * Two tests of the capture screen. The first builds a CaptureStore with PluginCopier as its only
 * reducer and checks that a subscriber gets the initial state at once and the dispatched action
 * only after the main looper runs. The second opens the shoot screen through its route with a
 * cartoon source, lets the delayed view setup run, and finds the tip TextView in the ui container,
 * checking its text and its scale and alpha at the end of the animation. The finally block resets
 * the shared SDK and activity state the screen touched.
 */
package com.baidu.ugc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ugc.arch.frame.ActionConstants;
import com.baidu.ugc.plugin.holder.PositionHolder;
import com.baidu.ugc.plugin.reducer.PluginCopier;

import org.junit.Test;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import router.RouteRequest;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureStoreTest {

    /** The capture screen's store: an action goes through PluginCopier and reaches the subscriber. */
    @Test
    public void dispatchedActionReachesReducerAndSubscriber() {
        List<Object> reducers = new ArrayList<>();
        reducers.add(new PluginCopier());
        CaptureState initial = new CaptureState();
        CaptureStore store = new CaptureStore(initial, reducers, new ArrayList<>());
        List<CaptureState> seen = new ArrayList<>();
        // subscribe delivers the current state to the new subscriber straight away.
        store.subscribe(seen::add);
        assertSame(initial, seen.get(0));
        assertSame(ActionConstants.INSTANCE, initial.state);

        PositionHolder holder = new PositionHolder();
        holder.setValue(1);
        // Dispatch does not reach the subscriber synchronously; the new state arrives only once
        // the main looper is idled.
        store.dispatch(holder);
        assertEquals(1, seen.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        // The new state carries the holder while the initial object keeps
        // ActionConstants.INSTANCE, so the reducer produced a different CaptureState rather than
        // changing the one it was given.
        assertSame(holder, seen.get(1).state);
        assertSame(ActionConstants.INSTANCE, initial.state);
    }

    /**
     * The shoot screen opened by its route in cartoon (ACG) record mode: its factory's layout
     * manager builds the screen, and the cartoon action dispatched to the store makes the layout
     * manager add the tip component, which plays its tip.
     */
    @Test
    public void shootScreenIsAssembledByItsFactoryAndTheCartoonActionPlaysTheTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.baidu.ugc.utils.AppContext.init(app);
        com.baidu.ugc.Application.init(app);
        com.baidu.ugc.Capture.init(app);
        // Gives the SDK start data built from the capture config before the screen starts.
        UgcSdk.getInstance().setStartData(UgcSdk.StartData.parseJSON(
                UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam)));
        // Registers block counts for the capture directory so that StatFs queries on it return
        // these values.
        ShadowStatFs.registerStats(CachePaths.getCaptureDir(), 100000, 100000, 100000);
        ActivityController<UgcVideoCaptureActivity> controller = null;
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            // The route starts the next activity from the home activity; that started intent is
            // then used to build the capture screen.
            new RouteRequest("avrecorder://video/shoot?tab=index&comicSource=3").dispatch(home);
            // Building from the intent the route started lets the screen read the route's query
            // parameters.
            controller = Robolectric.buildActivity(UgcVideoCaptureActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            // The screen sets up its views 100 ms after it is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

            ViewGroup container = controller.get().findViewById(ViewIds.ui_contener);
            TextView tip = null;
            // The last TextView child of the container is taken as the tip.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof TextView) {
                    tip = (TextView) container.getChildAt(i);
                }
            }
            assertNotNull(tip);
            assertEquals(app.getString(R.string.ugc_cartoon_dialog_desc), tip.getText().toString());
            // The tip played its animation: grown to twice its size, then faded out.
            assertEquals(2f, tip.getScaleX(), 0.01f);
            assertEquals(0f, tip.getAlpha(), 0.01f);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            UgcSdk.getInstance().setCartoonData("");
            BaseActivity.releaseResources();
            com.baidu.ugc.utils.ToastUtils.init(0, 0);
        }
    }
}
