/*
 * Builds a settings row with a left label, a toggle switch, up and down ordering arrows and an
 * optional bottom divider. The label and divider can come from the SettingItemView XML attributes.
 * Switch changes are reported with the row's position to a SwitchListener, and arrow clicks go to
 * an OrderClickListener. The switch reports nothing until setSwitchChecked attaches its change
 * listener. setSwitchListener may be called before or after that, because the field is read when
 * the switch changes.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.Styleables;
import com.baidu.ugc.colors.ViewIds;

public class SettingItemSwitchView extends RelativeLayout {

    private View bottomLine;

    private TextView leftText;
    private LinearLayout rightSwitchLayout;
    private ToggleButton switchView;
    private SwitchListener switchListener;
    /**
     * Passed back unchanged in onChecked and onUnchecked; the view does not use it for anything
     * else.
     */
    private int position;
    private View orderUp;
    private View orderDown;
    /**
     * Starts as a no-op, so arrow clicks do nothing until setOnOrderClickListener replaces it.
     */
    private OrderClickListener orderClickListener = new OrderClickListener() {
        @Override
        public void onOrderUp(View v) {

        }

        @Override
        public void onOrderDown(View v) {

        }
    };

    public SettingItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SettingItemSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private String leftTextValue;
    private boolean showBottomLine = true;

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        leftText = findViewById(ViewIds.left_text);
        rightSwitchLayout = findViewById(ViewIds.right_switch_layout);
        switchView = findViewById(ViewIds.right_switch);
        bottomLine = findViewById(ViewIds.bottom_line);
        orderUp = findViewById(ViewIds.order_up);
        orderDown = findViewById(ViewIds.order_down);
        // Attributes are read only when attrs is non-null; otherwise the label and divider keep
        // what the inflated layout gives them.
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, Styleables.SettingItemView);
            leftTextValue = typedArray.getString(Styleables.SettingItemView_left_text);
            showBottomLine = typedArray.getBoolean(Styleables.SettingItemView_bottom_line,
                    true);
            typedArray.recycle();
            bindText(leftText, leftTextValue);
            bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        }

        // This local shadows the field of the same name, hence the SettingItemSwitchView.this
        // qualifier. The field is read at click time, so a listener set later still receives
        // clicks.
        View.OnClickListener orderClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ViewIds.order_up) {
                    SettingItemSwitchView.this.orderClickListener.onOrderUp(v);
                } else if (id == ViewIds.order_down) {
                    SettingItemSwitchView.this.orderClickListener.onOrderDown(v);
                }
            }
        };

        orderDown.setOnClickListener(orderClickListener);
        orderUp.setOnClickListener(orderClickListener);
    }

    private void bindText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setSwitchListener(SwitchListener switchListener, int position) {
        this.switchListener = switchListener;
        this.position = position;
    }

    /**
     * Called from init during construction, so an override must not depend on the subclass's own
     * fields, which are not yet set.
     */
    protected int getLayoutResId() {
        return LayoutIds.view_setting_item_switch;
    }

    public void setLeftText(String text) {
        bindText(leftText, text);
    }

    public void setOnOrderClickListener(OrderClickListener listener){
        this.orderClickListener = listener;
    }

    public void setSwitchChecked(boolean checked) {
        // On the first call no change listener is attached yet, so the initial state is not
        // reported. On later calls the listener from the earlier call is still attached and
        // reports any change this line makes.
        switchView.setChecked(checked);
        // A click anywhere in the right-hand area toggles the switch through performClick, which
        // in turn fires the change listener below.
        rightSwitchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.performClick();
            }
        });
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a SwitchListener the switch still toggles but reports nothing.
                if (switchListener != null) {
                    if (isChecked) {
                        switchListener.onChecked(position);
                    } else {
                        switchListener.onUnchecked(position);
                    }
                }
            }
        });
    }

    public interface SwitchListener {
        void onChecked(int position);
        void onUnchecked(int position);
    }

    public interface OrderClickListener {
        void onOrderUp(View v);
        void onOrderDown(View v);
    }
}
