/*
 * Puts text into a TextView from any thread by posting the change to the view. It also logs when a
 * view it listens to is attached to or detached from a window.
 */
package com.baidu.ugc.feature.monitor;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class CameraMonitorViewer  implements View.OnAttachStateChangeListener{

    private Context mContext;
    private TextView mMsgTv;
    public CameraMonitorViewer(Context context , TextView msg) {
        this.mContext = context;
        this.mMsgTv = msg;
    }

    public void onMessageUpdate(String msg) {
        // A null message clears the text rather than showing "null".
        final String fMsg = (msg == null ? "" : msg);

        // Posting to the view runs setText on the UI thread, so callers may be on a background
        // thread.
        mMsgTv.post(new Runnable() {
            @Override
            public void run() {
                mMsgTv.setText(fMsg);
            }
        });
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Log.e("dddd","onViewAttachedToWindow:");
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Log.e("dddd","onViewDetachedFromWindow:");
    }
}
