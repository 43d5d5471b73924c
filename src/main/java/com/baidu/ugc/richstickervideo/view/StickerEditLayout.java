/*
 * Sticker editing panel over a video preview: a horizontal hot-sticker list, a play button, a
 * timeline shaft, a bottom operation bar, and a tabbed "more stickers" panel shown on demand.
 * Construction inflates the layout, wires up the views and at once requests the hot list, whose
 * result arrives through onSuccess. Sticker clicks and selections from both the hot list and the
 * tabbed panel go to the single listener set by setOnDoOperateListener. Timeline and duration data
 * come from the preview activity's player once setUgcVideoPreviewActivity has been called. Showing
 * and hiding use 250 ms translationY slides posted to the view's queue.
 */
package com.baidu.ugc.richstickervideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.sticker.resource.RichStickerResource;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.capture.manager.StickerListLoader;
import com.baidu.ugc.richstickervideo.view.adapter.RichStickerAdapter;
import com.baidu.ugc.richstickervideo.view.shaft.VideoShaft;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerEditLayout extends FrameLayout implements View.OnClickListener, StickerListLoader.StickerLoadCallback {
    private BottomOperateBar bottomOperateBar;
    private VideoShaft videoShaft;

    private LinearLayout panelContainer;
    private ImageView playControlButton;
    private RecyclerView hotStickerList;
    private LinearLayoutManager hotStickerLayoutManager;
    private RichStickerAdapter hotStickerAdapter;
    private MultiTabRichStickerLayout multiTabLayout;
    private MyImageView moreStickerButton;

    /**
     * Receives all sticker events. The tabbed panel's wrapper reads this field when an event
     * fires, while the hot-list adapter only gets it through setOnDoOperateListener.
     */
    private StickerSelectedListener doOperateListener;
    private UgcVideoPreviewActivity previewActivity;

    private PlayControlListener playControlListener;

    public StickerEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        panelContainer = (LinearLayout) findViewById(ResourceIds.panel_container);

        bottomOperateBar = (BottomOperateBar) findViewById(ResourceIds.bottom_operate_bar);

        multiTabLayout = (MultiTabRichStickerLayout) findViewById(ResourceIds.richsticker_content);
        // Starts hidden; the more-sticker button shows it, and hideMultiTab and resetSelectedState
        // hide it again.
        multiTabLayout.setVisibility(GONE);
        multiTabLayout.setStickerSelectedListener(new StickerSelectedListener() {

            @Override
            public void onStickerClick(String event, String chartletPanel, List<AbstractMap.SimpleEntry<String, String>> paramList) {
                if (doOperateListener != null){
                    doOperateListener.onStickerClick(event, chartletPanel, paramList);
                }
            }

            @Override
            public void onStickerSelected(RichStickerResource mStickerInfo) {
                if (doOperateListener != null) {
                    doOperateListener.onStickerSelected(mStickerInfo);
                }
            }
        });

        moreStickerButton = (MyImageView) findViewById(ResourceIds.more_sticker);
        moreStickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doOperateListener != null) {
                    // This click is reported with a null parameter list, unlike tab events, which
                    // carry the tab name.
                    doOperateListener.onStickerClick("click", "chartlet_more", null);
                }

                // The result of this call with argument 0 is cast unchecked to the map setData
                // expects; on failure the panel keeps its previous data.
                StickerListLoader.loadStickers(new StickerListLoader.StickerLoadCallback() {
                    @Override
                    public void onSuccess(Object stickers) {
                        multiTabLayout.setData((HashMap<String, List<RichStickerResource>>) stickers);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, 0);
                // The panel is shown right away, before onSuccess fills it, so until then it shows
                // whatever it held before.
                multiTabLayout.setVisibility(VISIBLE);
            }
        });

        videoShaft = (VideoShaft) findViewById(ResourceIds.video_shaft);
        playControlButton = (ImageView)findViewById(ResourceIds.play_control_btn);
        playControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playControlListener != null) {
                    playControlListener.onPlayControl();
                }
            }
        });

        hotStickerList = (RecyclerView) findViewById(ResourceIds.ugc_capture_hot_sticker);
        hotStickerLayoutManager = new LinearLayoutManager(context);
        hotStickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotStickerList.setLayoutManager(hotStickerLayoutManager);
        hotStickerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only items after the first get the ds50 left gap, so the first item sits flush
                // with the list's edge.
                if (parent.getChildAdapterPosition(view) > 0){
                    outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds50);
                }
            }
        });
        hotStickerAdapter = new RichStickerAdapter(context);
        hotStickerList.setAdapter(hotStickerAdapter);

    }


    public void requestStickers(){
        // Uses argument 1 with this view as the callback; onSuccess accepts only a List result,
        // which fills the hot list.
        StickerListLoader.loadStickers(this, 1);
    }

    public void updatePlayIcon(boolean mIsPlaying) {
        // Shows the pause icon while playing and the play icon otherwise.
        playControlButton.setImageDrawable(ResUtils.getDrawable(mIsPlaying ? DrawableIds.icon_zimu_pause : DrawableIds.icon_zimu_play));
    }

    public void setFocus(boolean focus) {
    }

    public void animateOut() {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Height is read inside the posted runnable, so it is the height at run time. The
                // view becomes INVISIBLE only when the animation ends, and its translation is left
                // at the end value.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(StickerEditLayout.this, "translationY", new float[]{0f, (float) StickerEditLayout.this.getHeight()});
                objectAnimator.setDuration(250);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        StickerEditLayout.this.setVisibility(View.INVISIBLE);
                    }
                });
                objectAnimator.start();
            }
        });
    }

    public void hideMultiTab(){
        // Acts only while the panel is visible, so the subtitle refresh runs once per close.
        if(multiTabLayout.getVisibility() == VISIBLE) {
            panelContainer.setVisibility(VISIBLE);
            multiTabLayout.setVisibility(GONE);
            videoShaft.refreshSubtitles();
        }
    }

    public ArrayList<MultiMediaData> getMultiMediaDatas() {
        // Returns null when no activity has been set or the activity has no player.
        if (previewActivity != null) {
            MultimediaSource player = previewActivity.getPlayer();
            if (player != null){
                return player.getMediaDataList();
            }

        }
        return null;
    }

    /** True while the user drags on the shaft. */
    public boolean isItemDragging() {
        return videoShaft != null && videoShaft.isDragging();
    }

    /** No sticker of the panel stays marked as chosen. */
    public void resetSelectedState() {
        // Changes visibility only: it hides the tabbed panel and shows the main container, without
        // the shaft refresh that hideMultiTab performs.
        if (multiTabLayout != null) {
            multiTabLayout.setVisibility(GONE);
        }
        panelContainer.setVisibility(VISIBLE);
    }

    public VideoShaft getVideoShaft() {
        return videoShaft;
    }

    public void refreshShaft() {
        if (previewActivity != null) {
            MultimediaSource player = previewActivity.getPlayer();
            // The duration is cast to int before it sets the shaft width.
            if (player != null) videoShaft.setDurationWidth((int)player.getDuration());
        }
        ArrayList<MultiMediaData> multiMediaDatas = getMultiMediaDatas();
        // The timeline is rebuilt only when there is a non-empty media list and a player, using
        // the first media item as the starting item.
        if (!ListUtils.isEmptyList(multiMediaDatas) && previewActivity != null) {
            MultimediaSource player = previewActivity.getPlayer();
            if (player != null) videoShaft.updateTimeline(player, multiMediaDatas, (int) player.getDuration(), player.getMediaAt(0));
        }
    }

    public boolean isMultiTabShowing(){
        return multiTabLayout != null && multiTabLayout.getVisibility() == VISIBLE;
    }

    /**
     * Slides this layout itself in.
     */
    public void animateIn() {slideIn(this);}

    public void slideIn(final View view){
        this.post(new Runnable() {
            public void run() {
                // The animation always moves this layout from ds460 below its position up to 0;
                // the view argument is only made visible and brought to front, at both start and
                // end.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(StickerEditLayout.this, "translationY", new float[]{(float)ResUtils.getDimensionPixelOffset(DimenIds.ds460), 0.0F});
                objectAnimator.setDuration(250);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                        view.bringToFront();
                    }

                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                        view.bringToFront();
                    }
                });
                objectAnimator.start();
            }
        });
    }

    @Override
    public void onSuccess(Object stickers) {
        // The instanceof check already rejects null, so any result that is not a List is ignored.
        if (stickers != null && stickers instanceof List){
            hotStickerAdapter.setStickers((List<RichStickerResource>) stickers);
            hotStickerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onClick(View v) {
    }

    public void setCurrentRelativelyPosition(float position) {
        // Ignored until the shaft view has been found.
        if (videoShaft != null)
            videoShaft.setCurrentRelativelyPosition(position);
    }

    public interface StickerSelectedListener {
        void onStickerClick(String event, String chartletPanel, List<AbstractMap.SimpleEntry<String, String>> paramList);

        void onStickerSelected(RichStickerResource mStickerInfo);
    }

    public void setOnDoOperateListener(StickerSelectedListener onDoOperateListener) {
        this.doOperateListener = onDoOperateListener;
        // The hot-list adapter holds the listener directly, so its events do not pass through a
        // wrapper and need this call again whenever the listener changes.
        if (hotStickerAdapter != null){
            hotStickerAdapter.setListener(onDoOperateListener);
        }
    }

    public void setOnOperationLayoutClickListener(BottomOperateBar.OnOperationClickListener onOperateCustomListener) {
        this.bottomOperateBar.setOnOperationLayoutClickListener(onOperateCustomListener);
    }

    public void setOnPlayContorlListener(PlayControlListener onPlayControlListener) {
        this.playControlListener = onPlayControlListener;
    }

    public void setUgcVideoPreviewActivity(UgcVideoPreviewActivity ugcVideoPreviewActivity) {
        this.previewActivity = ugcVideoPreviewActivity;
        // The shaft gets the same activity, because it reads player data of its own.
        if (videoShaft != null) {
            videoShaft.setUgcVideoPreviewActivity(ugcVideoPreviewActivity);
        }
    }

    public interface PlayControlListener {
        void onPlayControl();
    }

    public StickerEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflate, wire up, then request: hotStickerAdapter must exist before onSuccess can fill
        // it.
        StickerEditLayout.inflate(context, LayoutIds.layout_edit_sticker, this);
        initViews(context);
        requestStickers();
    }
}
