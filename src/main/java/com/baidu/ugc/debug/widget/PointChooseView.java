/*
 * Edits which knead points a BeautyItem uses, showing the recommended index list from a KneadGroup
 * beside a freely editable one. showPoint fills both text boxes and keeps the BeautyItem. Each
 * apply button sends one box's raw text to onPointSelected, while save writes the editable text
 * back into that BeautyItem before it calls onSave.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.BeautyItem;
import com.baidu.ugc.debug.KneadGroup;

// 展示推荐点位及可以自由选择的点位
public class PointChooseView extends LinearLayout {
    private Context context;
    private Button saveButton;
    private Button applyButton;
    private EditText chooseEdit;
    private Button recApplyButton;
    private EditText recEdit;
    /**
     * The BeautyItem passed to showPoint. Save changes this object directly, so the caller's item
     * changes too, and showPoint must have run first.
     */
    private BeautyItem pointData;
    private DebugBeautyView.PointChooseCallback callback;

    public PointChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = inflate(context, LayoutIds.debug_beauty_point_choose_layout, this);
        saveButton = rootView.findViewById(ViewIds.choose_save_button);
        applyButton = rootView.findViewById(ViewIds.choose_apply_button);
        chooseEdit = rootView.findViewById(ViewIds.point_choose_edit);
        recApplyButton = rootView.findViewById(ViewIds.rec_apply_button);
        recEdit = rootView.findViewById(ViewIds.point_rec_edit);
        setClickListeners();
    }

    private void setClickListeners() {
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored as typed, without being split or checked.
                pointData.points = chooseEdit.getText().toString();
                if (callback != null) {
                    callback.onSave();
                }
            }
        });
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPointSelected(getChoosePoint());
                }
            }
        });
        recApplyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPointSelected(getRecPoint());
                }
            }
        });
    }

    public void showPoint(KneadGroup provider, BeautyItem data) {
        // With a null provider nothing is filled and the previous BeautyItem is kept; data must be
        // non-null, because its points are read.
        if (provider == null) {
            return;
        }
        // The recommended indices come from the group, not from the BeautyItem.
        recEdit.setText(provider.getOriginIndexText());
        pointData = data;
        chooseEdit.setText(data.points);
    }

    public String getChoosePoint() {
        return chooseEdit.getText().toString();
    }

    public String getRecPoint() {
        return recEdit.getText().toString();
    }

    public void setCallBack(DebugBeautyView.PointChooseCallback callback) {
        this.callback = callback;
    }
}
