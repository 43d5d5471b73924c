/*
 * Static shortcuts to the application context held by CaptureEnvironment; both getters return null
 * until initAppContext has stored one.
 */
package com.baidu.ugc;

import android.content.Context;

public class AppContextUtil {

    public static void noOpLog(String msg){

    }

    public static Context getGlobalContext(){
        return CaptureEnvironment.getInstance().getAppContext();
    }

    public static Context getContext() {
        return getGlobalContext();
    }
}
