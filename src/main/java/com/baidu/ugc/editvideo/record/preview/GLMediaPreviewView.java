/*
 * A SurfaceView that takes the place of the GL preview. Events given to queueEvent are posted to a
 * main-looper Handler, render requests are counted instead of drawn, and setters keep layout and
 * drawing state for callers to read back. Lifecycle flags gate the rest: onPause stops
 * requestRender from counting, and onDestroy drops queued events and turns later events and render
 * requests into no-ops. Setting the adapter, the effect processors or the renderers each asks for
 * a render. A change made while paused or destroyed is stored but not counted.
 */
package com.baidu.ugc.editvideo.record.preview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The edit screens' preview surface. The GL drawing (renderer thread, textures, effect passes) is
 * left out here: events queued for the GL thread run in order on the main looper, a render request
 * is counted, and the view keeps the layout state that its callers set (margins, transform, clear
 * colour, whether it measures itself, paused/destroyed).
 */
public class GLMediaPreviewView extends SurfaceView {

    /** Preview / video orientation: portrait (taller than wide, or square). */
    public static final int MODE_PORTRAIT = 0;
    /** Preview / video orientation: landscape. */
    public static final int MODE_LANDSCAPE = 1;

    /**
     * Bound to the main looper, so queued events run on the UI thread one after another in the
     * order they were posted.
     */
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private boolean canMeasure = true;
    private boolean paused;
    private boolean destroyed;
    /**
     * Only ever goes up: this class never resets it, so it counts every accepted request since
     * construction.
     */
    private int renderRequests;
    /**
     * Starts as 0,0,0,0 (transparent black) until setClearColor is called.
     */
    private final float[] clearColor = new float[4];
    /**
     * The order is scaleX, scaleY, rotation, alpha. The starting values mean no scaling, no
     * rotation and full opacity.
     */
    private final float[] transform = {1f, 1f, 0f, 1f};

    public GLMediaPreviewView(Context context) {
        super(context);
    }

    public GLMediaPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getPreviewMode(int width, int height) {
        return getVideoOrientation(width, height);
    }

    public static int getVideoOrientation(int width, int height) {
        // A square counts as portrait: 720x1280 and 1080x1080 give MODE_PORTRAIT, while 1280x720
        // gives MODE_LANDSCAPE.
        return height >= width ? MODE_PORTRAIT : MODE_LANDSCAPE;
    }

    /** Runs the event where the GL thread would; events after onDestroy are dropped. */
    public void queueEvent(Runnable r) {
        // A null runnable is ignored instead of being passed to post.
        if (destroyed || r == null) {
            return;
        }
        glHandler.post(r);
    }

    public void requestRender() {
        // Requests made while paused are dropped, not held back, so onResume does not replay them.
        if (!destroyed && !paused) {
            renderRequests++;
        }
    }

    public int getRenderRequests() {
        return renderRequests;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onDestroy() {
        destroyed = true;
        // Removes every event still pending from queueEvent. Together with the destroyed flag,
        // this means no event posted through this view runs after onDestroy.
        glHandler.removeCallbacksAndMessages(null);
    }

    public void setCanMeasure(boolean canMeasure) {
        this.canMeasure = canMeasure;
    }

    public boolean isCanMeasure() {
        return canMeasure;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public float[] getClearColor() {
        // Returns a copy, so callers cannot change the stored colour. getTransform works the same
        // way.
        return clearColor.clone();
    }

    public void setTransform(float scaleX, float scaleY, float rotation, float alpha) {
        transform[0] = scaleX;
        transform[1] = scaleY;
        transform[2] = rotation;
        transform[3] = alpha;
        // A transform change asks for a redraw; setClearColor does not.
        requestRender();
    }

    public float[] getTransform() {
        return transform.clone();
    }

    /** Places the preview inside its parent with the given margins. */
    public void updateMargins(float left, float top, float right, float bottom) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With other layout params, or with none before the view has a parent, the margins are not
        // applied and nothing reports it.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins((int) left, (int) top, (int) right, (int) bottom);
            // The casts above cut fractions toward zero, so 10.9 becomes 10. setLayoutParams then
            // asks for a new layout.
            setLayoutParams(lp);
        }
    }

    private com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter dataSourceAdapter;
    private java.util.List<? extends com.baidu.ugc.l0.e.vlog.EffectSegment> effectProcessors = new java.util.ArrayList<>();
    private java.util.List<com.baidu.ugc.editor.processor.render.MediaRenderer> mediaRenderers = new java.util.ArrayList<>();

    /** The adapter whose source this view shows; its effect passes are drawn here. */
    public void setMultiMediaDataSourceViewAdapter(com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter adapter) {
        dataSourceAdapter = adapter;
        requestRender();
    }

    /** Same as setMultiMediaDataSourceViewAdapter; measure: whether the view sizes itself. */
    public void setRenderer(com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter adapter, boolean measure) {
        // The measure flag is stored before the adapter, so it is already in place when the
        // adapter's render request is made.
        setCanMeasure(measure);
        setMultiMediaDataSourceViewAdapter(adapter);
    }

    public com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter getMultiMediaDataSourceViewAdapter() {
        return dataSourceAdapter;
    }

    public void setEffectProcessor(java.util.List<? extends com.baidu.ugc.l0.e.vlog.EffectSegment> processors) {
        // Null becomes an empty list, so getEffectProcessors never returns null. A non-null list
        // is kept as given, so later changes the caller makes to it show here.
        effectProcessors = processors == null ? new java.util.ArrayList<>() : processors;
        requestRender();
    }

    public java.util.List<? extends com.baidu.ugc.l0.e.vlog.EffectSegment> getEffectProcessors() {
        return effectProcessors;
    }

    public void setMediaRenderers(java.util.List<com.baidu.ugc.editor.processor.render.MediaRenderer> renderers) {
        // Same rule as the effect processors: null becomes an empty list, and a given list is kept
        // by reference.
        mediaRenderers = renderers == null ? new java.util.ArrayList<>() : renderers;
        requestRender();
    }

    public java.util.List<com.baidu.ugc.editor.processor.render.MediaRenderer> getMediaRenderers() {
        return mediaRenderers;
    }
}
