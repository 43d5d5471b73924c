/*
 * Feeds a RecyclerView with K-song search results, where each MusicData row picks its view type
 * from the integer in its what field, so the list itself carries load-more, no-more and no-result
 * marker rows alongside song rows. setData replaces the list and the KSongType, which each song
 * holder captures when it is created. selectedMusicData moves the one highlighted song and clears
 * the playing and using flags of the song it replaces. onBindViewHolder turns a song's mIsUsing,
 * mProgress and mIsPlaying into either a download animation or a play/stop icon. Holders report
 * clicks through OnItemClickListener together with a state string.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.view.KSongBasePagerView;
import com.baidu.ugc.ui.widget.ApsLottieAnimationView;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.UIUtils;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * K歌-搜索结果适配器
 */
public class KSongSearchAdapter extends RecyclerView.Adapter {
	/**
	 * View-type codes that rows announce through MusicData.what; they sit well apart from 0, the
	 * default type that song rows fall back to.
	 */
	public static final int STATUS_LOAD_MORE = 10000;
	public static final int STATUS_NO_MORE = 10001; // 没有更多加载
	public static final int STATUS_NO_RESULT_DESCRIBE = 10002; // 没有搜索结果描述

	/**
	 * Static, so it is shared by every instance of this adapter; it is built lazily on the first
	 * song bind and then reused for every cover load.
	 */
	private static RequestOptions mOptions;
	private Context mContext;
	private List<MusicData> mList;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * The currently selected song; selectedMusicData uses it to reset the flags of the previous
	 * selection.
	 */
	private MusicData mMusicData;

	/**
	 * Copied into each KSongViewHolder at creation, so holders built before a later setData keep
	 * the earlier type and decide between KSONG and CHORUS with it.
	 */
	private KSongBasePagerView.KSongType mKSongType;

	public KSongSearchAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Reselecting the same object leaves its flags alone. Selecting a different one clears
	 * mIsPlaying and mIsUsing on the old song, and the full rebind then redraws both rows. Passing
	 * null clears the old song and leaves nothing selected.
	 */
	public void selectedMusicData(MusicData itemData) {
		if (this.mMusicData != null && this.mMusicData != itemData) {
			this.mMusicData.mIsPlaying = false;
			this.mMusicData.mIsUsing = false;
		}
		this.mMusicData = itemData;
		notifyDataSetChanged();
	}

	/**
	 * The caller's list is kept by reference, so later changes the caller makes to it appear on
	 * the next bind.
	 */
	public void setData(List<MusicData> list, KSongBasePagerView.KSongType kSongType) {
		this.mList = list;
		this.mKSongType = kSongType;
		notifyDataSetChanged();
	}

	/**
	 * An out-of-range position, a null row or a null what falls back to the default type 0, which
	 * onCreateViewHolder turns into a song row.
	 */
	@Override
	public int getItemViewType(int position) {
		MusicData info = null;
		if (mList != null && mList.size() > position) {
			info = mList.get(position);
		}
		if (info == null || info.what == null) {
			return super.getItemViewType(position);
		}

		// A what of "10000" yields STATUS_LOAD_MORE, while text such as "abc" throws
		// NumberFormatException, which is caught here, and the row becomes a song row.
		try {
			return Integer.parseInt(info.what);
		} catch (Exception e) {
			return super.getItemViewType(position);
		}
	}

