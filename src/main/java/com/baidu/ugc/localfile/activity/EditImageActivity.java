/*
 * Crops an image for a video cover. onCreate reads the page fields, the clip size and the image
 * path from the launching intent and hands them to the clip view. The cancel button reports the
 * click and closes. The confirm button reports the click, writes the cropped bitmap as a JPEG file
 * in the media temp directory and returns that file's URI as the RESULT_OK data. The page fields
 * set in onCreate are what reportClick sends with each click event.
 */
package com.baidu.ugc.localfile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.colorres.ColorResources;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.localfile.widget.ClipViewLayout;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.ui.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.List;

public class EditImageActivity extends BaseActivity implements View.OnClickListener {

    private ClipViewLayout clipView;

    private View cancelButton;
    private View confirmButton;

    @Override
    protected int getStatusBarColorRes() {
        return ColorResources.main_black_bg;
    }

    @Override
    public boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * Sends a click event only when the SDK has a report callback registered. Both callers pass
     * null for extra, and the page fields and start location come from state set in onCreate.
     */
    private void reportClick(String ext, final List<AbstractMap.SimpleEntry<String, String>> extra) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(ext,
                    pageFrom,
                    pageType,
                    null,
                    pageSource,
                    pageId,
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    extra);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_edit_image);

        // The page fields are filled from intent extras before any click can be reported; a
        // missing extra leaves its field null.
        this.pageFrom = "video_cover_edit";
        this.pageSource = getIntent().getStringExtra("pretab");
        this.pageId = getIntent().getStringExtra("pretag");
        this.pageTag = getIntent().getStringExtra("preloc");

        clipView = (ClipViewLayout) findViewById(ViewIds.clip_view_layout);
        // Without width or height extras the crop box is 720 by 1280.
        clipView.setClipSize(
                getIntent().getIntExtra("width", 720),
                getIntent().getIntExtra("height", 1280));
        cancelButton = findViewById(ViewIds.btn_cancel);
        confirmButton = findViewById(ViewIds.bt_ok);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        clipView.setImageSrc(getIntent().getStringExtra("image_path"));
        // Passing 0 for both animations makes the activity appear with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_cancel) {
            reportClick("cut_cancel", null);
            finish();

        } else if (id == ViewIds.bt_ok) {
            reportClick("cut_confirm", null);
            saveClippedImage();
        }
    }

    private void saveClippedImage() {
        Bitmap b = clipView.cropBitmap();
        // No bitmap means no file and no result: the activity simply stays open.
        if (b == null) {
            return;
        }

        File tempDirFile = MediaFiles.getTempDir();
        // The file is named after the current time in milliseconds, so a time of 1234 gives
        // 1234.jpg in the temp directory.
        Uri uri = Uri.fromFile(new File(tempDirFile.getAbsolutePath(), System.currentTimeMillis() + ".jpg"));

        if (uri == null) {
            return;
        }
        OutputStream os = null;
        try {
            os = getContentResolver().openOutputStream(uri);
            if (os != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            }
        } catch (IOException e) {
            // A write failure is only logged; the code below still returns the URI and finishes.
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent();
        intent.setData(uri);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
