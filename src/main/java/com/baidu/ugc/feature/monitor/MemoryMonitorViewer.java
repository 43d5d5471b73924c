/*
 * Shows used memory in the ar_mem_tv TextView of a given root view. The constructor builds the
 * controller, which builds the presenter, so start, stop and onDestroy pass through the controller
 * to the monitor thread.
 */
package com.baidu.ugc.feature.monitor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.R;

public class MemoryMonitorViewer {
    private MemoryMonitorController mControler;
    private View mView;
    private Context mContext;
    private TextView mMemoryTv;

    public MemoryMonitorViewer(Context context , View rootView){
        mContext = context;
        mView = rootView;
        mControler = new MemoryMonitorController(this);
        mMemoryTv = (TextView) mView.findViewById(R.id.ar_mem_tv);
    }

    public void onMomeryUpdate(final long mem) {
        // Readings come from the monitor thread, so the text change is posted to the UI thread.
        mMemoryTv.post(new Runnable() {
            @Override
            public void run() {
                // With max BYTE_M, sizes of 1 MB or more are always shown in M, such as "2560M",
                // never in G.
                mMemoryTv.setText(ByteUtils.formatFileSize(mem, ByteUtils.BYTE_M, false));
            }
        });
    }

    /**
     * The return type is inferred from the caller's assignment, so no cast is needed at the call
     * site.
     */
    public <T extends View> T findView(int id) {
        return mView.findViewById(id);
    }

    public void start() {
        if(null != mControler) {
            mControler.start();
        }
    }

    public void stop() {
        if(null != mControler) {
            mControler.stop();
        }
    }

    public void onDestroy() {
        if(null != mControler) {
            mControler.destroy();
        }
    }

    public Context getContext() {
        return mContext;
    }
}
