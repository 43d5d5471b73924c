/*
 * Two-option picker holding a cartoon type of 1 or 2, where the full container picks 2 and the
 * contrast container picks 1. The chosen option's icon is marked selected. A click reports the
 * change to the listener first and then updates the icons.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.ugc.cartoon.CartoonIdResources;
import com.baidu.ugc.cartoon.CartoonLayoutResources;

public class CartoonTypeSelectView extends FrameLayout implements View.OnClickListener {

    public interface OnTypeSelectListener {
        void onTypeSelected(int type);
    }

    private LinearLayout fullContainer;
    private ImageView fullIcon;
    private LinearLayout contrastContainer;
    private ImageView contrastIcon;
    private OnTypeSelectListener selectListener;
    /**
     * Starts at 1, but initViews immediately sets 2, so a new view shows type 2.
     */
    private int cartoonType = 1;

    public CartoonTypeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonTypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        fullContainer.setOnClickListener(this);
        contrastContainer.setOnClickListener(this);
    }

    private void initViews() {
        // Inflated with this view as root, so the layout is attached directly.
        View view = FrameLayout.inflate(getContext(), CartoonLayoutResources.layout_cartoon_type_select_view, this);
        fullContainer = view.findViewById(CartoonIdResources.ll_cartoon_full);
        fullIcon = view.findViewById(CartoonIdResources.iv_cartoon_full);
        contrastContainer = view.findViewById(CartoonIdResources.ll_cartoon_contrast);
        contrastIcon = view.findViewById(CartoonIdResources.iv_cartoon_contrast);

        setSelectCartoonType(2);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == fullContainer) {
            // Without a listener, or when the option is already chosen, a click changes nothing,
            // not even the icons.
            if (selectListener != null && cartoonType != 2) {
                selectListener.onTypeSelected(2);
                setSelectCartoonType(2);
            }
        } else if (v == contrastContainer) {
            if (selectListener != null && cartoonType != 1) {
                selectListener.onTypeSelected(1);
                setSelectCartoonType(1);
            }
        }
    }

    public void setOnSelectCartoonTypeListener(OnTypeSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelectCartoonType(int cartoonType) {
        this.cartoonType = cartoonType;
        // Any value other than 2 marks the contrast icon.
        if (cartoonType == 2) {
            fullIcon.setSelected(true);
            contrastIcon.setSelected(false);
        } else {
            contrastIcon.setSelected(true);
            fullIcon.setSelected(false);
        }
    }
}
