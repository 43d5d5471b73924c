package com.baidu.arface.draw;

// Stand-in for the face SDK's com.baidu.arface.draw.ARRenderCallback (a marker for the AR drawer's owner).
public interface ARRenderCallback {
    /** The camera's texture is ready, with the preview size. */
    default void onCameraDrawerCreated(android.graphics.SurfaceTexture surfaceTexture, int previewWidth,
                                       int previewHeight) {
    }

    /** The AR output texture is ready; its frames are announced to the listener. */
    default void onARDrawerCreated(android.graphics.SurfaceTexture surfaceTexture,
                                   android.graphics.SurfaceTexture.OnFrameAvailableListener listener,
                                   int previewWidth, int previewHeight) {
    }

    default void onARDrawerChanged(android.graphics.SurfaceTexture surfaceTexture, int previewWidth,
                                   int previewHeight) {
    }
}
