/*
 * Shows the image from the "image_path" extra in a ClipViewLayout and lets the user cut it or
 * cancel. On confirm, the clipped bitmap is written as a JPEG into the output directory and its
 * file Uri is returned as the activity result. Page and previous tab/tag/location fields are
 * filled from the intent and used by the click report sent for each button.
 */
package com.baidu.ugc.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.capture.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.publish.file.OutputDirProvider;
import com.baidu.ugc.ui.view.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.List;

public class EditImageActivity extends BaseActivity implements View.OnClickListener {

    private View cancelButton;
    private View confirmButton;
    private ClipViewLayout clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        mPage = "video_cover_edit";
        mPreTab = getIntent().getStringExtra("pretab");
        mPreTag = getIntent().getStringExtra("pretag");
        mPreLoc = getIntent().getStringExtra("preloc");

        clipView = (ClipViewLayout) findViewById(R.id.clip_view_layout);
        // Output size comes from the video width and height extras, defaulting to 720x1280 when
        // they are absent.
        clipView.setOutputSize(
                getIntent().getIntExtra(LocalVideoActivity.EXTRA_VIDEO_WIDTH, 720),
                getIntent().getIntExtra(LocalVideoActivity.EXTRA_VIDEO_HEIGHT, 1280)
        );
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.bt_ok);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        clipView.setImageSrc(getIntent().getStringExtra("image_path"));

        // Zero animation resources show the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            reportClick("cut_cancel", null);
            finish();

        } else if (id == R.id.bt_ok) {
            reportClick("cut_confirm", null);
            saveAndFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports only when the host registered a report callback; the location is taken from the SDK
     * start data, not from mPreLoc read in onCreate.
     */
    private void reportClick(String clickTag, List<AbstractMap.SimpleEntry<String, String>> immutableParams) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(clickTag, mPage, mPageSource, null, mPreTab, mPreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, immutableParams);
        }
    }

    /**
     * A null clip returns without finishing, so the user stays on this screen. The file name is
     * the current time in milliseconds plus ".jpg".
     */
    private void saveAndFinish() {
        Bitmap bitmap = clipView.clip();
        if (bitmap == null) {
            return;
        }

        Uri uri = Uri.fromFile(new File(OutputDirProvider.getOutputDir().getAbsolutePath(), System.currentTimeMillis() + ".jpg"));
        if (uri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    // Quality 100 is the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } catch (IOException e) {
                // 写入失败时不做处理，仍返回结果
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The caller receives the file Uri in the result intent's data field.
            Intent data = new Intent();
            data.setData(uri);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.main_black_bg;
    }

    @Override
    public boolean isImmersiveMode() {
        return false;
    }

}
