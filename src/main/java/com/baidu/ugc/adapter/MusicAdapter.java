/*
 * Shows music rows and tracks two indices: playingPosition for the chosen track and
 * previewPosition for a track still being loaded. The playing row gets a shadow and a scrolling
 * marquee title. A preview row that is not also playing shows a loading spinner. Entries whose
 * what is "no_music" or "lib_music" are drawn with fixed icons and plain names, and skip image
 * loading. Every position setter rebinds all rows, and setPlayingPosition and select also report
 * the new playing index through onPlayingChanged.
 */
package com.baidu.ugc.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.feature.music.widget.MusicMarqueeView;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter{
	private List<MusicData> items;
	private Context context;
	private MusicClickListener listener;
	/**
	 * -1 means no row is playing, while previewPosition starts at 0 through the field default.
	 */
	private int playingPosition=-1;
	private int previewPosition;
	/**
	 * Returns the live list held by the adapter, not a copy.
	 */
	public List<MusicData> getItems(){
		return items;
	}

	public MusicAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Uses title if it is non-empty, otherwise musicName, otherwise "". A null item also gives "".
	 * For example, title "" and musicName "Song" gives "Song".
	 */
	private String getTitle(MusicData data){
		return data!=null?(!TextUtils.isEmpty(data.title)?data.title:
			(data!=null?(!TextUtils.isEmpty(data.musicName)?
				data.musicName:""):"")):"";
	}

	/**
	 * Making preview equal to playing means no row meets the preview-but-not-playing condition,
	 * which clears any loading spinner.
	 */
	public void syncPreview(){
		previewPosition = playingPosition;
		notifyDataSetChanged();
	}

	public void setPreviewPosition(int position){
		this.previewPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Unlike select, this leaves previewPosition alone, so a pending preview row keeps its
	 * spinner.
	 */
	public void setPlayingPosition(int pos) {
		playingPosition = pos;
		notifyDataSetChanged();
		if(listener!=null){
			listener.onPlayingChanged(playingPosition);
		}
	}

	/**
	 * Sets both indices to the same row, so that row shows as playing with no spinner anywhere,
	 * and the listener hears the change.
	 */
	public void select(int pos){
		playingPosition = pos;
		previewPosition = pos;
		if(listener!=null){
			listener.onPlayingChanged(playingPosition);
		}
		notifyDataSetChanged();
	}

	public void setItems(List<MusicData> datas) {
		this.items = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		if (MusicAdapter.this.items == null) {
			return 0;
		}
		return MusicAdapter.this.items.size();
	}

	public void setOnItemClickListener(MusicClickListener l) {
		this.listener = l;
	}

	public interface MusicClickListener {
		void onItemClick(View v, int pos);
		void onPlayingChanged(int pos);
	}

	/**
	 * Holds the row views, and forwards the tapped position to the listener captured when the
	 * holder was created.
	 */
	private static class MusicViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {

		public View root;
		public SimpleDraweeView icon;
		public MusicMarqueeView title;
		public TextView musicName;
		public View shadow;
		public LoadingView loading;

		private MusicClickListener listener;
		public RelativeLayout loadingContainer;

		public MusicViewHolder(View itemView, MusicClickListener l) {
			super(itemView);
			this.listener = l;
			root = itemView.findViewById(ResourceIds.ugc_capture_filter_item_root);
			icon = itemView.findViewById(ResourceIds.ugc_capture_filter_img);
			title = itemView.findViewById(ResourceIds.ugc_capture_filter_name);
			musicName = itemView.findViewById(ResourceIds.music_name_tv);
			shadow = itemView.findViewById(ResourceIds.ugc_capture_filter_shadow);
			loading = (LoadingView) itemView.findViewById(ResourceIds.loading_view);
			loadingContainer = (RelativeLayout) itemView.findViewById(ResourceIds.loading_view_rl);
			root.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The position is passed unchecked and may be RecyclerView.NO_POSITION.
				listener.onItemClick(v, getPosition());
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		View view = LayoutInflater.from(context).inflate(LayoutIds.ugc_capture_hot_music_layout, null);
		return new MusicViewHolder(view, listener);
	}



	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MusicAdapter.MusicViewHolder hoder = (MusicAdapter.MusicViewHolder) holder;
		hoder.shadow.setVisibility(View.GONE);

		// 设置左右间距
		LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)hoder.root.getLayoutParams();
		// Same margin rule as the filter list: 13dp on the left of every row, and 13dp on the
		// right only for the last row.
		if (position == (items.size()-1)) {
			params.leftMargin = DensityUtils.dp2px(context, 13);
			params.rightMargin = DensityUtils.dp2px(context, 13);
		} else {
			params.leftMargin = DensityUtils.dp2px(context, 13);
			params.rightMargin = DensityUtils.dp2px(context, 0);
		}
		hoder.root.setLayoutParams(params);

		MusicData item = items.get(position);
		if (item == null) {
			return;
		}
		// Special entries return before icon loading and the playing/preview logic. Only a playing
		// "no_music" row gets the shadow. Both branches hide the marquee, show the plain name and
		// hide the loading views.
		if(("no_music".equals(item.what) || "lib_music".equals(item.what))) {
			if (playingPosition == position && "no_music".equals(item.what)) {
				hoder.shadow.setVisibility(View.VISIBLE);
				hoder.title.setVisibility(View.GONE);
				hoder.musicName.setVisibility(View.VISIBLE);
				hoder.musicName.setText(getTitle(item));
				if ("no_music".equals(item.what)) {
					hoder.icon.setImageResource(DrawableIds.icon_record_nothing);
				} else {
					hoder.icon.setImageResource(DrawableIds.icon_record_store);
				}
				hoder.title.setPaintColor(context.getResources().getColor(ColorIds.white_alpha90));
				hoder.title.setText("");
				hoder.title.stop();
				hoder.loading.setVisibility(View.GONE);
				hoder.loadingContainer.setVisibility(View.GONE);
			} else {
				hoder.shadow.setVisibility(View.GONE);
				hoder.title.setVisibility(View.GONE);
				hoder.musicName.setVisibility(View.VISIBLE);
				hoder.musicName.setText(getTitle(item));
				if ("no_music".equals(item.what)) {
					hoder.icon.setImageResource(DrawableIds.icon_record_nothing);
				} else {
					hoder.icon.setImageResource(DrawableIds.icon_record_store);
				}
				hoder.title.setPaintColor(context.getResources().getColor(ColorIds.white_alpha90));
				hoder.title.setText("");
				hoder.title.stop();
				hoder.loading.setVisibility(View.GONE);
				hoder.loadingContainer.setVisibility(View.GONE);
			}
			return;
		}
		// This local copy is the field's value and shadows it. Images load only for an Activity
		// that is neither finishing nor destroyed, and any other Context skips loading.
		Context context = this.context;
		 if(context instanceof Activity){
		 	if(!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
				// An empty icon URL falls back to the bundled default music icon.
				if(!TextUtils.isEmpty(item.icon)) {
					ImageLoader.loadRoundedImageWithDefault(context, item.icon, 0, 0, hoder.icon);
				}
				else{
					ImageLoader.loadRoundedImageWithDefault(context, DrawableIds.music_default_icon, 0, 0, hoder.icon);
				}
			}
		}
		// The playing row takes priority over the preview check: it swaps the plain name for the
		// started marquee title and hides the spinner.
		if(playingPosition == position){
			hoder.shadow.setVisibility(View.VISIBLE);
			hoder.title.setVisibility(View.VISIBLE);
			hoder.musicName.setVisibility(View.GONE);
			hoder.musicName.setText("");
			hoder.title.setPaintColor(
					context.getResources().getColor(ColorIds.white_alpha90));
			hoder.title.setText(getTitle(item));
			hoder.title.start();
			hoder.loading.setVisibility(View.GONE);
			hoder.loadingContainer.setVisibility(View.GONE);
		}
		else if(previewPosition == position && previewPosition!=playingPosition){
			hoder.shadow.setVisibility(View.GONE);
			hoder.title.setVisibility(View.GONE);
			hoder.musicName.setVisibility(View.VISIBLE);
			hoder.musicName.setText(getTitle(item));
			hoder.title.setPaintColor(
					context.getResources().getColor(ColorIds.white_alpha90));
			hoder.title.setText(getTitle(item));
			hoder.title.stop();
			// Removes the LoadingView's background before showing it.
			hoder.loading.setBackgroundResource(0);
			hoder.loading.setVisibility(View.VISIBLE);
			hoder.loadingContainer.setVisibility(View.VISIBLE);
		}
		else{
			// Ordinary rows show the plain name and stop the marquee so it does not keep scrolling
			// in a recycled holder.
			hoder.shadow.setVisibility(View.GONE);
			hoder.title.setVisibility(View.GONE);
			hoder.musicName.setVisibility(View.VISIBLE);
			hoder.musicName.setText(getTitle(item));
			hoder.title.setPaintColor(
					context.getResources().getColor(ColorIds.white_alpha90));
			hoder.title.setText(getTitle(item));
			hoder.title.stop();
			hoder.loading.setVisibility(View.GONE);
			hoder.loadingContainer.setVisibility(View.GONE);
		}

	}
}
