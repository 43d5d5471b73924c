/*
 * Item whose resources start fetches, tracked by readiness and a load task.
 */
package com.baidu.ugc.browser.task.effect;

import com.baidu.ugc.browser.task.LoadTask;

public interface EffectItem {

    void start();

    boolean isReady();

    LoadTask getTask();
}
