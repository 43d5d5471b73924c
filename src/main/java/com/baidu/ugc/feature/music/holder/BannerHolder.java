/*
 * Shows a banner row: the constructor styles the BannerView's page indicator and names the
 * logger's page and source, and bind hands the banner entity, aspect ratio and auto-scroll to that
 * view.
 */
package com.baidu.ugc.feature.music.holder;

import android.view.Gravity;
import android.view.View;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.bean.MusicBannerBean;
import com.baidu.ugc.feature.music.widget.BannerView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;

/**
 * Banner条目
 */
public class BannerHolder extends BaseMusicHolder {

    private final BannerView bannerView;

    /**
     * Indicator sizes are dp values run through DensityUtils.dpToPx with the view's resources: 6
     * for the bottom margin, 8 and 3 for the large and small items, 3 for the interval.
     */
    public BannerHolder(View itemView,String mPageName) {
        super(itemView);
        bannerView = itemView.findViewById(ViewIds.banner_view);
        bannerView.setIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bannerView.setIndicatorMargin(0, 0, 0, DensityUtils.dpToPx(bannerView.getResources(), 6));
        bannerView.setLargeIndicatorItemSize(
                DensityUtils.dpToPx(bannerView.getResources(), 8));
        bannerView.setSmallIndicatorItemSize(
                DensityUtils.dpToPx(bannerView.getResources(), 3));
        bannerView.setIndicatorInterval(
                DensityUtils.dpToPx(bannerView.getResources(), 3));

        bannerView.getLogger().setPageInfo("video_music","oper_banner");
        bannerView.getLogger().setPageInfo("video_music","oper_banner");
        bannerView.getLogger().setSourceInfo(mPageName,"");

    }

    @Override
    public void bind(int position, MusicBaseBean bean) {
        super.bind(position, bean);
        MusicBannerBean musicBannerBean = new MusicBannerBean();
        // Only a bean whose type equals the banner style value is cast; any other bean, null
        // included, is replaced by the freshly built MusicBannerBean for the checks below.
        if(bean != null && bean.type == MusicStyle.BANNER.value()){
             musicBannerBean = (MusicBannerBean) bean;
        }
        // With no entity or an empty item list, the view keeps whatever an earlier bind gave it.
        if(musicBannerBean.mBannerEntity == null || ListUtils.isEmptyList(musicBannerBean.mBannerEntity.items)){
            return;
        }
        double ratio = musicBannerBean.mBannerEntity.bannerRatio;
        // The aspect ratio is the inverse of bannerRatio: 2.0 gives 0.5f, and 0 gives Infinity
        // because the division is done in doubles.
        bannerView.setAspectRatio((float) (1.0 / ratio));
        bannerView.setBannerEntity(musicBannerBean.mBannerEntity);
        bannerView.setAutoScroll(true, 8);
    }

}
