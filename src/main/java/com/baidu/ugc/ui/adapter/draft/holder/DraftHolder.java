/*
 * Base holder for the draft list. Its two factory methods inflate the description layout and the
 * draft item layout into the matching subclasses. bind records the adapter position, and
 * onAttached and onDetached are empty hooks that subclasses may override.
 */
package com.baidu.ugc.ui.adapter.draft.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.draft.verify.LayoutRes;
import com.baidu.ugc.drafs.model.VideoDraftBean;

public class DraftHolder extends RecyclerView.ViewHolder {

    /**
     * Updated on every bind call.
     */
    public int position;

    public DraftHolder(View itemView) {
        super(itemView);
    }

    public static DraftDescribeHolder createDescribeHolder(Context context, ViewGroup parent) {
        // The layout root is cast to TextView, and attachToRoot is false because RecyclerView adds
        // the view itself.
        TextView describeView = (TextView) LayoutInflater.from(context)
                .inflate(LayoutRes.ugc_draft_describe_layout, parent, false);
        return new DraftDescribeHolder(describeView);
    }

    public static DraftItemHolder createItemHolder(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.ugc_draft_item_layout, parent, false);
        return new DraftItemHolder(itemView);
    }

    public void bind(int position, VideoDraftBean data) {
        this.position = position;
    }

    public void onAttached() {

    }

    public void onDetached() {

    }
}
