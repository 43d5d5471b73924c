/*
 * Looks up the preview screen's toolbar views from the activity once, at construction, and
 * switches them as a group between an enabled state and a dimmed, disabled state. The activity's
 * layout must already be set when the controller is built, because every view is resolved then and
 * later calls use only the cached references.
 */
package com.baidu.ugc.beauty.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.ui.activity.BaseActivity;

/**
 * 预览页的工具栏控制器
 */
public class PreviewToolbarController {
    private RelativeLayout toolContainer;
    private LinearLayout subtitleLayout;
    private TextView nextButton;
    private LinearLayout beautyLayout;
    private View stickerView;
    private View effectContainer;
    private BaseActivity activity;

    public PreviewToolbarController(BaseActivity activity) {
        this.activity = activity;
        bindViews();
    }

    private void bindViews() {
        toolContainer = (RelativeLayout) activity.findViewById(ResourceIds.ugc_capture_preview_tool_container);
        subtitleLayout = (LinearLayout) activity.findViewById(ResourceIds.ugc_capture_subtitle);
        nextButton = (TextView) activity.findViewById(ResourceIds.ugc_capture_preview_next);
        beautyLayout = (LinearLayout) activity.findViewById(ResourceIds.choose_beautiful_layout);
        stickerView = activity.findViewById(ResourceIds.ugc_capture_sticker);
        effectContainer = activity.findViewById(ResourceIds.ugc_capture_effect_container);
    }

    public void hideBeautyLayout() {
        // GONE removes the beauty layout from layout as well as from sight.
        beautyLayout.setVisibility(View.GONE);
    }

    public void setControlsEnabled(boolean enabled) {
        // Disabled means alpha 0.5 plus setEnabled(false), and enabled restores alpha 1 plus
        // setEnabled(true). Calling twice with the same value leaves the same state.
        if (!enabled) {
            toolContainer.setAlpha(0.5f);
            subtitleLayout.setAlpha(0.5f);
            nextButton.setAlpha(0.5f);
            stickerView.setAlpha(0.5f);
            effectContainer.setAlpha(0.5f);

            // setEnabled does not cascade to descendants, so only the tool container's direct
            // children that are ViewGroups are disabled. Plain View children and deeper levels
            // keep their enabled state, although they still look dimmed through the container's
            // alpha.
            for (int i = 0; i < toolContainer.getChildCount(); i++) {
                if (toolContainer.getChildAt(i) instanceof ViewGroup) {
                    toolContainer.getChildAt(i).setEnabled(false);
                }
            }
            subtitleLayout.setEnabled(false);
            nextButton.setEnabled(false);
            stickerView.setEnabled(false);
            effectContainer.setEnabled(false);
        } else {
            toolContainer.setAlpha(1f);
            subtitleLayout.setAlpha(1f);
            nextButton.setAlpha(1f);
            stickerView.setAlpha(1f);
            effectContainer.setAlpha(1f);

            for (int i = 0; i < toolContainer.getChildCount(); i++) {
                if (toolContainer.getChildAt(i) instanceof ViewGroup) {
                    toolContainer.getChildAt(i).setEnabled(true);
                }
            }

            subtitleLayout.setEnabled(true);
            nextButton.setEnabled(true);
            stickerView.setEnabled(true);
            effectContainer.setEnabled(true);
        }
    }
}
