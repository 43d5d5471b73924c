/*
 * Draws the input texture straight through the inherited eglCore. The shorter constructors default
 * to 0x0 with isFlipY true; passing false skips setup, and updateFrame's null check then skips
 * drawing while eglCore is absent.
 */
package com.baidu.ugc.l0.b.base;

import com.baidu.ugc.gles.render.SurfaceTextureRenderer;

public class SizedFilter extends SurfaceTextureRenderer {

    public SizedFilter() {
        this(0, 0);
    }

    public SizedFilter(int width, int height) {
        this(width, height, true);
    }

    public SizedFilter(int width, int height, boolean isFlipY) {
        if (isFlipY) {
            setup(width, height, false, null);
        }
    }

    @Override
    public void updateFrame(int textureId) {
        super.updateFrame(textureId);

        if (eglCore == null) {
            return;
        }
        eglCore.drawTexture(textureId, transformMatrix, usePbo);
    }
}
