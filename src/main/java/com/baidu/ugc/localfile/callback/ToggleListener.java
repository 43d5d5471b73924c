/*
 * Notified when a drawer opens or closes, with true meaning opened.
 */
package com.baidu.ugc.localfile.callback;

public interface ToggleListener {
    void onToggled(boolean drawerOpened);
}
