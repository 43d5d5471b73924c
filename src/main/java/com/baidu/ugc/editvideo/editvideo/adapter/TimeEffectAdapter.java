/*
 * Shows the time effects as a list and highlights the row whose EffectType equals
 * mCurrentEffectType, which starts as NO. The adapter itself is the click listener for every row.
 * Binding tags each row with its EffectType under key R.id.iv_effect. onClick reads that tag,
 * wraps the type in a new BaseEffect for OnTimeEffectListener, makes it current and redraws all
 * rows.
 */
package com.baidu.ugc.editvideo.editvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.listener.OnTimeEffectListener;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.MagicColorUtils;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

import java.util.List;

public class TimeEffectAdapter extends RecyclerView.Adapter<TimeEffectAdapter.ViewHolder> implements View.OnClickListener {
    private List<EffectData> mList;
    private Context mContext;
    private OnTimeEffectListener mListener;
    /**
     * Matched against each row's effectType when binding; setCurrentEffectType changes it without
     * a redraw, so the caller must notify the adapter itself.
     */
    private EffectType mCurrentEffectType = EffectType.NO;
    private RecyclerView mRecyclerView;

    public TimeEffectAdapter(List<EffectData> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setRecyclerView(RecyclerView recyclerview) {
        mRecyclerView = recyclerview;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_effect, null);
        return new ViewHolder(view);
    }

    public void setCurrentEffectType(EffectType effectType) {
        mCurrentEffectType = effectType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions outside 0..size-1, or a null list, leave the row unbound.
        if (mList==null||position < 0 || position > mList.size() - 1) {
            return;
        }
        EffectData data = mList.get(position);
        if (data == null) {
            return;
        }
        holder.mIvCover.setImageResource(data.imgRes);
        // The cover background is tinted only when it is a GradientDrawable.
        if (holder.mIvCover.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable)holder.mIvCover.getBackground()).setColor(MyApplication.get().getResources().getColor(R.color.color_0FFFFFFF));
        }
        // Selected row: full-size cover and an overlay tinted with the effect's colour at alpha 77
        // of 255, about 30 percent.
        if (mCurrentEffectType == data.effectType) {
            holder.mIvCover.setScaleX(1f);
            holder.mIvCover.setScaleY(1f);

            if (holder.mIvCoverSelect.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable)holder.mIvCoverSelect.getBackground()).setColor(MagicColorUtils.getMagicColor(data.effectType));
                ((GradientDrawable)holder.mIvCoverSelect.getBackground()).setAlpha(77);
                holder.mIvCoverSelect.setVisibility(View.VISIBLE);
            }

        } else {
            // Unselected rows shrink to 95 percent and hide the overlay; the overlay is changed
            // only when its background is a GradientDrawable, so otherwise it keeps its earlier
            // visibility.
            holder.mIvCover.setScaleX(0.95f);
            holder.mIvCover.setScaleY(0.95f);
            if (holder.mIvCoverSelect.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable)holder.mIvCoverSelect.getBackground()).setColor(Color.TRANSPARENT);
                holder.mIvCoverSelect.setVisibility(View.INVISIBLE);
            }
        }
        holder.mTvName.setText(data.name);
        // onClick reads this tag back; rows that are never bound carry no tag and their clicks are
        // ignored.
        holder.itemView.setTag(R.id.iv_effect, data.effectType);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Each call builds a new BaseEffect with only effectType set.
     */
    private BaseEffect getEffect(EffectType type) {
        BaseEffect effect = new BaseEffect();
        effect.effectType = type;
        return effect;
    }

    public void setListener(OnTimeEffectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.iv_effect) instanceof EffectType) {
            EffectType type = (EffectType) v.getTag(R.id.iv_effect);
            if (mListener != null) {
                // The listener is told before the highlight moves; mCurrentEffectType is updated
                // and the rows redrawn even when no listener is set.
                mListener.onChooseTimeEffect(getEffect(type));
            }
            mCurrentEffectType = type;
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;

        ImageView mIvCoverSelect;
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_effect);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIvCoverSelect =
                itemView.findViewById(R.id.iv_effect_select);
            // One adapter instance handles clicks for all rows, and the row is told apart only by
            // its EffectType tag.
            itemView.setOnClickListener(TimeEffectAdapter.this);
        }
    }
}
