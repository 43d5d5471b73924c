// Stand-in for reading the rendered preview frame back from the GL surface (glReadPixels): it gives
// a blank bitmap of the frame's size.
package com.baidu.ugc.record.device;

import android.graphics.Bitmap;

public class FrameReader {
    public static Bitmap readFrame(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
