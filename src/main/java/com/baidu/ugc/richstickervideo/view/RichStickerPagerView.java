/*
 * One page of the tabbed sticker panel: a five-column grid of stickers with a loading view that
 * setStickers hides once data is supplied. The three-argument constructor inflates the page layout
 * into this view, and initViews then wires up the grid and its adapter. setStickers and
 * setStickerSelectedListener use the adapter, so they work only after construction has finished.
 */
package com.baidu.ugc.richstickervideo.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.sticker.resource.RichStickerResource;
import com.baidu.ugc.richstickervideo.view.adapter.RichStickerAdapter;
import com.baidu.ugc.ui.widget.InnerRecyclerView;
import com.baidu.ugc.ui.widget.MLinearLayout;
import com.baidu.ugc.utils.ResUtils;

import java.util.List;

public class RichStickerPagerView extends FrameLayout {
    protected InnerRecyclerView recyclerView;
    protected MLinearLayout<Void> loadingView;

    protected GridLayoutManager layoutManager;
    protected RichStickerAdapter stickerAdapter;
    protected Context context;
    protected View rootView;

    public RichStickerPagerView(Context context) {
        this(context, null);
    }

    public void setStickers(List<RichStickerResource> datas){
        // Hides the loading view whatever list is passed, so after this the page shows only what
        // the adapter holds.
        loadingView.setVisibility(GONE);
        stickerAdapter.setStickers(datas);
        // A full refresh is needed because the adapter's whole list has been replaced.
        stickerAdapter.notifyDataSetChanged();
    }

    protected void initViews(){
        recyclerView = (InnerRecyclerView) rootView.findViewById(ResourceIds.rv);
        loadingView = (MLinearLayout) rootView.findViewById(ResourceIds.loading_view);
        // Lets the grid pass nested scroll events to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(true);
        layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets a left gap of ds26 and a bottom gap of ds30; the first column is
                // treated the same as the others.
                outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds26);
                outRect.bottom = ResUtils.getDimensionPixelSize(DimenIds.ds30);
            }
        });
        stickerAdapter = new RichStickerAdapter(context);
        recyclerView.setAdapter(stickerAdapter);
    }

    public void setStickerSelectedListener(StickerEditLayout.StickerSelectedListener stickerSelectedListener) {
        // Each call replaces the adapter's listener; nothing is kept on this view.
        stickerAdapter.setListener(stickerSelectedListener);
    }

    public RichStickerPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichStickerPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // With this view as the parent, inflate attaches the layout and returns this view, so
        // rootView lookups search the inflated children.
        rootView = inflate(getContext(), LayoutIds.pager_view_layout, this);
        initViews();
    }
}
