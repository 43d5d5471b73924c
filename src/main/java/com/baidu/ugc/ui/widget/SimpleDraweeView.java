/*
 * Every constructor passes its context through ensureFresco before Fresco's own view constructor
 * runs, so Fresco is set up before any drawee needs it.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Fresco's SimpleDraweeView for the plug-in's layouts: it starts Fresco on first use, since the
 * host may not have.
 */
public class SimpleDraweeView extends com.facebook.drawee.view.SimpleDraweeView {

    public SimpleDraweeView(Context context) {
        super(ensureFresco(context));
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(ensureFresco(context), attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(ensureFresco(context), attrs, defStyle);
    }

    /** Starts Fresco with the application context unless it runs already; returns the context. */
    public static Context ensureFresco(Context context) {
        // The class lock stops two views built at the same time from both initializing Fresco.
        synchronized (SimpleDraweeView.class) {
            if (!Fresco.hasBeenInitialized()) {
                // The application context is preferred, so Fresco does not hold on to an activity;
                // the given context is the fallback when there is none.
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                // Java heap buffers: the native memory pools need Fresco's native libraries.
                Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                        .build());
            }
        }
        // Returns the context it was given, not the application context, so the view keeps its own
        // themed context.
        return context;
    }
}
