/*
 * Shows photo-theme effects in a RecyclerView, each row with a round icon, a name, a highlight
 * shadow and a download-state indicator. setData supplies the list and selectedPhotoThemeBean the
 * explicitly chosen entry, and both redraw every row. onBindViewHolder takes the highlight from
 * that explicit choice when it is set, and otherwise from each item's own isSelected flag. In
 * all-video mode the "default" theme is drawn as a no-music entry. Clicks go through
 * FilterViewHolder, which looks the entry up in the adapter by position and reports whether the
 * tapped row carries the no-music label.
 */
package com.baidu.ugc.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;

import java.util.List;

public class PhotoThemeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<EffectInfo> mList ;
    /**
     * Explicitly chosen entry. While it is non-null, only id equality with it decides which row is
     * highlighted, and each item's isSelected flag is ignored.
     */
    private EffectInfo mEffectInfo;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Changed only through setIsAllVideo, which does not redraw, so a new value shows up only when
     * rows are next bound.
     */
    private boolean isAllVideo;

    public PhotoThemeAdapter(Context context) {
        this.mContext = context;
    }

    public void selectedPhotoThemeBean(EffectInfo photoThemeBean) {
        mEffectInfo = photoThemeBean;
        notifyDataSetChanged();
    }

    public void setData(List<EffectInfo> photoThemeBaens) {
        this.mList = photoThemeBaens;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The click listener is handed to the holder when the holder is created, so
        // setOnItemClickListener must be called before rows are created or those rows never report
        // clicks.
        return new FilterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_photo_theme_layout, null), mOnItemClickListener, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        // mList is non-null here, because getItemCount returns 0 for a null list and no row is
        // bound.
        final EffectInfo effectInfo = mList.get(position);
        // A recycled holder may still be spinning for a previous row, so the spinner is stopped
        // before this row's state is decided.
        filterViewHolder.stopLoadingAnim();
        if(effectInfo != null) {
            // The no-music label set here is the exact text that FilterViewHolder.onClick compares
            // against when it computes isNoMusic.
            if(isAllVideo && "default".equals(effectInfo.themeType)){
                filterViewHolder.mFilterImg.setImageResource(R.drawable.icon_record_nothing);
                filterViewHolder.mMusicName.setText(mContext.getResources().getString(R.string.ugc_capture_no_music));
            }else {
                GlideUtils.loadImageCircle(mContext,effectInfo.iconPath,0,0, filterViewHolder.mFilterImg);
                filterViewHolder.mMusicName.setText(effectInfo.name);
            }
            if (mEffectInfo != null){
                // The id is compared with equals, so every bound item needs a non-null id while an
                // explicit choice exists.
                if (effectInfo.id.equals(mEffectInfo.id)){
                    filterViewHolder.mFilterShadow.setVisibility(View.VISIBLE);
                    filterViewHolder.mMusicName.setFocusable(true);
                    filterViewHolder.mMusicName.setSelected(true);
                } else {
                    filterViewHolder.mMusicName.setFocusable(false);
                    filterViewHolder.mMusicName.setSelected(false);
                    filterViewHolder.mFilterShadow.setVisibility(View.GONE);
                }
            }else{
                // With no explicit choice in all-video mode, the no-music entry is highlighted by
                // default, whatever its isSelected flag says.
                if(isAllVideo && "default".equals(effectInfo.themeType)){
                    filterViewHolder.mFilterShadow.setVisibility(View.VISIBLE);
                    filterViewHolder.mMusicName.setFocusable(true);
                    filterViewHolder.mMusicName.setSelected(true);
                }else {
                    filterViewHolder.mMusicName.setFocusable(false);
                    filterViewHolder.mMusicName.setSelected(false);
                    filterViewHolder.mFilterShadow.setVisibility(effectInfo.isSelected ? View.VISIBLE : View.GONE);
                }
            }

            // Resources that are already loaded or local hide the indicator. Otherwise the
            // indicator spins while a download for resourceUrl is running, and shows the
            // not-loaded icon when none is running.
            if (effectInfo.isResourceLoaded() || effectInfo.isLocal){
                filterViewHolder.mIvLoadImg.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(effectInfo.resourceUrl) && DownloadManager.getInstance().isRunning(effectInfo.resourceUrl)){
                    filterViewHolder.mIvLoadImg.setVisibility(View.VISIBLE);
                    filterViewHolder.startLoadingAnim();
                } else {
                    filterViewHolder.mIvLoadImg.setVisibility(View.VISIBLE);
                    filterViewHolder.mIvLoadImg.setImageResource(R.drawable.ugc_capture_unload_icon);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (null == mList) {
            return 0;
        }
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, EffectInfo effectInfo, boolean isNoMusic);
    }

    public List<EffectInfo> getList() {
        return mList;
    }

    public EffectInfo getPhotoThemeBean(int position) {
        // Returns null when the list is unset or the position lies past its end. For example,
        // position 5 with 5 items gives null.
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    public void setIsAllVideo(boolean allVideo) {
        isAllVideo = allVideo;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public View mRootView;
        public MyImageView mFilterImg;
        public TextView mMusicName;

        private final MyImageView mIvLoadImg;
        private final View mFilterShadow;
        private OnItemClickListener mOnItemClickListener;
        private PhotoThemeAdapter mPhotoThemeAdapter;

        private ObjectAnimator mLoadingAnimation;

        public FilterViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener, PhotoThemeAdapter photoThemeAdapter) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            this.mPhotoThemeAdapter = photoThemeAdapter;
            mRootView = itemView.findViewById(R.id.ugc_capture_filter_item_root);
            mFilterImg = itemView.findViewById(R.id.ugc_capture_filter_img);
            mFilterShadow = itemView.findViewById(R.id.ugc_capture_filter_shadow);
            mMusicName = itemView.findViewById(R.id.music_name_tv);
            mIvLoadImg = itemView.findViewById(R.id.ugc_capture_load_img);
            mRootView.setOnClickListener(this);
            mRootView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                int position = getPosition();
                if(mPhotoThemeAdapter != null){
                    FilterViewHolder holder = (FilterViewHolder) v.getTag();
                    boolean isNoMusic = false;
                    // The holder comes from the root view's tag, which the constructor sets to
                    // this same holder. isNoMusic is true only in all-video mode when the label
                    // equals the no-music string, that is, for a row bound as the "default" theme.
                    if(mPhotoThemeAdapter != null && mPhotoThemeAdapter.isAllVideo && v.getContext().getResources().getString(R.string.ugc_capture_no_music).equals(holder.mMusicName.getText().toString())){
                        isNoMusic = true;
                    }
                    mOnItemClickListener.onItemClick(v, position, mPhotoThemeAdapter.getPhotoThemeBean(position), isNoMusic);
                }
            }
        }

        public void startLoadingAnim() {
            if (mLoadingAnimation == null){
                // The animator is built once per holder and reused. It rotates the indicator from
                // 0 to 359 degrees every 1000 ms and repeats without end.
                mLoadingAnimation = ObjectAnimator.ofFloat(mIvLoadImg, "rotation", 0f, 359f);
                mLoadingAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                mLoadingAnimation.setDuration(1000);
            }
            if (!mLoadingAnimation.isRunning()){
                // The loading drawable is set only when the spin actually starts, so a spinner
                // that is already running is not disturbed by rebinding.
                mIvLoadImg.setImageResource(R.drawable.ugc_capture_loading_icon);
                mLoadingAnimation.start();
            }
        }

        public void stopLoadingAnim() {
            if (mLoadingAnimation != null && mLoadingAnimation.isRunning()){
                mIvLoadImg.clearAnimation();
                mLoadingAnimation.cancel();
                // The rotation is put back to 0 so the next static icon shown in this view is not
                // left tilted at the angle where the spin stopped.
                mIvLoadImg.setRotation(0f);
            }
        }
    }
}
