/*
 * Builds a black panel with a title, camera and microphone buttons, a close image and an optional
 * image, taking its texts from AuthorityConfigManager.getConfig(). initView binds the child views,
 * and initListener then forwards each click to the registered ButtonClickListener, so it needs
 * initView to have run first or the fields are null. Callers set needImage before updateButtons
 * when the image area should be managed, then call updateButtons whenever a button's enabled state
 * changes; each call re-reads the config, so config changes show on the next call.
 */
package com.baidu.ugc.feature.authority.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.baidu.ugc.resources2.ColorRes;
import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.ViewIds;
import com.baidu.ugc.authority.config.AuthorityConfig;
import com.baidu.ugc.authority.config.AuthorityConfigManager;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.widget.MRelativeLayout;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.DensityUtils;

public class AuthorityConfigView extends MRelativeLayout<Void> {

    private TextView titleView;
    private RoundCornerButton cameraButton;
    private RoundCornerButton microphoneButton;
    private ImageView closeButton;
    private SimpleDraweeView image;
    private View bottomSeat;

    private ButtonClickListener buttonClickListener;

    /**
     * Stays false unless setNeedImage(true) is called, and while false updateButtons leaves the
     * image and the bottom spacer as the layout inflated them.
     */
    private boolean needImage = false;

    public AuthorityConfigView(Context context) {
        super(context);
    }

    public AuthorityConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.view_authority_windows;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setBackgroundColor(context.getResources().getColor(ColorRes.black));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        super.initListener();
        ((AppCompatButton) cameraButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives before setButtonClickListener is called, or after the
                // listener is set to null, is dropped with no effect.
                if (buttonClickListener != null) {
                    buttonClickListener.onCameraClick();
                }
            }
        });
        ((AppCompatButton) microphoneButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onMicrophoneClick();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onCloseClick();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        titleView = findViewById(ViewIds.authority_title);
        cameraButton = findViewById(ViewIds.camera_button);
        microphoneButton = findViewById(ViewIds.micro_phone_button);
        closeButton = findViewById(ViewIds.authority_close_image);
        image = findViewById(ViewIds.authority_image);
        bottomSeat = findViewById(ViewIds.bottom_seat_view);
    }

    /**
     * Each flag is inverted into setEnabled, so passing true disables the button, and the same
     * flag picks the disabled text and text color; for example updateButtons(true, false) shows
     * the camera button disabled with cameraDisabledText and the microphone button enabled with
     * microphoneText.
     */
    public void updateButtons(boolean cameraDisabled, boolean microphoneDisabled) {
        ((AppCompatButton) cameraButton).setEnabled(!cameraDisabled);
        ((AppCompatButton) microphoneButton).setEnabled(!microphoneDisabled);

        AuthorityConfig data = AuthorityConfigManager.getConfig();

        titleView.setText(data.title);
        ((AppCompatButton) cameraButton).setText(cameraDisabled ? data.cameraDisabledText : data.cameraText);
        ((AppCompatButton) microphoneButton).setText(microphoneDisabled ? data.microphoneDisabledText : data.microphoneText);
        ((AppCompatButton) cameraButton).setTextColor(getResources().getColor(
                cameraDisabled ? ColorRes.authority_button_disabled_text_color : ColorRes.authority_button_normal_text_color
        ));
        ((AppCompatButton) microphoneButton).setTextColor(getResources().getColor(
                microphoneDisabled ? ColorRes.authority_button_disabled_text_color : ColorRes.authority_button_normal_text_color
        ));

        // Returning here keeps the layout's own image visibility and spacer height when needImage
        // is false.
        if (!needImage) {
            return;
        }
        // An empty or null URL hides the image and sets the bottom spacer to 48 dp, while a
        // non-empty URL shows and loads the image and sets the spacer to 84 dp, so the spacer
        // height follows whether the image is shown.
        if (TextUtils.isEmpty(AuthorityConfigManager.getImageUrl())) {
            image.setVisibility(GONE);
            ViewGroup.LayoutParams layoutParams = bottomSeat.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(mContext, 48.0F);
            bottomSeat.setLayoutParams(layoutParams);
        } else {
            image.setVisibility(VISIBLE);
            ImageLoader.loadImageWithDefault(AppContext.getContext(), AuthorityConfigManager.getImageUrl(), image);
            ViewGroup.LayoutParams layoutParams = bottomSeat.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(mContext, 84.0F);
            bottomSeat.setLayoutParams(layoutParams);
        }
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setNeedImage(boolean need) {
        this.needImage = need;
    }

    /**
     * Receives the three clicks wired in initListener, one method per view: camera button,
     * microphone button and close image.
     */
    public interface ButtonClickListener {
        void onCameraClick();

        void onMicrophoneClick();

        void onCloseClick();
    }
}
