/*
 * Binds one MusicData row: cover, title, singer, optional label icon, duration, collect button and
 * the in-use controls. An item in use shows the shoot and clip buttons plus either the progress
 * animation, for mProgress from 0 to 99, or the play or stop status with a spinning disk.
 * onAttached and onDetached resume and pause the Lottie animations as the row enters and leaves
 * the screen, and updateStatus lets outside code switch the row to stopped or playing without a
 * rebind. Clicks go to itemClickListener with the position from the last bind.
 */
package com.baidu.ugc.feature.music.holder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.record.AnimRes;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.drawables.DrawableIds;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.listener.OnItemLongClickListener;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class MusicItemHolder extends BaseMusicHolder implements View.OnClickListener {

   private Context context;
   /**
    * Position from the last bind; clicks and the playStateListener callback report it.
    */
   private int position;
   /**
    * Last MusicData bound; bind keeps the previous one when handed another bean type, and the
    * attach hook and clicks read it.
    */
   private MusicData musicData;
   private View infoLayout;
   private ImageView coverImage;
   private ImageView statusImage;
   private TextView nameText, singerText, durationText;
   private View startShootButton;
   private ImageView clipImage;
   private TextView recommendText;
   private Animation spinAnimation;
   private ImageView diskImage;
   private LottieAnimationView progressAnim;
   public LottieAnimationView playAnim;
   private final TextView startShootText;
   private LottieAnimationView collectButton;
   private final SimpleDraweeView labelIcon;

   private OnItemClickListener itemClickListener;
   /**
    * Despite its listener type, it is called from bind, not on a long press, with the clip view
    * and position whenever the bound item is in use.
    */
   private OnItemLongClickListener playStateListener;


   public MusicItemHolder(Context context,View itemView) {
      super(itemView);
      this.context = context;
      ViewConfiguration.get(this.context).getScaledPagingTouchSlop();

      infoLayout = itemView.findViewById(ViewIds.music_item_info_layout);
      coverImage = itemView.findViewById(ViewIds.music_item_img);
      statusImage = itemView.findViewById(ViewIds.music_item_status_img);
      nameText = itemView.findViewById(ViewIds.music_item_name);
      recommendText = itemView.findViewById(ViewIds.music_sticker_recommend);
      singerText = itemView.findViewById(ViewIds.music_item_singer);
      durationText = itemView.findViewById(ViewIds.music_item_duration);
      startShootButton = itemView.findViewById(ViewIds.music_item_start_shoot);
      clipImage = itemView.findViewById(ViewIds.music_item_clip);
      playAnim = itemView.findViewById(ViewIds.music_item_play_anim);
      diskImage = itemView.findViewById(ViewIds.music_item_disk);
      progressAnim = itemView.findViewById(ViewIds.ugc_music_progress_anim);

      collectButton = itemView.findViewById(ViewIds.music_item_collect);

      labelIcon = itemView.findViewById(ViewIds.music_label_icon);

      startShootText = itemView.findViewById(ViewIds.tv_start_shoot);

      // Click listeners go on four views, but the dimming touch listener only on the shoot and
      // clip buttons.
      infoLayout.setOnClickListener(this);
      startShootButton.setOnClickListener(this);
      startShootButton.setOnTouchListener(touchListener);
      clipImage.setOnClickListener(this);
      collectButton.setOnClickListener(this);
      clipImage.setOnTouchListener(touchListener);

      spinAnimation = AnimationUtils.loadAnimation(itemView.getContext(),
                  AnimRes.slide_to_right);
      // fillAfter keeps the disk in the animation's end state instead of snapping back.
      spinAnimation.setFillAfter(true);

   }

   /**
    * The play animation and the duration color change together: visible plays the Lottie view and
    * tints the duration with the brand color, anything else pauses it and returns to white_40; the
    * visibility is applied last.
    */
   private void updatePlayAnim(int visibility) {
      if (visibility == View.VISIBLE) {
         playAnim.playAnimation();
         durationText.setTextColor(durationText.getResources().getColor(ColorRes.brand_color));
      } else {
         playAnim.pauseAnimation();
         durationText.setTextColor(durationText.getResources().getColor(ColorRes.white_40));
      }
      playAnim.setVisibility(visibility);
   }



   @Override
   public void bind(int position,MusicBaseBean bean) {
      super.bind(position, bean);

      // The position is stored before the type checks, so it updates even when the bean is null or
      // not MusicData.
      this.position = position;
      if(bean == null){
         return;
      }
      if(!(bean instanceof  MusicData)){
         return;
      }
      musicData = (MusicData) bean;
      // Placeholder and failure images are set once per hierarchy, both to the same opaque color
      // drawable; later binds see hasPlaceholderImage and skip this.
      if (coverImage instanceof SimpleDraweeView) {
         GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) coverImage).getHierarchy();
         if (!hierarchy.hasPlaceholderImage()) {
            ColorDrawable colorDrawable = new ColorDrawable(0xFF39383E);
            hierarchy.setPlaceholderImage(colorDrawable);
            hierarchy.setFailureImage(colorDrawable);
         }
      }
      if (musicData.isMusicCompilation) {
         recommendText.setVisibility(View.VISIBLE);
      } else {
         recommendText.setVisibility(View.GONE);
      }

      if (TextUtils.isEmpty(musicData.icon)) {
         coverImage.setImageResource(DrawableIds.music_default_icon);
      } else {
         ImageLoader.loadLocalOrRemoteImage(context, musicData.icon, coverImage,0);
      }
      // Title, singer, label URL and duration all treat the literal string "null" the same as
      // empty.
      if (TextUtils.isEmpty(musicData.title) || TextUtils.equals(musicData.title, "null")) {
         nameText.setText("");
      } else {
         nameText.setText(musicData.title);
      }

      if (TextUtils.isEmpty(musicData.singer) || TextUtils.equals(musicData.singer, "null")) {
         singerText.setText("");
      } else {
         singerText.setText(musicData.singer);
      }
      //歌曲标签
      if (TextUtils.isEmpty(musicData.musicLabelUrl) || TextUtils.equals(musicData.musicLabelUrl,
              "null")) {
         labelIcon.setVisibility(View.GONE);
         startShootText.setText(context.getString(StringIds.ugc_music_select));
      } else {
         labelIcon.setVisibility(View.VISIBLE);
         startShootText.setText(context.getString(StringIds.ugc_music_select));
         // The select text stays until Fresco reports the final image; then the width becomes
         // DensityUtils.dpToPixel(context, 15) times musicLabelWh, so 45 and 2.0 give 90, and the
         // text changes to the follow string.
         AbstractDraweeController mDraweeController =
                 Fresco.newDraweeControllerBuilder()
                         .setImageRequest(ImageRequest.fromUri(musicData.musicLabelUrl))
                         .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                        Animatable anim) {
                               labelIcon.setVisibility(View.VISIBLE);
                               Double width = (DensityUtils.dpToPixel(context, 15) *
                                       musicData.musicLabelWh);
                               RelativeLayout.LayoutParams mLayoutParams =
                                       (RelativeLayout.LayoutParams) labelIcon.getLayoutParams();
                               mLayoutParams.width = width.intValue();
                               labelIcon.setLayoutParams(mLayoutParams);
                               startShootText.setText(context.getString(StringIds.ugc_music_follow));
                            }
                         })
                         .build();
         labelIcon.setController(mDraweeController);
      }

      if (TextUtils.isEmpty(musicData.duration) || TextUtils.equals(musicData.duration, "null")) {
         durationText.setText("");
      } else {
         durationText.setText(musicData.duration);
      }
      // Every bind resets the duration color; the in-use branch below may set the brand color
      // again through updatePlayAnim.
      durationText.setTextColor(durationText.getResources().getColor(ColorRes.white_40));

      // Category 3 hides the collect button; otherwise collectStatus "1" picks the kept icon and
      // any other value, null included, the cancel icon, with any exception from setting it only
      // logged.
      if (musicData.category == 3) {
         collectButton.setVisibility(View.GONE);
      } else {
         collectButton.setVisibility(View.VISIBLE);
         try {
            if ("1".equals(musicData.collectStatus)) {
               collectButton.setImageResource(DrawableIds.ic_musichome_keep);
            } else {
               collectButton.setImageResource(DrawableIds.ic_musichome_cancel);
            }
         } catch (Exception e) {
            Logger.logThrowable(e);
         }
      }

      if (musicData.mIsUsing) {
         startShootButton.setVisibility(View.VISIBLE);
         clipImage.setVisibility(View.VISIBLE);
         if (playStateListener != null) {
            playStateListener.onItemLongClick(clipImage, position);
         }

         // mProgress from 0 to 99 shows the progress animation instead of the status image; 100 or
         // a negative value shows the status, so 100 with mIsPlaying gives the playing icon, the
         // play animation and the spinning disk.
         if (musicData.mProgress >= 0 && musicData.mProgress < 100) {
            setProgressVisible(View.VISIBLE);
            statusImage.setVisibility(View.GONE);
         } else {
            setProgressVisible(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            if (musicData.mIsPlaying) {
               updatePlayAnim(View.VISIBLE);
               statusImage.setBackgroundResource(DrawableIds.music_palying);
               diskImage.setVisibility(View.VISIBLE);
               diskImage.startAnimation(spinAnimation);
            } else {
               updatePlayAnim(View.GONE);
               diskImage.setVisibility(View.GONE);
               statusImage.setBackgroundResource(DrawableIds.music_stop);
            }
         }
      } else {
         // In this branch the row gets the stopped look, with shoot, clip, progress, play
         // animation and disk hidden.
         startShootButton.setVisibility(View.GONE);
         setProgressVisible(View.GONE);
         clipImage.setVisibility(View.GONE);
         statusImage.setVisibility(View.VISIBLE);
         statusImage.setBackgroundResource(DrawableIds.music_stop);
         updatePlayAnim(View.GONE);
         diskImage.setVisibility(View.GONE);
      }

   }

   @Override
   public void onAttached() {
      super.onAttached();
      // The play animation restarts only for an in-use item at exactly 100 that is playing, while
      // bind's status branch also covers negative progress; the progress animation uses the same 0
      // to 99 range as bind.
      if (musicData != null && musicData.mIsUsing && musicData.mProgress == 100 && musicData.mIsPlaying) {
         updatePlayAnim(View.VISIBLE);
      }
      if(musicData != null && musicData.mIsUsing && (musicData.mProgress >= 0 && musicData.mProgress < 100)){
         setProgressVisible(View.VISIBLE);
      }else{
         setProgressVisible(View.GONE);
      }
   }

   @Override
   public void onDetached() {
      super.onDetached();
      // Both Lottie animations are paused and hidden off screen; onAttached restores them from
      // musicData.
      updatePlayAnim(View.GONE);
      setProgressVisible(View.GONE);
   }

   @Override
   public void onClick(View v) {
      int viewId = v.getId();
      // Each handled view forwards to itemClickListener with the stored position, skipped when no
      // listener is set.
      if (viewId == ViewIds.music_item_info_layout) {
         if(itemClickListener!=null)itemClickListener.onItemClick(v, position);

      } else if (viewId == ViewIds.music_item_start_shoot) {
         if(itemClickListener!=null)itemClickListener.onItemClick(v, position);

      } else if (viewId == ViewIds.music_item_clip) {
         if(itemClickListener!=null)itemClickListener.onItemClick(v, position);

         // Tapping clip also marks the data as not playing and shows the stopped icon at once,
         // without waiting for a rebind.
         musicData.mIsPlaying = false;
         updatePlayAnim(View.GONE);
         diskImage.setVisibility(View.GONE);
         statusImage.setBackgroundResource(DrawableIds.music_stop);

      } else if (viewId == ViewIds.music_item_collect) {
         if(itemClickListener!=null)itemClickListener.onItemClick(v, position);
         if (musicData == null) {
            return;
         }
      }

   }


   public void updateStatus(int playStatus){

      // Status 0 restores the stopped look and hides the shoot and clip buttons; 2 shows playing
      // with the spinning disk; any other value changes nothing.
      if (playStatus == 0) {
         updatePlayAnim(View.GONE);
         setProgressVisible(View.GONE);
         diskImage.setVisibility(View.GONE);
         startShootButton.setVisibility(View.GONE);
         clipImage.setVisibility(View.GONE);
         statusImage.setBackgroundResource(DrawableIds.music_stop);
      } else if (playStatus == 2) {
         setProgressVisible(View.GONE);
         statusImage.setBackgroundResource(DrawableIds.music_palying);
         statusImage.setVisibility(View.VISIBLE);

         diskImage.setVisibility(View.VISIBLE);
         diskImage.startAnimation(spinAnimation);
         updatePlayAnim(View.VISIBLE);
      }

   }

   private View.OnTouchListener touchListener = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
         // Returning false leaves the event unconsumed so the click listener still fires; the view
         // dims to 0.6 on press and returns to full alpha on release or cancel.
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
         } else if (event.getAction() == MotionEvent.ACTION_UP
                 || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1.0f);
         }
         return false;
      }
   };

   /**
    * Public so outside code can show or hide the progress animation; it plays only while visible
    * and is paused when hidden.
    */
   public void setProgressVisible(int visibility){
      if (View.VISIBLE == visibility) {
         progressAnim.playAnimation();
      } else {
         progressAnim.pauseAnimation();
      }
      progressAnim.setVisibility(visibility);
   }


   /**
    * Either listener may be left null; each call site checks before use.
    */
   public void setItemClickListener(com.baidu.ugc.listener.OnItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
   }


   public void setPlayStateListener(com.baidu.ugc.listener.OnItemLongClickListener playStateListener) {
      this.playStateListener = playStateListener;
   }

}
