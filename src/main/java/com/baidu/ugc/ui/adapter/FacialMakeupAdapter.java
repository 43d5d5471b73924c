package com.baidu.ugc.ui.adapter;

import android.content.Context;

import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;

/** The makeup looks of the makeup panel. */
public class FacialMakeupAdapter extends FacialItemAdapter<DuBeautyGroupEntity> {

    public FacialMakeupAdapter(Context context) {
        super(context, null);
    }
}
