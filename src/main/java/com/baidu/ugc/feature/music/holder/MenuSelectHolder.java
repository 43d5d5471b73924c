/*
 * A two-tab header row that switches between hot music and my music. It keeps exactly one tab
 * selected and bold, starting with hot music. Each click first notifies the listener set through
 * setOnSelectClickListener and then swaps the selected state and typefaces of both tabs.
 */
package com.baidu.ugc.feature.music.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.R;

public class MenuSelectHolder extends MusicBaseHolder implements View.OnClickListener {

    private TextView mHotMusicTV;
    private TextView mMyMusicTV;
    private OnSelectClickListener mOnSelectClickListener;

    /**
     * Until this is called, clicks are ignored entirely.
     */
    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.mOnSelectClickListener = onSelectClickListener;
    }

    public MenuSelectHolder(View itemView) {
        super(itemView);
        mHotMusicTV = itemView.findViewById(R.id.tv_hot_music);
        mMyMusicTV = itemView.findViewById(R.id.tv_my_music);
        // Initial state: hot music is selected and bold, and my music keeps its layout defaults.
        mHotMusicTV.setSelected(true);
        mHotMusicTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mHotMusicTV.setOnClickListener(this);
        mMyMusicTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returning here also leaves the tab highlight unchanged, so the visuals only move when
        // someone handles the click.
        if (null == mOnSelectClickListener) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_hot_music) {
            // The listener runs before the highlight changes, so during the callback the old tab
            // still looks selected.
            mOnSelectClickListener.onHotMusicClick();
            mHotMusicTV.setSelected(true);
            mMyMusicTV.setSelected(false);
            mHotMusicTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mMyMusicTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        } else if (id == R.id.tv_my_music) {
            mOnSelectClickListener.onMyMusicClick();
            mHotMusicTV.setSelected(false);
            mMyMusicTV.setSelected(true);
            mHotMusicTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mMyMusicTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public interface OnSelectClickListener {
        void onHotMusicClick();

        void onMyMusicClick();
    }
}
