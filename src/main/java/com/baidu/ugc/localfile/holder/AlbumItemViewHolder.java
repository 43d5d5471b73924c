/*
 * A plain RecyclerView view holder that only wraps the item view and keeps no child views.
 */
package com.baidu.ugc.localfile.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlbumItemViewHolder extends RecyclerView.ViewHolder {

    public AlbumItemViewHolder(View itemView) {
        super(itemView);
    }

}
