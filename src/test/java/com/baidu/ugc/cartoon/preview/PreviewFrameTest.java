/*
 * Assembles the edit screen's component frame on a bare activity and checks, through toasts, that
 * actions dispatched to the store reach CartoonPlugin. A standalone lifecycle held at RESUMED
 * stands in for the activity's own.
 */
package com.baidu.ugc.cartoon.preview;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.plugin.PreviewDetailFactory;
import com.baidu.ugc.plugin.PreviewState;
import com.baidu.ugc.plugin.PreviewStore;
import com.baidu.ugc.plugin.holder.FrameHolder;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screen's component frame as UgcVideoPreviewActivity sets it up: store, then the preview
 * factory (layout manager and CartoonPlugin); an action dispatched to the store goes through its
 * reducer to the subscribed plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewFrameTest {

    @Test
    public void previewFactoryAssemblesTheScreenAndTheStoreReachesCartoonPlugin() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The toasts read back below need AppContext to be set up.
        AppContext.init(screen.getApplication());
        // Another test may have routed a scheme, which sets a custom toast view; the plain toast
        // text is read below.
        com.baidu.ugc.utils.ToastUtils.init(0, 0);
        // createUnsafe skips the main-thread check. The owner's getLifecycle throws, so the test
        // would fail if the frame asked the owner instead of using the registry passed to
        // attachWithFactory.
        final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(new LifecycleOwner() {
            @Override
            public Lifecycle getLifecycle() {
                throw new UnsupportedOperationException();
            }
        });
        // At RESUMED, lifecycle-aware subscribers are active when actions are dispatched.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);

        ComponentArchManager manager = new ComponentArchManager();
        // The store must already be set when attachWithFactory runs, so the factory's plugins can
        // subscribe to it.
        manager.setStore(new PreviewStore(new PreviewState()));
        manager.attachWithFactory(screen, lifecycle, new PreviewDetailFactory());
        // Runs work that attach posted to the main thread before the content view is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = manager.getContentView();
        assertTrue(root instanceof MConstraintLayout);

        // A plain FrameHolder must reach the plugin without any toast. The null check relies on
        // this test showing no toast before it.
        manager.getStore().dispatch(new FrameHolder());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Only the EmptyFrameHolder singleton makes the subscribed plugin show its toast.
        manager.getStore().dispatch(FrameHolder.EmptyFrameHolder.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CartoonPlugin subscribe", ShadowToast.getTextOfLatestToast());
    }
}
