/*
 * A vertical debug overlay that inflates its layout into itself. Its setters write CPU, memory,
 * gender, filter and resource readings into labelled text views and show or hide the AR camera
 * label and the performance block. Numbers and some text readings are formatted through string
 * resources whose patterns take one argument. The capture button opens CaptureDebugActivity.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.StringResIds;
import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.CaptureDebugActivity;

/**
 * @describe view for monitor, such as memory/cpu/filter/resource etc
 */
public class CaptureForArDebugView extends LinearLayout {

    private Button captureButton;
    private Context context;
    private TextView arCameraText;
    private TextView cpuText;
    private TextView filterText;
    private TextView genderText;
    private LinearLayout performanceLayout;
    private TextView memoryText;
    private TextView resourceText;

    public CaptureForArDebugView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Vertical orientation is set before initViews so the inflated children stack from top to
     * bottom.
     */
    public CaptureForArDebugView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    /**
     * Returns "" when there is no context. Otherwise String.format uses the default locale, and
     * the resource pattern must accept a double or formatting throws.
     */
    private String formatDoubleResource(int id, double value) {
        if (context == null) {
            return "";
        }
        String formatString = context.getResources().getString(id);
        return String.format(formatString, value);
    }

    /**
     * Same as formatDoubleResource, but the pattern must accept a string argument.
     */
    private String formatStringResource(int id, String value) {
        if (context == null) {
            return "";
        }
        String formatString = context.getResources().getString(id);
        return String.format(formatString, value);
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children to it and returns this
        // view, so the lookups below search the inflated children.
        View view = LinearLayout.inflate(context, LayoutIds.capture_for_ar_debug_view, this);
        // The setters below check their target view for null and do nothing if the layout lacks
        // that id.
        performanceLayout = (LinearLayout) view.findViewById(ViewIds.performance_layout);
        filterText = (TextView) view.findViewById(ViewIds.filter_text);
        resourceText = (TextView) view.findViewById(ViewIds.resource_text);
        cpuText = (TextView) view.findViewById(ViewIds.cpu_text);
        memoryText = (TextView) view.findViewById(ViewIds.memory_text);
        genderText = (TextView) view.findViewById(ViewIds.gender_text);
        arCameraText = (TextView) view.findViewById(ViewIds.ar_camera_tv);
        captureButton = (Button) view.findViewById(ViewIds.capture_button);
        captureButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                CaptureDebugActivity.start(context);
            }
        });
        // The resource label starts with the local-resource string until setResourceViewText is
        // called with another name.
        setResourceViewText(context.getResources().getString(StringResIds.ar_debug_view_resource_local));
    }

    public TextView getArCameraView() {
        return arCameraText;
    }

    public void setArCameraVisible(boolean visible) {
        if (arCameraText == null) {
            return;
        }
        arCameraText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The value is formatted through the CPU string resource.
     */
    public void setCpuViewText(double fps) {
        if (cpuText == null) {
            return;
        }
        cpuText.setText(formatDoubleResource(StringResIds.ar_debug_view_cpu, fps));
    }

    public void setFilterViewText(String resourceName) {
        // A null or empty name is ignored, so the previous label stays on screen instead of being
        // cleared.
        if (filterText == null || TextUtils.isEmpty(resourceName)) {
            return;
        }
        filterText.setText(resourceName);
    }

    public void setGenderViewText(String defaultGender) {
        if (genderText == null || TextUtils.isEmpty(defaultGender)) {
            return;
        }
        // Like the filter label, an empty gender leaves the previous text in place.
        genderText.setText(formatStringResource(StringResIds.ar_debug_view_gender, defaultGender));
    }

    public void setMemoryViewText(double memory) {
        if (memoryText == null) {
            return;
        }
        memoryText.setText(formatDoubleResource(StringResIds.ar_debug_view_memory, memory));
    }

    public void setPerformanceLayoutVisible(boolean visible) {
        if (performanceLayout == null) {
            return;
        }
        performanceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty value is ignored here too, which is why the initial local-resource text in
     * initViews survives until a real name arrives.
     */
    public void setResourceViewText(String resourceId) {
        if (resourceText == null || TextUtils.isEmpty(resourceId)) {
            return;
        }
        resourceText.setText(formatStringResource(StringResIds.ar_debug_view_resource, resourceId));
    }
}
