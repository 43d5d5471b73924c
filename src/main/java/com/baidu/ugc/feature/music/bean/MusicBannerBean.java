/*
 * Wraps a BannerEntity as a BANNER-style row bean with span size 5 and fills it from the
 * musicBanner object of a server response. parseBannerBean reads the interval, the ratio and the
 * bannerList array, building one BannerItem per entry through parseBannerItemEntity.
 */
package com.baidu.ugc.feature.music.bean;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.holder.MusicStyle;
import com.baidu.ugc.utils.SafeParseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicBannerBean extends MusicBaseBean {

    public  BannerEntity mBannerEntity;

    public MusicBannerBean() {
        super();
        this.type = MusicStyle.BANNER.value();
        mBannerEntity = new BannerEntity();
    }
    /**
     * json must be non-null. Without a musicBanner object the bean keeps the BannerEntity
     * defaults: no items, a 1000 ms interval and no bannerType. On a JSONException it returns null
     * instead of a bean.
     */
    public static MusicBannerBean parseBannerBean(JSONObject json){
        MusicBannerBean bannerBean = new MusicBannerBean();
        ArrayList<BannerEntity.BannerItem> bannerItemArrayList = new ArrayList<>();
        try {
            JSONObject musicBannerObj = json.optJSONObject("musicBanner");
            if(musicBannerObj != null){
                JSONArray jsonArray = musicBannerObj.optJSONArray("bannerList");
                // Seconds on the wire: a missing broadcast_interval gives 5 * 1000 = 5000 ms.
                bannerBean.mBannerEntity.broadcastInterval = musicBannerObj.optInt("broadcast_interval", 5) * 1000;
                // 4.671 is both the value used when banner_wh is absent and the fallback passed to
                // the parser.
                bannerBean.mBannerEntity.bannerRatio = SafeParseUtils.parseDoubleOrDefault(musicBannerObj.optString("banner_wh", "4.671"), 4.671);
                bannerBean.mBannerEntity.bannerType = "1";
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BannerEntity.BannerItem bannerItem = parseBannerItemEntity(jsonArray.optJSONObject(i));
                        if(bannerItem != null){
                            bannerItemArrayList.add(bannerItem);
                        }
                    }
                }
                // Replaces the entity's list even when bannerList is absent or empty, leaving an
                // empty list.
                bannerBean.mBannerEntity.items = bannerItemArrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bannerBean = null;
            bannerItemArrayList.clear();
        }
        return bannerBean;
    }

    private static BannerEntity.BannerItem parseBannerItemEntity(JSONObject itemJson) throws JSONException {
        BannerEntity.BannerItem bannerItem = new BannerEntity.BannerItem();
        bannerItem.jumpUrl = itemJson.optString("jump_url");
        bannerItem.name = itemJson.optString("name");
        bannerItem.picture = itemJson.optString("picture");
        itemJson.optString("log_ext", "{}");
        return bannerItem;
    }

    @Override
    public int getSpanSize() {
        return 5;
    }
}
