package com.baidu.ugc.editor.render.vlog;

import com.baidu.minivideo.arface.IDumixRenderer;

/**
 * The stage of the edit screen's render chain that draws the face beauty (the AR segment): it takes
 * beauty values as the face SDK's renderer does (DuBeautyEntity.setfaceBeauty) and can drop them
 * all for the "none" beauty.
 */
public interface VlogRenderer extends IDumixRenderer {

    /** Takes every beauty value off (the "none" beauty was chosen). */
    void clearBeauty();
}
