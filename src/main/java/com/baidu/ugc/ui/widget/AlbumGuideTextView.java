/*
 * Shows a text view that guides the user toward the camera album when AlbumMemoryEntity reports
 * the album count is below its limit, and hides it after a configured delay or when it is tapped.
 * The host calls bind to supply the activity and the source key. Only when that key is
 * "video_record" does showing the view or tapping it send a display or click report through the
 * SDK's report callback, using the activity's page source and the start data's mPreLoc.
 */
package com.baidu.ugc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.AlbumMemoryEntity;
import com.baidu.ugc.ui.activity.BaseActivity;

@SuppressLint("AppCompatCustomView")
public class AlbumGuideTextView extends TextView implements View.OnClickListener {

    private BaseActivity activity;
    private String sourceKey;

    public AlbumGuideTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AlbumGuideTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setOnClickListener(this);
    }

    /**
     * The hide delay is userGuideShowTime in seconds times 1000, so a value of 3 hides the guide
     * after 3000 ms; hiding through the delayed call never sends a report.
     */
    public void showAlbumGuide(){
        if(AlbumMemoryEntity.isAlbumCountBelowLimit()){
            setCameraAlbumVisible(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCameraAlbumVisible(false);
                }
            }, UgcSdk.getInstance().getStartData().albumMemoryEntity.userGuideShowTime * 1000);
        }else {
            setCameraAlbumVisible(false);
        }
    }

    public void bind(BaseActivity activity, String sourceKey){
        this.activity = activity;
        this.sourceKey = sourceKey;
    }

    @Override
    public void onClick(View v) {
        setCameraAlbumVisible(false);
        if(UgcSdk.getInstance().getUgcSdkReportCallback() != null){
            if("video_record".equals(sourceKey)) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("album_guide", "video_record",
                        null, null, activity.getPageSource(),
                        null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    public void setCameraAlbumVisible(boolean isVisible){
        setVisibility(isVisible?VISIBLE:GONE);
        if(isVisible && UgcSdk.getInstance().getUgcSdkReportCallback() != null){
            // Until bind runs, sourceKey is null, so this check fails and no report is sent.
            if("video_record".equals(sourceKey)) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "album_guide",
                        "video_record", null, null, activity.getPageSource(),
                        null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }
}
