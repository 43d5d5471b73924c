/*
 * Header strip of recording-mode buttons whose tags and visibility come from
 * MusicSelection.getSelectedModes. Each recognised mode string tags its button, and the
 * screen-division and high-frame-rate modes also make their buttons visible. A click forwards the
 * button and its tag to the listener. The cartoon flag is applied in the setVisibility override,
 * which turns any VISIBLE request into GONE while the flag is set.
 */
package com.baidu.ugc.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ScreenUtils;

import java.util.List;

/**
 * 录制页顶部的拍摄类型View <br>
 */
public class CaptureRecordTypeView extends LinearLayout implements View.OnClickListener {

    private View defaultModeView;
    private View screenDivisionModeView;
    private View hfpsModeView;

    private RecordTypeListener listener;
    private View arrowView;
    private boolean cartoonRecord = false;

    public CaptureRecordTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureRecordTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout is a child right away and its views can be looked up
        // from the returned root.
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutResources.capture_record_model_layout, this, true);
        defaultModeView = rootView.findViewById(ViewIds.tv_record_model_def);
        screenDivisionModeView = rootView.findViewById(ViewIds.tv_record_model_screeen_division);
        hfpsModeView = rootView.findViewById(ViewIds.tv_record_model_hfps);
        arrowView = rootView.findViewById(ViewIds.iv_top_arrows);

        defaultModeView.setOnClickListener(this);
        screenDivisionModeView.setOnClickListener(this);
        hfpsModeView.setOnClickListener(this);
    }

    /**
     * 显示可用的拍摄类型
     */
    public void showAvailableModes() {
        List<String> modes = MusicSelection.getSelectedModes();
        // With no modes, no button is tagged or shown.
        if (ListUtils.isEmptyList(modes)) {
            return;
        }
        for (String mode : modes) {
            switch (mode) {
                case "def":
                    // The default mode is only tagged; its visibility stays as the layout sets it.
                    defaultModeView.setTag(mode);
                    break;
                case "screen_division":
                    screenDivisionModeView.setVisibility(VISIBLE);
                    screenDivisionModeView.setTag(mode);
                    break;
                case "hfr":
                    hfpsModeView.setVisibility(VISIBLE);
                    hfpsModeView.setTag(mode);
                    break;
                // Unknown mode strings are ignored.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        String selectMode = null;
        // Nothing is reported without a listener; an untagged button reports a null mode, for
        // example a tap before showAvailableModes has run.
        if (listener != null) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                selectMode = (String) tag;
            }
            listener.onRecordTypeSelected(v, selectMode);
        }

    }

    public void setIsCartoonRecord(boolean isCartoon) {
        cartoonRecord = isCartoon;
        // Passes the current visibility through the override so the flag takes effect at once;
        // once this has turned the view GONE, clearing the flag passes GONE back, so it stays
        // hidden until setVisibility(VISIBLE) is called again.
        setVisibility(getVisibility());
    }

    public void setIsFamilyUploadMode(boolean isFamilyUploadMode) {
    }

    public void setOnHeaderToolsListener(RecordTypeListener listener) {
        this.listener = listener;
    }

    public void setTagView(View tagView) {
        float x = 0;
        if (tagView != null) {
            int[] location = new int[2];
            tagView.getLocationOnScreen(location);
            // Same centring as in the tools header: the tag view's horizontal centre minus half
            // the display width.
            x = (location[0] + (tagView.getWidth() >> 1)) - (ScreenUtils.getDisplayWidth() >> 1);
        }
        arrowView.setTranslationX(x);
    }

    @Override
    public void setVisibility(int visibility) {
        // For example, a VISIBLE request with cartoonRecord set gives GONE, while INVISIBLE and
        // GONE requests pass through unchanged.
        super.setVisibility(visibility == VISIBLE && cartoonRecord ? GONE : visibility);
    }

    public interface RecordTypeListener {
        public void onRecordTypeSelected(View selectedView, String selectMode);
    }
}
