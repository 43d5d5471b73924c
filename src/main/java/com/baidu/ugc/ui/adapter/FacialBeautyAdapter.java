/*
 * Lists beauty presets and keeps the panel type given at construction (11 capture, 12 preview) for
 * callers to read back.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;

import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;

/** The beauty presets (groups) of the beauty panel; the type is 11 capture, 12 preview. */
public class FacialBeautyAdapter extends FacialItemAdapter<DuBeautyGroupEntity> {
    private final int beautyType;

    public FacialBeautyAdapter(Context context, int beautyType) {
        // Starts with no list, so getItemCount is 0 until data is supplied.
        super(context, null);
        this.beautyType = beautyType;
    }

    public int getBeautyType() {
        return beautyType;
    }
}
