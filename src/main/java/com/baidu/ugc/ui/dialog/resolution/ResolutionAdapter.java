/*
 * Lists the resolution choices for the dialog. Position 0 is an original entry with its own icon,
 * and each later position p maps to resolutionRatios[p - 1] and HD size icon p - 1. Tapping an
 * icon stores its position, reports the matching ratio to the listener and rebinds every row so
 * only the selected icon carries the pink border.
 */
package com.baidu.ugc.ui.dialog.resolution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.module.RecordRatioConfig;

public class ResolutionAdapter extends RecyclerView.Adapter {
	/**
	 * Read once at construction, so later changes to the HD ratios are not picked up by this
	 * adapter.
	 */
	float[] resolutionRatios;
	/**
	 * Defaults to 0, so the original entry starts highlighted.
	 */
	int selectedPosition = 0;

	ResolutionDialog.ResolutionListener listener;
	private Context context;

	public ResolutionAdapter(Context context, ResolutionDialog.ResolutionListener listener) {
		this.context = context;
		resolutionRatios = RecordRatioConfig.getInstance().getHdRatios();
		this.listener = listener;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ResolutionViewHolder(LayoutInflater.from(context).inflate(
				LayoutIds.layout_multiresolution_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((ResolutionViewHolder)holder).icon.setImageResource(position > 0 ? RecordRatioConfig.getInstance().getHdSizeIcon(position - 1) : DrawableIds.ic_resolution_origin);
		// Resource 0 clears the border on the other rows, so a reused icon never keeps a stale
		// highlight.
		if (position == selectedPosition) {
			((ResolutionViewHolder)holder).icon.setBackgroundResource(DrawableIds.ugc_capture_pink_border);
		} else {
			((ResolutionViewHolder)holder).icon.setBackgroundResource(0);
		}
	}

	@Override
	public int getItemCount() {
		// The extra slot is the original entry: three HD ratios give four items, and null ratios
		// give an empty list.
		return (resolutionRatios != null) ? resolutionRatios.length + 1 : 0;
	}

	public class ResolutionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public MyImageView icon;

		public ResolutionViewHolder(@NonNull View itemView) {
			super(itemView);

			icon = (MyImageView) itemView.findViewById(ResourceIds.resolution_icon);
			icon.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			int position = getPosition();
			selectedPosition = position;
			// The original entry reports 0, and any other position reports the ratio one slot
			// earlier, e.g. position 2 reports resolutionRatios[1].
			listener.onResolutionSelected(position == 0 ? 0 : resolutionRatios[position - 1]);
			notifyDataSetChanged();
		}
	}
}
