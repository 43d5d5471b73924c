// Stand-in for the host's plug-in framework base activity (com.baidu.megapp.ma.MAActivity), which
// runs a plug-in's screen inside a host activity. Here the plug-in screen is an ordinary Activity
// and is its own host.
package com.baidu.megapp.ma;

import android.app.Activity;

public class MAActivity extends Activity {

    /** The host activity that shows this screen: here the screen itself. */
    public Activity getActivity() {
        return this;
    }
}
