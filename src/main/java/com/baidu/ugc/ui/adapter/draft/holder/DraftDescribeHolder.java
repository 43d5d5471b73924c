/*
 * Draft list row whose whole item view is a TextView showing a fixed description; bind only
 * records the position.
 */
package com.baidu.ugc.ui.adapter.draft.holder;

import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.draft.verify.StringRes;
import com.baidu.ugc.drafs.model.VideoDraftBean;

public class DraftDescribeHolder extends DraftHolder {

    private TextView describeView;

    public DraftDescribeHolder(View itemView) {
        super(itemView);
        // itemView is cast directly, so it must be a TextView, as createDescribeHolder inflates
        // it.
        describeView = (TextView) itemView;
        describeView.setText(StringRes.ugc_draft_list_holder_des);
    }

    @Override
    public void bind(int position, VideoDraftBean data) {
        super.bind(position, data);
    }
}
