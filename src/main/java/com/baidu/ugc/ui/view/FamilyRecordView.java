/*
 * Displays one of several record-button looks chosen by an integer type. The constructor inflates
 * the layout and binds an image view and a text view; setIcon is the only method that changes
 * them.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.capture.R;

public class FamilyRecordView extends LinearLayout {

    private ImageView recordImage;
    private TextView recordText;

    public FamilyRecordView(Context context) {
        this(context, null);
    }

    public FamilyRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_family_record, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        recordImage = (ImageView) findViewById(R.id.record_img);
        recordText = (TextView) findViewById(R.id.record_text);
    }

    private void setupListeners() {
    }

    /**
     * Clears the text, image and background first so nothing from the previous type carries over.
     * Types 1, 2 and 5 show an image only. Type 3 shows a fixed text label on a background
     * drawable, and type 4 puts an image on that same background. Any other value leaves
     * everything cleared.
     */
    public void setIcon(int type) {
        if (recordImage == null || recordText == null) {
            return;
        }
        recordText.setText("");
        recordImage.setImageResource(0);
        recordImage.setBackgroundResource(0);
        if (type == 1) {
            recordImage.setImageResource(R.drawable.ugc_family_record_img_1);
        } else if (type == 2) {
            recordImage.setImageResource(R.drawable.ugc_family_record_img_2);

        } else if (type == 3) {
            recordText.setText("重拍");
            recordImage.setBackgroundResource(R.drawable.ugc_family_record_img_3);
        } else if (type == 4) {
            recordImage.setImageResource(R.drawable.ugc_family_record_img_4);
            recordImage.setBackgroundResource(R.drawable.ugc_family_record_img_3);
        } else if (type == 5) {
            recordImage.setImageResource(R.drawable.ugc_family_record_img_5);
        } else {
            recordText.setText("");
        }
    }
}
