/*
 * Shows a list of file names as white text rows in a RecyclerView and reports taps by position to
 * an optional listener. setData replaces the list and redraws all rows; a null list shows no rows.
 */
package com.baidu.ugc.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LutFilterAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mFileList;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private static class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fileName;
        /**
         * Copied from the adapter when the holder is created, so a listener set after holders
         * exist does not reach them.
         */
        public OnItemClickListener mOnItemClickListener;

        public FilterHolder(View itemView, LutFilterAdapter.OnItemClickListener onItemClickListener) {
            super(itemView);
            this.fileName = (TextView) itemView;
            mOnItemClickListener = onItemClickListener;
            fileName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // pos is the holder's position at tap time, which indexes the list passed to
                // setData.
                mOnItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public LutFilterAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row view is a bare TextView with no layout params set.
        TextView textView = new TextView(mContext);

        return new FilterHolder(textView, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterHolder filterHolder = (FilterHolder) holder;
        if (null != mFileList) {
            try {
                CharSequence nameSequence = mFileList.get(position);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            filterHolder.fileName.setTextColor(Color.WHITE);
            filterHolder.fileName.setText(mFileList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (null != mFileList) {
            return mFileList.size();
        }
        return 0;
    }

    /**
     * set file name list.
     */
    public void setData(List<String> data) {
        // The list is held by reference, so later changes to it appear only after another setData
        // or notify call.
        mFileList = data;
        notifyDataSetChanged();
    }
}
