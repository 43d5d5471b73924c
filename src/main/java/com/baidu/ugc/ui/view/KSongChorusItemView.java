/*
 * A chorus list row that inflates its layout into itself and keeps the image, title and singer
 * views for an adapter to fill through the getter and setters.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.ui.module.MyImageView;

public class KSongChorusItemView extends RelativeLayout {
    MyImageView chorusImage;
    TextView titleView;
    TextView singerView;

    /**
     * Only the two-argument constructor below inflates the layout and looks up the child views.
     */
    public KSongChorusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KSongChorusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_capture_ksong_chorus_item_view, this);
        chorusImage = (MyImageView) findViewById(UgcResourceIds.chorus_img);
        titleView = (TextView) findViewById(UgcResourceIds.chorus_title);
        singerView = (TextView) findViewById(UgcResourceIds.chorus_singer);
    }

    /**
     * Returned so callers can load the cover image themselves; this view sets no picture.
     */
    public MyImageView getChorusImage() {
        return chorusImage;
    }

    public void setSinger(String singer) {
        singerView.setText(singer);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
