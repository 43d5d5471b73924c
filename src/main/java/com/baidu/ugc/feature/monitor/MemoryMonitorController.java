/*
 * Links a MemoryMonitorViewer to a MemoryMonitorProsenter that it builds itself. start passes the
 * viewer's context to the presenter, and both stop and destroy stop the presenter's monitor
 * thread.
 */
package com.baidu.ugc.feature.monitor;

public class MemoryMonitorController {
    private MemoryMonitorViewer mViewHolder;
    private MemoryMonitorProsenter mMemPreserter;

    public MemoryMonitorController(MemoryMonitorViewer vh) {
        mViewHolder = vh;
        mMemPreserter = new MemoryMonitorProsenter(mViewHolder);
    }

    public void destroy() {
        if(null != mMemPreserter) {
            mMemPreserter.stop();
        }
    }

    public void start(){
        if(null != mMemPreserter) {
            mMemPreserter.start(mViewHolder.getContext());
        }
    }

    public void stop() {
        if(null != mMemPreserter) {
            mMemPreserter.stop();
        }
    }

}
