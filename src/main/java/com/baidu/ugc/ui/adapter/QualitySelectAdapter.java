/*
 * Lists quality options in a RecyclerView and highlights the value text of the row at
 * mSelectedIndex. setData and setSelectedIndex each redraw every row. The first row shows a fixed
 * label in place of its value and the last row another fixed label, both with blank names. Rows
 * between show the entity name and its converted value. Taps report the holder's position to a
 * listener that is fixed when the holder is created.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.ar.duar.DuQualityEntity;

import java.util.List;

public class QualitySelectAdapter extends RecyclerView.Adapter{

    private Context mContext;

    private List<DuQualityEntity> mList ;

    private OnItemClickListener mOnItemClickListener ;
    /**
     * -1 means that no row is highlighted.
     */
    private int mSelectedIndex = -1;

    public QualitySelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<DuQualityEntity> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is captured per holder here, so it must be set before the list is first
        // laid out.
        return new QualitySelectViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_quality_item_layout, parent,false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QualitySelectViewHolder qualitySelectViewHolder = (QualitySelectViewHolder) holder;
        if(mList == null ){
            return;
        }
        DuQualityEntity qualityEntity = mList.get(position);
        // The index and entity are stored on the holder, and the holder is also each view's tag,
        // so code that reaches the view can read them back.
        qualitySelectViewHolder.mIndex = position;
        qualitySelectViewHolder.mData = qualityEntity;
        if(qualityEntity != null){
            if(position == 0){
                qualitySelectViewHolder.mName.setText("");
                qualitySelectViewHolder.mValue.setText("默认");
            }else{
                qualitySelectViewHolder.mName.setText(qualityEntity.name);
                // The displayed value comes from DuQualityEntity.transToFloatLuaString applied to
                // the entity's id and value.
                qualitySelectViewHolder.mValue.setText(String.valueOf(DuQualityEntity.transToFloatLuaString(qualityEntity.id, qualityEntity.value)));
            }
            // This check runs after the first-row branch and overrides it. With a single-item
            // list, position 0 is also the last row, so it shows the last-row label.
            if(position == mList.size() -1){
                qualitySelectViewHolder.mName.setText("");
                qualitySelectViewHolder.mValue.setText("曲线");
            }
            if(mSelectedIndex == position){
                qualitySelectViewHolder.mValue.setSelected(true);
            }else{
                qualitySelectViewHolder.mValue.setSelected(false);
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

    public interface  OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public static class QualitySelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public View mRootView;
        public TextView mName;
        public TextView mValue;

        public int mIndex;
        public Object mData;

        private OnItemClickListener mOnItemClickListener ;


        public QualitySelectViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            mRootView = itemView.findViewById(R.id.ugc_capture_quality_item_root);
            mName = itemView.findViewById(R.id.ugc_capture_quality_name);
            mValue = itemView.findViewById(R.id.ugc_capture_quality_value);
            mRootView.setOnClickListener(this);
            mRootView.setTag(this);
            itemView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(v,getPosition());
            }
        }

        /**
         * Toggles the highlight directly without updating mSelectedIndex, so the next bind
         * replaces it.
         */
        public void setSelectd(boolean selected){
            mValue.setSelected(selected);
        }
    }

}
