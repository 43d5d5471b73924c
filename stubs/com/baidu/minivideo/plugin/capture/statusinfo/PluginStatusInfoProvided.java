// Stand-in for the host app's record of the plug-in's state (com.baidu.minivideo.plugin.capture.statusinfo):
// the plug-in tells it when a call has run.
package com.baidu.minivideo.plugin.capture.statusinfo;

public class PluginStatusInfoProvided {

    private static final PluginStatusInfoProvided INSTANCE = new PluginStatusInfoProvided();

    private volatile boolean operating;

    public static PluginStatusInfoProvided getInstance() {
        return INSTANCE;
    }

    public void updatePluginOperatingStatus(boolean operating) {
        this.operating = operating;
    }

    public boolean isPluginOperating() {
        return operating;
    }
}