	/**
	 * Load-more and no-more rows share one layout, and the holder stores its type so binding can
	 * tell them apart.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == STATUS_LOAD_MORE || viewType == STATUS_NO_MORE) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_holder_more, null);
			return new KSongViewHolderMore(view, viewType, mContext);
		} else if (viewType == STATUS_NO_RESULT_DESCRIBE){
			// Inflated against the parent without attaching it, so the root gets layout params
			// from the RecyclerView.
			View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_ksong_no_result_des, parent, false);
			return new KSongNoResultViewHolder(view);
		}else {
			// Any other type, including 0 and unknown numeric codes, becomes a song row wired to
			// the listener set at this moment.
			View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_recommend_layout, null);
			return new KSongViewHolder(view, mKSongType, mOnItemClickListener, this);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The first song row gets a 17dp top margin and every other song row gets 9dp. Both
		// branches are needed because a recycled holder keeps the margin from its previous
		// position. The cast requires ll_container to sit inside a LinearLayout.
		if (position == 0 && holder instanceof KSongViewHolder) {
			KSongViewHolder hd = (KSongViewHolder) holder;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hd.mLlContainer.getLayoutParams();
			layoutParams.topMargin = UIUtils.dip2px(mContext, 17);
			hd.mLlContainer.setLayoutParams(layoutParams);
		} else if (position != 0 && holder instanceof KSongViewHolder) {
			KSongViewHolder hd = (KSongViewHolder) holder;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hd.mLlContainer.getLayoutParams();
			layoutParams.topMargin = UIUtils.dip2px(mContext, 9);
			hd.mLlContainer.setLayoutParams(layoutParams);
		}
		// Marker rows are drawn only from their stored type, not from the list item.
		if (holder instanceof KSongViewHolderMore) {
			KSongViewHolderMore hd = (KSongViewHolderMore) holder;
			if (hd.getViewType() == STATUS_LOAD_MORE) {
				hd.mRootView.setVisibility(View.VISIBLE);
				hd.mAnimView.setVisibility(View.VISIBLE);
				hd.mText.setText(R.string.ugc_loading);
			} else if (hd.getViewType() == STATUS_NO_MORE) {
				hd.mRootView.setVisibility(View.VISIBLE);
				hd.mAnimView.setVisibility(View.GONE);
				hd.mText.setText(R.string.ugc_no_more);
			} else {
				hd.mRootView.setVisibility(View.GONE);
				hd.mAnimView.setVisibility(View.GONE);
				hd.mText.setText("");
			}
		} else if (holder instanceof KSongViewHolder) {
			KSongViewHolder hd = (KSongViewHolder) holder;
			// Only song rows read the list here; a null entry skips binding, so the recycled views
			// keep their earlier content.
			MusicData info = mList.get(position);
			if (info != null) {
				if (mOptions == null) {
					ColorDrawable drawable = new ColorDrawable(-723724);
					mOptions = new RequestOptions()
							.centerCrop()
							.placeholder(drawable)
							.error(drawable);
				}
				GlideUtils.loadImage(mContext, info.icon, hd.mCoverImg, mOptions);
				hd.getKSongType();
				// The displayed title is truncated when the repair label shows, and the model keeps
				// the full title. For
				// example, a 12-character title becomes its first 9 characters plus "...". Titles
				// of 11 characters or fewer are left whole.
				if (info.bgRepairSwitch) {
					hd.mMusicRepairLable.setVisibility(View.VISIBLE);
					String displayTitle = info.title;
					if (displayTitle != null && displayTitle.length() > 11) {
						displayTitle = displayTitle.substring(0, 9) + "...";
					}
					hd.mMusicName.setText(displayTitle);
				} else {
					hd.mMusicRepairLable.setVisibility(View.GONE);
					hd.mMusicName.setText(info.title);
				}
				hd.mMusicSinger.setText(info.singer);
				// A missing count is written back into the model as "0", so the label reads "0人唱过"
				// and later readers see a non-null value.
				info.useNum = info.useNum == null ? "0" : info.useNum;

				hd.mMusicSong.setText(info.useNum + "人唱过");
				// A song that is not in use shows the stop icon. A song in use with mProgress from
				// 0 to 99 shows the progress animation in place of the icon. A song in use with
				// any other progress, for example 100 or -1, shows the icon as playing or stopped
				// according to mIsPlaying.
				if (info.mIsUsing) {
					if (info.mProgress >= 0 && info.mProgress < 100) {
						// 显示下载进度
						hd.setMusicProgressAnimVisibility(View.VISIBLE);
						hd.mMusicStatusIcon.setVisibility(View.GONE);
					} else {
						hd.setMusicProgressAnimVisibility(View.GONE);
						hd.mMusicStatusIcon.setVisibility(View.VISIBLE);
						if (info.mIsPlaying) {
							hd.mMusicStatusIcon.setBackgroundResource(R.drawable.music_palying);
						} else {
							hd.mMusicStatusIcon.setBackgroundResource(R.drawable.music_stop);
						}
					}
				} else {
					hd.setMusicProgressAnimVisibility(View.GONE);
					hd.mMusicStatusIcon.setVisibility(View.VISIBLE);
					hd.mMusicStatusIcon.setBackgroundResource(R.drawable.music_stop);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public List<MusicData> getList() {
		return mList;
	}

	public MusicData getPhotoThemeBean(int position) {
		if (mList != null && mList.size() > position) {
			return (MusicData) mList.get(position);
		}
		return null;
	}

	/**
	 * The listener, the adapter and the type are fixed in the holder when it is created and are
	 * not read again from the adapter on each click.
	 */
	public static class KSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View mRootView;
		private LinearLayout mMusicItemKSong;
		public MyImageView mCoverImg;
		public TextView mMusicName;
		public TextView mMusicRepairLable;
		public TextView mMusicSinger;
		public ApsLottieAnimationView mProgressAnim;
		public TextView mMusicSong;
		private ImageView mMusicStatusIcon;
		private LinearLayout mLlContainer;
		private OnItemClickListener mOnItemClickListener;
		private KSongSearchAdapter kSongSongAdapter;

		private KSongBasePagerView.KSongType kSongType;


