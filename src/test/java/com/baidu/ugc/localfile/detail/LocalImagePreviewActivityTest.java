/*
 * Runs LocalImagePreviewActivity over a JSON-encoded selection and checks what it hands back. The
 * intent helper prepares the app context, capture environment, Fresco and SDK cache directory the
 * activity reads during setup, and builds an intent with the selection, start position 0 and a
 * source code. The first test pages to the second image, toggles it off and leaves with the back
 * button; the second loads an album, tries to select past a limit of one and expects a toast and
 * an unchanged selection.
 */
package com.baidu.ugc.localfile.detail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.CaptureEnvironment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalImagePreviewActivityTest {

    /**
     * Builds an entry with only uri and selection set; every other field keeps LocalAlbumInfo's
     * defaults.
     */
    private static LocalAlbumInfo photo(String uri, boolean selected) {
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.uri = uri;
        info.isSelected = selected;
        return info;
    }

    private static Intent intent(Application app, ArrayList<LocalAlbumInfo> selected, int from) {
        // These process-wide setups run again for every test; Fresco alone is guarded by
        // hasBeenInitialized so a later test reuses the pipeline.
        AppContext.init(app);
        CaptureEnvironment.getInstance().initAppContext(app);
        if (!Fresco.hasBeenInitialized()) {
            // the Java-heap pools: no native memory under Robolectric
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        }
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "ugc").getAbsolutePath());
        // The selection travels as a string from toJSONList and comes back in the result as the
        // same kind of string, read with parseAlbumList.
        return new Intent(app, LocalImagePreviewActivity.class)
                .putExtra("select_images", LocalAlbumInfo.toJSONList(selected))
                .putExtra("click_position", 0)
                .putExtra("video_photo_from", from);
    }

    @Test
    public void swipeAndDeselectReturnsTheRemainingSelectionAndTheToggledImage() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<LocalAlbumInfo> selected = new ArrayList<>(Arrays.asList(
                photo("/sdcard/a.jpg", true), photo("/sdcard/b.jpg", true)));
        // Source 1 with fixNumsMode, while the other test uses source 2 with a limit, so each runs
        // a different mode.
        Intent intent = intent(app, selected, 1).putExtra("fixNumsMode", true);
        LocalImagePreviewActivity activity =
                Robolectric.buildActivity(LocalImagePreviewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        // Pages without animation to the second image, b.jpg; idling the looper lets the page
        // change reach the activity before the click.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // The order badge toggles the current image, and b.jpg was selected, so this click
        // deselects it.
        activity.findViewById(ViewIds.local_image_item_order).performClick();
        activity.findViewById(ViewIds.image_back).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Only a.jpg remains, while b.jpg still comes back on its own as current_image, the one
        // just toggled.
        List<LocalAlbumInfo> left = LocalImagePreviewActivity.parseAlbumList(result.getStringExtra("select_images"));
        assertEquals(1, left.size());
        assertEquals("/sdcard/a.jpg", left.get(0).uri);
        assertTrue(result.getStringExtra("current_image").contains("/sdcard/b.jpg"));
    }

    @Test
    public void selectingPastTheRemainingCountIsRefusedWithTheConfiguredTip() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<LocalAlbumInfo> selected = new ArrayList<>(Arrays.asList(photo("/sdcard/a.jpg", true)));
        // A limit of 1 with a.jpg already selected leaves no room for another pick.
        Intent intent = intent(app, selected, 2).putExtra("maxNumsSelected", 1);
        LocalImagePreviewActivity activity =
                Robolectric.buildActivity(LocalImagePreviewActivity.class, intent).setup().get();
        // the album loader's answer
        activity.onAlbumInfoLoaded(new ArrayList<>(Arrays.asList(
                photo("/sdcard/a.jpg", false), photo("/sdcard/b.jpg", false))));
        // With the loaded album holding a.jpg and b.jpg, page 1 is b.jpg, which is unselected
        // there.
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();

        TextView order = activity.findViewById(ViewIds.local_image_item_order);
        order.performClick();

        // The refusal shows the tip from the SDK's multi-select image config, and the toast must
        // match that text exactly.
        assertEquals(UgcSdk.getInstance().getStartData().mMultiConfigEntity.imageConfig.maxTips,
                ShadowToast.getTextOfLatestToast());
        // The badge stays empty, meaning b.jpg got no order number.
        assertEquals("", order.getText().toString());
        // Back finishes with a result just as the back image does, so the selection can be read
        // from it.
        activity.onBackPressed();
        List<LocalAlbumInfo> left = LocalImagePreviewActivity.parseAlbumList(
                shadowOf(activity).getResultIntent().getStringExtra("select_images"));
        assertEquals(1, left.size());
        // One item remains and it is not b.jpg, so the refused pick never entered the returned
        // selection.
        assertFalse(left.get(0).uri.equals("/sdcard/b.jpg"));
    }
}
