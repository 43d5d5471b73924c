/*
 * Base view holder for the draft list that records the bound position and bean, and offers static
 * factories that inflate the item and header layouts; the attach and detach hooks are empty for
 * subclasses to override.
 */
package com.baidu.ugc.ui.adapter.draft.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.drafs.model.VideoDraftBean;

public class DraftBaseHolder extends RecyclerView.ViewHolder {

    public int mPosition;
    public VideoDraftBean mEntity;

    public DraftBaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position, VideoDraftBean entity) {
        mPosition = position;
        mEntity = entity;
    }

    public static DraftItemHolder createItemHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.ugc_draft_item_layout, parent, false);
        return new DraftItemHolder(view);
    }

    public static DraftDescribeHolder createDescribeHolder(Context context, ViewGroup parent) {
        // The header layout's root view must be a TextView, or this cast throws
        // ClassCastException.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.ugc_draft_describe_layout,
                parent, false);
        return new DraftDescribeHolder(textView);
    }

    public void onViewAttached() {

    }

    public void onViewDetached() {

    }
}
