/*
 * Notified when a panel asks to be closed, with a flag for whether to animate.
 */
package com.baidu.ugc.beauty.panel;

public interface CloseListener {

    void onClose(boolean animated);
}
