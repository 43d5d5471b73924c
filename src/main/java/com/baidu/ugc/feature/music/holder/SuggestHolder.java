/*
 * Holds one search suggestion row and renders the item's highlight string as HTML, so markup in it
 * appears styled.
 */
package com.baidu.ugc.feature.music.holder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicItem;
import com.baidu.ugc.colorres.ViewIds;

/**
 * 功能描述 : 建议
 */
public class SuggestHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public TextView nameText;

    public SuggestHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(ViewIds.sug_item_layout);
        nameText = (TextView)itemView.findViewById(ViewIds.music_sug_item_name);
    }

    public void bind(int position, MusicItem item) {
        // A null item or an empty highlight leaves the text that the row already had.
        if (item != null) {
            if (!TextUtils.isEmpty(item.highlight)) {
                nameText.setText(Html.fromHtml(item.highlight));
            }
        }
    }


}
