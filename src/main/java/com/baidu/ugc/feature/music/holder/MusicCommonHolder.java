/*
 * Binds one music list row from a MusicData bean: icon, title, singer, duration, an optional label
 * image and a collect button, plus play-state views (status icon, sliding disk, play and download
 * Lottie animations, shoot and clip buttons) driven by the bean's using, progress and playing
 * flags. bind sets the full state. onViewAttached and onViewDetached restart or stop the Lottie
 * animations as the row enters or leaves the window. changePlayStatus lets the caller switch state
 * without a rebind. Clicks on four views go to one OnItemClickListener with the bound position,
 * and a collect click also plays a collect or uncollect animation.
 */
package com.baidu.ugc.feature.music.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.feature.music.OnItemViewDisplayListener;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.UIUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Music common holder
 */
@SuppressWarnings("ALL")
public class MusicCommonHolder extends MusicBaseHolder implements View.OnClickListener {
    public static final String TAG = "MusicCommonHolder";
    /**
     * States accepted by changePlayStatus; PLAY_STATUS_DOWNLOAD matches neither branch there, so
     * passing it leaves the row unchanged.
     */
    public static final int PLAY_STATUS_STOP = 0;
    public static final int PLAY_STATUS_DOWNLOAD = 1;
    public static final int PLAY_STATUS_PLAYING = 2;
    /**
     * Shared by every instance: built on the first bind that gets a MusicData bean, then reused
     * for all icon loads.
     */
    private static RequestOptions mOptions;
    private Context mContext;
    private View mMusicInfoLayout;
    private ImageView mMusicIcon;
    private ImageView mMusicStatusIcon;
    private TextView mMusicName;
    private TextView mMusicSinger;
    private TextView mMusicDuration;
    private View mMusicStartShootBtn;
    private ImageView mClipView;
    public LottieAnimationView mMusicPlayAnim;
    private ImageView mDisk;
    private Animation mDiskAnimation;
    private int mPosition;
    private LottieAnimationView mMusicProgressView;
    private int mTouchSlop;
    private OnItemClickListener onItemClickListener;
    private OnItemViewDisplayListener onItemViewDisplayListener;
    private long mLastTouchDownTime;
    private LottieAnimationView mCollectView;
    /**
     * 音乐内容数据
     */
    private MusicData mBean;
    /**
     * 网红音乐标签控件
     */
    private final MyImageView mTvMusicLabelIcon;
    /**
     * 开始拍摄控件
     */
    private final TextView mTvStartShoot;
    /**
     * Dims the pressed view to 60% alpha on down and restores it on up or cancel; returning false
     * leaves the event to the view, so its click listener still fires.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.6f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setAlpha(1f);
            }
            return false;
        }
    };

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemViewDisplayListener(OnItemViewDisplayListener onItemViewDisplayListener) {
        this.onItemViewDisplayListener = onItemViewDisplayListener;
    }

    /**
     * Instantiates a new Music common holder.
     *
     * @param mContext the m context
     * @param itemView the item view
     */
    public MusicCommonHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledPagingTouchSlop();
        mMusicInfoLayout = itemView.findViewById(R.id.music_item_info_layout);
        mMusicIcon = (ImageView) itemView.findViewById(R.id.music_item_img);
        mMusicStatusIcon = (ImageView) itemView.findViewById(R.id.music_item_status_img);
        mMusicName = (TextView) itemView.findViewById(R.id.music_item_name);
        mMusicSinger = (TextView) itemView.findViewById(R.id.music_item_singer);
        mMusicDuration = (TextView) itemView.findViewById(R.id.music_item_duration);
        mMusicStartShootBtn = itemView.findViewById(R.id.music_item_start_shoot);
        mClipView = (ImageView) itemView.findViewById(R.id.music_item_clip);
        mMusicPlayAnim = (LottieAnimationView) itemView.findViewById(R.id.music_item_play_anim);
        mDisk = (ImageView) itemView.findViewById(R.id.music_item_disk);
        mMusicProgressView = (LottieAnimationView) itemView.findViewById(R.id.ugc_music_progress_anim);
        mCollectView = (LottieAnimationView) itemView.findViewById(R.id.music_item_collect);
        // 标签控件
        mTvMusicLabelIcon = (MyImageView) itemView.findViewById(R.id.music_label_icon);
        // 拍摄控件
        mTvStartShoot = (TextView) itemView.findViewById(R.id.tv_start_shoot);
        // All four click targets route to onClick, which tells them apart by view id.
        mMusicInfoLayout.setOnClickListener(this);
        mMusicStartShootBtn.setOnClickListener(this);
        mMusicStartShootBtn.setOnTouchListener(mOnTouchListener);
        mClipView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mClipView.setOnTouchListener(mOnTouchListener);
        // setFillAfter keeps the disk at the animation's end position instead of snapping back
        // once it finishes.
        mDiskAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.slide_to_right);
        mDiskAnimation.setFillAfter(true);
    }

    @Override
    public void bind(int position, MusicBaseBean baseBean) {
        // mPosition is updated before the type check, so a null or non-MusicData bean still
        // changes the reported click position while the views and mBean keep the previous bind's
        // state.
        super.bind(position, baseBean);
        mPosition = position;
        if (baseBean == null || !(baseBean instanceof MusicData)) {
            return;
        }
        mBean = (MusicData) baseBean;
        if (mOptions == null) {
            // The same opaque colour serves as placeholder and error image, so the icon area shows
            // it while loading and on failure.
            ColorDrawable colorDrawable = new ColorDrawable(0xff39383e);
            mOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(colorDrawable)
                    .error(colorDrawable);
        }
        if (TextUtils.isEmpty(mBean.icon)) {
            mMusicIcon.setImageResource(R.drawable.music_default_icon);
        } else {
            GlideUtils.loadImage(mContext, mBean.icon,
                    mMusicIcon, mOptions);
        }
        // The literal text "null" is treated like an empty value, so a serialized null shows as
        // blank rather than as the word.
        if (TextUtils.isEmpty(mBean.title) || TextUtils.equals(mBean.title, "null")) {
            mMusicName.setText("");
        } else {
            mMusicName.setText(mBean.title);
        }
        if (TextUtils.isEmpty(mBean.singer) || TextUtils.equals(mBean.singer, "null")) {
            mMusicSinger.setText("");
        } else {
            mMusicSinger.setText(mBean.singer);
        }
        //网红音乐标签
        if (!TextUtils.isEmpty(mBean.musicLabelUrl) && !TextUtils.equals(mBean.musicLabelUrl, "null")) {
            // The label stays hidden and the button keeps the select text until the image arrives;
            // only a successful load shows the label and switches to the follow text.
            mTvMusicLabelIcon.setVisibility(View.GONE);
            mTvStartShoot.setText(mContext.getString(R.string.ugc_music_select));
            // Captures the bean bound now; a recycled holder can be rebound before this async load
            // ends, and the check in onResourceReady drops results for a stale bean.
            final MusicData labelBean = mBean;
            GlideUtils.loadImage(mContext, mBean.musicLabelUrl,
                    new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (labelBean != mBean) {
                                return;
                            }
                            mTvMusicLabelIcon.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvMusicLabelIcon.getLayoutParams();
                            //以15dp为基准，按标签宽高比计算宽度
                            layoutParams.width = (int) ((double) UIUtils.dip2px(mContext, 15.0F) * mBean.musicLabelWh);
                            mTvMusicLabelIcon.setLayoutParams(layoutParams);
                            mTvMusicLabelIcon.setImageDrawable(resource);
                            mTvStartShoot.setText(mContext.getString(R.string.ugc_music_follow));
                        }
                    });
        } else {
            mTvMusicLabelIcon.setVisibility(View.GONE);
            mTvStartShoot.setText(mContext.getString(R.string.ugc_music_select));
        }

        if (TextUtils.isEmpty(mBean.duration) || TextUtils.equals(mBean.duration, "null")) {
            mMusicDuration.setText("");
        } else {
            mMusicDuration.setText(mBean.duration);
        }
        // Starts from the idle colour; setMusicPlayAnimVisibility below switches it to the
        // highlight colour when the row is playing.
        mMusicDuration.setTextColor(mMusicDuration.getResources().getColor(R.color.white_40));

        // Category 3 rows hide the collect button; other rows show the keep image when
        // collectStatus is "1" and the cancel image for any other value, including null.
        if (mBean.category == 3) {
            mCollectView.setVisibility(View.GONE);
        } else {
            mCollectView.setVisibility(View.VISIBLE);
            if ("1".equals(mBean.collectStatus)) {
                mCollectView.setImageResource(R.drawable.ic_musichome_keep);
            } else {
                mCollectView.setImageResource(R.drawable.ic_musichome_cancel);
            }
        }

        // Only a row in use shows the shoot and clip buttons and a live play state; every other
        // row gets the stopped look with no animations.
        if (mBean.mIsUsing) {
            mMusicStartShootBtn.setVisibility(View.VISIBLE);
            mClipView.setVisibility(View.VISIBLE);
            if (onItemViewDisplayListener != null) {
                onItemViewDisplayListener.onItemViewDisplay(mClipView, mPosition);
            }
            // Progress outside 0..99 (say -1 or 100) means no download is running, so the status
            // icon shows play or stop; a value such as 42 shows the progress animation instead of
            // the status icon.
            if (mBean.mProgress < 0 || mBean.mProgress >= 100) {
                setMusicProgressAnimVisibility(View.GONE);
                mMusicStatusIcon.setVisibility(View.VISIBLE);
                if (mBean.mIsPlaying) {
                    setMusicPlayAnimVisibility(View.VISIBLE);
                    mMusicStatusIcon.setBackgroundResource(R.drawable.music_palying);
                    mDisk.setVisibility(View.VISIBLE);
                    // The disk slide restarts on every bind of a playing row.
                    mDisk.startAnimation(mDiskAnimation);
                } else {
                    setMusicPlayAnimVisibility(View.GONE);
                    mDisk.setVisibility(View.GONE);
                    mMusicStatusIcon.setBackgroundResource(R.drawable.music_stop);
                }
            } else {
                setMusicProgressAnimVisibility(View.VISIBLE);
                mMusicStatusIcon.setVisibility(View.GONE);
            }
        } else {
            mMusicStartShootBtn.setVisibility(View.GONE);
            setMusicProgressAnimVisibility(View.GONE);
            mClipView.setVisibility(View.GONE);
            mMusicStatusIcon.setVisibility(View.VISIBLE);
            mMusicStatusIcon.setBackgroundResource(R.drawable.music_stop);
            setMusicPlayAnimVisibility(View.GONE);
            mDisk.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // The play animation is restored only when progress is exactly 100; a playing bean with
        // progress -1 keeps the play animation hidden after reattaching.
        if (mBean != null && mBean.mIsUsing && (mBean.mProgress == 100) && mBean.mIsPlaying) {
            setMusicPlayAnimVisibility(View.VISIBLE);
        }
        // Mirrors bind: the download animation returns for an in-use row with progress 0..99 and
        // is hidden in every other case.
        if (mBean != null && mBean.mIsUsing && mBean.mProgress >= 0 && mBean.mProgress < 100) {
            setMusicProgressAnimVisibility(View.VISIBLE);
        } else {
            setMusicProgressAnimVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        // Both animations stop while the row is off screen; onViewAttached rebuilds them from
        // mBean.
        setMusicPlayAnimVisibility(View.GONE);
        setMusicProgressAnimVisibility(View.GONE);
    }

    /**
     * Couples the play animation with the duration colour: visible plays it and highlights the
     * duration, any other value cancels it and restores the idle colour.
     */
    private void setMusicPlayAnimVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            mMusicPlayAnim.playAnimation();
            mMusicDuration.setTextColor(mMusicDuration.getResources().getColor(R.color.color_ff4d86));
        } else {
            mMusicPlayAnim.cancelAnimation();
            mMusicDuration.setTextColor(mMusicDuration.getResources().getColor(R.color.white_40));
        }
        mMusicPlayAnim.setVisibility(visibility);
    }

    /**
     * Sets music progress anim visibility.
     *
     * @param visibility the visibility
     */
    public void setMusicProgressAnimVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            mMusicProgressView.playAnimation();
        } else {
            mMusicProgressView.cancelAnimation();
        }
        mMusicProgressView.setVisibility(visibility);
    }

    /**
     * Sets music collect anim.
     */
    public void setMusicCollectAnim(boolean isCollect) {
        // Loads the named Lottie asset on each call and plays it from the view, replacing the
        // static collect image set in bind.
        if (isCollect) {
            mCollectView.setAnimation("ugc_musichome_collect" + ".json");
            mCollectView.playAnimation();
        } else {
            mCollectView.setAnimation("ugc_musichome_cancel_collect" + ".json");
            mCollectView.playAnimation();
        }
    }

    /**
     * Change play status.
     *
     * @param status the status
     */
    public void changePlayStatus(int status) {
        // Stop resets the row to the unselected look, hiding shoot and clip buttons, but leaves
        // the status icon's visibility as it was; playing does not touch the shoot and clip
        // buttons.
        if (status == PLAY_STATUS_STOP) {
            setMusicPlayAnimVisibility(View.GONE);
            setMusicProgressAnimVisibility(View.GONE);
            mDisk.setVisibility(View.GONE);
            mMusicStartShootBtn.setVisibility(View.GONE);
            mClipView.setVisibility(View.GONE);
            mMusicStatusIcon.setBackgroundResource(R.drawable.music_stop);
        } else if (status == PLAY_STATUS_PLAYING) {
            setMusicProgressAnimVisibility(View.GONE);
            mMusicStatusIcon.setBackgroundResource(R.drawable.music_palying);
            mMusicStatusIcon.setVisibility(View.VISIBLE);
            mDisk.setVisibility(View.VISIBLE);
            mDisk.startAnimation(mDiskAnimation);
            setMusicPlayAnimVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        // Every branch calls the same listener with the same position, so the listener must tell
        // the actions apart by the clicked view.
        int vId = view.getId();
        if (vId == R.id.music_item_info_layout) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, mPosition);
            }

        } else if (vId == R.id.music_item_start_shoot) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, mPosition);
            }

        } else if (vId == R.id.music_item_clip) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, mPosition);
            }

        } else if (vId == R.id.music_item_collect) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, mPosition);
            }
            if (mBean == null) {
                return;
            }
            // collectStatus is read after the listener runs, so if the listener updates the bean
            // synchronously the animation reflects the new state.
            setMusicCollectAnim("1".equals(mBean.collectStatus));

        }
    }
}
