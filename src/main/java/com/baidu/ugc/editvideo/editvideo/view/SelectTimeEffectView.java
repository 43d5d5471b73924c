/*
 * Shows the time effects, none and reverse, as a horizontal RecyclerView list backed by
 * EffectTypeAdapter. The list is built during construction. The caller marks the active effect
 * through setCurrentTimeEffect, and the callback given to setListener goes straight to the
 * adapter.
 */
package com.baidu.ugc.editvideo.editvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.l0.d.listener.MagicEffectCallback;
import com.baidu.ugc.sticker.adapter.EffectTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeEffectView extends LinearLayout{

    protected RecyclerView recyclerView;
    protected EffectTypeAdapter adapter;
    private List<EffectData> effectList = new ArrayList<>();

    /**
     * Only two entries, in a fixed order: no effect first, then reverse. Unlike the filter list,
     * nothing here is filtered out.
     */
    private List<EffectData> getEffectList(){
        List<EffectData> result = new ArrayList<>();
        result.add(new EffectData(DrawableIds.icon_record_none, 2, getContext().getString(StringRes.no), EffectType.NO));
        result.add(new EffectData(DrawableIds.icon_record_backward, 2, getContext().getString(StringRes.reverse), EffectType.TIME_REVERSE));
        return result;
    }

    public SelectTimeEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectTimeEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from both constructors, so the adapter is ready before setCurrentTimeEffect or
     * setListener can be called.
     */
    public void initView(){
        inflate(getContext(), LayoutIds.layout_edit_effect, this);
        recyclerView = (RecyclerView) findViewById(ResourceIds.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        effectList = getEffectList();
        adapter = new EffectTypeAdapter(effectList, getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setCurrentTimeEffect(EffectType type) {
        if (adapter != null) {
            adapter.setSelectedType(type);
            // Refreshing all items rather than one lets every row redraw against the newly
            // selected type.
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(MagicEffectCallback listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }
}
