// Stand-in for the camera device behind the camera2 (android.hardware.camera2) delegate of
// CameraManagerProxy; behaves as the camera1 stand-in.
package com.baidu.ugc.camera;

import android.app.Activity;

import com.baidu.ugc.record.RecordManager;

public class Camera2Delegate extends Camera1Delegate {
    protected Camera2Delegate() {
        super("camera2");
    }

    public static RecordManager.CameraController create(Activity activity) {
        return new Camera2Delegate();
    }
}
