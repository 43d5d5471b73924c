/*
 * Shows a row of effect types and tracks which one is selected. Each bound row stores its
 * EffectType as a view tag. A click reads that tag back and sends a new BaseEffect carrying only
 * that type to the MagicEffectCallback. It then records the type as selected and rebinds every row
 * so the highlight moves.
 */
package com.baidu.ugc.sticker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.magicmusic.EffectColors;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.l0.d.listener.MagicEffectCallback;

import java.util.List;

public class EffectTypeAdapter extends RecyclerView.Adapter<EffectTypeAdapter.EffectViewHolder>
        implements View.OnClickListener {

    private List<EffectData> effects;
    /**
     * Selection is by type, not position; the row whose type is EffectType.NO starts highlighted
     * if the list has one.
     */
    private EffectType selectedType = EffectType.NO;
    private MagicEffectCallback listener;

    public EffectTypeAdapter(List<EffectData> effects, Context context) {
        this.effects = effects;
    }

    private BaseEffect createEffect(EffectType effectType){
        BaseEffect effect = new BaseEffect();
        effect.effectType = effectType;
        return effect;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        // Out-of-range or null entries return early, leaving a recycled holder showing its
        // previous content.
        if(effects == null || position <0 || position > effects.size() - 1){
            return;
        }
        EffectData effectData = effects.get(position);
        if(effectData == null){
            return;
        }
        holder.icon.setImageResource(effectData.icon);
        // Only GradientDrawable backgrounds can be recoloured with setColor; any other background
        // is left as inflated.
        if(holder.icon.getBackground() instanceof GradientDrawable){
            ((GradientDrawable)holder.icon.getBackground()).setColor(AppContextUtil.getContext().getResources().
                                                                        getColor(ColorIds.color_0FFFFFFF));
        }
        // The selected row is drawn at full scale with its ring tinted in the effect's colour at
        // alpha 77 of 255, about 30%; other rows shrink to 95% and their ring goes transparent and
        // invisible.
        if(selectedType == effectData.type){
            holder.icon.setScaleX(1.0f);
            holder.icon.setScaleY(1.0f);
            if(holder.selectIcon.getBackground() instanceof GradientDrawable){
                int color = EffectColors.colorFor(effectData.type);
                ((GradientDrawable)holder.selectIcon.getBackground()).setColor(color);
                ((GradientDrawable)holder.selectIcon.getBackground()).setAlpha(77);
                holder.selectIcon.setVisibility(View.VISIBLE);
            }
        }else {
            holder.icon.setScaleX(0.95f);
            holder.icon.setScaleY(0.95f);
            if(holder.selectIcon.getBackground() instanceof GradientDrawable){
                ((GradientDrawable)holder.selectIcon.getBackground()).setColor(Color.TRANSPARENT);
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }
        }
        holder.nameText.setText(effectData.name);
        // The tag key is the icon's view id; onClick reads the same key to learn which type was
        // tapped.
        holder.itemView.setTag(ResourceIds.iv_effect, effectData.type);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_video_effect, null);
        return new EffectViewHolder(view);
    }

    @Override
    public void onClick(View view) {
        // The instanceof check also skips rows with no tag, such as those whose bind returned
        // early.
        if(view.getTag(ResourceIds.iv_effect) instanceof EffectType){
            EffectType effectType = (EffectType) view.getTag(ResourceIds.iv_effect);
            // The listener is told before selectedType changes, and the whole list is rebound so
            // the old and new highlights both refresh.
            if(listener != null){
                listener.onMagicEffectPicked(createEffect(effectType));
            }
            selectedType = effectType;
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh for the highlight to move.
     */
    public void setSelectedType(EffectType selectedType) {
        this.selectedType = selectedType;
    }

    public void setListener(MagicEffectCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, unlike onBindViewHolder, which checks for null.
        return effects.size();
    }

    class EffectViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView nameText;
        ImageView selectIcon;

        public EffectViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ResourceIds.iv_effect);
            nameText = (TextView) itemView.findViewById(ResourceIds.tv_name);
            selectIcon = (ImageView) itemView.findViewById(ResourceIds.iv_effect_select);
            // Every row uses the adapter as its click listener, which relies on the tag set during
            // binding.
            itemView.setOnClickListener(EffectTypeAdapter.this);
        }
    }
}
