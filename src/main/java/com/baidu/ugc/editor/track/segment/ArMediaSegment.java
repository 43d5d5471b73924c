/*
 * Stores a beauty value per BeautyType as the panel sets it, and forwards the AR engine's sticker
 * and face events to one StickerListener. In preview mode it is one of the adapter's passes,
 * switched on and off like any BaseEffectProcessor. Its controller is set from outside and is only
 * held here.
 */
package com.baidu.ugc.editor.track.segment;

import com.baidu.minivideo.arface.ArFaceController;
import com.baidu.minivideo.arface.bean.ArStickerBean;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.editor.processor.vlog.BaseEffectProcessor;
import com.baidu.ugc.editor.render.vlog.VlogRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * The AR pass of the edit preview: beauty and face stickers drawn by the AR face engine. It holds
 * the engine's controller, keeps the beauty values the beauty panel sets, and passes the engine's
 * sticker and face-layout events to the screen.
 */
public class ArMediaSegment extends BaseEffectProcessor implements VlogRenderer {

    /** Events of the AR engine while it draws. */
    public interface StickerListener {
        void onStickerChanged(ArStickerBean arStickerBean);

        void onLayoutToggled(boolean face);
    }

    /**
     * Only stored and returned; no method here calls it.
     */
    private ArFaceController arFaceController;
    private StickerListener stickerListener;
    /**
     * The last face state passed on. Because it starts false, a first report of no face is not
     * forwarded, while the first face is.
     */
    private boolean faceShown;
    private final Map<BeautyType, Object> beautyValues = new HashMap<>();

    public void setArFaceController(ArFaceController controller) {
        arFaceController = controller;
    }

    public ArFaceController getArFaceController() {
        return arFaceController;
    }

    public void setStickerListener(StickerListener listener) {
        stickerListener = listener;
    }

    /** The engine applied a sticker. */
    public void onStickerChanged(ArStickerBean bean) {
        if (stickerListener != null) {
            stickerListener.onStickerChanged(bean);
        }
    }

    /** The engine found a face in the frame, or lost it; only changes are passed on. */
    public void onFaceDetected(boolean face) {
        // Repeated reports of the same state stop here, so the listener sees only flips: reports
        // of true, true, false call it twice.
        if (face == faceShown) {
            return;
        }
        faceShown = face;
        if (stickerListener != null) {
            stickerListener.onLayoutToggled(face);
        }
    }

    @Override
    public void setBeautyValue(BeautyType type, float value) {
        // One map holds both kinds of value. A later value for the same type replaces the earlier
        // one whatever its kind, so a Float can replace a String.
        beautyValues.put(type, value);
    }

    @Override
    public void setBeautyValue(BeautyType type, String value) {
        beautyValues.put(type, value);
    }

    @Override
    public void clearBeauty() {
        // Empties the map, so getBeautyValue returns null for every type afterwards.
        beautyValues.clear();
    }

    /** The value the beauty panel set for the type (a Float or a String), null when none. */
    public Object getBeautyValue(BeautyType type) {
        return beautyValues.get(type);
    }
}
