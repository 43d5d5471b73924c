/*
 * Feeds a RecyclerView with singer rows, each showing a cover, a name and up to three of the
 * singer's songs with their use counts. Each row's what field, parsed as an integer, can turn it
 * into a load-more or no-more marker row, and any other value becomes a singer row. setData
 * replaces the list and rebinds everything. Singer holders report row clicks with the state SINGER
 * through the OnItemClickListener they captured when they were created.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.UIUtils;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * K歌-歌手适配器
 *
 *
 */
public class KSongSingerAdapter extends RecyclerView.Adapter {
	/**
	 * These are the only marker codes; there is no no-result type, so any other numeric what falls
	 * through to a singer row.
	 */
	public static final int STATUS_LOAD_MORE = 10000;
	public static final int STATUS_NO_MORE = 10001; // 没有更多加载

	/**
	 * Static and shared by every instance; it is built on the first singer bind and then reused
	 * for every cover load.
	 */
	private static RequestOptions mOptions;
	private Context mContext;
	private List<SingerInfoBean> mList;
	private OnItemClickListener mOnItemClickListener;
	private SingerInfoBean mSingerInfoBean;

	public KSongSingerAdapter(Context context) {
		mContext = context;
	}


	/**
	 * The caller's list is kept by reference and read directly on every bind.
	 */
	public void setData(List<SingerInfoBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * A missing row or a null what gives type 0, which is a singer row. A what of "10001" gives
	 * STATUS_NO_MORE, and text that cannot be parsed also falls back to 0.
	 */
	@Override
	public int getItemViewType(int position) {
		SingerInfoBean info = null;
		if (mList != null && mList.size() > position) {
			info = mList.get(position);
		}
		if (info == null || info.what == null) {
			return super.getItemViewType(position);
		}

		try {
			return Integer.parseInt(info.what);
		} catch (Exception e) {
			return super.getItemViewType(position);
		}
	}

	/**
	 * Any type other than the two marker codes builds a singer holder wired to the listener set at
	 * this moment.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == STATUS_LOAD_MORE || viewType == STATUS_NO_MORE) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_holder_more, null);
			return new KSongViewHolderMore(view, viewType);
		} else {
			View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_k_song_singer_layout, null);
			return new KSongViewHolder(view, mOnItemClickListener, this);
		}

	}

	/**
	 * A recycled holder keeps its old margin, so both branches are needed: 17dp at position 0 and
	 * 9dp everywhere else. The cast requires ll_container to sit inside a FrameLayout.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position == 0 && holder instanceof KSongViewHolder) {
			KSongViewHolder hd = (KSongViewHolder) holder;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hd.mLlContainer.getLayoutParams();
			layoutParams.topMargin = UIUtils.dip2px(mContext, 17);
			hd.mLlContainer.setLayoutParams(layoutParams);
		} else if (position != 0 && holder instanceof KSongViewHolder) {
			KSongViewHolder hd = (KSongViewHolder) holder;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hd.mLlContainer.getLayoutParams();
			layoutParams.topMargin = UIUtils.dip2px(mContext, 9);
			hd.mLlContainer.setLayoutParams(layoutParams);
		}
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
			SingerInfoBean info = mList.get(position);
			if (info != null) {
				if (mOptions == null) {
					ColorDrawable drawable = new ColorDrawable(-723724);
					mOptions = new RequestOptions()
							.centerCrop()
							.placeholder(drawable)
							.error(drawable);
				}
				GlideUtils.loadImage(mContext, info.cover, hd.mCoverImg, mOptions);
				hd.mSingerName.setText(info.name);
				List<MusicData> list = info.music_list;
				// All six slots are cleared first, so a recycled row bound to a singer with fewer
				// songs shows nothing left over from before.
				hd.mMusicName1.setText("");
				hd.mSongNum1.setText("");
				hd.mMusicName2.setText("");
				hd.mSongNum2.setText("");
				hd.mMusicName3.setText("");
				hd.mSongNum3.setText("");
				// Only indexes 0 to 2 fill a slot, and later songs loop without matching any
				// branch. For example, a singer with two songs fills slots 1 and 2 and leaves slot
				// 3 blank, while a singer with five songs shows only the first three.
				if (!ListUtils.isEmpty(list)) {
					for (int i = 0; i < list.size(); i++) {
						MusicData singerMusicData = list.get(i);
						if (i == 0) {
							hd.mMusicName1.setText(singerMusicData.title != null ? singerMusicData.title : "");
							// A null title shows as empty text, and the count is joined with the
							// ugc_ksong_song string.
							hd.mSongNum1.setText(singerMusicData.useNum + mContext.getString(R.string.ugc_ksong_song));
						} else if (i == 1) {
							hd.mMusicName2.setText(singerMusicData.title != null ? singerMusicData.title : "");
							hd.mSongNum2.setText(singerMusicData.useNum + mContext.getString(R.string.ugc_ksong_song));
						} else if (i == 2) {
							hd.mMusicName3.setText(singerMusicData.title != null ? singerMusicData.title : "");
							hd.mSongNum3.setText(singerMusicData.useNum + mContext.getString(R.string.ugc_ksong_song));
						}
					}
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

	public List<SingerInfoBean> getList() {
		return mList;
	}

	/**
	 * Returns null past the end of the list; holders use it to pass the clicked bean to the
	 * listener.
	 */
	public SingerInfoBean getPhotoThemeBean(int position) {
		if (mList != null && mList.size() > position) {
			return (SingerInfoBean) mList.get(position);
		}
		return null;
	}

	/**
	 * Returns early when ListUtils reports the list empty.
	 */
	public void onPause() {
		if (ListUtils.isEmpty(getList())) {
			return;
		}
		cancelDownload();
	}

	private void cancelDownload() {
	}


	/**
	 * 歌手列表Holder
	 */
	public static class KSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View mRootView;
		public MyImageView mCoverImg;
		private LinearLayout mLlContainer;
		private TextView mSingerName;
		private TextView mMusicName1;
		private TextView mMusicName2;
		private TextView mMusicName3;
		private TextView mSongNum1;
		private TextView mSongNum2;
		private TextView mSongNum3;

		private OnItemClickListener mOnItemClickListener;
		private KSongSingerAdapter kSongSongAdapter;

		/**
		 * Only the root area is clickable, and the listener and adapter are fixed in the holder
		 * when it is created.
		 */
		public KSongViewHolder(View converView, OnItemClickListener onItemClickListener, KSongSingerAdapter kSongSongAdapter) {
			super(converView);
			mOnItemClickListener = onItemClickListener;
			this.kSongSongAdapter = kSongSongAdapter;
			mRootView = converView.findViewById(R.id.music_item_info_layout);
			mCoverImg = converView.findViewById(R.id.music_item_img);
			mLlContainer = converView.findViewById(R.id.ll_container);
			mMusicName1 = converView.findViewById(R.id.music_name_1);
			mMusicName2 = converView.findViewById(R.id.music_name_2);
			mMusicName3 = converView.findViewById(R.id.music_name_3);
			mSongNum1 = converView.findViewById(R.id.song_num_1);
			mSongNum2 = converView.findViewById(R.id.song_num_2);
			mSongNum3 = converView.findViewById(R.id.song_num_3);
			mSingerName = converView.findViewById(R.id.singer_name);

			mRootView.setOnClickListener(this);
			mRootView.setTag(KSongViewHolder.this);
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener == null || kSongSongAdapter == null) {
				return;
			}
			// The current position is used to fetch the clicked bean, which can be null past the
			// end of the list.
			int position = getPosition();
			if (v == mRootView) {
				mOnItemClickListener.onItemClick(v, position, kSongSongAdapter.getPhotoThemeBean(position), KSongViewHolder.this.getClickState());
			}
		}

		/**
		 * Singer rows always report "SINGER".
		 */
		private String getClickState() {
			return "SINGER";
		}
	}

	/**
	 * The only state that singer holders send is "SINGER".
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position, SingerInfoBean info, String state);
	}

	/**
	 * 加载更多Holder
	 */
	public static class KSongViewHolderMore extends RecyclerView.ViewHolder {
		public View mRootView;
		private LottieAnimationView mAnimView;
		private TextView mText;
		/**
		 * Fixed at creation; onBindViewHolder chooses the loading or no-more look from this value
		 * rather than from the list item.
		 */
		private final int viewType;

		public KSongViewHolderMore(View view, int viewType) {
			super(view);
			mRootView = view;
			this.viewType = viewType;
			mAnimView = (LottieAnimationView) mRootView.findViewById(R.id.ugc_load_more_anim_view);
			mText = (TextView) mRootView.findViewById(R.id.ugc_load_more_txt);
		}

		public int getViewType() {
			return viewType;
		}
	}

}
