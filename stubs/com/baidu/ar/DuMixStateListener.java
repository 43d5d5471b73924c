package com.baidu.ar;

import android.graphics.SurfaceTexture;

// Stand-in for the AR engine's com.baidu.ar.DuMixStateListener.
public interface DuMixStateListener {
    void onInputSurfaceTextureAttach(SurfaceTexture surfaceTexture);
}
