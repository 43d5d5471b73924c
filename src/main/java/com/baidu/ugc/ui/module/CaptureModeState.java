package com.baidu.ugc.ui.module;

/** The shoot mode chosen on the capture screen's mode tabs, as reported with its events. */
public class CaptureModeState {
    /** The chosen mode's report name; null before a mode is chosen. */
    public static String currentMode;
}
