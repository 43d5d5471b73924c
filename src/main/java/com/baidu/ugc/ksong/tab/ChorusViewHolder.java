/*
 * Shows a chorus card with up to three chorus entries and a "more" button. Each bind builds a new
 * ChorusLoader that asks for 5 entries, sized from the screen. Its listener parses the JSON reply
 * and fills the first three item views with poster, title and singer. Taps on an entry go to the
 * action listener. An empty result or a load error tells the host activity to hide the chorus
 * section. The context is cast to UgcVideoKSongSelectActivity throughout, so it must be that
 * activity.
 */
package com.baidu.ugc.ksong.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongBaseBean;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.adapter.KSongPagerAdapter;
import com.baidu.ugc.karaoke.ChorusLoader;
import com.baidu.ugc.karaoke.LoadListener;
import com.baidu.ugc.karaoke.ResponseParser;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.ui.activity.UgcVideoKSongChorusActivity;
import com.baidu.ugc.ui.activity.UgcVideoKSongSelectActivity;
import com.baidu.ugc.ui.view.KSongChorusItemView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChorusViewHolder extends KSongBaseController {
    private Context context;
    private KSongPagerAdapter.KSongActionListener listener;
    /**
     * Holds the three item views in layout order chorus_1..chorus_3; entry i of a result list is
     * drawn into itemViews.get(i).
     */
    ArrayList<KSongChorusItemView> itemViews = new ArrayList<>();
    LinearLayout moreButton;//底部“更多合唱”按钮
    private ChorusLoader loader;

    public ChorusViewHolder(Context context, View itemView, KSongPagerAdapter.KSongActionListener listener) {
        super(itemView);
        this.context = context;
        //更多合唱按钮，跳转合唱列表页
        moreButton = (LinearLayout) itemView.findViewById(UgcResourceIds.chorus_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UgcVideoKSongChorusActivity.start(context);
                // The report call takes page type, source and id from the host activity through
                // the same cast used in the result callbacks.
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("more", "video_karaoke_chorus", ((UgcVideoKSongSelectActivity) context).getPageType(), null, ((UgcVideoKSongSelectActivity) context).
                        getPageSource(), ((UgcVideoKSongSelectActivity) context).getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        });
        itemViews.add((KSongChorusItemView) itemView.findViewById(UgcResourceIds.chorus_1));
        itemViews.add((KSongChorusItemView) itemView.findViewById(UgcResourceIds.chorus_2));
        itemViews.add((KSongChorusItemView) itemView.findViewById(UgcResourceIds.chorus_3));
        this.listener = listener;
    }

    @Override
    public void bind(int position, KSongBaseBean data) {
        super.bind(position, data);
        // A new loader is made on every bind, and its loading flag is cleared before load is
        // called at the end of this method.
        loader = new ChorusLoader();
        loader.loading = false;
        loader.setListener(new LoadListener() {
            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public void onResult(JSONObject origin) {
                final List<ChorusInfoBean> chorusList = ResponseParser.parseChorusList(origin);
                // With no parsed entries, the section is hidden and the item views keep whatever
                // they showed before.
                if (ListUtils.isEmptyList(chorusList)) {
                    ((UgcVideoKSongSelectActivity) context).setChorusShown(false);
                    return;
                }
                // Draws min(size, 3) entries: a reply of 5 fills all three views, while a reply of
                // 2 leaves the third view unchanged.
                for (int i = 0; i < chorusList.size() && i < 3; i++) {
                    ImageView img = (ImageView) itemViews.get(i).findViewById(UgcResourceIds.chorus_img);
                    ImageLoader.loadImageWithDefault(context, chorusList.get(i).poster, img);
                    TextView tv = (TextView) (itemViews.get(i).findViewById(UgcResourceIds.chorus_title));
                    tv.setText(chorusList.get(i).musicInfo.title);
                    TextView tc = (TextView) (itemViews.get(i).findViewById(UgcResourceIds.chorus_singer));
                    tc.setText(chorusList.get(i).musicInfo.singer);
                    // The copy gives the click listeners below a fixed index into chorusList for
                    // this item.
                    final int finalI = i;
                    itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the whole item passes an empty tag; the inner chorus button
                            // below passes "CHORUS_BTN" with the same bean and page tag.
                            listener.onChorusAction(chorusList.get(finalI), "", false, "video_karaoke_chorus");
                        }
                    });
                    itemViews.get(i).findViewById(UgcResourceIds.music_item_chorus).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onChorusAction(chorusList.get(finalI), "CHORUS_BTN", false, "video_karaoke_chorus");
                        }
                    });
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                ((UgcVideoKSongSelectActivity) context).setChorusShown(false);
            }
        });

        // 封面宽度取屏幕宽度的0.3，第三个参数为封面高度(屏幕高度的0.255)与宽度之比
        double width = ScreenUtils.getDisplayWidth();
        // Example: a 1080x1920 display gives itemWidth 324 and itemHeight 489.6, so the ratio sent
        // is 489.6/324, about 1.511.
        int itemWidth = (int) (0.3 * width);
        double screenHeight = ScreenUtils.getDisplayHeight();
        double itemHeight = 0.255 * screenHeight;
        // Five entries are requested even though at most three are displayed.
        loader.load(5, Integer.toString(itemWidth), Double.toString(itemHeight / itemWidth));
    }

}
