package com.baidu.ar.face;

import java.util.List;

// Stand-in for the AR engine's com.baidu.ar.face.FaceListener.
public interface FaceListener {
    void onFaceResult(Object result);

    void onTriggerFired(String trigger);

    void onStickerLoadingFinished(List<String> list);
}
