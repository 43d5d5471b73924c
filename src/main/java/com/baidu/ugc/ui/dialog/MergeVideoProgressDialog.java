/*
 * Modal dialog showing a round progress bar scaled 0 to 100 for video generation. Callers push
 * progress through setRoundProgress, which leaves the bar alone when the value is unchanged.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.RoundProgressBar;

/**
 * 裁剪合成
 * 视频生成进度
 *
 */

public class MergeVideoProgressDialog extends Dialog {

    private RoundProgressBar mRoundProgressBar;

    public MergeVideoProgressDialog(Context context) {
        super(context, R.style.GuideDialog);// 这里修改主题样式
        init();
    }

    private void init() {
        setContentView(R.layout.widget_merge_video_progress_view);

        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.progress_bar);
        mRoundProgressBar.setMax(100);
    }

    public void setRoundProgress(int progress) {
        if (mRoundProgressBar != null && mRoundProgressBar.getProgress() != progress) {
            mRoundProgressBar.setProgress(progress);
        }
    }
}
