/*
 * Shows a recognition result as a remote image and a text line beside a repeating Lottie
 * animation. The constructor inflates the layout, binds its children and prepares the animation.
 * setAiImage and setRecognitionTxt then update the content, and detaching from the window cancels
 * the animation.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.capture.R;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class FamilyRecognitionView extends LinearLayout {

    private SimpleDraweeView aiImage;
    private TextView recognitionText;
    private LottieAnimationView lottieView;
    private ImageView recordRect;

    public FamilyRecognitionView(Context context) {
        this(context, null);
    }

    public FamilyRecognitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyRecognitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_family_recognition, this);
        bindViews();
        startLottie();
    }


    private void bindViews() {
        aiImage = (SimpleDraweeView) findViewById(R.id.ai_image);
        recognitionText = (TextView) findViewById(R.id.recognition_txt);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_recognition);
        recordRect = (ImageView) findViewById(R.id.record_rect);
    }

    /**
     * Loads the bundled animation asset by name and sets it to repeat 1000 times; no play call is
     * made here.
     */
    private void startLottie() {
        lottieView.setAnimation("ugc_musichome_collect.json");
        lottieView.setRepeatCount(1000);
    }

    /**
     * Builds a new Fresco controller for each URL, with animated images playing on their own once
     * loaded.
     */
    public void setAiImage(String url) {
        if (aiImage != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
            aiImage.setController(controller);
        }
    }

    public void setRecognitionTxt(String txt) {
        if (recognitionText != null) {
            recognitionText.setText(txt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lottieView != null) {
            lottieView.cancelAnimation();

        }
    }
}