		public KSongViewHolder(View converView, KSongBasePagerView.KSongType kSongType, OnItemClickListener onItemClickListener, KSongSearchAdapter kSongSongAdapter) {
			super(converView);
			this.kSongType = kSongType;
			mOnItemClickListener = onItemClickListener;
			this.kSongSongAdapter = kSongSongAdapter;
			mRootView = converView.findViewById(R.id.music_item_info_layout);
			mLlContainer = converView.findViewById(R.id.ll_container);
			mCoverImg = converView.findViewById(R.id.music_item_img);
			mProgressAnim = converView.findViewById(R.id.ugc_music_progress_anim);
			mMusicName = converView.findViewById(R.id.music_item_name);
			mMusicRepairLable = converView.findViewById(R.id.music_item_repair_lable);
			mMusicSinger = converView.findViewById(R.id.music_item_singer);
			mMusicSong = converView.findViewById(R.id.music_item_song);
			mMusicStatusIcon = converView.findViewById(R.id.music_item_status_img);
			mMusicItemKSong = converView.findViewById(R.id.music_item_k_song);
			// There are two click targets: the row area reports a state that depends on the type,
			// and the K-song button always reports KSONG_BTN.
			mMusicItemKSong.setOnClickListener(this);
			mRootView.setOnClickListener(this);
			// Tags the root view with its holder, so code that only has the view can reach the
			// holder.
			mRootView.setTag(KSongViewHolder.this);
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener == null || kSongSongAdapter == null) {
				return;
			}
			// The holder's current position is looked up again through the adapter to get the
			// clicked bean, which is null when the position is past the end of the list.
			int position = getPosition();
			if (v == mRootView) {
				mOnItemClickListener.onItemClick(v, position, kSongSongAdapter.getPhotoThemeBean(position), KSongViewHolder.this.getClickState());
			} else if (v == mMusicItemKSong) {
				mOnItemClickListener.onItemClick(v, position, kSongSongAdapter.getPhotoThemeBean(position), "KSONG_BTN");
			}
		}

		/**
		 * Only CHORUS maps to "CHORUS"; every other type, including null, reports "KSONG".
		 */
		private String getClickState() {
			String st = "KSONG";
			if (kSongType == KSongBasePagerView.KSongType.CHORUS) {
				st = "CHORUS";
			}
			return st;
		}

		public KSongBasePagerView.KSongType getKSongType() {
			return kSongType;
		}

		/**
		 * Plays the animation only while it is shown and cancels it otherwise, so hidden rows stop
		 * animating; a layout without this view skips the whole step.
		 */
		public void setMusicProgressAnimVisibility(int visibility) {
			if (mProgressAnim != null) {
				if (visibility == View.VISIBLE) {
					mProgressAnim.playAnimation();
				} else {
					mProgressAnim.cancelAnimation();
				}
				mProgressAnim.setVisibility(visibility);
			}
		}
	}

	/**
	 * From this adapter's holders, state is one of "KSONG", "CHORUS" or "KSONG_BTN", and info can
	 * be null.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position, MusicData info, String state);
	}

	/**
	 * 加载更多Holder
	 *
	 *
	 */
	public static class KSongViewHolderMore extends RecyclerView.ViewHolder {
		public View mRootView;
		private LottieAnimationView mAnimView;
		private TextView mText;
		/**
		 * Fixed at creation; RecyclerView reuses a holder only for rows of the same type, so one
		 * holder never switches between loading and no-more.
		 */
		private final int viewType;
		private Context context;

		public KSongViewHolderMore(View view, int viewType, Context context) {
			super(view);
			mRootView = view;
			this.viewType = viewType;
			this.context = context;
			mAnimView = (LottieAnimationView) mRootView.findViewById(R.id.ugc_load_more_anim_view);
			mText = (TextView) mRootView.findViewById(R.id.ugc_load_more_txt);
		}

		public int getViewType() {
			return viewType;
		}

		/**
		 * Turns the row into a retry button by setting the retry text and hiding the animation
		 * right away. When the network is down, a tap shows a toast and leaves the retry armed.
		 * When the network is up, the listener is removed before the callback runs, so a second
		 * tap cannot start a second load, and the row switches back to the loading look.
		 */
		public void updateToRetryStatus(final Runnable clickListener) {
			mRootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtils.isNetworkAvailable(KSongViewHolderMore.this.context)) {
						MToast.showToastMessage(R.string.no_network);
						return;
					}
					mRootView.setOnClickListener(null);
					mAnimView.setVisibility(View.VISIBLE);
					mText.setText(R.string.ugc_loading);
					if (clickListener != null) {
						clickListener.run();
					}
				}
			});
			mText.setText(R.string.ugc_error_click_retry);
			mAnimView.setVisibility(View.GONE);
		}
	}

	/**
	 * 没有搜索到内容
	 *
	 *
	 */
	public static class KSongNoResultViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Holds only the inflated no-result layout; onBindViewHolder binds nothing to it.
		 */
		public KSongNoResultViewHolder(View itemView) {
			super(itemView);
		}
	}
}
