/*
 * Checks how ArRecordPresenter.init joins a Camera1 controller's preview. With a GLSurfaceView
 * set, init appends one ArRenderEngine to the effect segment list and the SessionGate counts the
 * facing changes reported to it. Without a view, init adds nothing, and resume, rotation and
 * release then run with no surface texture.
 */
package com.baidu.ugc.record.mode.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.baidu.ugc.camera.Camera1Delegate;
import com.baidu.ugc.l0.e.vlog.EffectSegment;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.mode.ar.session.SessionGate;
import com.baidu.ugc.record.render.ArRenderEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArRecordPresenterTest {

    @Test
    public void arCameraTurnedAwayFromTheControllersFacingIsToldToTheSessionGate() {
        // The engine is expected on camera id 0, the controller's (back) facing.
        RecordManager.CameraController camera = Camera1Delegate.create(null);
        ArRecordPresenter presenter = new ArRecordPresenter();
        presenter.setGLSurfaceView(new GLSurfaceView(RuntimeEnvironment.getApplication()));
        SessionGate gate = new SessionGate();
        presenter.setSessionGate(gate);
        List<EffectSegment> segments = new ArrayList<>();

        presenter.init(camera, segments);
        // The AR stage joins the preview's effect chain, on the controller's (back) camera.
        assertEquals(1, segments.size());
        assertTrue(segments.get(0) instanceof ArRenderEngine);
        assertEquals(0, ((ArRenderEngine) segments.get(0)).getCameraId());

        // The gate counts only turns away from the controller's facing: switching to front makes
        // the count 1, and switching back to the back camera leaves it at 1.
        presenter.setCameraFront(true);
        assertEquals(1, gate.getFacingChanges());
        // Back to the controller's facing: nothing to report.
        presenter.setCameraFront(false);
        assertEquals(1, gate.getFacingChanges());
    }

    @Test
    public void initWithoutAViewLeavesTheArStageOutAndTheCameraCallsHarmless() {
        ArRecordPresenter presenter = new ArRecordPresenter();
        List<EffectSegment> segments = new ArrayList<>();

        presenter.init(Camera1Delegate.create(null), segments);

        // Without a view, no AR stage is appended.
        assertEquals(0, segments.size());
        presenter.onResume();
        presenter.setRotation(90);
        // There is no surface texture while no view was given.
        assertNull(presenter.getSurfaceTexture());
        presenter.release();
    }
}
