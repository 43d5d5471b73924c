/*
 * Plain mutable holder of one counter and two flags, starting at zero and false.
 */
package com.baidu.ugc.ui.module;

public class RecordFlags {
    public int count = 0;
    public boolean enabled = false;
    public boolean paused = false;
}
