/*
 * An overlay renderer holds only one visibility switch; the adapter collects renderers and hands
 * them on.
 */
package com.baidu.ugc.editor.processor.render;

/**
 * A layer drawn over the video by the GL preview (stickers, text). The drawing is the preview's;
 * a renderer keeps whether it shows.
 */
public interface MediaRenderer {

    boolean isVisible();

    void setVisible(boolean visible);
}
