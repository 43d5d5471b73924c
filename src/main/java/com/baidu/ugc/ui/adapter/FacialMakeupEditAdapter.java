package com.baidu.ugc.ui.adapter;

import android.content.Context;

import com.baidu.ugc.ar.duar.DuBeautyEntity;

import java.util.List;

/** The single makeup items (lips, brows, blush...) of a look. */
public class FacialMakeupEditAdapter extends FacialItemAdapter<DuBeautyEntity> {

    public FacialMakeupEditAdapter(Context context, List<DuBeautyEntity> list) {
        super(context, list);
    }
}
