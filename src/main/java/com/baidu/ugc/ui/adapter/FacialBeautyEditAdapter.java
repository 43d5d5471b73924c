/*
 * Lists a preset's single beauty values and dims skin values or shape values as two separate
 * switches.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;

import com.baidu.ugc.ar.duar.DuBeautyEntity;

import java.util.List;

/**
 * The single beauty values (whiten, smooth, eye, face...) of a preset. Skin values and shape
 * values are switched on and off apart.
 */
public class FacialBeautyEditAdapter extends FacialItemAdapter<DuBeautyEntity> {
    private boolean faceSkinEnable = true;
    private boolean faceFeaturesEnable = true;

    public FacialBeautyEditAdapter(Context context, List<DuBeautyEntity> list) {
        super(context, list);
    }

    public void setItemEnable(boolean faceSkinEnable, boolean faceFeaturesEnable) {
        this.faceSkinEnable = faceSkinEnable;
        this.faceFeaturesEnable = faceFeaturesEnable;
        // Rebinding all rows makes each one apply the new switches through isItemEnabled.
        notifyDataSetChanged();
    }

    @Override
    protected boolean isItemEnabled(int position, DuBeautyEntity item) {
        // Every entry is either a skin value or a shape value, and only its own group's switch
        // counts.
        return DuBeautyEntity.isFaceSkin(item.getType()) ? faceSkinEnable : faceFeaturesEnable;
    }
}
