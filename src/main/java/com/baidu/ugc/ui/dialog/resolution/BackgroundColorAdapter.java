/*
 * Supplies the background choices for the resolution dialog: two built-in entries, one solid
 * colour and one blurred, followed by any configs appended later. Each row is drawn according to
 * its entry's mType: type 0 paints mColorInfo behind the block with no image, and type 1 shows the
 * blur drawable on a transparent background. A tap on a row's colour block stores its position in
 * selectedPosition, passes that entry to the ResolutionListener and rebinds every row, so only the
 * selected row carries the selected-shadow drawable.
 */
package com.baidu.ugc.ui.dialog.resolution;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.BackGroundConfigEntity;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.MyCardView;
import com.baidu.ugc.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundColorAdapter extends RecyclerView.Adapter {

	/**
	 * The built-in entries fill the first two slots, and loaded configs come after them, so a list
	 * index is exactly the position that binding and clicks use.
	 */
	List<BackGroundConfigEntity> backgrounds = new ArrayList<>();

	/**
	 * Starts at 0, so the first built-in entry is highlighted before any tap; it is not changed
	 * when the list is reset or extended.
	 */
	int selectedPosition = 0;

	ResolutionDialog.ResolutionListener listener;
	private Context context;

	public BackgroundColorAdapter(Context context, ResolutionDialog.ResolutionListener listener) {
		this.context = context;
		this.listener = listener;
		// Seeds the built-in entries so the list has items before any config arrives.
		resetBackgrounds();
	}

	/**
	 * Appends the loaded configs after the built-in entries and tells the list.
	 */
	public void addBackgrounds(List<BackGroundConfigEntity> configs){
		// Entries are only ever appended, so calling this twice adds the same configs twice.
		backgrounds.addAll(configs);
		notifyDataSetChanged();
	}

	/**
	 * Clears the list and rebuilds the two built-in entries; it does not notify the list, so a
	 * caller using it on an attached adapter must call notifyDataSetChanged itself.
	 */
	public void resetBackgrounds(){
		backgrounds.clear();

		BackGroundConfigEntity background = new BackGroundConfigEntity();
		background.mType = 0;
		background.mColor = "000000";
		// Binding a type 0 entry paints mColorInfo, so it is computed here from mColor and the
		// entity's own mAlpha.
		background.mColorInfo = ColorUtils.parseColor(background.mColor, background.mAlpha);
		backgrounds.add(background);

		BackGroundConfigEntity background2 = new BackGroundConfigEntity();
		// A type 1 entry is drawn with the blur drawable, so mColorInfo is not computed for it.
		background2.mType = 1;
		background2.mBlur = 0.6f;
		background2.mColor = "00000k";
		backgrounds.add(background2);


	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new BackgroundColorViewHolder(LayoutInflater.from(context).inflate(
				LayoutIds.ugc_capture_bg_color_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// An mType other than 0 or 1 changes neither the image nor the background, so the row
		// keeps whatever its reused view last showed.
		switch (backgrounds.get(position).mType) {
			// 纯色背景
			case 0:
				((BackgroundColorViewHolder) holder).bgColorBlock
						.setBackgroundColor(backgrounds.get(position).mColorInfo);
				((BackgroundColorViewHolder) holder).bgColorBlock
						.setImageDrawable(null);
				break;
			// 模糊背景
			case 1:
				((BackgroundColorViewHolder) holder).bgColorBlock
						.setImageResource(DrawableIds.bg_blur);
				((BackgroundColorViewHolder) holder).bgColorBlock
						.setBackgroundColor(Color.TRANSPARENT);
				break;
		}


		((BackgroundColorViewHolder) holder).selectBlockView
				.setBackground(selectedPosition == position
						? (((BackgroundColorViewHolder) holder).bgBlockLayout.getContext().getResources()
						.getDrawable(DrawableIds.selected_shadow_icon))
						: (((BackgroundColorViewHolder) holder).bgBlockLayout.getContext().getResources()
						.getDrawable(DrawableIds.preview_pick_txt_color_item_normal)));

	}

	@Override
	public int getItemCount() {
		return (backgrounds != null) ? backgrounds.size() : 0;
	}

	public class BackgroundColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private android.widget.FrameLayout bgBlockLayout;
		private MyImageView selectBlockView;
		private MyImageView bgColorBlock;
		private MyCardView bgColorBlockLayout;

		public BackgroundColorViewHolder(@NonNull View itemView) {
			super(itemView);
			bgBlockLayout = (FrameLayout) itemView.findViewById(ResourceIds.bg_block_layout);
			selectBlockView = (MyImageView) itemView.findViewById(ResourceIds.select_block_layout);
			bgColorBlock = (MyImageView) itemView.findViewById(ResourceIds.bg_color_block);
			// Only the colour block takes taps, not the whole row.
			bgColorBlock.setOnClickListener(this);
			bgColorBlockLayout = (MyCardView) itemView.findViewById(ResourceIds.bg_color_block_layout);
			bgColorBlockLayout.setRadius(18);
			bgBlockLayout.setTag(this);
		}


		@Override
		public void onClick(View view) {
			// Taken at tap time, so it is the index of the entry this row shows now.
			int position = getPosition();
			selectedPosition = position;
			listener.onBackgroundSelected(backgrounds.get(position));
			// A full rebind is needed because the previously highlighted row must lose its
			// highlight as well.
			notifyDataSetChanged();
		}
	}
}
