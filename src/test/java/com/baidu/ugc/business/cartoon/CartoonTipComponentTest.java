/*
 * Checks that the cartoon tip view follows the position value carried through a CaptureStore. The
 * component gets the application context before its view is created, and it is subscribed to a
 * store whose only reducer is PluginCopier. dispatch sends a PositionHolder and then steps the
 * main looper until the tip shows, while the stop case passes a state straight to the component's
 * subscribe and checks the result at once.
 */
package com.baidu.ugc.business.cartoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.plugin.CaptureStore;
import com.baidu.ugc.plugin.holder.PositionHolder;
import com.baidu.ugc.plugin.reducer.PluginCopier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CartoonTipComponentTest {

    /**
     * Steps one task at a time instead of idling the whole queue, so stepping stops as soon as the
     * tip shows and before its own delayed hide can run. It also stops when the queue is empty, so
     * a tip that never shows ends the loop and leaves the failure to the assertion.
     */
    private static void dispatch(CaptureStore store, int value, View tip) {
        PositionHolder holder = new PositionHolder();
        holder.setValue(value);
        store.dispatch(holder);
        // the store hands the new state to its subscribers on the main thread (after any task
        // already queued there)
        while (tip.getVisibility() != View.VISIBLE && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The shoot screen's cartoon tip: position 2 from the store shows and animates it, 3 stops and hides it. */
    @Test
    public void tipFollowsTheStorePosition() {
        CartoonTipComponent tip = new CartoonTipComponent();
        tip.injectContext(RuntimeEnvironment.getApplication());
        View view = tip.createView();
        assertEquals(View.GONE, view.getVisibility());

        List<Object> reducers = new ArrayList<>();
        reducers.add(new PluginCopier());
        // The store starts from an empty CaptureState, with PluginCopier as its one reducer and an
        // empty second list.
        CaptureStore store = new CaptureStore(new CaptureState(), reducers, new ArrayList<>());
        store.subscribe(tip);

        dispatch(store, 2, view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // the tip hides itself when its scale-and-fade has played
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.getVisibility());

        // A second dispatch of 2 shows the tip again after it has hidden, so a repeated position
        // is not ignored.
        dispatch(store, 2, view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // 3 stops the running tip at once (the state as the store hands it over)
        PositionHolder stop = new PositionHolder();
        stop.setValue(3);
        CaptureState stopped = new CaptureState();
        stopped.state = stop;
        tip.subscribe(stopped);
        assertEquals(View.GONE, view.getVisibility());
    }
}
