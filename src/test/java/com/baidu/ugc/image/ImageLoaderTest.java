/*
 * ImageLoader.loadLocalOrRemoteImage, given a local path and 0 as its last argument, must have
 * attached a controller to the SimpleDraweeView when the call returns, because the test asserts at
 * once with no wait.
 */
package com.baidu.ugc.image;

import android.content.Context;

import com.baidu.ugc.ui.widget.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void localPathGetsAControllerOnTheView() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDraweeView view = new SimpleDraweeView(context);

        ImageLoader.loadLocalOrRemoteImage(context, "/sdcard/cover.jpg", view, 0);

        assertNotNull(view.getController());
    }
}
