package com.baidu.ugc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ugc.arch.frame.ActionConstants;
import com.baidu.ugc.plugin.holder.PositionHolder;
import com.baidu.ugc.plugin.reducer.PluginCopier;

import org.junit.Test;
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
        store.subscribe(seen::add);
        assertSame(initial, seen.get(0));
        assertSame(ActionConstants.INSTANCE, initial.state);

        PositionHolder holder = new PositionHolder();
        holder.setValue(1);
        store.dispatch(holder);
        assertEquals(1, seen.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertSame(holder, seen.get(1).state);
        assertSame(ActionConstants.INSTANCE, initial.state);
    }
}
