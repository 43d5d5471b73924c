/*
 * Shows up to three recommended chorus songs in one list row. Binding starts a
 * ChorusRecListRequester, whose listener fills the three KSongChorusItemView slots with poster,
 * title and singer and wires their clicks to the shared item listener. An empty result or a failed
 * request asks the hosting activity to hide the chorus section, and the more button opens the full
 * chorus page and reports the click. The context must be a UgcVideoKSongSelectActivity, since both
 * the listener and the click report cast it to that type.
 */
package com.baidu.ugc.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongBaseBean;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.activity.UgcVideoKSongChorusActivity;
import com.baidu.ugc.ui.activity.UgcVideoKSongSelectActivity;
import com.baidu.ugc.ui.adapter.KSongMenuAdapter;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.net.ChorusRecListRequester;
import com.baidu.ugc.ui.net.KSongDataListener;
import com.baidu.ugc.ui.net.KSongRequestBeanUtils;
import com.baidu.ugc.ui.view.KSongChorusItemView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KSongChorusHolder extends KSongBaseHolder {



    /**
     * Three slots filled from chorus_1 to chorus_3 in the constructor; their order is the order in
     * which results are shown.
     */
    ArrayList<KSongChorusItemView> chorusItemLayout = new ArrayList<>();
    private Context mActivity;
    LinearLayout mMore;
    private KSongMenuAdapter.OnItemClickListener mChorusItemClickListener;
    /**
     * Each bind replaces this with a fresh requester.
     */
    private ChorusRecListRequester mLastRequest;

    public KSongChorusHolder(Context context, View itemView, KSongMenuAdapter.OnItemClickListener onChorusItemClick) {
        super(itemView);
        mActivity = context;
        mMore = (LinearLayout) itemView.findViewById(R.id.chorus_more);
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UgcVideoKSongChorusActivity.start(mActivity);
                // The report arguments come from the host activity's page tag, previous tab and
                // previous tag, plus mPreLoc from the SDK start data.
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("more", "video_karaoke_chorus",
                        ((UgcVideoKSongSelectActivity) mActivity).getPageTag(),
                        null, ((UgcVideoKSongSelectActivity) mActivity).getPreTab(), ((UgcVideoKSongSelectActivity) mActivity).getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        });
        chorusItemLayout.add((KSongChorusItemView)itemView.findViewById(R.id.chorus_1));
        chorusItemLayout.add((KSongChorusItemView)itemView.findViewById(R.id.chorus_2));
        chorusItemLayout.add((KSongChorusItemView)itemView.findViewById(R.id.chorus_3));
        mChorusItemClickListener = onChorusItemClick;
    }

    @Override
    public void bind(final int ksongPosition, KSongBaseBean entity) {
        super.bind(ksongPosition, entity);
        mLastRequest = new ChorusRecListRequester();
        mLastRequest.mIsLoading = false;
        mLastRequest.setEventListener(new KSongDataListener() {
            @Override
            public void success(JSONObject data) {
                // An empty parsed list hides the section and leaves the slots as they were.
                final List<ChorusInfoBean> chorusInfoBeanList = KSongRequestBeanUtils.parseChorusRecList(data);
                if (ListUtils.isEmpty(chorusInfoBeanList)) {
                    ((UgcVideoKSongSelectActivity)mActivity).setChorusShown(false);
                    return;
                }
                // Stops at three because only three slots exist: five results fill all three,
                // while two results fill the first two and leave the third untouched.
                for (int i = 0; i < chorusInfoBeanList.size() && i < 3; i++) {
                    // Copied to a final local so the click handlers below read the entry for this
                    // slot.
                    final int index = i;
                    GlideUtils.loadImage(mActivity, chorusInfoBeanList.get(i).poster, (MyImageView) chorusItemLayout.get(i).findViewById(R.id.chorus_img));
                    ((TextView)chorusItemLayout.get(i).findViewById(R.id.chorus_title)).setText(chorusInfoBeanList.get(i).musicInfo.title);
                    ((TextView)chorusItemLayout.get(i).findViewById(R.id.chorus_singer)).setText(chorusInfoBeanList.get(i).musicInfo.singer);
                    // Tapping the card passes an empty tag, while the chorus button below passes
                    // CHORUS_BTN.
                    chorusItemLayout.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mChorusItemClickListener.onChorusPagerViewItemClick(chorusInfoBeanList.get(index), "", false, "video_karaoke_chorus");
                        }
                    });
                    chorusItemLayout.get(i).findViewById(R.id.music_item_chorus).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mChorusItemClickListener.onChorusPagerViewItemClick(chorusInfoBeanList.get(index), "CHORUS_BTN", false, "video_karaoke_chorus");
                        }
                    });
                }
            }

            @Override
            public void fail(int type, String msg) {
                ((UgcVideoKSongSelectActivity)mActivity).setChorusShown(false);
            }

            @Override
            public void onRequestBefore(boolean success) {

            }
        });
        // Width is 30% of screen width, and the second value is 25.5% of screen height divided by
        // that width: on a 1080 by 1920 screen that gives 324 and 489.6 / 324, about 1.511.
        int imgWidth = (int)(ScreenUtil.getScreenWidth() * .3d);
        double imgHeight = ScreenUtil.getScreenHeight() * .255d / imgWidth;
        // Asks for five entries with those sizes sent as strings, though at most three are shown.
        mLastRequest.request(5, Integer.toString(imgWidth), Double.toString(imgHeight));
    }


    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // On attach, the "more" click handler is set again to open the chorus page and report the click.
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UgcVideoKSongChorusActivity.start(mActivity);
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("more", "video_karaoke_chorus",
                        ((UgcVideoKSongSelectActivity) mActivity).getPageTag(),
                        null, ((UgcVideoKSongSelectActivity) mActivity).getPreTab(), ((UgcVideoKSongSelectActivity) mActivity).getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        });
    }
}
