/*
 * Implements the primary contract with an update callback that only writes an error-level log
 * line.
 */
package com.baidu.ugc.cartoon.preview;

import android.util.Log;

import com.baidu.ugc.preview.listener.PrimarySpec;

public class PrimaryImpl implements PrimarySpec{

    @Override
    public void onUpdate() {
        Log.e("mby", "onActivityDestroy");
    }
}
