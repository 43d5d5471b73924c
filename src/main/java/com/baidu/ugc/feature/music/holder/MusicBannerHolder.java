/*
 * A list row showing an operations banner. The constructor sizes and places the page indicator in
 * dp-converted pixels and tags the banner's logger with this page and the caller's preTag. bind
 * accepts only entities whose type matches MusicStyle.BANNER and applies their banner data when it
 * has items.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.Gravity;
import android.view.View;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.bean.MusicBannerBean;
import com.baidu.ugc.ui.widget.BannerView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.UIUtils;

public class MusicBannerHolder extends MusicBaseHolder {
    private final BannerView mBannerView;

    public MusicBannerHolder(View itemView, String preTag) {
        super(itemView);
        mBannerView = itemView.findViewById(R.id.banner_view);
        // Indicators sit centered at the bottom, 6dp above the edge, with large dots of 8dp, small
        // dots of 3dp and 3dp spacing.
        mBannerView.setIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mBannerView.setIndicatorMargin(0, 0, 0,
                (int) UIUtils.dp2px(mBannerView.getResources(), 6));
        mBannerView.setLargeIndicatorItemSize((int) UIUtils.dp2px(mBannerView.getResources(), 8));
        mBannerView.setSmallIndicatorItemSize((int) UIUtils.dp2px(mBannerView.getResources(), 3));
        mBannerView.setIndicatorInterval((int) UIUtils.dp2px(mBannerView.getResources(), 3));

        mBannerView.getLogger().setTabAndValue("video_music", "oper_banner");
        mBannerView.getLogger().setPreTabAndPreTag(preTag, "");
    }

    public void bind(int position, MusicBaseBean entity) {
        super.bind(position, entity);
        // A fresh bean serves as the fallback when entity is null or of another type, so the cast
        // below only happens for banner entities.
        MusicBannerBean bannerBean = new MusicBannerBean();
        if (entity != null && entity.type == MusicStyle.BANNER.value()) {
            bannerBean = (MusicBannerBean) entity;
        }
        if (bannerBean.mBannerEntity != null
                && !ListUtils.isEmpty(bannerBean.mBannerEntity.items)) {
            // The aspect ratio is the reciprocal of bannerRatio. For example, a bannerRatio of 2.0
            // gives 0.5.
            mBannerView.setAspectRatio((float) (1.0 / bannerBean.mBannerEntity.bannerRatio));
            mBannerView.setBannerEntity(bannerBean.mBannerEntity);
            // When there are no items, none of these setters run, and the view keeps whatever it
            // was last configured with.
            mBannerView.setShowRoundPicture(true, 8);
        }
    }
}
