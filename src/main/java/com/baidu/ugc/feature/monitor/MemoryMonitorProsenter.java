/*
 * Runs a MemoryMonitor and turns each reading into used memory for the viewer. Each start makes a
 * new monitor thread, and stop interrupts the latest one.
 */
package com.baidu.ugc.feature.monitor;

import android.content.Context;

public class MemoryMonitorProsenter implements MemoryMonitor.OnUpdateListener {
    private MemoryMonitorViewer mViewer;
    private MemoryMonitor mMemMonitor;
    private static final String TAG = "DeviceMonitor";
        public MemoryMonitorProsenter(MemoryMonitorViewer viewer) {
        mViewer = viewer;
    }

    public void start(Context context) {
        // A new MemoryMonitor is made on every start because a Thread can only be started once;
        // the previous one is no longer referenced.
        mMemMonitor = new MemoryMonitor(context);
        mMemMonitor.setUpdateListener(this);
        mMemMonitor.start();
    }

    public void stop() {
        if (null != mMemMonitor) {
            mMemMonitor.interrupt();
        }
    }

    @Override
    public void onUpdate(long total, long avail) {
        // Used memory is total minus available; for example, 4 GB total with 1.5 GB available
        // gives 2.5 GB, which the viewer shows as "2560M".
        mViewer.onMomeryUpdate(total - avail);
    }

}
